/*
 * Keeps a local supplementary-farmland indicator ledger in step with a remote indicator system,
 * and imports data back from that system. Every remote call goes through createHttp. That method
 * may rewrite virtual region codes and records the request and its response through
 * bjjkqqjlSyncService. It then either hands the request to an asynchronous swap task, whose
 * execute entry point calls createHttp again, or posts an encrypted body with token headers to url
 * plus the path. The public operations build request beans from repositories and raw SQL and send
 * them. On response code 10000 they save the returned data or move operation details through sync
 * flags "0", "1" (set while a request is in flight) and "2" (set on success). Map fields, filled
 * lazily from configuration strings, translate local indicator types and virtual region codes, and
 * the geoserver overlay service supplies pre-land-class data for parcels in pages.
 */
package com.garralin.onemap.zbph.service.zbsync.impl;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.date.DateUtil;
import cn.hutool.http.HttpResponse;
import cn.hutool.http.HttpUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garralin.base.metadata.service.ModelManageService;
import com.garralin.onemap.core.domain.Region;
import com.garralin.onemap.core.domain.system.SysUser;
import com.garralin.onemap.core.service.RegionService;
import com.garralin.onemap.stxf.dto.TaskBlockDTO;
import com.garralin.onemap.zbph.constant.base.ConfigConstant;
import com.garralin.onemap.zbph.constant.base.EnumLshType;
import com.garralin.onemap.zbph.constant.zbkmanager.EnumZBKInputMethod;
import com.garralin.onemap.zbph.constant.zbkmanager.EnumZBKInputType;
import com.garralin.onemap.zbph.constant.zbkmanager.EnumZBKOutputType;
import com.garralin.onemap.zbph.constant.zbkmanager.EnumZBKPzType;
import com.garralin.onemap.zbph.constant.zbkmanager.EnumZBKType;
import com.garralin.onemap.zbph.dao.zbkmanager.ZBKBaseDetailRepository;
import com.garralin.onemap.zbph.dao.zbkmanager.ZBKConfigDetailRepository;
import com.garralin.onemap.zbph.dao.zbkmanager.ZBKOperateDetailRepository;
import com.garralin.onemap.zbph.dao.zbkmanager.ZBKRkmxQdlRepository;
import com.garralin.onemap.zbph.dao.zbsync.JczbkSyncRepository;
import com.garralin.onemap.zbph.dao.zbsync.QdlxxSyncRepository;
import com.garralin.onemap.zbph.dao.zbsync.ZbczmxSyncRepository;
import com.garralin.onemap.zbph.dao.zbsync.ZbsxSyncRepository;
import com.garralin.onemap.zbph.dao.zbtj.ZbdjMxRepository;
import com.garralin.onemap.zbph.dao.zbtj.ZbhjMxRepository;
import com.garralin.onemap.zbph.domain.base.BaseTaskManage;
import com.garralin.onemap.zbph.domain.zbkmanager.ZBKBaseDetail;
import com.garralin.onemap.zbph.domain.zbkmanager.ZBKConfigDetail;
import com.garralin.onemap.zbph.domain.zbkmanager.ZBKInputDetail;
import com.garralin.onemap.zbph.domain.zbkmanager.ZBKOperateDetail;
import com.garralin.onemap.zbph.domain.zbkmanager.ZBKOutputDetail;
import com.garralin.onemap.zbph.domain.zbkmanager.ZBKRkmxQdl;
import com.garralin.onemap.zbph.domain.zbktj.Zbkgltj;
import com.garralin.onemap.zbph.domain.zbsync.BjjkqqjlSyncDetail;
import com.garralin.onemap.zbph.domain.zbsync.JczbkSyncDetail;
import com.garralin.onemap.zbph.domain.zbsync.QdlxxSyncDetail;
import com.garralin.onemap.zbph.domain.zbsync.ZbczmxSyncDetail;
import com.garralin.onemap.zbph.domain.zbsync.ZbsxSyncDetail;
import com.garralin.onemap.zbph.domain.zbtj.Zbdj;
import com.garralin.onemap.zbph.domain.zbtj.ZbdjMx;
import com.garralin.onemap.zbph.domain.zbtj.Zbhj;
import com.garralin.onemap.zbph.domain.zbtj.ZbhjMx;
import com.garralin.onemap.zbph.domain.zgck.ZgckBcgdXzqDetail;
import com.garralin.onemap.zbph.domain.zgck.ZgckXmxx;
import com.garralin.onemap.zbph.dto.zbkmanager.ZBKInputDTO;
import com.garralin.onemap.zbph.dto.zbsync.BcgddlmxSyncParam;
import com.garralin.onemap.zbph.dto.zbsync.JczbkSyncParam;
import com.garralin.onemap.zbph.dto.zbsync.ZbSyncTaskParam;
import com.garralin.onemap.zbph.dto.zbsync.ZbczmxSyncParam;
import com.garralin.onemap.zbph.dto.zbsync.ZbgxCxggParam;
import com.garralin.onemap.zbph.dto.zbsync.ZbgxGgDataParam;
import com.garralin.onemap.zbph.dto.zbsync.ZbgxSyncParam;
import com.garralin.onemap.zbph.service.base.BaseLshService;
import com.garralin.onemap.zbph.service.base.BaseTaskExecuteService;
import com.garralin.onemap.zbph.service.base.BaseTaskManageService;
import com.garralin.onemap.zbph.service.xfsbcgdys.XfsbcgdYsManageService;
import com.garralin.onemap.zbph.service.xfstbrk.ZbkTbrkManagerService;
import com.garralin.onemap.zbph.service.zbkhandler.ZbkFreezeHandler;
import com.garralin.onemap.zbph.service.zbkhandler.ZbkSubtractionHandler;
import com.garralin.onemap.zbph.service.zbkmanager.ZBKInputDetailService;
import com.garralin.onemap.zbph.service.zbkmanager.ZBKManagerService;
import com.garralin.onemap.zbph.service.zbkmanager.ZBKOutputDetailService;
import com.garralin.onemap.zbph.service.zbktj.impl.ZbkgltjServiceImpl;
import com.garralin.onemap.zbph.service.zbsync.BjjkqqjlSyncService;
import com.garralin.onemap.zbph.service.zbsync.UsermanageService;
import com.garralin.onemap.zbph.service.zbsync.ZbsyncService;
import com.garralin.onemap.zbph.service.zbtj.dj.ZbdjService;
import com.garralin.onemap.zbph.service.zbtj.hj.ZbhjService;
import com.garralin.onemap.zbph.service.zgck.ZgckXmxxService;
import com.garralin.onemap.zbph.service.zgck.impl.ZgckBcgdXzqDetailServiceImpl;
import com.garralin.onemap.zbph.supoort.FileManageUtil;
import com.garralin.onemap.zbph.supoort.GeoserverUtil;
import com.google.common.collect.Lists;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Serves two roles. It provides the sync operations of ZbsyncService. It also provides
 * BaseTaskExecuteService.execute, which rebuilds a ZbSyncTaskParam from a task map shaped like the
 * one swap() creates and sends it through createHttp.
 */
@Service
public class ZbsyncServiceImpl implements ZbsyncService, BaseTaskExecuteService {
    private static final Logger log = LoggerFactory.getLogger(ZbsyncServiceImpl.class);

    /**
     * Base address of the remote system; each call posts to url + path, for example url +
     * "/index/getZbsx".
     */
    @Value("${project.zbsync.url:''}")
    protected String url;
    /**
     * JSON object whose keys are remote indicator types and whose values are arrays of local
     * types. getBjZblx reads it inverted (local to remote) and getBjZblxMap reads it as written
     * (remote to a list of local types). With {"R":["a","b"]}, getBjZblx("b") is "R" and
     * getBjZblxMap("R") is ["a","b"].
     */
    @Value("${project.zbsync.mapping.zblx:''}")
    private String zblxMapping;

    /**
     * JSON object keyed by virtual region code, each value an object with "xzqdm" and "xzqmc"
     * fields; when this is null or empty, createHttp skips the rewrite step entirely.
     */
    @Value("${project.zbsync.mapping.virtual.xzq:}")
    private String virtualXzqMapping;

    /**
     * Comma-separated local type codes for which isNonSync returns true. syncJczbk drops operation
     * details of these types, and syncZbgx, cxggZbgx and hxZbgx skip projects whose cklx is
     * listed.
     */
    @Value("${project.zbsync.nonSync.zblx:''}")
    private String zblxNonSync;

    /**
     * When true, the overlay request leaves out "yearmonth"; when false, it sends the year before
     * the first parcel's f_xmjgysrq year.
     */
    @Value("${project.zbsync.qdlyear.default:true}")
    private Boolean qdlDefaultYear;
    /**
     * Service name handed to geoserverUtil.httpCreateByType for the "yzfx" overlay call, which
     * returns pre-land-class areas per parcel.
     */
    @Value("${project.fxfw.service.qdl:GDZBPH_TDLYXZ_SD_LAST}")
    private String qdlService;

    /**
     * Parcel batch size for the overlay calls, kept as text and parsed with Integer.valueOf in
     * getZbkQdlFromYzfx.
     */
    @Value("${project.zbsync.qdldksize:100}")
    private String qdlDksize;

    @Autowired
    private UsermanageService usermanageService;
    @Autowired
    private BaseTaskManageService baseTaskManageService;
    @Autowired
    private ZBKManagerService zbkManagerService;
    /**
     * Generates the serial numbers used as xmbh for the input, registration and subtraction
     * records created here.
     */
    @Autowired
    private BaseLshService baseSidService;
    @Autowired
    private ZBKOperateDetailRepository zbkOperateDetailRepository;
    @Autowired
    private ZBKOutputDetailService zbkOutputDetailService;
    @Autowired
    private ZBKInputDetailService zbkInputDetailService;
    @Autowired
    private ZbkgltjServiceImpl zbkgltjService;
    @Autowired
    private ZBKConfigDetailRepository zbkConfigDetailRepository;
    @Autowired
    private BjjkqqjlSyncService bjjkqqjlSyncService;
    @Autowired
    private ZbsxSyncRepository zbsxSyncRepository;
    @Autowired
    private ZgckXmxxService zgckXmxxService;
    @Autowired
    private ZgckBcgdXzqDetailServiceImpl zgckBcgdXzqDetailService;
    @Autowired
    private ZBKBaseDetailRepository zbkBaseDetailRepository;
    @Autowired
    private RegionService regionService;
    @Autowired
    private ZbczmxSyncRepository zbczmxSyncRepository;
    @Autowired
    private JczbkSyncRepository jczbkSyncRepository;
    @Autowired
    private QdlxxSyncRepository qdlxxSyncRepository;
    @Autowired
    private ModelManageService modelManageService;
    @Autowired
    private ZbhjService zbhjService;
    @Autowired
    private ZbhjMxRepository zbhjMxRepository;
    @Autowired
    private ZbdjService zbdjService;
    @Autowired
    private ZbdjMxRepository zbdjMxRepository;
    @Autowired
    private ZbkSubtractionHandler zbkSubtractionHandler;
    @Autowired
    private ZbkFreezeHandler zbkFreezeHandler;

    @Autowired
    XfsbcgdYsManageService xfsbcgdYsManageService;

    /**
     * Runs the raw SQL for carry-over rows, parcel geometry, the pre-land-class backfill and the
     * export lookups.
     */
    @Autowired
    private JdbcTemplate jdbcTemplate;

    /**
     * Sends the overlay requests whose StatusCode and Results drive getZbkQdlFromYzfxSub.
     */
    @Autowired
    private GeoserverUtil geoserverUtil;

    /**
     * Holds stored pre-land-class rows per input serial; syncJczbk reads them first and
     * insertZbkQdl fills them.
     */
    @Autowired
    ZBKRkmxQdlRepository zbkRkmxQdlRepository;

    @Autowired
    ZbkTbrkManagerService zbkTbrkManagerService;

    /**
     * Local-to-remote type cache for getBjZblx; built on first use, and rebuilt on every call
     * while it stays empty.
     */
    private Map<String,String> zblxMap;
    /**
     * Remote-to-local-types cache for getBjZblxMap, filled in the same lazy way.
     */
    private Map<String,List<String>> zblxBjMap ;
    /**
     * Split form of zblxNonSync; stays null when that property is blank.
     */
    private List<String> nonSyncZblxs;
    /**
     * Virtual-to-real region code cache for getBjxzqdm.
     */
    private Map<String, String> realXzqdmMap;
    /**
     * Cache from virtual code to real region name, used by getBjxzqmc.
     */
    private Map<String, String> realXzqmcMap;

