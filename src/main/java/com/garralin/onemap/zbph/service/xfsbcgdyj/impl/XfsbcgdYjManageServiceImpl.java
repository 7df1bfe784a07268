/*
 * Ties a YJ project record to its xmfw ranges and xzgdfw patches, which are joined by project id
 * for saving, deleting and reading. dataVerify turns each project into a verification task and
 * marks the project as under inspection. verifyManage, the VerifyTaskManageService callback,
 * copies a finished task's status back onto the project. The task's customClass is this class's
 * name. verifyTaskService and dataVerifyTaskService have the same type: the first deletes tasks,
 * the second creates and queries them.
 */
package com.garralin.onemap.zbph.service.xfsbcgdyj.impl;

import cn.hutool.core.bean.BeanUtil;

import com.alibaba.fastjson.JSONObject;
import com.garralin.onemap.core.domain.system.SysUser;
import com.garralin.onemap.stxf.dto.TaskBlockDTO;
import com.garralin.onemap.stxf.dto.TaskXmxxDTO;
import com.garralin.onemap.zbph.constant.base.EnumLshType;
import com.garralin.onemap.zbph.constant.base.XmxxType;
import com.garralin.onemap.zbph.domain.xfsbcgdyj.XfsbcgdYjXmxx;
import com.garralin.onemap.zbph.dto.xfsbcgdyj.XfsbcgdyjDTO;
import com.garralin.onemap.zbph.service.base.BaseLshService;
import com.garralin.onemap.zbph.service.base.DataVerifyTaskService;
import com.garralin.onemap.zbph.service.base.VerifyTaskManageService;
import com.garralin.onemap.zbph.service.xfsbcgdyj.XfsbcgdYjManageService;
import com.garralin.onemap.zbph.service.xfsbcgdyj.XfsbcgdYjXmfwService;
import com.garralin.onemap.zbph.service.xfsbcgdyj.XfsbcgdYjXmxxService;
import com.garralin.onemap.zbph.service.xfsbcgdyj.XfsbcgdYjXzgdfwService;
import com.garralin.onemap.zbph.supoort.ExceptionCustomUtil;
import com.garralin.zhgd.domain.VerifyTask;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.domain.Page;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class XfsbcgdYjManageServiceImpl implements XfsbcgdYjManageService, VerifyTaskManageService {

    /**
     * Passed to createTask as the service name of each verification task.
     */
    @Value("${project.fxfw.service.yj:'GDZBPH_YJ'}")
    private String serviceName;

    @Autowired
    private XfsbcgdYjXmxxService xmxxService;
    @Autowired
    private XfsbcgdYjXmfwService xmfwService;
    @Autowired
    private XfsbcgdYjXzgdfwService xzgdfwService;
    @Autowired
    private DataVerifyTaskService verifyTaskService;
    @Autowired
    private BaseLshService sidService;
    @Autowired
    private DataVerifyTaskService dataVerifyTaskService;

    @Transactional(rollbackFor = {Exception.class})
    @Override
    public String saveOrUpdata(XfsbcgdyjDTO dto, SysUser sysUser) {
        XfsbcgdYjXmxx xmxx  = dto.getXmxx();
        // The same-name lookup runs before the branch, because both create and rename use it.
        XfsbcgdYjXmxx sameNameXmxx = xmxxService.findByName(xmxx.getName());
        // 项目信息
        if(StringUtils.isEmpty(xmxx.getId())){
            ExceptionCustomUtil.isNotNull( sameNameXmxx,"项目名称已存在！");
            // yjbh, xzqdm and createTime are set only on create. They come from the saving user's
            // region code.
            xmxx.setYjbh(sidService.generateLsh(sysUser.getXzqdm(), EnumLshType.YJ));
            xmxx.setXzqdm(sysUser.getXzqdm());
            xmxx.setCreateTime(new Date());
        }else{
            XfsbcgdYjXmxx oldXmxx = xmxxService.findById(xmxx.getId());
            // The name check runs only on rename, so saving a project under its unchanged name
            // doesn't match itself.
            if(!oldXmxx.getName().equals(xmxx.getName())){
                ExceptionCustomUtil.isNotNull( sameNameXmxx,"项目名称已存在！");
            }
        }
        // For a new project this returns the generated UUID, which the child lists below need as
        // their xmid.
        String id = xmxxService.saveOrupdate(xmxx);

        //项目范围
        if (dto.getXmfwList()!=null){
            // A null list leaves the stored ranges as they are. Every element gets the project id
            // before saveCover.
            dto.getXmfwList().forEach(f->f.setXmid(id));
            xmfwService.saveCover(dto.getXmfwList(),id);
        }
        //限制图斑范围
        if(dto.getXzgdfwList()!=null){
            dto.getXzgdfwList().forEach(f->f.setXmid(id));
            xzgdfwService.saveCover(dto.getXzgdfwList(), id);
        }
        return id;
    }

    /**
     * Deletes the project, its ranges, its patches and its verification tasks in one transaction,
     * with rollback on any exception.
     */
    @Transactional(rollbackFor = {Exception.class})
    @Override
    public void deleteById(String id) {
        xmxxService.deleteById(id);
        xmfwService.deleteByPid(id);
        xzgdfwService.deleteByPid(id);
        verifyTaskService.deleteByPid(id);
    }

    @Override
    public XfsbcgdyjDTO detailById(String id) {
        XfsbcgdyjDTO dto = new XfsbcgdyjDTO();
        // The project is null for an unknown id, while the two lists are still filled in.
        dto.setXmxx(xmxxService.findById(id));
        dto.setXmfwList(xmfwService.findByPid(id));
        dto.setXzgdfwList(xzgdfwService.findByPid(id));
        return dto;
    }

    @Override
    public Page<XfsbcgdYjXmxx> queryPage(String yjbh, String name, Integer status, Integer ruleStatus, String xzqdm, Integer page, Integer size) {
        return xmxxService.queryPage(yjbh, name, status, ruleStatus, xzqdm, page, size);
    }

    @Override
    public void dataVerify(String ids) {
        // Ids are handled one at a time. An exception stops the ids after it, and nothing rolls
        // back the ones already done.
        ArrayList<String> idList = new ArrayList<>(Arrays.asList(ids.split(",")));
        for (String id : idList) {
            dataVerifyManage(id);
        }
    }

    @Override
    public Long queryTotal(String xzqdm) {
        return xmxxService.queryTotal(xzqdm);
    }

    @Override
    public void verifyManage(VerifyTask verifyTask) {
        XfsbcgdYjXmxx xmxx = xmxxService.findById(verifyTask.getPid());
        xmxx.setStatus(verifyTask.getStatus());
        xmxx.setRuleStatus(verifyTask.getRuleStatus());
        // With status 500 the rule status is cleared, and stored rule results are not checked.
        if(verifyTask.getStatus()==500){
            xmxx.setRuleStatus(null);
        }else{
            //验证项目图斑
            List<JSONObject> array = dataVerifyTaskService.queryResult(xmxx.getId(), XmxxType.CY.type, null, null, null);
            // A result with ruleItem.type 2 and ruleInfo.result false gives 3. Type 2 with result
            // true, or an entry missing ruleItem or ruleInfo, keeps the task's rule status.
            boolean flag= array.stream().anyMatch(f->{
                JSONObject ruleItem = f.getJSONObject("ruleItem");
                JSONObject ruleInfo = f.getJSONObject("ruleInfo");
                if(ruleItem==null || ruleInfo==null){
                    return false;
                }
                Integer type = ruleItem.getInteger("type");
                Boolean result = ruleInfo.getBoolean("result");
                return type == 2 && result !=null && !result;
            });
            if(flag){
                xmxx.setRuleStatus(3);
            }
        }
        xmxxService.update(xmxx);
    }



    private void dataVerifyManage(String id) {
        XfsbcgdyjDTO detail = detailById(id);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        TaskXmxxDTO xxmx = new TaskXmxxDTO();
        // xmnf is sent as a yyyy-MM-dd date string.
        xxmx.setLxsj(sdf.format(detail.getXmxx().getXmnf()));
        xxmx.setXmlx(XmxxType.CY.type);
        //项目区数据
        List<TaskBlockDTO> xmq = detail.getXmfwList().stream().map(m -> {
            TaskBlockDTO dto = new TaskBlockDTO();
            dto.setWkt(m.getShape().toText());
            // Every project block shares dk_id "1", while each patch block below gets a fresh
            // UUID.
            dto.setDk_id("1");
            Map<String, Object> map1 = BeanUtil.beanToMap(m);
            map1.put("isAnalysis",false);
            map1.put("xmdklx","xmq");
            // shape is removed from the attributes because the geometry already travels as WKT.
            map1.remove("shape");
            dto.setAttributes(map1);
            return dto;
        }).collect(Collectors.toList());
        //限制图斑
        List<TaskBlockDTO> gdfw = detail.getXzgdfwList().stream().map(m -> {
            TaskBlockDTO dto = new TaskBlockDTO();
            dto.setWkt(m.getShape().toText());
            dto.setDk_id(UUID.randomUUID().toString());
            Map<String, Object> map1 = BeanUtil.beanToMap(m);
            map1.put("isImage",false);
            map1.remove("shape");
            dto.setAttributes(map1);
            return dto;
        }).collect(Collectors.toList());

        // Project blocks come first and the patch blocks follow.
        xmq.addAll(gdfw);
        Map<String, Object> map = BeanUtil.beanToMap(xxmx);
        Class<? extends XfsbcgdYjManageServiceImpl> aClass = getClass();
        dataVerifyTaskService.createTask(map,xmq,null,serviceName, VerifyTask.builder().pid(id).type(XmxxType.CY.type).customClass(aClass.getName()).build());
        //修改状态为质检中
        detail.getXmxx().setStatus(0);
        detail.getXmxx().setRuleStatus(null);
        xmxxService.update(detail.getXmxx());
    }

}
