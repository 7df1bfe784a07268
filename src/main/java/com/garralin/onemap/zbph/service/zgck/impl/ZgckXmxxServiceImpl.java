/*
 * Stores ZgckXmxx projects in tb_zbph_zgck_xmxx through AbstractProcessXmxxServiceImpl, and adds
 * two operations. batchFinish stamps a set of projects as finished in one transaction.
 * verifyManage reads a verify task's sub-tasks from GeoserverUtil and copies the first failure
 * onto the task.
 */
package com.garralin.onemap.zbph.service.zgck.impl;

import cn.hutool.core.date.DateUtil;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garralin.onemap.zbph.constant.zgck.EnumHXState;
import com.garralin.onemap.zbph.domain.zgck.ZgckXmxx;
import com.garralin.onemap.zbph.service.base.VerifyTaskManageService;
import com.garralin.onemap.zbph.service.base.impl.AbstractProcessXmxxServiceImpl;
import com.garralin.onemap.zbph.service.zgck.ZgckXmxxService;
import com.garralin.onemap.zbph.supoort.GeoserverUtil;
import com.garralin.zhgd.domain.VerifyTask;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class ZgckXmxxServiceImpl extends AbstractProcessXmxxServiceImpl<ZgckXmxx> implements ZgckXmxxService, VerifyTaskManageService {

    @Autowired
    private GeoserverUtil geoserverUtil;

    @Override
    public String getTableName() {
        return "tb_zbph_zgck_xmxx";
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void batchFinish(String[] xmids) {
        // Only ids that findByIds resolves are stamped; the loop gives no error for the others.
        List<ZgckXmxx> xmxxs = findByIds(Arrays.stream(xmids).collect(Collectors.toList()));
        for (ZgckXmxx xmxx : xmxxs) {
            // Each project gets its own random UUID as hxBs, even within a single call.
            xmxx.setHxBs(UUID.randomUUID().toString());
            xmxx.setHxState(EnumHXState.HX);
            xmxx.setHxDate(DateUtil.now());
        }
        // A null user is passed because the batch runs without a SysUser.
        batchSaveOrUpdate(xmxxs, null);
    }

    @Override
    public void verifyManage(VerifyTask verifyTask) {
        // Each element is read as a JSONObject with status, serviceName and msg fields.
        JSONArray array = geoserverUtil.httpFindSubTask(verifyTask.getTaskId());
        for (Object o : array) {
            JSONObject obj = (JSONObject) o;
            Integer status = obj.getInteger("status");
            // Stops at the first sub-task with status 500, so only that one's serviceName and msg
            // appear in the message; if none has 500, verifyTask is left unchanged.
            if (status == 500){
                verifyTask.setStatus(500);
                verifyTask.setMessage("分析项【"+obj.getString("serviceName")+"】分析失败，"+obj.getString("msg"));
                break;
            }
        }
    }
}