    /**
     * 转换为部系统的指标类型
     * @param zblx
     * @return
     */
    private String getBjZblx(String zblx){
        // MapUtils.isEmpty is also true for null, so the first call parses zblxMapping and inverts
        // it. If a local type is listed under two remote keys, whichever key is iterated last
        // wins, because put overwrites.
        if (MapUtils.isEmpty(zblxMap)){
            zblxMap = new HashMap<>();
            JSONObject jsonObject = JSON.parseObject(this.zblxMapping);
            for (String key : jsonObject.keySet()) {
                JSONArray jsonArray = jsonObject.getJSONArray(key);
                jsonArray.forEach(item->{
                    String s = zblxMap.put(item.toString(), key);
                });
            }
        }
        // Returns null for a local type absent from the mapping, and that null then goes into the
        // request's zblx field.
        return zblxMap.get(zblx);
    }

    /**
     * 处理虚拟行政区代码
     *
     * @param jsonObject 参数
     * @param interfacePath 接口路径
     * @return
     */
    private JSONObject handleVirtualXzqdm(JSONObject jsonObject, String interfacePath) {

        // Paths that need no rewrite return the caller's object unchanged.
        JSONObject reqParam = jsonObject;

        // The switch also acts as a whitelist: an unlisted path throws IllegalArgumentException.
        // Because createHttp calls this before its try block, that exception reaches the caller
        // instead of becoming a code-500 response, and no request record is saved.
        switch (interfacePath) {
            case "/index/getZbsx":
            case "/index/syncZbgx":
            case "/index/cxggZbgx":
            case "/index/hxZbgx":
            case "/index/getAllzb":
            case "/index/getAllzbczmx":
            case "/index/updateIndicatorIssuance":
            case "/index/getHistoryDetails":
            case "/index/getCarryoverIndex":
            case "/index/readZip":
                break;
            case "/index/syncJczbk":
                // Round-tripping through a JSON string gives a typed copy, so the rewrite below
                // edits the copy and not the caller's JSONObject.
                JczbkSyncParam jczbkSyncParam = JSON.parseObject(JSON.toJSONString(jsonObject),JczbkSyncParam.class);
                List<ZbczmxSyncParam> mxData = jczbkSyncParam.getMxData();
                List<ZbczmxSyncParam> mxDataNew = new ArrayList<>();
                if (mxData.size() > 0){
                    for (ZbczmxSyncParam zbczmxSyncParam : mxData){
                        // Both the indicator region and the operating region of each detail are
                        // mapped; codes with no mapping pass through unchanged.
                        zbczmxSyncParam.setCbzbxzqdm(getBjxzqdm(zbczmxSyncParam.getCbzbxzqdm()));
                        zbczmxSyncParam.setCzxzqdm(getBjxzqdm(zbczmxSyncParam.getCzxzqdm()));
                        List<BcgddlmxSyncParam> qdlData = zbczmxSyncParam.getQdlData();
                        List<BcgddlmxSyncParam> qdlDataNew = new ArrayList<>();
                        if (qdlData != null && qdlData.size() > 0){
                            for (BcgddlmxSyncParam qdl : qdlData){
                                qdl.setZbxzqdm(getBjxzqdm(qdl.getZbxzqdm()));
                                qdl.setCzxzqdm(getBjxzqdm(qdl.getCzxzqdm()));
                                qdlDataNew.add(qdl);
                            }
                        }
                        // A detail that came without qdlData keeps null rather than an empty list,
                        // so those details serialize as they did before the rewrite.
                        zbczmxSyncParam.setQdlData(qdlData == null ? null : qdlDataNew);
                        mxDataNew.add(zbczmxSyncParam);
                    }
                    jczbkSyncParam.setMxData(mxDataNew);
                }
                // The top-level region code is mapped whether or not mxData had entries.
                jczbkSyncParam.setXzqdm(getBjxzqdm(jczbkSyncParam.getXzqdm()));
                log.debug(":5.2.2. 基础指标库信息同步发送请求,虚拟行政区映射后："+ JSON.toJSON(jczbkSyncParam));
                // JSON.toJSON on a bean yields a JSONObject, which replaces the original as the
                // outgoing payload.
                reqParam = (JSONObject) JSON.toJSON(jczbkSyncParam);
                break;
            default:
                throw new IllegalArgumentException("接口路径不存在");
        }

        return reqParam;
    }

    /**
     * 获取真实的行政区代码
     *
     * @param virtualXzqdm 虚拟行政区代码
     * @return 真实的行政区代码
     */
    private String getBjxzqdm(String virtualXzqdm) {
        // Falls back to the given code, so unmapped codes go out unchanged.
        String realXzqdm = virtualXzqdm;
        // Parses virtualXzqMapping and keeps only each entry's "xzqdm". If the mapping has no
        // entries, the map stays empty and the parse repeats on every call.
        if (MapUtils.isEmpty(realXzqdmMap)) {
            realXzqdmMap = new HashMap<>();
            JSONObject jsonObject = JSON.parseObject(this.virtualXzqMapping);
            if (jsonObject.size() > 0) {
                for (String key : jsonObject.keySet()) {
                    JSONObject value = jsonObject.getJSONObject(key);
                    realXzqdmMap.put(key, value.getString("xzqdm"));
                }
            }
        }

        String xzqdmResult = realXzqdmMap.get(virtualXzqdm);
        // A mapped value that is null or "" is ignored. With {"V1":{"xzqdm":"R1"}}, "V1" becomes
        // "R1" while "V2" stays "V2".
        if (xzqdmResult != null && !xzqdmResult.equalsIgnoreCase("")) {
            realXzqdm = xzqdmResult;
        }
        return realXzqdm;
    }

    /**
     * 获取真实的行政区名称
     *
     * @param virtualXzqdm 虚拟行政区代码
     * @return 真实的行政区名称
     */
    private String getBjxzqmc(String virtualXzqdm){
        // Same lazy parse as getBjxzqdm, but it keeps "xzqmc". Unlike getBjxzqdm, it returns null
        // for an unmapped code rather than the input.
        if (MapUtils.isEmpty(realXzqmcMap)) {
            realXzqmcMap = new HashMap<>();
            JSONObject jsonObject = JSON.parseObject(this.virtualXzqMapping);
            if (jsonObject.size() > 0) {
                for (String key : jsonObject.keySet()) {
                    JSONObject value = jsonObject.getJSONObject(key);
                    realXzqmcMap.put(key, value.getString("xzqmc"));
                }
            }
        }
        return realXzqmcMap.get(virtualXzqdm);
    }

    /**
     * Maps each remote type to its local types in the order listed in the configuration; returns
     * null for a remote type that has no key.
     */
    private List<String> getBjZblxMap(String zblx){
        if (MapUtils.isEmpty(zblxBjMap)){
            zblxBjMap = new HashMap<>();
            JSONObject jsonObject = JSON.parseObject(this.zblxMapping);
            for (String key : jsonObject.keySet()) {
                JSONArray jsonArray = jsonObject.getJSONArray(key);
                List<String> zbphZblxs = new ArrayList<>();
                jsonArray.forEach(item->zbphZblxs.add(item.toString()));
                zblxBjMap.put(key, zbphZblxs);
            }
        }
        return zblxBjMap.get(zblx);
    }

    /**
     * 判断该指标类型是否不需要同步
     */
    private boolean isNonSync(String zblx){
        // The list is split without trimming, so "a, b" yields "a" and " b" and only exact matches
        // count. A blank property leaves the list null, and every type is then synced.
        if (CollectionUtils.isEmpty(nonSyncZblxs) && StringUtils.isNotBlank(zblxNonSync)){
           nonSyncZblxs = Arrays.asList(zblxNonSync.split(","));
        }
        // false-需要同步
        return nonSyncZblxs != null && nonSyncZblxs.contains(zblx);
    }

    @Override
    public JSONObject createHttp(JSONObject jsonObject,String path) {
        // The rewrite runs only when a virtual region mapping is configured.
        if (virtualXzqMapping!=null && !virtualXzqMapping.equalsIgnoreCase("")) {
            jsonObject = handleVirtualXzqdm(jsonObject, path);
        }
        // The record is built before any sending. Each path below (swap, direct post or caught
        // exception) saves it once, with the response text or the error message.
        BjjkqqjlSyncDetail builder = bjjkqqjlSyncService.builder(path, jsonObject.toJSONString());
        try {
            // 启用内外网交换时，通过交换任务发起请求
            if (this.isSwap()) {
                // In swap mode no HTTP post is made here; the task's result is stored in the
                // record and returned as is.
                JSONObject swap = swap(jsonObject, path);

                builder.setResponseResult(swap.toJSONString());
                bjjkqqjlSyncService.save(builder);
                return swap;
            }

            // The user info supplies the encryption key for the body and the values of the token
            // and authorization headers.
            JSONObject userinfo = usermanageService.getUserInfo();
            String encryptBase64Str = usermanageService.getEncryptBase64Str(jsonObject, userinfo.getString("key"));
            log.debug("调用部系统接口地址：{}", url + path);
            log.debug("调用参数：{}" + jsonObject.toJSONString());
            log.debug("encryptBase64Str：{}", encryptBase64Str);
            // The body sent is the encrypted Base64 string produced above, not the plain JSON,
            // even though Content-Type says application/json.
            HttpResponse result = HttpUtil.createPost(url + path)
                    .header("Content-Type", "application/json")
                    .header("Token-Auth", userinfo.getString("token"))
                    .header("Authorization", userinfo.getString("authorization"))
                    .body(encryptBase64Str)
                    .execute();
            String body = result.body();
            builder.setResponseResult(body);
            bjjkqqjlSyncService.save(builder);
            // The response body is parsed as JSON; callers read its "code" and treat 10000 as
            // success.
            return JSON.parseObject(body);
        } catch (Exception e) {
            builder.setResponseResult(e.getMessage());
            builder.setStatus("1");
            bjjkqqjlSyncService.save(builder);
            JSONObject error = new JSONObject();
            error.put("code", 500);
            error.put("msg", String.valueOf(e.getMessage()));
            return error;
        }

    }

    private Boolean isSwap() {
        // True only when the static swap config is enabled and its type is exactly "inner".
        return ConfigConstant.SwapConfig.enable && "inner".equals(ConfigConstant.SwapConfig.type);
    }

    private JSONObject swap(JSONObject jsonObject,String path) {

        // Packs the path, the payload, this class's name, type "zbsync" and isSwap true. These are
        // the same fields execute reads back through ZbSyncTaskParam.convertFromMap.
        ZbSyncTaskParam param = new ZbSyncTaskParam();
        param.setPath(path);
        param.setJsonObject(jsonObject);
        param.setClassPath(this.getClass().getName());
        param.setType("zbsync");
        param.setIsSwap(true);
        // 以固定的系统用户发起交换任务
        SysUser user = new SysUser();
        user.setId("1");
        user.setUsername("admin");
        user.setAlisname("系统用户");
        user.setFullXzqmc("1");
        try {
            // createAsync registers the task from the bean's map form, pollingResult supplies its
            // result text, and that text is parsed into the response JSON.
            String taskId = baseTaskManageService.createAsync(BeanUtil.beanToMap(param), user);
            String result = baseTaskManageService.pollingResult(taskId);
            return JSON.parseObject(result);
        } catch (Exception e) {
            // Wrapped so that createHttp's catch turns it into a code-500 response and saves the
            // request record with status "1".
            throw new RuntimeException("内外网交换任务失败！" + e.getMessage());
        }
    }

    @Override
    public void execute(Map map, SysUser user, BaseTaskManage baseTaskManage) throws Exception {
        // Rebuilds the path and payload from the task map, sends them through createHttp and
        // stores the whole response JSON as the task message.
        ZbSyncTaskParam param = ZbSyncTaskParam.convertFromMap(map, ZbSyncTaskParam.class);
        JSONObject object = this.createHttp(param.getJsonObject(), param.getPath());
        baseTaskManage.setMsg(JSON.toJSONString(object));
    }

    /**
     * 获取指标属性并保存
     * @param xzqdm
     * @param zbnd
     * @return
     */
    @Override
    @Transactional(rollbackFor = {Exception.class})
    public JSONObject getZbsx(String xzqdm,String zbnd){
        JSONObject paramJson = new JSONObject();
        // A blank year defaults to the current calendar year.
        if (StringUtils.isBlank(zbnd)) {
            zbnd = String.valueOf(LocalDate.now().getYear());
        }
        paramJson.put("xzqdm",xzqdm);
        paramJson.put("zbnd",zbnd);
        JSONObject result = this.createHttp(paramJson, "/index/getZbsx");
        // Only a code-10000 response with a non-null "data" is saved; other responses are returned
        // untouched.
        if (result.getInteger("code") == 10000) {
            JSONObject data = result.getJSONObject("data");
            if (Objects.nonNull(data)) {
                // 保存数据到数据库
                ZbsxSyncDetail zbsxSyncDetail = JSON.toJavaObject(data, ZbsxSyncDetail.class);
                // A fresh id and sync time on each call, so repeated syncs add rows rather than
                // replacing earlier ones.
                zbsxSyncDetail.setId(UUID.randomUUID().toString());
                zbsxSyncDetail.setSyncTime(new Date());
                this.zbsxSyncRepository.save(zbsxSyncDetail);

                // 通知部系统指标已下达
                JSONObject feedback = this.updateIndicatorIssuance(xzqdm);
                if (feedback.getInteger("code") != 10000) {
                    return feedback;
                }
            }
        }
        return result;
    }

