/*
 * Builds, saves, pages and deletes request-log records for calls to a fixed set of interface
 * paths. The caller first gets a record from builder, which sets the id, task and interface names,
 * direction label, request time and parameters. The caller then sets the response text and passes
 * the record to save, which derives a success flag from that response unless a status is already
 * set. Records are read back in pages through a filter and sort string, or removed by id.
 */
package com.garralin.onemap.zbph.service.zbsync.impl;

import cn.hutool.core.date.DateUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garralin.base.support.QueryParamUtil;
import com.garralin.base.support.QuerySpecification;
import com.garralin.onemap.zbph.dao.zbsync.BjjkqqjlSyncRepository;
import com.garralin.onemap.zbph.domain.zbsync.BjjkqqjlSyncDetail;
import com.garralin.onemap.zbph.service.zbsync.BjjkqqjlSyncService;

import java.util.Date;
import java.util.Objects;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;

@Service
public class BjjkqqjlSyncServiceImpl implements BjjkqqjlSyncService {

    @Autowired
    private BjjkqqjlSyncRepository bjjkqqjlSyncRepository;

    @Override
    public BjjkqqjlSyncDetail builder(String interfacePath, String requestParam) {
        Date now = new Date();
        // A 14-digit timestamp is taken from the same instant later stored as requestTime, so the
        // task name's suffix and the request time always agree.
        String yyyyMMddHHmmss = DateUtil.format(now,"yyyyMMddHHmmss");
        BjjkqqjlSyncDetail detail = new BjjkqqjlSyncDetail();
        // A fresh random UUID per call, so building twice for the same path gives two distinct
        // records.
        detail.setId(UUID.randomUUID().toString());
        // Each known path sets the interface name, a task name made of that name plus the
        // timestamp, and a direction label; a null path throws NullPointerException here, as
        // Java's string switch does.
        switch (interfacePath) {
            case "/index/getZbsx":
                detail.setTaskName("指标上限获取" + yyyyMMddHHmmss);
                detail.setInterfaceName("指标上限获取");
                detail.setInterfaceType("下行接口");
                break;
            case "/index/syncJczbk":
                detail.setTaskName("基础指标库信息同步" + yyyyMMddHHmmss);
                detail.setInterfaceName("基础指标库信息同步");
                detail.setInterfaceType("上行接口");
                break;
            case "/index/syncZbgx":
                detail.setTaskName("建设项目挂钩补充耕地指标信息（占补关系）挂钩" + yyyyMMddHHmmss);
                detail.setInterfaceName("建设项目挂钩补充耕地指标信息（占补关系）挂钩");
                detail.setInterfaceType("上行接口");
                break;
            case "/index/cxggZbgx":
                detail.setTaskName("建设项目挂钩补充耕地指标信息（占补关系）解挂" + yyyyMMddHHmmss);
                detail.setInterfaceName("建设项目挂钩补充耕地指标信息（占补关系）解挂");
                detail.setInterfaceType("上行接口");
                break;
            case "/index/hxZbgx":
                detail.setTaskName("建设项目挂钩补充耕地指标信息（占补关系）核销（省级获取）" + yyyyMMddHHmmss);
                detail.setInterfaceName("建设项目挂钩补充耕地指标信息（占补关系）核销（省级获取）");
                detail.setInterfaceType("下行接口");
                break;
            case "/index/getAllzb":
                detail.setTaskName("获取基础指标库数据(含各类指标)" + yyyyMMddHHmmss);
                detail.setInterfaceName("获取基础指标库数据(含各类指标)");
                detail.setInterfaceType("下行接口");
                break;
            case "/index/getAllzbczmx":
                detail.setTaskName("获取部级操作指标操作明细" + yyyyMMddHHmmss);
                detail.setInterfaceName("获取部级操作指标操作明细");
                detail.setInterfaceType("下行接口");
                break;
            case "/index/updateIndicatorIssuance":
                detail.setTaskName("修改指标储备下达状态" + yyyyMMddHHmmss);
                detail.setInterfaceName("修改指标储备下达状态");
                detail.setInterfaceType("上行接口");
                break;
            case "/index/getHistoryDetails":
                detail.setTaskName("获取部级历史指标" + yyyyMMddHHmmss);
                detail.setInterfaceName("获取部级历史指标");
                detail.setInterfaceType("下行接口");
                break;
            case "/index/getCarryoverIndex":
                detail.setTaskName("获取部级结转指标" + yyyyMMddHHmmss);
                detail.setInterfaceName("获取部级结转指标");
                detail.setInterfaceType("下行接口");
                break;
            case "/index/readZip":
                detail.setTaskName("上传地块坐标" + yyyyMMddHHmmss);
                detail.setInterfaceName("上传地块坐标");
                detail.setInterfaceType("上行接口");
                break;
            // Any path outside the listed ones is rejected, so no record is built for it.
            default:
                throw new IllegalArgumentException("接口路径不存在");
        }
        detail.setRequestTime(now);
        detail.setRequestParam(requestParam);
        return detail;
    }

    @Override
    public BjjkqqjlSyncDetail save(BjjkqqjlSyncDetail detail) {
        try {
            // Only an unset status is derived, so a status the caller already set is kept as is.
            if (Objects.isNull(detail.getStatus())) {
                // Response text that is not a JSON object throws, and the catch below marks the
                // record failed.
                JSONObject jsonObject = JSON.parseObject(detail.getResponseResult());
                // Status is "0" only when the response has a code of exactly 10000; for example
                // {"code":10000} gives "0", while {"code":500} or a response without code gives
                // "1", and a null code throws on unboxing and ends as "1".
                detail.setStatus(Objects.nonNull(jsonObject) && jsonObject.containsKey("code") && jsonObject.getInteger("code") == 10000 ? "0" : "1");
            }
        } catch (Exception e) {
            // Any failure while parsing or reading the response counts as failed, so the record is
            // still saved.
            detail.setStatus("1");
        }
        return bjjkqqjlSyncRepository.save(detail);
    }

    @Override
    public Page<BjjkqqjlSyncDetail> findPages(String filterParam, String sortParam, int page, int size) {
        // The filter string becomes a JPA Specification through a raw cast, and page is a
        // zero-based index as PageRequest expects.
        return bjjkqqjlSyncRepository.findAll((Specification) new QuerySpecification(filterParam), PageRequest.of(page, size, QueryParamUtil.parseSortParams(sortParam)));
    }

    @Override
    public void delBjjkqqjlById(String id) {
        bjjkqqjlSyncRepository.deleteById(id);
    }
}
