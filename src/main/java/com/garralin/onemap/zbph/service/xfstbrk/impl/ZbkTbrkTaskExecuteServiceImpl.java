/*
 * Imports the features of a shapefile, named in a task's parameter map, as ZbkTbrkDetail records,
 * with an optional full check before anything is saved. execute first makes sure the file path
 * lies inside the upload directory. When the check flag is on, it runs checkValid and throws one
 * exception whose message is a JSON list of every failing record; otherwise it calls inputData.
 * Both passes map each feature through convert2ZbkTbrkDetail, which renames attributes, rescales
 * units, sets the region code and name and gives the record a fresh uuid. inputData hands records
 * in batches of 500 to dataManages, which asks a remote area service for each shape's area by
 * uuid, derives hectare fields and batch-saves.
 */
package com.garralin.onemap.zbph.service.xfstbrk.impl;

import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.garralin.base.metadata.domain.ModelFields;
import com.garralin.onemap.core.domain.system.SysUser;
import com.garralin.onemap.core.support.RegionServiceUtil;
import com.garralin.onemap.stxf.dto.TaskBlockDTO;
import com.garralin.onemap.zbph.constant.base.ConfigConstant;
import com.garralin.onemap.zbph.domain.base.BaseTaskManage;
import com.garralin.onemap.zbph.domain.base.EntityCheckResult;
import com.garralin.onemap.zbph.domain.xfsgdtbrk.ZbkTbrkDetail;
import com.garralin.onemap.zbph.dto.xfstbrk.TbrkInputDataCheckValidInfo;
import com.garralin.onemap.zbph.dto.xfstbrk.TbrkTaskParam;
import com.garralin.onemap.zbph.dto.xfstbrk.TerranAreaDTO;
import com.garralin.onemap.zbph.exception.xfstbrk.XfsTbrkDataInputException;
import com.garralin.onemap.zbph.service.base.BaseTaskExecuteService;
import com.garralin.onemap.zbph.service.xfstbrk.ZbkTbrkDetailService;
import com.garralin.onemap.zbph.supoort.EasyShpUtil;
import com.garralin.onemap.zbph.supoort.GeoserverUtil;
import com.garralin.onemap.zbph.supoort.PdfManageUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class ZbkTbrkTaskExecuteServiceImpl implements BaseTaskExecuteService {

  @Autowired
  private ZbkTbrkDetailService zbkTbrkDetailService;

  @Autowired
  private GeoserverUtil geoserverUtil;

  /**
   * Process group whose records take the user's region code instead of one cut from zldwdm; it is
   * compared case-insensitively.
   */
  private static final String SJTCTBRK = "SJTCTBRK";

  /**
   * Rolls back on any Exception, checked ones included, not only on runtime exceptions.
   */
  @Transactional(rollbackFor = Exception.class)
  @Override
  public void execute(Map map, SysUser user, BaseTaskManage taskInfo) throws Exception {
    TbrkTaskParam param = TbrkTaskParam.convertFromMap(map, TbrkTaskParam.class);
    PdfManageUtil.checkInsideDir(ConfigConstant.FileConfig.uploadDir, param.getFilePath());
    EasyShpUtil easyShpUtil = new EasyShpUtil();
    try {
      // With checking on, the file is read twice, once by checkValid and once by inputData, and
      // nothing is saved if any record fails.
      if (ConfigConstant.TbrkConfig.checkValid) {
        List<EntityCheckResult<ZbkTbrkDetail>> checkResults = checkValid(map, user, taskInfo);
        List<TbrkInputDataCheckValidInfo> tbrkInputDataCheckValidInfos = new ArrayList<>();
        if (checkResults != null && checkResults.size() >= 1) {
          // One timestamp is shared by every error entry in this run.
          String dateStr = DateUtil.now();
          checkResults.forEach(checkResult -> {
            TbrkInputDataCheckValidInfo tbrkInputDataCheckValidInfo = new TbrkInputDataCheckValidInfo();
            tbrkInputDataCheckValidInfo.setDate(dateStr);
            tbrkInputDataCheckValidInfo.setUser(user.getAlisname());
            tbrkInputDataCheckValidInfo.setBsm(checkResult.getData().getBsm());
            tbrkInputDataCheckValidInfo.setTbbh(checkResult.getData().getTbbh());
            tbrkInputDataCheckValidInfo.setMsg(checkResult.getMsg());
            tbrkInputDataCheckValidInfos.add(tbrkInputDataCheckValidInfo);
          });
          String msg = JSON.toJSONString(tbrkInputDataCheckValidInfos);
          // Thrown inside the try, so the catch below wraps it again with the same JSON message.
          throw new XfsTbrkDataInputException(msg);
        }
      }

      inputData(map, user, taskInfo);

    } catch (Exception e) {
      throw new XfsTbrkDataInputException(e.getMessage(), e);
    } finally {
      // Runs on success and on failure, so the uploaded file is removed even when the import is
      // rejected.
      easyShpUtil.deleteReadFile(param.getFilePath());
    }
  }


  /**
   * 校验后入库
   *
   * @param map
   * @param user
   * @param taskInfo
   * @throws Exception
   */
  public void inputData(Map map, SysUser user, BaseTaskManage taskInfo) throws Exception {
    // Parses the map itself, so this method does not depend on state from execute.
    TbrkTaskParam param = TbrkTaskParam.convertFromMap(map, TbrkTaskParam.class);

    EasyShpUtil easyShpUtil = new EasyShpUtil();
    try {
      Iterator<EasyShpUtil.Feature> featureIterator = easyShpUtil.readByFile(param.getFilePath());
      // Caches region code to full name across all features, so RegionServiceUtil is called once
      // per distinct code.
      Map<String, String> xzqDmMcMap = new HashMap<>();

      ArrayList<ZbkTbrkDetail> saves = new ArrayList<>();
      int index = 0;
      while (featureIterator.hasNext()) {
        EasyShpUtil.Feature feature = featureIterator.next();

        ZbkTbrkDetail detail = convert2ZbkTbrkDetail(feature, user, param, xzqDmMcMap, taskInfo);
        // Users whose region code ends in "00" may import any region; other users only records
        // whose code equals theirs exactly.
        if (!user.getXzqdm().endsWith("00")) {
          if (!detail.getXzqdm().equals(user.getXzqdm())) {
            throw new RuntimeException(String.format("标识码为【%s】的图斑所在的行政区代码，与当前用户的行政区不一致，不能入库！",
                    detail.getBsm()), new Exception());
          }
        }

        saves.add(detail);
        index++;
        // Flushes every 500 records into a new list. For example, 1203 features give batches of
        // 500, 500 and 203, the last sent by the call after the loop.
        if (index == 500) {
          dataManages(saves, user);
          index = 0;
          saves = new ArrayList<>();
        }
      }
      dataManages(saves, user);
    } catch (Exception e) {
      throw new RuntimeException(e.getMessage(), e);
    }

  }


  private ZbkTbrkDetail convert2ZbkTbrkDetail(EasyShpUtil.Feature feature, SysUser user,
                                              TbrkTaskParam param, Map<String, String> xzqDmMcMap,
                                              BaseTaskManage taskInfo) {
    // fieldMap keys are entity field names and its values are shapefile attribute names;
    // unitConvertMap maps attribute names to divisors.
    Map<String, String> fieldMap = ConfigConstant.TbrkConfig.FieldMap;
    Map<String, BigDecimal> unitConvertMap = ConfigConstant.TbrkConfig.UnitConvertMap;

    ZbkTbrkDetail detail = new ZbkTbrkDetail();
    for (Map.Entry<String, Object> kv : feature.getAttrs().entrySet()) {

      // Attribute names are matched case-insensitively, and the first match wins.
      Map.Entry<String, BigDecimal> unitConvert =
              unitConvertMap.entrySet().stream().filter(f -> f.getKey().toLowerCase().equals(kv.getKey().toLowerCase())).findFirst()
                      .orElse(null);

      Object value = kv.getValue();
      // Only non-blank values are scaled; for example, a divisor of 10000 turns "25000" into 2.5.
      // BigDecimal.divide without a scale throws if the quotient does not terminate.
      if (unitConvert != null && kv.getValue() != null && StrUtil.isNotBlank(kv.getValue().toString())) {
        value =
                new BigDecimal(kv.getValue().toString()).divide(unitConvert.getValue());
      }

      Map.Entry<String, String> realField =
              fieldMap.entrySet().stream().filter(f -> f.getValue().toLowerCase().equals(kv.getKey().toLowerCase())).findFirst()
                      .orElse(null);
      // Attributes with no mapping are stored under their own names.
      if (realField != null) {
        detail.put(realField.getKey(), value);
      } else {
        detail.put(kv.getKey(), value);
      }
    }
    // For other groups the code is the first six characters of zldwdm; for example, "1234567890"
    // gives "123456".
    if (param.getProcessGroup().toLowerCase().equals(SJTCTBRK.toLowerCase())) {
      detail.setXzqdm(user.getXzqdm());
    } else {
      detail.setXzqdm(detail.getZldwdm().substring(0, 6));
    }
    detail.setProcessGroup(param.getProcessGroup());
    detail.setShape(feature.getGeometry());
    detail.setRklx("-1"); // shp入库
    // The total is gddj times tbdlmj; for example, 3 and 2.5 give 7.5.
    detail.setTotalGddj(detail.getGddj() * detail.getTbdlmj());

    if (!user.getXzqdm().endsWith("00")) {
      if (!detail.getXzqdm().equals(user.getXzqdm())) {
        throw new RuntimeException(String.format("标识码为【%s】的图斑所在的行政区代码，与当前用户的行政区不一致，不能入库！",
                detail.getBsm()));
      }
    }

    if (!xzqDmMcMap
            .containsKey(detail.getXzqdm())) {
      xzqDmMcMap.put(detail.getXzqdm(), RegionServiceUtil.getFullRegionName(detail.getXzqdm()));
    }
    detail.setXzqmc(xzqDmMcMap.get(detail.getXzqdm()));
    // The uuid is what dataManages sends as dk_id and uses to match the returned area back to this
    // record.
    detail.put("uuid", UUID.randomUUID().toString());
    detail.setTaskid(taskInfo.getId());

    return detail;
  }

  /**
   * Returns only the failing results, so an empty list means every feature passed; the field
   * metadata is loaded once for the whole file.
   */
  private List<EntityCheckResult<ZbkTbrkDetail>> checkValid(Map map, SysUser user, BaseTaskManage taskInfo) throws Exception {
    TbrkTaskParam param = TbrkTaskParam.convertFromMap(map, TbrkTaskParam.class);

    EasyShpUtil easyShpUtil = new EasyShpUtil();
    List<EntityCheckResult<ZbkTbrkDetail>> checkResults = new ArrayList<>();
    List<ModelFields> listFields = new ArrayList<>();
    listFields = zbkTbrkDetailService.findFields();

    try {
      Iterator<EasyShpUtil.Feature> featureIterator = easyShpUtil.readByFile(param.getFilePath());
      Map<String, String> xzqDmMcMap = new HashMap<>();

      while (featureIterator.hasNext()) {
        EasyShpUtil.Feature feature = featureIterator.next();

        ZbkTbrkDetail detail = convert2ZbkTbrkDetail(feature, user, param, xzqDmMcMap, taskInfo);
        // Each record gets an xmid before checking; records built in inputData are not given one
        // here.
        detail.setXmid(UUID.randomUUID().toString());
        EntityCheckResult<ZbkTbrkDetail> checkResult = zbkTbrkDetailService.checkValid(detail, listFields);
        if (!checkResult.isValid()) {
          checkResults.add(checkResult);
        }
      }
      return checkResults;
    } catch (Exception e) {
      throw new RuntimeException(e.getMessage(), e);
    }

  }


  /**
   * 执行入库，入库前先请求切面服务，获取切面入库面积
   *
   * @param details
   * @param sysUser
   */
  private void dataManages(ArrayList<ZbkTbrkDetail> details, SysUser sysUser) {
    // An empty batch, such as the final flush after an exact multiple of 500, makes no remote
    // call.
    if (details.size() > 0) {
      // 先做切面，切面服务传是多边形集合
      List<TaskBlockDTO> blocks = details.stream().map(m -> {
        TaskBlockDTO block = new TaskBlockDTO();
        block.setWkt(m.getShape().toText());
        block.setDk_id((String) m.get("uuid"));
        return block;
      }).collect(Collectors.toList());
      // One request covers the whole batch of shapes.
      JSONArray array = geoserverUtil.httpTerranArea(blocks);
      List<TerranAreaDTO> dtos = array.toJavaList(TerranAreaDTO.class);
      // The results are keyed by DK_ID, which carries back the uuid sent as dk_id.
      Map<String, Double> map =
              dtos.stream().collect(Collectors.toMap(TerranAreaDTO::getDK_ID, a -> a.getDK_MJ()));

      // 再去设置切面服务返回的面积到详情里
      for (ZbkTbrkDetail detail : details) {
        Double tqmj = map.get(detail.get("uuid"));
        // The area is reduced by the kcxs share; for example, 20000 m² with kcxs 0.1 gives 18000
        // m², stored as 2.0 and 1.8 ha.
        Double dlmj = tqmj * (1 - detail.getKcxs());

        detail.setXttbmj(hectareManage(tqmj));
        detail.setXttbdlmj(hectareManage(dlmj));
      }

      // The check flag is passed along with the batch.
      zbkTbrkDetailService
              .batchSaveOrUpdate(details, sysUser,
                      ConfigConstant.TbrkConfig.checkValid);
    }
  }

  /**
   * 平方米转公顷，保留4位小数
   *
   * @param val
   */
  private Double hectareManage(Double val) {
    // Example: 12345.678 m² becomes 1.2345678 and then 1.2346; new BigDecimal(double) rounds the
    // exact binary value.
    Double res = val / 10000;
    return new BigDecimal(res)
            .setScale(4, RoundingMode.HALF_UP).doubleValue();
  }
}