    /**
     * 5.2.2. 基础指标库信息同步
     * @param xzqdm 行政区代码
     * @return
     */
    @Override
    @Transactional(rollbackFor = {Exception.class})
    public JSONArray syncJczbk(String xzqdm) {
        // Collects one response object per detail sent, in send order.
        JSONArray resultArr = new JSONArray();

        // 1 生成基本参数
        Date now = new Date();
        JczbkSyncParam jczbkSyncParam = new JczbkSyncParam();
        // gxsj and the record's sjjhsj share this one timestamp, which is also the cutoff passed
        // to the operation-detail query below.
        jczbkSyncParam.setXzqdm(xzqdm);
        jczbkSyncParam.setGxsj(now);
        jczbkSyncParam.setBz("");

        // 2 组装指标数量
        // 2.1 查询当前行政区最新一期的结转指标
        String queryJzzbSql = "select base.* from tb_zbph_sync_jzzb base inner join " +
                "(select f_xzqdm, max(f_jzsd) as f_jzsd from tb_zbph_sync_jzzb group by f_xzqdm) as t " +
                "on base.f_xzqdm = t.f_xzqdm and base.f_jzsd = t.f_jzsd and base.f_xzqdm = ?";
        // The join keeps, for this region, only rows whose f_jzsd equals the region's maximum, so
        // the latest carry-over period is used. If several rows share that maximum, only the first
        // one returned is read.
        List<Map<String, Object>> jzzbList = jdbcTemplate.queryForList(queryJzzbSql, xzqdm);
        if (jzzbList.size() > 0) {
            Map<String, Object> jzzb = jzzbList.get(0);
            // Each carry-over amount becomes a Double parsed from its text form; a null column, or
            // a region with no carry-over row, gives 0.
            if (jzzb.get("f_ycbkslzb") != null) {
                jczbkSyncParam.setYcbkslzb(Double.valueOf(jzzb.get("f_ycbkslzb").toString()));
            }else{
                jczbkSyncParam.setYcbkslzb(0D);
            }
            if (jzzb.get("f_ycbkstzb") != null) {
                jczbkSyncParam.setYcbkstzb(Double.valueOf(jzzb.get("f_ycbkstzb").toString()));
            }else{
                jczbkSyncParam.setYcbkstzb(0D);
            }

            if (jzzb.get("f_ygjtcslzb") != null) {
                jczbkSyncParam.setYgjtcslzb(Double.valueOf(jzzb.get("f_ygjtcslzb").toString()));
            }else{
                jczbkSyncParam.setYgjtcslzb(0D);
            }
            if (jzzb.get("f_ygjtcstzb") != null) {
                jczbkSyncParam.setYgjtcstzb(Double.valueOf(jzzb.get("f_ygjtcstzb").toString()));
            }else{
                jczbkSyncParam.setYgjtcstzb(0D);
            }

            if (jzzb.get("f_cnslzb") != null) {
                jczbkSyncParam.setCnslzb(Double.valueOf(jzzb.get("f_cnslzb").toString()));
            }else{
                jczbkSyncParam.setCnslzb(0D);
            }
            if (jzzb.get("f_cnstzb") != null) {
                jczbkSyncParam.setCnstzb(Double.valueOf(jzzb.get("f_cnstzb").toString()));
            }else{
                jczbkSyncParam.setCnstzb(0D);
            }

        }else{
            jczbkSyncParam.setYcbkslzb(0D);
            jczbkSyncParam.setYcbkstzb(0D);
            jczbkSyncParam.setYgjtcslzb(0D);
            jczbkSyncParam.setYgjtcstzb(0D);
            jczbkSyncParam.setCnslzb(0D);
            jczbkSyncParam.setCnstzb(0D);
        }
        // 2.2 强制区指标置为0
        jczbkSyncParam.setQzslzb(0D);
        jczbkSyncParam.setQzstzb(0D);
        // 2.3 汇总新发生入库补充耕地指标的剩余量
        List<String> xfsrkZblxList = this.getBjZblxMap(EnumZBKType.XFSRKBCGDZB.toValue());
        List<Zbkgltj> xfsbcgdZbkgls = zbkgltjService.findByxzqdmAndzblxs(xzqdm, xfsrkZblxList);
        double xrkbcgdzb = 0;
        if (xfsbcgdZbkgls.size() > 0) {
            for (Zbkgltj xzb : xfsbcgdZbkgls) {
                xrkbcgdzb += xzb.getSygd();
            }
        }
        jczbkSyncParam.setXrkbcgdzb(xrkbcgdzb);
        // 2.4 设置基本参数
        String zbnd = String.valueOf(DateUtil.year(now));
        List<ZBKConfigDetail> zbkConfigDetails = zbkConfigDetailRepository.findByXzqdmAndYear(xzqdm, zbnd);
        // Takes the first config of type XFSZBRKSX for this region and the current year; with
        // none, the cap goes out as 0.
        Optional<ZBKConfigDetail> zbkConfigDetail = zbkConfigDetails.stream().filter(a -> EnumZBKPzType.XFSZBRKSX.toValue().equals(a.getType())).findFirst();
        jczbkSyncParam.setZbnd(zbnd);
        jczbkSyncParam.setZbbbrksx(zbkConfigDetail.isPresent() ? zbkConfigDetail.get().getValue().doubleValue() : 0D);
        // 2.5 查询当前行政区未同步的指标操作明细

        List<ZBKOperateDetail> czmxs = zbkOperateDetailRepository.findBySyncFlagAndDateBeforeAndZbxzqdmAndCzlxNotIn("0", now, xzqdm, Lists.newArrayList(
                EnumZBKInputType.FNJSZYGDJGRK.toValue(), EnumZBKOutputType.JSXMGGCK.toValue()));
        // 过滤出只需要同步的记录
        czmxs = czmxs.stream().filter(czmx -> !isNonSync(czmx.getZblx())).collect(Collectors.toList());
        // The repository query is given flag "0", now, this region and the two hook-related
        // operation types to exclude, and the stream then drops non-synced types. When nothing is
        // left, no record is saved and no request is sent.
        if (CollectionUtils.isEmpty(czmxs)) {
            return JSON.parseArray("[{\"msg\":\"指标库没有变化，不请求基础指标库信息同步接口\"}]");
        }

        // 保存本次基础指标库同步记录
        JczbkSyncDetail jczbkSyncDetail = new JczbkSyncDetail();
        // The sync record copies the shared totals and is saved before any request, so it exists
        // even if every detail fails.
        BeanUtil.copyProperties(jczbkSyncParam, jczbkSyncDetail);
        jczbkSyncDetail.setId(UUID.randomUUID().toString());
        jczbkSyncDetail.setXzqmc(getFullXzqmc(xzqdm));
        jczbkSyncDetail.setSjjhsj(now);
        jczbkSyncRepository.save(jczbkSyncDetail);

        // 将指标操作明细的同步状态置为同步中
        czmxs.forEach(czmx -> czmx.setSyncFlag("1"));
        zbkOperateDetailRepository.saveAll(czmxs);

        // 2.6 循环请求部系统接口
        List<ZBKOperateDetail> sucessSyncCzmxs = new ArrayList<>();
        // One request per detail. The same param object is reused with mxData replaced each time,
        // so every request carries the shared totals plus exactly one detail.
        for (ZBKOperateDetail czmx : czmxs) {
            // 组装发送给部系统的请求数据
            List<QdlxxSyncDetail> qdlxxSyncDetails = new ArrayList<>();

            ZbczmxSyncParam mxparam = new ZbczmxSyncParam();
            // The remote serial is lsh_2, while the local lsh is kept for local lookups such as
            // the pre-land-class tables.
            mxparam.setLsh(czmx.getLsh_2());
            mxparam.setCzlx(czmx.getCzlx());
            mxparam.setCbzbxzqdm(czmx.getZbxzqdm());
            mxparam.setCzxzqdm(czmx.getCzxzqdm());
            // The local type is translated to the remote type; an unmapped type goes out as null.
            mxparam.setZblx(this.getBjZblx(czmx.getZblx()));
            mxparam.setZbgm(czmx.getGdmj());
            mxparam.setStgm(czmx.getStmj());
            mxparam.setZy(czmx.getZy());
            mxparam.setCzrq(czmx.getDate());
            mxparam.setCzr(czmx.getUsername());

            if (StringUtils.isNotBlank(czmx.getGllsh())) {
                mxparam.setGllsh(czmx.getGllsh());
            }

            // 新发生入库补充耕地指标的部补入库记录，附带前地类信息
            if(EnumZBKInputType.ZBBBRK.toValue().equals(czmx.getCzlx()) &&
                    EnumZBKType.XFSRKBCGDZB.toValue().equals(this.getBjZblx(czmx.getZblx()))) {
                List<BcgddlmxSyncParam> qdlData = new ArrayList<>();
                // 查询地类关系表
                String sid = czmx.getLsh();
                // Stored ZBKRkmxQdl rows for the input serial are used when present. Otherwise
                // they are computed by overlay from the parcel shapes, and in that case they are
                // only sent and saved as QdlxxSyncDetail, not written to ZBKRkmxQdl.
                List<ZBKRkmxQdl> zbkQdlList = zbkRkmxQdlRepository.findListByLsh(sid);
                if (zbkQdlList.size() > 0) {
                    // 给当前记录赋值
                    for (ZBKRkmxQdl rkmxQdl : zbkQdlList) {
                        BcgddlmxSyncParam qdl = new BcgddlmxSyncParam();
                        qdl.setZbxzqdm(czmx.getZbxzqdm());
                        qdl.setCzxzqdm(czmx.getCzxzqdm());
                        qdl.setQdldm(rkmxQdl.getQdlbm());
                        qdl.setQdlmc(rkmxQdl.getQdlmc());
                        qdl.setRkzbgm(rkmxQdl.getRkzbgm());
                        qdlData.add(qdl);
                        // 同时保存到本地数据库中
                        QdlxxSyncDetail qdlxxSyncDetail = new QdlxxSyncDetail();
                        BeanUtil.copyProperties(qdl,qdlxxSyncDetail);
                        qdlxxSyncDetail.setId(UUID.randomUUID().toString());
                        qdlxxSyncDetail.setLsh(czmx.getLsh());
                        qdlxxSyncDetail.setCzlx(czmx.getCzlx());
                        qdlxxSyncDetail.setRkzblx(czmx.getZblx());
                        qdlxxSyncDetail.setSjjhsj(now);
                        qdlxxSyncDetails.add(qdlxxSyncDetail);
                    }
                } else {
                    // 根据流水号查询入库地块信息
                    String getDkListSql = "select rkmx.f_id,rkmx.f_dkid,st_astext(rkdk.f_shape) as wkt,rkmx.f_sid,EXTRACT(YEAR FROM rkmx.f_xmjgysrq) AS year from tb_zbph_zbk_rkmx  rkmx  " +
                            "join tb_zbph_zbk_rkdk rkdk on rkmx.f_sid=? and rkmx.f_dkid = rkdk.f_dkid";
                    // Each row gives the detail id, parcel id, shape as WKT, serial and the year
                    // of f_xmjgysrq for one parcel of this input serial.
                    List<Map<String, Object>> dkList = jdbcTemplate.queryForList(getDkListSql, sid);
                    if (dkList.size() > 0) {
                        List<ZBKRkmxQdl> yzfxQdlList = getZbkQdlFromYzfx(sid, dkList);
                        if (yzfxQdlList.size() > 0) {
                            for (ZBKRkmxQdl rkmxQdl : yzfxQdlList) {
                                BcgddlmxSyncParam qdl = new BcgddlmxSyncParam();
                                qdl.setZbxzqdm(czmx.getZbxzqdm());
                                qdl.setCzxzqdm(czmx.getCzxzqdm());
                                qdl.setQdldm(rkmxQdl.getQdlbm());
                                qdl.setQdlmc(rkmxQdl.getQdlmc());
                                qdl.setRkzbgm(rkmxQdl.getRkzbgm());
                                qdlData.add(qdl);
                                // 同时保存到本地数据库中
                                QdlxxSyncDetail qdlxxSyncDetail = new QdlxxSyncDetail();
                                BeanUtil.copyProperties(qdl,qdlxxSyncDetail);
                                qdlxxSyncDetail.setId(UUID.randomUUID().toString());
                                qdlxxSyncDetail.setLsh(czmx.getLsh());
                                qdlxxSyncDetail.setCzlx(czmx.getCzlx());
                                qdlxxSyncDetail.setRkzblx(czmx.getZblx());
                                qdlxxSyncDetail.setSjjhsj(now);
                                qdlxxSyncDetails.add(qdlxxSyncDetail);
                            }
                        }
                    }
                }
                // Set even when empty, so a qualifying detail with no parcels sends an empty
                // qdlData list.
                mxparam.setQdlData(qdlData);
            }

            // 建设项目挂钩出库及其关联入库记录，附带补充耕地确认单编号
            if(EnumZBKOutputType.JSXMGGCK.toValue().equals(czmx.getCzlx()) || EnumZBKInputType.FNJSZYGDJGRK.toValue().equals(czmx.getCzlx())) {
                // 补充耕地确认单编号从出库项目信息中获取
                if (EnumZBKOutputType.JSXMGGCK.toValue().equals(czmx.getCzlx())) {
                    // The project is found by its output serial, and the first match is used.
                    String filter = "Q_f_cksid_S_EQ=" + czmx.getLsh();
                    List<ZgckXmxx> zgckXmxxes = zgckXmxxService.findByFilter(filter);
                    ZgckXmxx zgckXmxx = zgckXmxxes.get(0);
                    // Every occurrence of the BCGDXXQRD prefix text is removed from the stored
                    // confirmation number before it is sent.
                    mxparam.setBcgdqrdbh(zgckXmxx.getBcgdxxqrdh().replace(EnumLshType.BCGDXXQRD.toValue(), ""));
                } else { // 根据关联流水号查询出库记录
                    // For an input, gllsh points at the output's lsh_2; the first such output
                    // supplies the local lsh used to find the project.
                    List<ZBKOperateDetail> ckMxDatas = zbkOperateDetailRepository.findByLsh_2(czmx.getGllsh());
                    String cklsh = ckMxDatas.get(0).getLsh();
                    String filter = "Q_f_cksid_S_EQ=" + cklsh;
                    List<ZgckXmxx> xmxxes = zgckXmxxService.findByFilter(filter);
                    ZgckXmxx xmxx = xmxxes.get(0);
                    mxparam.setBcgdqrdbh(xmxx.getBcgdxxqrdh().replace(EnumLshType.BCGDXXQRD.toValue(), ""));
                }
            }
            jczbkSyncParam.setMxData(Lists.newArrayList(mxparam));
            log.debug(xzqdm + ":5.2.2. 基础指标库信息同步发送请求：" + JSON.toJSON(jczbkSyncParam));
            JSONObject result = this.createHttp((JSONObject) JSON.toJSON(jczbkSyncParam), "/index/syncJczbk");
            // On success the detail becomes "2" with a sync time, its pre-land-class rows are
            // saved, and it is queued for the shape upload. On any other code it goes back to "0"
            // and is picked up again by a later run.
            if (10000 == result.getInteger("code")) {
                czmx.setSyncFlag("2");
                czmx.setSyncTime(new Date());  // 同步时间
                if (CollectionUtils.isNotEmpty(qdlxxSyncDetails)){
                    // 保存到本地数据库
                    qdlxxSyncRepository.saveAll(qdlxxSyncDetails);
                }
                sucessSyncCzmxs.add(czmx);
            } else {
                czmx.setSyncFlag("0");
            }
            resultArr.add(result);
        }
        // 保存指标操作明细的同步状态
        zbkOperateDetailRepository.saveAll(czmxs);

        // 上传同步成功记录的地块图形
        readZipForBxt(sucessSyncCzmxs);

        // Before this return, all flags are saved and shapes for the successful details are
        // uploaded. Upload errors are caught inside readZipForBxt and do not change the returned
        // array.
        return resultArr;
    }

