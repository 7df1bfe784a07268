package com.garralin.onemap.zbph.service.zbsync;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garralin.onemap.zbph.domain.zbkmanager.ZBKOperateDetail;

import java.util.List;

/**
 * 与部系统（耕地占补平衡指标系统）的数据同步
 */
public interface ZbsyncService {

    /**
     * 调用部系统接口
     * @param jsonObject 请求参数
     * @param path 接口路径，如 /index/getAllzb
     * @return 部系统返回的 JSON
     */
    JSONObject createHttp(JSONObject jsonObject, String path);

    /**
     * 获取指标属性并保存
     */
    JSONObject getZbsx(String xzqdm, String zbnd);

    /**
     * 基础指标库信息同步
     */
    JSONArray syncJczbk(String xzqdm);

    /**
     * 上传同步成功的操作明细的地块图形
     */
    void readZipForBxt(List<ZBKOperateDetail> czmxs);

    /**
     * 为尚无前地类信息的补充耕地入库记录补充前地类信息
     */
    void insertZbkQdl();

    /**
     * 建设项目挂钩补充耕地指标信息（占补关系）挂钩
     */
    JSONObject syncZbgx(String xmid);

    /**
     * 撤销挂钩
     */
    JSONObject cxggZbgx(String xmid);

    /**
     * 核销
     */
    void hxZbgx(String xmid);

    /**
     * 获取全部指标
     */
    JSONObject getAllzb(String xzqdm, String zbnd);

    /**
     * 获取全部指标操作明细
     */
    JSONObject getAllzbczmx(String xzqdm, String zbnd);

    /**
     * 通知部系统指标已下达
     */
    JSONObject updateIndicatorIssuance(String xzqdm);

    /**
     * 获取历史指标明细
     */
    JSONObject getHistoryDetails(String xzqdm);

    /**
     * 获取结转指标
     */
    JSONObject getCarryoverIndex(String xzqdm);

    /**
     * 结转指标入库
     */
    void inputBjZbk();
}