    @Override
    public void readZipForBxt(List<ZBKOperateDetail> czmxs) {
        // Each of the two upload branches runs only when its local type is grouped under the
        // remote XFSRKBCGDZB key in zblxMapping.
        List<String> xfsrkZblxList = this.getBjZblxMap(EnumZBKType.XFSRKBCGDZB.toValue());
        try {
            // An empty list makes the call a no-op.
            if ( czmxs.size()>0) {  // 存在同步成功的
                String zipPath = "";
                if (xfsrkZblxList.contains(EnumZBKType.XFSRKBCGDZB.toValue())) {
                    // 筛选出部补入库且指标类型为新发生入库补充耕地指标的记录
                    List<ZBKOperateDetail> sczbCzmxs = czmxs.stream().filter(e -> (e.getCzlx().equalsIgnoreCase(EnumZBKInputType.ZBBBRK.toValue()) && e.getZblx().equalsIgnoreCase(EnumZBKType.XFSRKBCGDZB.toValue()))).collect(Collectors.toList());
                    if (sczbCzmxs.size()>0) {
                        List<String> sid2List = new ArrayList<>();
                        // Distinct, non-null, non-empty remote serials; these are joined into the
                        // SQL IN list below.
                        sid2List = sczbCzmxs.stream()
                                .map(ZBKOperateDetail::getLsh_2)  // 获取 lsh_2 属性
                                .filter(Objects::nonNull)  // 过滤掉 null 的 lsh_2 值
                                .filter(s -> !s.isEmpty())  // 过滤掉空的 lsh_2 值
                                .distinct()  // 去重
                                .collect(Collectors.toList());
                        // Links each remote serial through its input detail row (f_sid) to the
                        // acceptance project with the same f_xmbh, producing distinct (bxt_lsh,
                        // xmid) pairs for the export.
                        String sql = "select czmx.f_sid_2 as bxt_lsh, ysxmxx.f_id as xmid from tb_zbph_zbk_czmx  czmx join tb_zbph_zbk_rkmx rkmx on czmx.f_sid_2 in ('" + StringUtils.join(sid2List, "','") + "') and czmx.f_sid= rkmx.f_sid " +
                                "join tb_zbph_bcgdys_xmxx ysxmxx on rkmx.f_xmbh = ysxmxx.f_xmbh group by czmx.f_sid_2 , ysxmxx.f_id";
                        List<Map<String, Object>> ysxmlist = jdbcTemplate.queryForList(sql);
                        if (ysxmlist.size() > 0) {
                            // 执行打包
                            File zipFile = xfsbcgdYsManageService.exportShpForBxt(ysxmlist);
                            // 将 File 转换为字节数组
                            zipPath = zipFile.getPath();
                            byte[] fileBytes = FileManageUtil.readLargeFileToByteArray(zipPath);
                            // 将字节数组转换为 Base64 编码字符串
                            String base64File = Base64.getEncoder().encodeToString(fileBytes);
                            String encode = URLEncoder.encode(base64File, "UTF-8");
                            // 获取文件名，并去除后缀名
                            String fileName = zipFile.getName();
                            // Only the last extension is dropped, so "a.b.zip" becomes "a.b"; a
                            // name with no dot is sent whole.
                            int lastDotIndex = fileName.lastIndexOf('.');
                            if (lastDotIndex != -1) {
                                fileName = fileName.substring(0, lastDotIndex);
                            }
                            // 上传地块图形(shp-zip)
                            JSONObject readZipParams = new JSONObject();
                            readZipParams.put("fileName", fileName);
                            readZipParams.put("file", encode);
                            log.debug(":5.2.13. 上传地块坐标：" + JSON.toJSON(readZipParams));
                            // The upload response is not checked here; createHttp has already
                            // saved it in the request record.
                            this.createHttp((JSONObject) JSON.toJSON(readZipParams), "/index/readZip");
                        }
                    }
                }
                // Same upload for FFGDZB inputs, except the pairs come straight from the operation
                // detail table and the zip is produced by zbkTbrkManagerService.
                if (xfsrkZblxList.contains(EnumZBKType.FFGDZB.toValue())) {
                    // 筛选出部补入库且指标类型为 FFGDZB 的记录
                    List<ZBKOperateDetail> sczbCzmxs = czmxs.stream().filter(e -> (e.getCzlx().equalsIgnoreCase(EnumZBKInputType.ZBBBRK.toValue()) && e.getZblx().equalsIgnoreCase(EnumZBKType.FFGDZB.toValue()))).collect(Collectors.toList());
                    if (sczbCzmxs.size()>0) {
                        List<String> sid2List = new ArrayList<>();
                        sid2List = sczbCzmxs.stream()
                                .map(ZBKOperateDetail::getLsh_2)  // 获取 lsh_2 属性
                                .filter(Objects::nonNull)  // 过滤掉 null 的 lsh_2 值
                                .filter(s -> !s.isEmpty())  // 过滤掉空的 lsh_2 值
                                .distinct()  // 去重
                                .collect(Collectors.toList());
                        // bxt_lsh is the ministry serial (f_sid_2); rksid is the inbound serial (f_sid) that
                        // the parcel import stores on its parcels.
                        String sql = "select czmx.f_sid_2 as bxt_lsh, czmx.f_sid as rksid from tb_zbph_zbk_czmx  czmx where czmx.f_sid_2 in ('" + StringUtils.join(sid2List, "','") + "') ";
                        List<Map<String, Object>> ysxmlist = jdbcTemplate.queryForList(sql);
                        if (ysxmlist.size() > 0) {
                            // 执行打包
                            File zipFile = zbkTbrkManagerService.exportHfgdShpForBxt(ysxmlist);
                            // 将 File 转换为字节数组
                            zipPath = zipFile.getPath();
                            byte[] fileBytes = FileManageUtil.readLargeFileToByteArray(zipPath);
                            // 将字节数组转换为 Base64 编码字符串
                            String base64File = Base64.getEncoder().encodeToString(fileBytes);
                            String encode = URLEncoder.encode(base64File, "UTF-8");
                            // 获取文件名，并去除后缀名
                            String fileName = zipFile.getName();
                            int lastDotIndex = fileName.lastIndexOf('.');
                            if (lastDotIndex != -1) {
                                fileName = fileName.substring(0, lastDotIndex);
                            }
                            // 上传地块图形(shp-zip)
                            JSONObject readZipParams = new JSONObject();
                            readZipParams.put("fileName", fileName);
                            readZipParams.put("file", encode);
                            log.debug(":5.2.13. 上传地块坐标：" + JSON.toJSON(readZipParams));
                            this.createHttp((JSONObject) JSON.toJSON(readZipParams), "/index/readZip");
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception during export or upload is printed and swallowed, so a failed upload
            // never reverts the sync flags already saved.
            e.printStackTrace();
        }
    }


    /**
     * 为尚无前地类信息的补充耕地入库记录补充前地类信息
     */
    @Override
    public void insertZbkQdl() {
            // 查询补充耕地类的入库记录
            String czmxSql = "select f_sid from tb_zbph_zbk_czmx where f_czlx='1101' and (f_zblx='01' or f_zblx='05')";
            // 使用 jdbcTemplate 执行查询并获取结果
            List<String> sidCzmxList = jdbcTemplate.queryForList(czmxSql, String.class);

            // 查询地类关系表中已有的记录
            String qdlSql = "select distinct(f_sid) as f_sid from tb_zbph_zbk_rkmx_qdl";
            // Distinct serials that already have pre-land-class rows; the candidate serials above
            // come from fixed czlx and zblx codes.
            List<String> sidQdlList = jdbcTemplate.queryForList(qdlSql, String.class);

            // Keeps candidate serials with no stored rows, using List.contains, so the cost grows
            // with the product of both list sizes.
            List<String> diffrenceSidList  = new ArrayList<>();
            if (sidCzmxList.size()>0){
                if (sidQdlList.size()>0) {
                    diffrenceSidList = sidCzmxList.stream()
                            .filter(element -> !sidQdlList.contains(element))
                            .collect(Collectors.toList());
                }else{
                    diffrenceSidList = sidCzmxList;
                }
                if (diffrenceSidList.size()>0){
                    // 通过叠加分析获取入库地块的前地类信息，并进行保存
                    for (String sid : diffrenceSidList){
                        // 根据流水号查询入库地块信息
                        String getDkListSql = "select rkmx.f_id,rkmx.f_dkid,st_astext(rkdk.f_shape) as wkt,rkmx.f_sid,EXTRACT(YEAR FROM rkmx.f_xmjgysrq) AS year from tb_zbph_zbk_rkmx  rkmx  " +
                                "join tb_zbph_zbk_rkdk rkdk on rkmx.f_sid=? and rkmx.f_dkid = rkdk.f_dkid";
                        // Same parcel query as in syncJczbk; a serial with no parcels is skipped.
                        List<Map<String, Object>> dkList = jdbcTemplate.queryForList(getDkListSql, sid);
                        if (dkList.size() > 0) {
                            // Overlay results are saved straight to ZBKRkmxQdl. A serial that gets
                            // no parcels or no results stays without rows and is tried again on
                            // the next call.
                            List<ZBKRkmxQdl> yzfxQdlList = getZbkQdlFromYzfx(sid,dkList);
                            // 保存数据
                            if (yzfxQdlList.size()>0) {
                                zbkRkmxQdlRepository.saveAll(yzfxQdlList);
                            }
                        }
                    }
                }
            }
    }

    /**
     * 分批获取地块的前地类信息
     * @param sid
     * @param oneSidDkList
     * @return
     */
    private List<ZBKRkmxQdl> getZbkQdlFromYzfx( String sid, List<Map<String, Object>> oneSidDkList){
        // Requires a non-empty list, because getZbkQdlFromYzfxSub reads the first parcel's year.
        List<ZBKRkmxQdl> qdlList = new ArrayList<>();  // 返回的总记录
        String pageSizeStr = qdlDksize;
        // The page size comes from project.zbsync.qdldksize as text and must parse as an integer;
        // the default is 100.
        int pageSize = Integer.valueOf(pageSizeStr);
        int totalSize = oneSidDkList.size();
        // The test amounts to totalSize > pageSize. With 250 parcels and size 100, 250/100 gives 2
        // full pages plus one for the remainder of 50, so pages 1 to 3 cover 0-99, 100-199 and
        // 200-249. Exactly 100 parcels take the single-call branch.
        if (totalSize >= pageSize && totalSize!=pageSize) { // 图斑总数超过图斑分页数量，分批获取前地类
            int page = totalSize / pageSize;
            if (totalSize % pageSize > 0) {
                page += 1;
            }
            for (int i = 0; i < page; i++) {
                List<Map<String, Object>> onePageDkList = this.getPage(oneSidDkList, i + 1, pageSize);
                List<ZBKRkmxQdl> onePageQdlList = new ArrayList<>();
                // Each page is a separate overlay call, and results are appended in page order.
                onePageQdlList = this.getZbkQdlFromYzfxSub(sid,onePageDkList);
                // 把这些地类信息都塞到最终返回的qdlList中
                qdlList.addAll(onePageQdlList);
            }
        }else{ // 图斑数量没超出设定分页数量，只需要走一次就可以
            qdlList = this.getZbkQdlFromYzfxSub(sid,oneSidDkList);
        }
        return qdlList;
    }

    // 调用叠加分析服务获取一批地块的前地类信息
    private List<ZBKRkmxQdl> getZbkQdlFromYzfxSub(String sid, List<Map<String, Object>> dkList){
        List<ZBKRkmxQdl> onePageQdlList = new ArrayList<>();
        String serviceName = qdlService;
        String pageSizeStr = qdlDksize;
        // The year comes from the first parcel only and is used for the whole batch; with no year,
        // the query year stays "2019".
        String year = Objects.toString(dkList.get(0).get("year"), "");
        String preYear = "2019";
        if (year.length() > 0) {
            // The EXTRACT value can arrive as text like "2021.0", so it is parsed as a double and
            // truncated; "2021.0" gives 2021 and a query year of "2020".
            double yearDouble = Double.parseDouble(year);
            // 将double转换为int
            int yearInt = (int) yearDouble;
            // 根据年获取前地类时，以前一年作为参数进行获取
            int preYearInt = yearInt - 1;
            // 转成String进行保存
            preYear = String.valueOf(preYearInt);
        }
        final String queryYear = preYear;
        // Built as an anonymous HashMap subclass whose initializer fills Blocks, the application
        // key and, when enabled, yearmonth; the map is serialized to JSON as the request body.
        HashMap<String, Object> map = new HashMap<String, Object>() {
            {
                // Each parcel becomes one block carrying its WKT and its detail id (f_id) as
                // dk_id, which comes back as DK_ID in the results.
                put("Blocks", dkList.stream().map(m->
                        TaskBlockDTO.builder()
                                .wkt(m.get("wkt").toString())
                                .wkid("4490") //默认4490
                                .dk_id(m.get("f_id").toString())   // 图斑id
                                .build()
                ).collect(Collectors.toList()));
                put("ApplicationGUID", ConfigConstant.GeoServerConfig.Service_Key);
                // yearmonth is sent only when qdlDefaultYear is false.
                if (!qdlDefaultYear){
                    put("yearmonth", queryYear);
                }
            }
        };
        log.debug("定时任务获取前地类参数:"+map.toString());
        JSONObject object = geoserverUtil.httpCreateByType(serviceName, "yzfx", JSON.toJSONString(map));
        log.debug("定时任务获取前地类结果:"+object.toString());
        // Any status other than 200 logs the message and returns an empty list, so callers get no
        // rows instead of an error.
        if (object.getInteger("StatusCode")==200) { // 带上判断，防止出现获取不到返回值却进行下一步的情况
            List<JSONObject> resultList = object.getJSONArray("Results").toJavaList(JSONObject.class);
            if (resultList.size()>0) {
                for (JSONObject obj : resultList) {
                    // 没有压占面积的结果跳过
                    if (obj.get("YZMJ") == null || obj.get("YZMJ").toString().equalsIgnoreCase("")) {
                        continue;
                    }
                    // 将平方米换算为公顷，四舍五入保留四位小数
                    Double rkzbgmOld = Double.parseDouble(obj.get("YZMJ").toString()) * 0.0001;
                    BigDecimal bd = new BigDecimal(Double.toString(rkzbgmOld));
                    bd = bd.setScale(4, RoundingMode.HALF_UP);
                    double rkzbgm = bd.doubleValue();
                    // 将返回的前地类信息进行保存
                    ZBKRkmxQdl qdl = new ZBKRkmxQdl();
                    qdl.setId(UUID.randomUUID().toString());
                    qdl.setSid(sid);
                    qdl.setZbid(obj.get("DK_ID").toString());  // 图斑id
                    qdl.setQdlbm(obj.get("DLBM").toString());  // 地类编码
                    qdl.setQdlmc(obj.get("DLMC").toString());  // 地类名称
                    qdl.setRkzbgm(rkzbgm);
                    // querytime records the computed year even when yearmonth was not sent.
                    qdl.setQuerytime(preYear);
                    onePageQdlList.add(qdl);
                }
            }
        }else{
            log.error("定时任务获取前地类失败:"+object.getString("Message"));
        }
        return onePageQdlList;
    }

    /**
     * 分页查询图斑
     * @param originalList
     * @param pageNum
     * @param pageSize
     * @return
     */
    private static List<Map<String, Object>> getPage(List<Map<String, Object>> originalList, int pageNum, int pageSize) {
        // 检查输入参数
        if (originalList == null || originalList.isEmpty()) {
            return new ArrayList<>();
        }
        // 计算页码的开始和结束索引
        int startIndex = (pageNum - 1) * pageSize;
        // pageNum is 1-based: page 3 of size 100 starts at index 200, and a start at or past the
        // end gives an empty list.
        if (startIndex >= originalList.size()) {
            return new ArrayList<>();
        }
        // The end is capped at the list size, so page 3 over 250 rows ends at 250; the returned
        // subList is a view over the caller's list.
        int endIndex = Math.min(startIndex + pageSize, originalList.size());
        // 返回子列表
        return originalList.subList(startIndex, endIndex);
    }

    /**
     * 建设项目挂钩补充耕地指标信息（占补关系）挂钩-5.2.5.
     * @param xmid
     * @return
     */
    @Override
    @Transactional(rollbackFor = {Exception.class})
    public JSONObject syncZbgx(String xmid) {
        // 获取项目信息
        ZgckXmxx zgckXmxx = zgckXmxxService.findById(xmid);
        // Projects of an excluded output type return null without any request, so callers must
        // allow a null result.
        if (isNonSync(zgckXmxx.getCklx())) {
            return null;
        }
        // Per-region supplement rows of the project; they drive both the total area and the
        // per-region ggData entries.
        List<ZgckBcgdXzqDetail> bcgdXzqDetails = zgckBcgdXzqDetailService.findByXmid(xmid);
        ZbgxSyncParam zbgxSyncParam = new ZbgxSyncParam();
        zbgxSyncParam.setXmmc(zgckXmxx.getXmmc());

        // Only two project kinds get their own codes, "01" and "02"; every other value maps to
        // "03".
        switch ((String) zgckXmxx.get("f_xmxz")){
            case "单独选址建设用地项目":
                zbgxSyncParam.setXmydlx("01");
                break;
            case "城镇村批次用地":
                zbgxSyncParam.setXmydlx("02");
                break;
            default:
                zbgxSyncParam.setXmydlx("03");
        }

        // Province and city codes come from the project's region code: "123456" gives "120000" and
        // "123400", and the full code is sent as the county.
        zbgxSyncParam.setSheng(zgckXmxx.getXmXzqdm().substring(0,2) + "0000");
        zbgxSyncParam.setShi(zgckXmxx.getXmXzqdm().substring(0, 4) + "00");
        zbgxSyncParam.setXian(zgckXmxx.getXmXzqdm());
        zbgxSyncParam.setJsydzmj((Double) zgckXmxx.get("f_jsmj"));
        // Summing with BigDecimal.valueOf keeps decimal areas exact: 0.1 and 0.2 sum to 0.3, not
        // 0.30000000000000004.
        zbgxSyncParam.setYbcgdmj(bcgdXzqDetails.stream().map(
                item -> BigDecimal.valueOf(item.getBcgdmj())
        ).reduce(BigDecimal.ZERO, BigDecimal::add).doubleValue());
        // A null or 0 flag becomes "否", and any other integer becomes "是"; the same rule fills
        // sjyszdjsxmbs.
        zbgxSyncParam.setCnxmbs(Objects.isNull(zgckXmxx.get("f_sfkcn"))
                || 0 == Integer.parseInt(String.valueOf((Object) zgckXmxx.get("f_sfkcn"))) ? "否" : "是");
        zbgxSyncParam.setBcgdqrdbh(zgckXmxx.getBcgdxxqrdh().replace(EnumLshType.BCGDXXQRD.toValue(), ""));
        zbgxSyncParam.setBz("");
        zbgxSyncParam.setSjyszdjsxmbs(Objects.isNull(zgckXmxx.get("f_sfgjzdjsxm"))
                || 0 == Integer.parseInt(String.valueOf((Object) zgckXmxx.get("f_sfgjzdjsxm"))) ? "否" : "是");
        zbgxSyncParam.setCzxzqdm(zgckXmxx.getXzqdm());
        zbgxSyncParam.setGgsj(zgckXmxx.getUpdateDate());

        // 将出库操作明细的同步状态置为同步中
        List<ZBKOperateDetail> mxDatas = zbkOperateDetailRepository.findByLshAndSyncFlag(zgckXmxx.getCkLsh(), "0");
        // The repository is given the output serial and flag "0". The details it returns are
        // marked "1" and saved before the request.
        mxDatas.forEach(mxData -> mxData.setSyncFlag("1"));
        zbkOperateDetailRepository.saveAll(mxDatas);

        // 按行政区分组补充耕地信息及操作明细
        List<ZgckBcgdXzqDetail> tempBcgdXzqDetails = BeanUtil.copyToList(bcgdXzqDetails, ZgckBcgdXzqDetail.class);
        // Works on copies, so translating zblx to remote types does not touch the entities whose
        // flags are saved later; the supplement rows are then grouped by region.
        Map<String, List<ZgckBcgdXzqDetail>> bcgdXzqDetailsGroup = tempBcgdXzqDetails.stream().peek(item -> item.setZblx(getBjZblx(item.getZblx())))
                .collect(Collectors.groupingBy(ZgckBcgdXzqDetail::getXzqdm));
        List<ZBKOperateDetail> tempMxDatas = BeanUtil.copyToList(mxDatas, ZBKOperateDetail.class);
        // Copies of the operation details, translated the same way and grouped by their indicator
        // region.
        Map<String, List<ZBKOperateDetail>> mxDatasGroup = tempMxDatas.stream().peek(item -> item.setZblx(getBjZblx(item.getZblx())))
                .collect(Collectors.groupingBy(ZBKOperateDetail::getZbxzqdm));

        List<ZbgxGgDataParam> ggData = new ArrayList<>();
        // One ggData entry per region that has supplement rows; operation details of a region
        // without supplement rows are not sent.
        bcgdXzqDetailsGroup.forEach((xzqdm, bcgdXzqs) -> {
            ZbgxGgDataParam ggDataParam = new ZbgxGgDataParam();
            ggDataParam.setZbxzqdm(xzqdm);
            // Each amount sums bcgdmj plus bcstmj over the rows of one remote type; rows (1.2,
            // 0.3) and (0.5, 0) give 2.0.
            ggDataParam.setGgxfsrkzb(bcgdXzqs.stream().filter(item -> EnumZBKType.XFSRKBCGDZB.toValue().equals(item.getZblx()))
                    .map(item -> BigDecimal.valueOf(item.getBcgdmj()).add(BigDecimal.valueOf(item.getBcstmj())))
                    .reduce(BigDecimal.ZERO, BigDecimal::add).doubleValue());
            ggDataParam.setGgycbkzb(bcgdXzqs.stream().filter(item -> EnumZBKType.YCBKJZZB.toValue().equals(item.getZblx()))
                    .map(item -> BigDecimal.valueOf(item.getBcgdmj()).add(BigDecimal.valueOf(item.getBcstmj())))
                    .reduce(BigDecimal.ZERO, BigDecimal::add).doubleValue());
            ggDataParam.setGgygjtczb(bcgdXzqs.stream().filter(item -> EnumZBKType.YGJTCZB.toValue().equals(item.getZblx()))
                    .map(item -> BigDecimal.valueOf(item.getBcgdmj()).add(BigDecimal.valueOf(item.getBcstmj())))
                    .reduce(BigDecimal.ZERO, BigDecimal::add).doubleValue());

            List<ZBKOperateDetail> czmxList = mxDatasGroup.get(xzqdm);
            if (CollectionUtils.isNotEmpty(czmxList)) {
                List<ZbczmxSyncParam> zbczmxSyncParams = new ArrayList<>();
                // Each copied detail becomes a request row with its remote serial and its already
                // translated type.
                List<ZbczmxSyncParam> temp = czmxList.stream().map(item -> {
                    ZbczmxSyncParam czmx = new ZbczmxSyncParam();
                    czmx.setLsh(item.getLsh_2());
                    czmx.setCzlx(item.getCzlx());
                    czmx.setCbzbxzqdm(item.getZbxzqdm());
                    czmx.setCzxzqdm(item.getCzxzqdm());
                    czmx.setZblx(item.getZblx());
                    czmx.setZbgm(item.getGdmj());
                    czmx.setStgm(item.getStmj());
                    czmx.setZy(item.getZy());
                    czmx.setCzrq(item.getDate());
                    czmx.setCzr(item.getUsername());
                    return czmx;
                }).collect(Collectors.toList());

                // Rows of the same remote type are merged into one row per type.
                Map<String, List<ZbczmxSyncParam>> mergeZbczmx = temp.stream().collect(Collectors.groupingBy(ZbczmxSyncParam::getZblx));
                for (String key : mergeZbczmx.keySet()) {
                    List<ZbczmxSyncParam> temp1 = mergeZbczmx.get(key);
                    // With a null identity, the first row is copied whole and later rows only add
                    // their zbgm and stgm. So 1.5 and 2.25 merge into 3.75, while the other fields
                    // come from the first row.
                    ZbczmxSyncParam reduce = temp1.stream().reduce(null, (a, b) -> {
                        if (Objects.isNull(a)) {
                            a = new ZbczmxSyncParam();
                            BeanUtil.copyProperties(b, a);
                        } else {
                            a.setZbgm(BigDecimal.valueOf(a.getZbgm()).add(BigDecimal.valueOf(b.getZbgm())).doubleValue());
                            a.setStgm(BigDecimal.valueOf(a.getStgm()).add(BigDecimal.valueOf(b.getStgm())).doubleValue());
                        }
                        return a;
                    });

                    // 选择合并项中最小的流水号
                    String lsh = temp1.stream().map(ZbczmxSyncParam::getLsh).min(Comparator.comparing(Long::valueOf)).get();
                    // The merged row carries the numerically smallest serial. Comparing by
                    // Long.valueOf picks "900" over "1000", which a plain string comparison would
                    // not, so every serial must parse as a long.
                    reduce.setLsh(lsh);
                    zbczmxSyncParams.add(reduce);
                }
                ggDataParam.setMxData(zbczmxSyncParams);
            }
            ggData.add(ggDataParam);
        });
        zbgxSyncParam.setGgData(ggData);

        log.debug(xmid + "：5.2.5. 建设项目挂钩补充耕地指标信息（占补关系）挂钩请求参数：" + JSON.toJSONString(zbgxSyncParam));
        JSONObject result = this.createHttp((JSONObject) JSON.toJSON(zbgxSyncParam), "/index/syncZbgx");
        // The original entities, not the copies, get "2" and a sync time on success, or go back to
        // "0" otherwise.
        if (10000 == result.getInteger("code")) {
            mxDatas.forEach(czmx -> {
                czmx.setSyncFlag("2");
                czmx.setSyncTime(new Date());
            });
            zbkOperateDetailRepository.saveAll(mxDatas);

        } else {
            mxDatas.forEach(czmx -> czmx.setSyncFlag("0"));
            zbkOperateDetailRepository.saveAll(mxDatas);
        }
        return result;
    }

    /**
     * 建设项目挂钩补充耕地指标信息（占补关系）解挂-5.2.6.
     * @param xmid 项目ID
     * @return
     */
    @Override
    @Transactional(rollbackFor = {Exception.class})
    public JSONObject cxggZbgx(String xmid) {
        // A null or empty project id is rejected before any lookup.
        if (StringUtils.isEmpty(xmid)) {
            throw new IllegalArgumentException("项目ID不能为空");
        }
        ZgckXmxx zgckXmxx = zgckXmxxService.findById(xmid);
        // An unknown project, like one of an excluded output type, returns null without sending
        // anything.
        if (Objects.isNull(zgckXmxx)) {
            return null;
        }
        if (isNonSync(zgckXmxx.getCklx())) {
            return null;
        }
        // 获取出库操作明细
        List<ZBKOperateDetail> ckMxDatas = zbkOperateDetailRepository.findByLsh(zgckXmxx.getCkLsh());
        // Translated copies of the output's details, kept only for choosing cxlsh below.
        List<ZBKOperateDetail> reduceMxDatas = BeanUtil.copyToList(ckMxDatas, ZBKOperateDetail.class).stream().peek(item -> item.setZblx(getBjZblx(item.getZblx()))).collect(Collectors.toList());
        ZbgxCxggParam cxggParam = new ZbgxCxggParam();
        cxggParam.setBcgdqrdbh(zgckXmxx.getBcgdxxqrdh().replace(EnumLshType.BCGDXXQRD.toValue(), ""));

        // 查询关联出库记录且未同步的操作明细
        List<String> gllshs = ckMxDatas.stream().map(ZBKOperateDetail::getLsh_2).collect(Collectors.toList());
        // Linked inputs are looked up using the output details' lsh_2 values as gllsh, with flag
        // "0". They are marked "1" and saved before sending.
        List<ZBKOperateDetail> rkczmxDatas = zbkOperateDetailRepository.findByGllshInAndSyncFlag(gllshs,"0");
        rkczmxDatas.forEach(czmx -> czmx.setSyncFlag("1"));
        zbkOperateDetailRepository.saveAll(rkczmxDatas);

        List<ZbczmxSyncParam> mxDatas = new ArrayList<>();
        // Each linked input becomes a row with zy fixed to "撤销挂钩" and a translated type, and the
        // rows are grouped by indicator region.
        Map<String, List<ZbczmxSyncParam>> rkMxDataByXzq = rkczmxDatas.stream().map(item -> {
            ZbczmxSyncParam czmxSyncParam = new ZbczmxSyncParam();
            czmxSyncParam.setLsh(item.getLsh_2());
            czmxSyncParam.setCzlx(item.getCzlx());
            czmxSyncParam.setCbzbxzqdm(item.getZbxzqdm());
            czmxSyncParam.setCzxzqdm(item.getCzxzqdm());
            czmxSyncParam.setZblx(getBjZblx(item.getZblx()));
            czmxSyncParam.setZbgm(item.getGdmj());
            czmxSyncParam.setStgm(item.getStmj());
            czmxSyncParam.setZy("撤销挂钩");
            czmxSyncParam.setCzrq(item.getDate());
            czmxSyncParam.setCzr(item.getUsername());
            return czmxSyncParam;
        }).collect(Collectors.groupingBy(ZbczmxSyncParam::getCbzbxzqdm));

        // 按照行政区合并
        rkMxDataByXzq.forEach((xzqdm, mxs) -> {
            // 同行政区按照指标类型进行相加
            Map<String, List<ZbczmxSyncParam>> mergeZbczmx = mxs.stream().collect(Collectors.groupingBy(ZbczmxSyncParam::getZblx));
            // Within a region, rows of one remote type are merged with the same null-identity
            // reduce as in syncZbgx, summing zbgm and stgm.
            for (String zblx : mergeZbczmx.keySet()) {
                List<ZbczmxSyncParam> temp1 = mergeZbczmx.get(zblx);
                ZbczmxSyncParam reduce = temp1.stream().reduce(null, (a, b) -> {
                    if (Objects.isNull(a)) {
                        a = new ZbczmxSyncParam();
                        BeanUtil.copyProperties(b, a);
                    } else {
                        a.setZbgm(BigDecimal.valueOf(a.getZbgm()).add(BigDecimal.valueOf(b.getZbgm())).doubleValue());
                        a.setStgm(BigDecimal.valueOf(a.getStgm()).add(BigDecimal.valueOf(b.getStgm())).doubleValue());
                    }
                    return a;
                });

                // 选择合并项中最小的流水号
                String lsh = temp1.stream().map(ZbczmxSyncParam::getLsh).min(Comparator.comparing(Long::valueOf)).get();
                // The merged row takes the numerically smallest input serial.
                reduce.setLsh(lsh);
                // 撤销流水号取同行政区、同指标类型出库明细中最小的流水号
                String cxlsh = reduceMxDatas.stream().filter(item -> xzqdm.equals(item.getZbxzqdm()))
                        .filter(item -> zblx.equals(item.getZblx()))
                        .map(ZBKOperateDetail::getLsh_2)
                        .min(Comparator.comparing(Long::valueOf)).get();
                // cxlsh is the smallest lsh_2 among output details of the same region and remote
                // type. Each merged row therefore needs at least one such output detail, or get()
                // throws.
                reduce.setCxlsh(cxlsh);

                mxDatas.add(reduce);
            }
        });

        cxggParam.setMxData(mxDatas);
        log.debug(xmid + "：5.2.6. 建设项目挂钩补充耕地指标信息（占补关系）解挂请求参数：" + JSON.toJSONString(cxggParam));
        JSONObject result = this.createHttp((JSONObject) JSON.toJSON(cxggParam), "/index/cxggZbgx");

        // On success the inputs become "2" with a sync time; otherwise they go back to "0".
        if (10000 == result.getInteger("code")) {
            rkczmxDatas.forEach(czmx -> {
                czmx.setSyncFlag("2");
                czmx.setSyncTime(new Date());
            });
            zbkOperateDetailRepository.saveAll(rkczmxDatas);

        } else {
            rkczmxDatas.forEach(czmx -> czmx.setSyncFlag("0"));
            zbkOperateDetailRepository.saveAll(rkczmxDatas);
        }
        return result;
    }

    /**
     * 查询项目核销信息并回写项目
     * @param xmid 项目ID，为空时处理所有未核销的项目
     */
    @Override
    @Transactional(rollbackFor = {Exception.class})
    public void hxZbgx(String xmid) {
        // 筛选出未核销的项目
        List<ZgckXmxx> zgckXmxxes = new ArrayList<>();
        // With no id, every project in state p51 with verification 0 and unhook 0 is checked.
        if (StringUtils.isEmpty(xmid)) {
            zgckXmxxes = zgckXmxxService.findByFilter("Q_f_processstate_S_EQ=p51;Q_f_verification_N_EQ=0;Q_f_unhook_N_EQ=0");
        } else {
            ZgckXmxx zgckXmxx = zgckXmxxService.findById(xmid);
            zgckXmxxes.add(zgckXmxx);
        }
        // Excluded output types are dropped before any request.
        zgckXmxxes = zgckXmxxes.stream().filter(item -> !isNonSync(item.getCklx())).collect(Collectors.toList());
        for (ZgckXmxx xmxx : zgckXmxxes) {
            JSONObject param = new JSONObject();
            // Projects without a confirmation number cannot be queried and are skipped.
            if (StringUtils.isEmpty(xmxx.getBcgdxxqrdh())) {
                continue;
            }
            param.put("bcgdqrdbh", xmxx.getBcgdxxqrdh().replace(EnumLshType.BCGDXXQRD.toValue(), ""));
            JSONObject result = this.createHttp(param, "/index/hxZbgx");
            if (result.getInteger("code") == 10000) {
                JSONObject data = result.getJSONObject("data");
                // Only "是" in hxbs writes the verification fields. Otherwise the project is left
                // as is and is checked again by the next run without an id.
                if ("是".equals(data.getString("hxbs"))) {
                    // 修改核销标识
                    xmxx.setVerification(1);
                    xmxx.setVerificationTime(data.getString("hxsj"));
                    xmxx.setApprovalOffice(data.getString("pzjg"));
                    xmxx.setApprovalTime(data.getString("jsxm_pzsj"));
                    xmxx.setDzjgh(data.getString("jsxmbh"));
                    zgckXmxxService.saveOrUpdate(xmxx,null);
                }
            }
        }
    }

    /**
     * 获取基础指标库信息并保存
     * @param xzqdm
     * @param zbnd
     * @return
     */
    @Override
    @Transactional(rollbackFor = {Exception.class})
    public JSONObject getAllzb(String xzqdm, String zbnd) {
        JSONObject paramJson = new JSONObject();
        // A blank year defaults to the current calendar year, as in getZbsx.
        if (StringUtils.isBlank(zbnd)) {
            zbnd = String.valueOf(LocalDate.now().getYear());
        }
        paramJson.put("xzqdm", xzqdm);
        paramJson.put("zbnd", zbnd);
        JSONObject info = this.createHttp(paramJson, "/index/getAllzb");
        // On success the "data" object is saved as a new ZBKBaseDetail row with a fresh id and
        // update time, so earlier snapshots are kept.
        if (info.getInteger("code") == 10000) {
            // 保存到本地数据库
            ZBKBaseDetail zbkBaseDetail = info.getJSONObject("data").toJavaObject(ZBKBaseDetail.class);
            zbkBaseDetail.setId(UUID.randomUUID().toString());
            zbkBaseDetail.setUpdatetime(new Date());
            zbkBaseDetailRepository.save(zbkBaseDetail);
        }
        return info;
    }

    /**
     * 获取上次同步以来的所有指标操作明细并保存
     * @param xzqdm
     * @param zbnd
     * @return
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public JSONObject getAllzbczmx(String xzqdm, String zbnd) {
        if (StringUtils.isBlank(zbnd)) {
            // A blank year defaults to the current year, formatted as four digits.
            zbnd = DateUtil.format(new Date(), "yyyy");
        }

        // The last stored sync time becomes startTime, so only newer details are requested; on the
        // first run no startTime is sent.
        Date date = zbczmxSyncRepository.queryLastSyncTime();
        JSONObject paramJson = new JSONObject();
        paramJson.put("xzqdm", xzqdm);
        paramJson.put("zbnd", zbnd);
        if (date != null) {
            paramJson.put("startTime", DateUtil.format(date, "yyyy-MM-dd HH:mm:ss"));
        }

        JSONObject result = this.createHttp(paramJson, "/index/getAllzbczmx");
        // A null or non-10000 response is returned without saving anything.
        if (Objects.isNull(result) || result.getInteger("code") != 10000) {
            return result;
        }

        JSONArray data = result.getJSONArray("data");
        Date now = new Date();
        // Every returned detail gets a dash-free UUID, czzt 0 and one shared sync time, and the
        // list is saved sorted by czrq in ascending order.
        List<ZbczmxSyncDetail> detailList = data.stream().map(item -> {
                    JSONObject mxData = (JSONObject) item;
                    return mxData.toJavaObject(ZbczmxSyncDetail.class);
                }).peek(item -> {
                    item.setId(UUID.randomUUID().toString().replace("-", ""));
                    item.setCzzt(0);
                    item.setSyncTime(now);
                }).sorted(Comparator.comparing(ZbczmxSyncDetail::getCzrq))
                .collect(Collectors.toList());
        zbczmxSyncRepository.saveAll(detailList);

        return result;
    }

    /**
     * 同步补充耕地登记撤销明细
     *
     * @param czmx
     */
    private void zbkBjDjCxMxSync(ZbczmxSyncDetail czmx) {
        // Local details looked up by the remote detail's gllsh give the serials used to find the
        // registrations to undo.
        List<ZBKOperateDetail> djOperates = zbkOperateDetailRepository.findByGllsh(czmx.getGllsh());
        List<String> djlsh = djOperates.stream().map(ZBKOperateDetail::getLsh).collect(Collectors.toList());
        List<Zbdj> zbdjs = zbdjService.findByFilter("Q_f_djlsh_S_EQ=" + djlsh);

        // Each matching registration has its freeze reverted, and the details under its jdlsh are
        // relinked to the remote detail's serial.
        for (Zbdj zbdj : zbdjs) {
            // 撤销冻结
            zbkFreezeHandler.revert(zbdj, null);
            // 更新指标明细表关联流水号, 更新到操作时的流水号
            List<ZBKOperateDetail> zbkCzmxs = zbkOperateDetailRepository.findByLsh(zbdj.getJdlsh());
            zbkCzmxs.forEach(item -> item.setGllsh(czmx.getLsh()));
            zbkOperateDetailRepository.saveAll(zbkCzmxs);
        }
    }

    /**
     * 同步补充耕地登记明细
     *
     * @param czmx
     * @param rkzb
     */
    private void zbkBjDjMxSync(ZbczmxSyncDetail czmx, ZBKInputDetail rkzb) {
        // Builds a registration from the remote detail: the indicator region from the cbzb fields,
        // the operating region from the cz fields, and dates formatted from czrq.
        Zbdj zbdj = new Zbdj();
        zbdj.setZBXzqmc(czmx.getCbzbxzqmc());
        zbdj.setZBXzqdm(czmx.getCbzbxzqdm());
        zbdj.setDjjb("1");
        zbdj.setDjnf(DateUtil.format(czmx.getCzrq(), "yyyy"));
        zbdj.setZbgm(czmx.getZbgm());
        zbdj.setStgm(czmx.getStgm());
        zbdj.setBz(czmx.getZy());
        zbdj.setUserName(czmx.getCzr());
        zbdj.setCreateDate(DateUtil.format(czmx.getCzrq(), "yyyy-MM-dd HH:mm:ss"));
        zbdj.setState("1");
        zbdj.setUpdateDate(DateUtil.format(czmx.getCzrq(), "yyyy-MM-dd HH:mm:ss"));
        // A new serial generated for the indicator region.
        zbdj.setXmbh(baseSidService.generateLsh(czmx.getCbzbxzqdm(), EnumLshType.ZBDJ));
        zbdj.setXzqdm(czmx.getCzxzqdm());
        zbdj.setXzqmc(czmx.getCzxzqmc());
        // Remote type "02" is stored as local YCBKJZZB; any other value is stored unchanged.
        zbdj.setZblx("02".equals(czmx.getZblx()) ? EnumZBKType.YCBKJZZB.toValue() : czmx.getZblx());
        zbdj.setDjlx("1");
        zbdj.setLscn(0D);
        zbdjService.saveOrUpdate(zbdj, null);

        ZbdjMx zbdjMx = new ZbdjMx();
        zbdjMx.setId(UUID.randomUUID().toString().replace("-", ""));
        // The item reads xmid from the registration after saveOrUpdate and takes project and area
        // data from the given input detail rkzb.
        zbdjMx.setXmid(zbdj.getXmid());
        zbdjMx.setXmmc(rkzb.getXmmc());
        zbdjMx.setXmbh(rkzb.getXmbh());
        zbdjMx.setDjzbgm(czmx.getZbgm());
        zbdjMx.setDjstgm(czmx.getStgm());
        zbdjMx.setXmzbgm(rkzb.getGdmj());
        zbdjMx.setXmstgm(rkzb.getStmj());
        zbdjMx.setXzqdm(rkzb.getZbxzqdm());
        zbdjMx.setXzqmc(rkzb.getZbxzqmc());
        zbdjMxRepository.save(zbdjMx);


        SysUser sysUser = getTempSysUser(czmx);
        // 冻结对应补充耕地指标
        zbkFreezeHandler.freeze(zbdj, Lists.newArrayList(zbdjMx), sysUser);
        // 更新指标明细表关联流水号
        List<ZBKOperateDetail> zbkCzmxs = zbkOperateDetailRepository.findByLsh(zbdj.getDjlsh());
        zbkCzmxs.forEach(item -> item.setGllsh(czmx.getLsh()));
        zbkOperateDetailRepository.saveAll(zbkCzmxs);
    }

    /**
     * 同步补充耕地核减撤销明细
     *
     * @param czmx
     */
    private void zbkBjHjCxtMxSync(ZbczmxSyncDetail czmx) {
        // Local details found by gllsh lead, through their serials, to output rows whose xmbh
        // values select the subtraction records to revert.
        List<ZBKOperateDetail> hjCzmxs = zbkOperateDetailRepository.findByGllsh(czmx.getGllsh());
        List<String> hjLshs = hjCzmxs.stream().map(ZBKOperateDetail::getLsh).collect(Collectors.toList());
        List<ZBKOutputDetail> hjCkmxs = hjLshs.stream().map(lsh -> zbkOutputDetailService.findListBySid(lsh))
                .flatMap(Collection::stream)
                .collect(Collectors.toList());
        List<String> hjXmids = hjCkmxs.stream().map(ZBKOutputDetail::getXmbh).collect(Collectors.toList());
        List<Zbhj> zbhjs = zbhjService.findByFilter("Q_f_id_S_IN=" + hjXmids);

        // Each selected subtraction is reverted through zbkSubtractionHandler.revert before its
        // detail rows are relinked.
        for (Zbhj zbhj : zbhjs) {
            // 撤销核减
            zbkSubtractionHandler.revert(zbhj, null);
            // 更新指标明细表关联流水号
            String hjcxLsh = "待产品修改";
            List<ZBKOperateDetail> hjcxMxData = zbkOperateDetailRepository.findByLsh(hjcxLsh);
            hjcxMxData.forEach(item -> item.setGllsh(czmx.getLsh()));
            zbkOperateDetailRepository.saveAll(hjcxMxData);
        }
    }

    /**
     * 同步补充耕地核减明细
     *
     * @param czmx
     * @param rkzb
     */
    private void zbkBjHjMxSync(ZbczmxSyncDetail czmx, ZBKInputDetail rkzb) {
        // One formatted timestamp serves as both the create date and the update date.
        String czrq = DateUtil.format(czmx.getCzrq(), "yyyy-MM-dd HH:mm:ss");
        Zbhj zbhj = new Zbhj();
        zbhj.setZbxzqmc(czmx.getCbzbxzqmc());
        zbhj.setZbxzqdm(czmx.getCbzbxzqdm());
        zbhj.setCzlx("03");
        zbhj.setCklx("");
        zbhj.setZbgm(czmx.getZbgm());
        zbhj.setStgm(czmx.getStgm());
        zbhj.setLscn(0D);
        zbhj.setBz(czmx.getZy());
        zbhj.setUserName(czmx.getCzr());
        zbhj.setCreateDate(czrq);
        // processId keeps the remote serial.
        zbhj.setProcessId(czmx.getLsh());
        zbhj.setProcessStateStr("已完成核减");
        zbhj.setProcessState("p51");
        zbhj.setProcessGroup("HJ");
        zbhj.setXmbh(baseSidService.generateLsh(czmx.getCbzbxzqdm(), EnumLshType.ZBHJ));
        zbhj.setXzqdm(czmx.getCzxzqdm());
        zbhj.setXzqmc(czmx.getCzxzqmc());
        zbhj.setUpdateDate(czrq);
        zbhjService.saveOrUpdate(zbhj, null);

        // One item subtracts the remote amounts from input rkzb, with the input-side amounts set
        // to 0.
        ZbhjMx zbhjMx = new ZbhjMx();
        zbhjMx.setId(UUID.randomUUID().toString().replace("-",""));
        zbhjMx.setHjzbgm(czmx.getZbgm());
        zbhjMx.setHjstgm(czmx.getStgm());
        zbhjMx.setRkzbgm(0D);
        zbhjMx.setRkstgm(0D);
        zbhjMx.setXmid(zbhj.getXmid());
        zbhjMx.setZbid(rkzb.getId());
        zbhjMxRepository.save(zbhjMx);

        SysUser sysUser = getTempSysUser(czmx);
        // 核减对应补充耕地指标
        zbkSubtractionHandler.subtraction(Lists.newArrayList(zbhjMx), zbhj, sysUser);
        // 更新指标明细表关联流水号
        String hjlsh = "待产品完善";
        List<ZBKOperateDetail> zbkCzmxs = zbkOperateDetailRepository.findByLsh(hjlsh);
        zbkCzmxs.forEach(item -> item.setGllsh(czmx.getLsh()));
        zbkOperateDetailRepository.saveAll(zbkCzmxs);
    }

    /**
     * Synthetic operator for the handlers: an empty id, the remote operator's name, and the
     * operating region's code and name.
     */
    private SysUser getTempSysUser(ZbczmxSyncDetail czmx) {
        SysUser sysUser = new SysUser();
        sysUser.setId("");
        sysUser.setUsername(czmx.getCzr());
        sysUser.setXzqdm(czmx.getCzxzqdm());
        sysUser.setFullXzqmc(czmx.getCzxzqmc());
        return  sysUser;
    }


    /**
     * 更新指标下达状态
     *
     * @param xzqdm
     * @return
     */
    @Override
    public JSONObject updateIndicatorIssuance(String xzqdm) {
        // Thin wrapper: sends only the region code and returns the raw response.
        JSONObject param = new JSONObject();
        param.put("xzqdm", xzqdm);
        return this.createHttp(param, "/index/updateIndicatorIssuance");
    }

    /**
     * 获取历史明细数据
     *
     * @param xzqdm
     * @return
     */
    @Override
    public JSONObject getHistoryDetails(String xzqdm) {
        // Same pattern: region code only, raw response returned.
        JSONObject param = new JSONObject();
        param.put("xzqdm", xzqdm);
        return this.createHttp(param, "/index/getHistoryDetails");
    }

    /**
     * 获取可结转指标
     *
     * @param xzqdm
     * @return
     */
    @Override
    public JSONObject getCarryoverIndex(String xzqdm) {
        // Same wrapper, for the carry-over indicators.
        JSONObject param = new JSONObject();
        param.put("xzqdm", xzqdm);
        return this.createHttp(param, "/index/getCarryoverIndex");
    }

    private void inputBjZbkOld() {
        // Reads the latest rows through the repository and, unlike inputBjZbk, processes every
        // region, including codes ending in "00".
        List<Map<String, Object>> latestZBKData = zbkBaseDetailRepository.findLatestZBKData();
        for (Map<String, Object> zbkBaseDetail : latestZBKData) {
            String xzqdm = zbkBaseDetail.get("f_xzqdm").toString();
            String xzqmc = this.getFullXzqmc(xzqdm);

            List<ZBKInputDTO> inputDTOS = new ArrayList<>();
            ZBKInputDetail zbkInputDetail = new ZBKInputDetail();
            zbkInputDetail.setId(UUID.randomUUID().toString());
            zbkInputDetail.setZbxzqdm(xzqdm);
            zbkInputDetail.setZbxzqmc(xzqmc);
            zbkInputDetail.setCzxzqdm(xzqdm);
            zbkInputDetail.setCzxzqmc(xzqmc);
            zbkInputDetail.setCnzb(0D);
            zbkInputDetail.setGddb(0D);
            zbkInputDetail.setCzlx(EnumZBKInputType.ZBBBRK.toValue());
            zbkInputDetail.setXmbh(baseSidService.generateLsh(xzqdm, EnumLshType.BCGDYS_Q));
            zbkInputDetail.setXmmc("部结转指标入库");
            zbkInputDetail.setDkbh("");
            zbkInputDetail.setDkmc("");
            zbkInputDetail.setDkxzqdm(xzqdm);
            zbkInputDetail.setDkxzqmc(xzqmc);
            zbkInputDetail.setUserid("");
            zbkInputDetail.setUsername("");
            zbkInputDetail.setRklx(EnumZBKInputMethod.BJZZBRK.toValue());

            // YCBKJZZB 类指标
            double ycbkslzb = Double.parseDouble(zbkBaseDetail.get("f_ycbkslzb").toString());
            double ycbkstzb = Double.parseDouble(zbkBaseDetail.get("f_ycbkstzb").toString());
            // Same creation rule as in inputBjZbk: a detail is made when either amount is above 0,
            // with negatives clamped to 0.
            if (!(ycbkslzb <= 0) || !(ycbkstzb <= 0)) {
                ZBKInputDetail ycbkInputDetail = new ZBKInputDetail();
                BeanUtil.copyProperties(zbkInputDetail, ycbkInputDetail);
                ycbkInputDetail.setGdmj(ycbkslzb < 0 ? 0 : ycbkslzb);
                ycbkInputDetail.setStmj(ycbkstzb < 0 ? 0 : ycbkstzb);
                ycbkInputDetail.setZblx(EnumZBKType.YCBKJZZB.toValue());
                ZBKInputDTO inputDTO = new ZBKInputDTO();
                inputDTO.setZbkInputDetail(ycbkInputDetail);
                inputDTOS.add(inputDTO);
            }

            // YGJTCZB 类指标
            double ygjtcslzb = Double.parseDouble(zbkBaseDetail.get("f_ygjtcslzb").toString());
            double ygjtcstzb = Double.parseDouble(zbkBaseDetail.get("f_ygjtcstzb").toString());
            if (!(ygjtcslzb <= 0) || !(ygjtcstzb <= 0)) {
                ZBKInputDetail ygjtcInputDetail = new ZBKInputDetail();
                BeanUtil.copyProperties(zbkInputDetail, ygjtcInputDetail);
                ygjtcInputDetail.setGdmj(ygjtcslzb < 0 ? 0 : ygjtcslzb);
                ygjtcInputDetail.setStmj(ygjtcstzb < 0 ? 0 : ygjtcstzb);
                ygjtcInputDetail.setZblx(EnumZBKType.YGJTCZB.toValue());
                ZBKInputDTO inputDTO = new ZBKInputDTO();
                inputDTO.setZbkInputDetail(ygjtcInputDetail);
                inputDTOS.add(inputDTO);
            }

            // CNZB 类指标
            double cnslzb = Double.parseDouble(zbkBaseDetail.get("f_cnslzb").toString());
            double cnstzb = Double.parseDouble(zbkBaseDetail.get("f_cnstzb").toString());
            if (!(cnslzb <= 0) || !(cnstzb <= 0)) {
                ZBKInputDetail cnInputDetail = new ZBKInputDetail();
                BeanUtil.copyProperties(zbkInputDetail, cnInputDetail);
                cnInputDetail.setGdmj(cnslzb < 0 ? 0 : cnslzb);
                cnInputDetail.setStmj(cnstzb < 0 ? 0 : cnstzb);
                cnInputDetail.setZblx(EnumZBKType.CNZB.toValue());
                ZBKInputDTO inputDTO = new ZBKInputDTO();
                inputDTO.setZbkInputDetail(cnInputDetail);
                inputDTOS.add(inputDTO);
            }

            // 录入指标
            if (inputDTOS.size() > 0) {
                zbkManagerService.input(inputDTOS);
            }
        }

    }

    /**
     * 录入部结转的基础指标库
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void inputBjZbk() {
        // 查询各行政区最新一期的结转指标
        String queryJzzbSql = "select base.* from tb_zbph_sync_jzzb base inner join (select f_xzqdm, max(f_jzsd) as f_jzsd from tb_zbph_sync_jzzb group by f_xzqdm) as t on base.f_xzqdm = t.f_xzqdm and base.f_jzsd = t.f_jzsd";
        // Same latest-period join as in syncJczbk, but across all regions.
        List<Map<String, Object>> latestZBKData = jdbcTemplate.queryForList(queryJzzbSql);
        for (Map<String, Object> zbkBaseDetail : latestZBKData) {
            String xzqdm = zbkBaseDetail.get("f_xzqdm").toString();
            // 只处理县级行政区
            if (xzqdm.endsWith("0000") || xzqdm.endsWith("00")) {
                continue;
            }
            String xzqmc = this.getFullXzqmc(xzqdm);

            List<ZBKInputDTO> inputDTOS = new ArrayList<>();
            // A template holding the shared fields. Each type's detail copies it with
            // BeanUtil.copyProperties, so the copies share every template field, id and xmbh
            // included.
            ZBKInputDetail zbkInputDetail = new ZBKInputDetail();
            zbkInputDetail.setId(UUID.randomUUID().toString());
            zbkInputDetail.setZbxzqdm(xzqdm);
            zbkInputDetail.setZbxzqmc(xzqmc);
            zbkInputDetail.setCzxzqdm(xzqdm);
            zbkInputDetail.setCzxzqmc(xzqmc);
            zbkInputDetail.setCnzb(0D);
            zbkInputDetail.setGddb(0D);
            zbkInputDetail.setCzlx(EnumZBKInputType.ZBBBRK.toValue());
            // One serial per region, shared by all of that region's details.
            zbkInputDetail.setXmbh(baseSidService.generateLsh(xzqdm, EnumLshType.BCGDYS_Q));
            zbkInputDetail.setXmmc("部结转指标入库");
            zbkInputDetail.setDkbh("");
            zbkInputDetail.setDkmc("");
            zbkInputDetail.setDkxzqdm(xzqdm);
            zbkInputDetail.setDkxzqmc(xzqmc);
            zbkInputDetail.setUserid("");
            zbkInputDetail.setUsername("");
            zbkInputDetail.setRklx(EnumZBKInputMethod.BJZZBRK.toValue());

            // YCBKJZZB 类指标
            double ycbkslzb = Double.parseDouble(zbkBaseDetail.get("f_ycbkslzb").toString());
            double ycbkstzb = Double.parseDouble(zbkBaseDetail.get("f_ycbkstzb").toString());
            // Written as !(a <= 0) || !(b <= 0), so a detail is made when either amount is above
            // 0, and negatives are clamped to 0. slzb 2.5 and stzb -1 give gdmj 2.5 and stmj 0,
            // while 0 and 0 give no detail.
            if (!(ycbkslzb <= 0) || !(ycbkstzb <= 0)) {
                ZBKInputDetail ycbkInputDetail = new ZBKInputDetail();
                BeanUtil.copyProperties(zbkInputDetail, ycbkInputDetail);
                ycbkInputDetail.setGdmj(ycbkslzb < 0 ? 0 : ycbkslzb);
                ycbkInputDetail.setStmj(ycbkstzb < 0 ? 0 : ycbkstzb);
                ycbkInputDetail.setZblx(EnumZBKType.YCBKJZZB.toValue());
                ZBKInputDTO inputDTO = new ZBKInputDTO();
                inputDTO.setZbkInputDetail(ycbkInputDetail);
                inputDTOS.add(inputDTO);
            }

            // YGJTCZB 类指标
            double ygjtcslzb = Double.parseDouble(zbkBaseDetail.get("f_ygjtcslzb").toString());
            double ygjtcstzb = Double.parseDouble(zbkBaseDetail.get("f_ygjtcstzb").toString());
            if (!(ygjtcslzb <= 0) || !(ygjtcstzb <= 0)) {
                ZBKInputDetail ygjtcInputDetail = new ZBKInputDetail();
                BeanUtil.copyProperties(zbkInputDetail, ygjtcInputDetail);
                ygjtcInputDetail.setGdmj(ygjtcslzb < 0 ? 0 : ygjtcslzb);
                ygjtcInputDetail.setStmj(ygjtcstzb < 0 ? 0 : ygjtcstzb);
                ygjtcInputDetail.setZblx(EnumZBKType.YGJTCZB.toValue());
                ZBKInputDTO inputDTO = new ZBKInputDTO();
                inputDTO.setZbkInputDetail(ygjtcInputDetail);
                inputDTOS.add(inputDTO);
            }

            // CNZB 类指标
            double cnslzb = Double.parseDouble(zbkBaseDetail.get("f_cnslzb").toString());
            double cnstzb = Double.parseDouble(zbkBaseDetail.get("f_cnstzb").toString());
            if (!(cnslzb <= 0) || !(cnstzb <= 0)) {
                ZBKInputDetail cnInputDetail = new ZBKInputDetail();
                BeanUtil.copyProperties(zbkInputDetail, cnInputDetail);
                cnInputDetail.setGdmj(cnslzb < 0 ? 0 : cnslzb);
                cnInputDetail.setStmj(cnstzb < 0 ? 0 : cnstzb);
                cnInputDetail.setZblx(EnumZBKType.CNZB.toValue());
                ZBKInputDTO inputDTO = new ZBKInputDTO();
                inputDTO.setZbkInputDetail(cnInputDetail);
                inputDTOS.add(inputDTO);
            }

            // 录入指标
            if (inputDTOS.size() > 0) {
                // All of a region's type details go to zbkManagerService.input in one call; a
                // region with no amount above 0 is skipped.
                zbkManagerService.input(inputDTOS);
            }
        }
    }

    private String getFullXzqmc(String xzqdm) {
        // Builds a display name by joining province, city and county names with "·"; names that
        // are not found are left out, and if none is found the result is "".
        log.debug("获取当前行政区代码，xzqdm:{}", xzqdm);
        List<String> regions = new ArrayList<>();
        String xzqmc = null;
        // A code ending in "0000" looks up one name, one ending in "00" looks up the province and
        // city, and any other code looks up all three; "123456" uses "120000", "123400" and
        // "123456".
        if (xzqdm.endsWith("0000")) {
            Region shengRegion = regionService.queryRegionByCode(xzqdm, null);
            if (Objects.nonNull(shengRegion)) {
                regions.add(shengRegion.getName());
            }
        } else if (xzqdm.endsWith("00")) {
            // 市级：拼接省、市名称
            Region shengRegion = regionService.queryRegionByCode(xzqdm.substring(0, 2) + "0000", null);
            if (Objects.nonNull(shengRegion)) {
                regions.add(shengRegion.getName());
            }
            Region dsjRegion = regionService.queryRegionByCode(xzqdm.substring(0, 4) + "00", null);
            if (Objects.nonNull(dsjRegion)) {
                regions.add(dsjRegion.getName());
            }
        } else {
            // 县区信息
            Region shengRegion = regionService.queryRegionByCode(xzqdm.substring(0, 2) + "0000", null);
            if (Objects.nonNull(shengRegion)) {
                regions.add(shengRegion.getName());
            }
            Region dsjRegion = regionService.queryRegionByCode(xzqdm.substring(0, 4) + "00", null);
            if (Objects.nonNull(dsjRegion)) {
                regions.add(dsjRegion.getName());
            }
            Region xianRegion = regionService.queryRegionByCode(xzqdm, null);
            if (Objects.nonNull(xianRegion)) {
                regions.add(xianRegion.getName());
            }
        }
        xzqmc = String.join("·", regions);
        return xzqmc;
    }

}
