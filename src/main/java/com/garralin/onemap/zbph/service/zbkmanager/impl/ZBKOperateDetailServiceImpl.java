/*
 * Builds and stores the ledger records that sum up stock moving into or out of the indicator
 * library. getOutputOperateDetail and getInputOperateDetail both group their detail rows by
 * indicator region code and then by indicator type. Each group becomes one ZBKOperateDetail with
 * area totals, a new serial number from BaseLshService and a text summary chosen by the operation
 * type. Some operation types also look up the ledger record of a linked movement through the
 * repository and copy its lsh_2 into gllsh, so that linked record must already be stored. The
 * remaining methods page, count, save and delete records through ZBKOperateDetailRepository.
 */
package com.garralin.onemap.zbph.service.zbkmanager.impl;

import cn.hutool.core.util.StrUtil;

import com.garralin.base.support.QueryParamUtil;
import com.garralin.base.support.QuerySpecification;
import com.garralin.onemap.core.support.RegionServiceUtil;
import com.garralin.onemap.zbph.constant.base.EnumLshType;
import com.garralin.onemap.zbph.constant.zbkmanager.EnumZBKInputMethod;
import com.garralin.onemap.zbph.constant.zbkmanager.EnumZBKInputType;
import com.garralin.onemap.zbph.constant.zbkmanager.EnumZBKOutputType;
import com.garralin.onemap.zbph.dao.zbkmanager.ZBKOperateDetailRepository;
import com.garralin.onemap.zbph.domain.zbkmanager.ZBKInputDetail;
import com.garralin.onemap.zbph.domain.zbkmanager.ZBKOperateDetail;
import com.garralin.onemap.zbph.domain.zbkmanager.ZBKOutputDetail;
import com.garralin.onemap.zbph.service.base.BaseLshService;
import com.garralin.onemap.zbph.service.zbkmanager.ZBKInputDetailService;
import com.garralin.onemap.zbph.service.zbkmanager.ZBKOperateDetailService;
import com.garralin.onemap.zbph.service.zbkmanager.ZBKOutputDetailService;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;

/**
 * @description 指标库操作明细数据服务实现类
 */
@Service
public class ZBKOperateDetailServiceImpl implements ZBKOperateDetailService {

    @Autowired
    private ZBKOperateDetailRepository zbkOperateDetailRepository;

    /**
     * Resolves the output detail that an incoming row points to through its srcid.
     */
    @Autowired
    private ZBKOutputDetailService zbkOutputDetailService;

    /**
     * Supplies the input details behind output rows, for their land class codes, entry method and
     * linked serial numbers.
     */
    @Autowired
    private ZBKInputDetailService zbkInputDetailService;

    /**
     * Issues the lsh_2 serial number that both builders give to each generated ledger record.
     */
    @Autowired
    protected BaseLshService baseSidService;

    @Override
    public Page<ZBKOperateDetail> queryByFilter(String filterParam, String sortParam, int start,
                                                int limit) {
        // start is a 1-based page number and is turned into Spring's 0-based page index, so start
        // 1 asks for page 0 of limit rows; a start below 1 makes PageRequest.of throw
        // IllegalArgumentException.
        Page<ZBKOperateDetail> results = zbkOperateDetailRepository.findAll(
                (Specification) new QuerySpecification(filterParam),
                PageRequest.of(start - 1, limit, QueryParamUtil.parseSortParams(sortParam)));
        return results;
    }

    /**
     * 根据指标库输出数据生成指标库操作记录
     *
     * @param outputDetails1
     * @return
     */
    @Override
    public List<ZBKOperateDetail> getOutputOperateDetail(List<ZBKOutputDetail> outputDetails1) {
        // The two-level grouping gives one entry per region code and, inside it, one list per
        // indicator type, and each list later becomes one record; groupingBy throws
        // NullPointerException for a row with a null zbxzqdm or zblx, and empty input yields an
        // empty result.
        Map<String, Map<String, List<ZBKOutputDetail>>> group = outputDetails1.stream().collect(Collectors.groupingBy(ZBKOutputDetail::getZbxzqdm, Collectors.groupingBy(ZBKOutputDetail::getZblx)));
        List<ZBKOperateDetail> result = new ArrayList<>();
        //按照指标行政区代码分组
        for (Map.Entry<String, Map<String, List<ZBKOutputDetail>>> subGroup : group.entrySet()) {
            //按照指标类型将同一行政区的数据继续分组
            for (Map.Entry<String, List<ZBKOutputDetail>> subSubGroup : subGroup.getValue().entrySet()) {
                List<ZBKOutputDetail> outputDetails = subSubGroup.getValue();
                ZBKOperateDetail zbkOperateDetail = new ZBKOperateDetail();
                // Loads the input details for every output row in the group in one repository
                // call; later steps find land class codes, the entry method and land class names
                // in this list instead of querying once per row.
                List<ZBKInputDetail> zbkInputDetails = zbkInputDetailService.findByZbids(outputDetails.stream().map(f -> f.getZbid()).collect(Collectors.toList()));
                //取第一条记录，用于获取公共信息
                ZBKOutputDetail zbkOutputDetail = outputDetails.get(0);
                // groupingBy never creates an empty list, so the first row always exists; its sid,
                // region codes, type, operation type, user and ckxzqdm stand for the whole group.
                zbkOperateDetail.setId(UUID.randomUUID().toString());
                zbkOperateDetail.setLsh(zbkOutputDetail.getSid());
                zbkOperateDetail.setCzxzqdm(zbkOutputDetail.getCzxzqdm());
                zbkOperateDetail.setCzxzqmc(RegionServiceUtil.getFullRegionName(zbkOutputDetail.getCzxzqdm()));
                zbkOperateDetail.setZbxzqdm(zbkOutputDetail.getZbxzqdm());
                zbkOperateDetail.setZbxzqmc(RegionServiceUtil.getFullRegionName(zbkOutputDetail.getZbxzqdm()));
                zbkOperateDetail.setZblx(zbkOutputDetail.getZblx());
                zbkOperateDetail.setCzlx(zbkOutputDetail.getCzlx());
                //合计面积
                zbkOperateDetail.setGdmj(outputDetails.stream().mapToDouble(f -> f.getGdmj()).sum());
                //根据耕地地类编码判断所属地类
                //归属地类字段设置
                for (ZBKOutputDetail tempOutputDetail : outputDetails) {
                    // Each output row's area is added to the sub-total for its input detail's land
                    // class code, matching the lower-cased input id to zbid. A blank code counts
                    // as 0103, and codes other than 0101, 0102 and 0103 add to no sub-total. For
                    // example, rows of 2.0 with code 0101 and 1.5 with a blank code give a gdmj of
                    // 3.5, add 2.0 to gdmj_0101 and add 1.5 to gdmj_0103.
                    String dlbm = zbkInputDetails.stream().filter(f -> f.getId().toLowerCase().equals(tempOutputDetail.getZbid())).findFirst().get().getDlbm();
                    if (StrUtil.isBlank(dlbm)) {
                        dlbm = "0103";
                    }
                    switch (dlbm) {
                        case "0101":
                            zbkOperateDetail.setGdmj_0101(zbkOperateDetail.getGdmj_0101() + tempOutputDetail.getGdmj());
                            break;
                        case "0102":
                            zbkOperateDetail.setGdmj_0102(zbkOperateDetail.getGdmj_0102() + tempOutputDetail.getGdmj());
                            break;
                        case "0103":
                            zbkOperateDetail.setGdmj_0103(zbkOperateDetail.getGdmj_0103() + tempOutputDetail.getGdmj());
                            break;
                    }
                }
                // A fresh serial number is requested for each group, keyed by the indicator region
                // code, so one call requests as many numbers as there are groups.
                zbkOperateDetail.setLsh_2(baseSidService.generateLsh(zbkOperateDetail.getZbxzqdm(), EnumLshType.ZBK));
                zbkOperateDetail.setStmj(outputDetails.stream().mapToDouble(f -> f.getStmj()).sum());
                zbkOperateDetail.setCnzb(outputDetails.stream().mapToDouble(f -> f.getCnzb()).sum());
                zbkOperateDetail.setDate(new Date());
                zbkOperateDetail.setUserid(zbkOutputDetail.getUserid());
                zbkOperateDetail.setUsername(zbkOutputDetail.getUsername());
                // getInputOperateDetail writes "rk" here instead, so this field tells the two
                // kinds of record apart.
                zbkOperateDetail.setRkck("ck");
                // Keyed on project number so that each project appears only once in the summary; a
                // repeated xmbh keeps the xmmc of its last row, and the HashMap gives the parts no
                // fixed order.
                Map<String, String> xmbhXmmcMap = new HashMap<>();
                for(ZBKOutputDetail outputDetail:outputDetails){
                    xmbhXmmcMap.put(outputDetail.getXmbh(),outputDetail.getXmmc());
                }
                // The first row's operation type decides which summary is built; a type with no
                // case below leaves zy_2 and gllsh empty.
                EnumZBKOutputType outputType = EnumZBKOutputType.fromValue(zbkOperateDetail.getCzlx());
                List<String> zyList = new ArrayList<>();
                String zy_2 = "";
                String gllsh = "";
                ZBKInputDetail zbkInputDetail = null;
                switch (outputType) {
                    case JSXMGGCK:
                        for(Map.Entry<String,String> kv:xmbhXmmcMap.entrySet()){
                            zyList.add(String.format("补充耕地确认信息编号：%s，建设项目名称：%s",kv.getKey(),kv.getValue()));
                        }
                        // Parts are joined with "|", so two projects give "part1|part2".
                        zy_2 = String.join("|",zyList);
                        break;
                    case SNKXTJCK:
                    case SNKSTJCK:
                    case KSTJCK:
                        // The three transfer types name only the receiving region, taken from the
                        // first row's ckxzqdm.
                        zy_2 = String.format("指标调入到：%s", RegionServiceUtil.getFullRegionName(zbkOutputDetail.getCkxzqdm()));
                        break;
                    case CXTJCK:
                        //根据指标ID获取对应的入库明细
                        zbkInputDetail = zbkInputDetailService.findByZbid(zbkOutputDetail.getZbid());
                        zy_2 = String.format("指标调入到：%s", RegionServiceUtil.getFullRegionName(zbkOutputDetail.getCkxzqdm()));
                        // gllsh takes lsh_2 from the stored ledger record whose lsh, region and
                        // type match the input detail for the first row's zbid, which links this
                        // record to the one for that input. Both the input detail and that ledger
                        // record must exist, because each result is used directly.
                        gllsh = zbkOperateDetailRepository.findByLsh(zbkInputDetail.getLsh(), zbkInputDetail.getZbxzqdm(), zbkInputDetail.getZblx()).getLsh_2();
                        break;
                    case BCGDHJCK:
                        //根据入库方式生成摘要
                        switch (EnumZBKInputMethod.fromValue(zbkInputDetails.get(0).getRklx())) {
                            // The entry method of the first loaded input detail decides the form.
                            // TBRK lists every output row by parcel number together with its
                            // input's land class name, while XMRK and BJZZBRK list each distinct
                            // project once.
                            case TBRK:
                                for(ZBKOutputDetail outputDetail:outputDetails){
                                    // The row's input detail must be among those loaded above,
                                    // since get() throws NoSuchElementException when nothing
                                    // matches.
                                    zbkInputDetail = zbkInputDetails.stream().filter(f -> f.getId().equals(outputDetail.getZbid())).findFirst().get();
                                    zyList.add(String.format("核减地块编号：%s，地块类型：%s",outputDetail.getZbdkbh(),zbkInputDetail.getDlmc()));
                                }
                                break;
                            case XMRK:
                            case BJZZBRK:
                                for(Map.Entry<String,String> kv:xmbhXmmcMap.entrySet()){
                                    zyList.add(String.format("核减项目编号：%s，项目名称：%s",kv.getKey(),kv.getValue()));
                                }
                                break;
                        }
                        zy_2 = String.join("|",zyList);
                        break;
                    case WFYDDJCK:
                    case QTDJCK:
                        switch (EnumZBKInputMethod.fromValue(zbkInputDetails.get(0).getRklx())) {
                            // Makes the same choice as the BCGDHJCK case, but its parts carry no
                            // "核减" prefix.
                            case TBRK:
                                for(ZBKOutputDetail outputDetail:outputDetails){
                                    zbkInputDetail = zbkInputDetails.stream().filter(f -> f.getId().equals(outputDetail.getZbid())).findFirst().get();
                                    zyList.add(String.format("地块编号：%s，地块类型：%s",outputDetail.getZbdkbh(),zbkInputDetail.getDlmc()));
                                }
                                break;
                            case XMRK:
                            case BJZZBRK:
                                for(Map.Entry<String,String> kv:xmbhXmmcMap.entrySet()){
                                    zyList.add(String.format("项目编号：%s，项目名称：%s",kv.getKey(),kv.getValue()));
                                }
                                break;
                        }
                        zy_2 = String.join("|",zyList);
                        break;
                    case GHCNZBCK:
                        zy_2 = "归还承诺指标出库";
                        break;
                }
                zbkOperateDetail.setGllsh(gllsh);
                zbkOperateDetail.setZy_2(zy_2);
                // A summary of 500 characters or more is cut to its first 500 characters in zy_2;
                // for example, a 620-character summary keeps 500. A 120-character summary goes
                // unchanged into both zy_2 and zy.
                if(zy_2.length()>=500) {
                    zbkOperateDetail.setZy_2(zy_2.substring(0,500));
                }else{
                    zbkOperateDetail.setZy(zy_2);
                }
                result.add(zbkOperateDetail);
            }
        }
        return result;
    }

    /**
     * 根据指标库输入数据生成指标库操作记录
     *
     * @param inputDetails1
     * @return
     */
    @Override
    public List<ZBKOperateDetail> getInputOperateDetail(List<ZBKInputDetail> inputDetails1) {
        // Uses the same grouping as for output rows: one record for each pair of indicator region
        // code and indicator type.
        Map<String, Map<String, List<ZBKInputDetail>>> group = inputDetails1.stream().collect(Collectors.groupingBy(ZBKInputDetail::getZbxzqdm, Collectors.groupingBy(ZBKInputDetail::getZblx)));
        List<ZBKOperateDetail> result = new ArrayList<>();
        //按照指标行政区代码分组
        for (Map.Entry<String, Map<String, List<ZBKInputDetail>>> subGroup : group.entrySet()) {
            //按照指标类型将同一行政区的数据继续分组
            for (Map.Entry<String, List<ZBKInputDetail>> subSubGroup : subGroup.getValue().entrySet()) {
                List<ZBKInputDetail> inputDetails = subSubGroup.getValue();
                ZBKOperateDetail zbkOperateDetail = new ZBKOperateDetail();
                //取第一条记录，用于获取公共信息
                ZBKInputDetail inputDetail = inputDetails.get(0);
                // The first row supplies lsh, region codes, type, operation type, rklx, srcid and
                // user for the whole group.
                zbkOperateDetail.setId(UUID.randomUUID().toString());
                zbkOperateDetail.setLsh(inputDetail.getLsh());
                zbkOperateDetail.setCzxzqdm(inputDetail.getCzxzqdm());
                zbkOperateDetail.setCzxzqmc(RegionServiceUtil.getFullRegionName(inputDetail.getCzxzqdm()));
                zbkOperateDetail.setZbxzqdm(inputDetail.getZbxzqdm());
                zbkOperateDetail.setZbxzqmc(RegionServiceUtil.getFullRegionName(inputDetail.getZbxzqdm()));
                zbkOperateDetail.setZblx(inputDetail.getZblx());
                zbkOperateDetail.setCzlx(inputDetail.getCzlx());
                //合计面积
                zbkOperateDetail.setGdmj(inputDetails.stream().mapToDouble(f -> f.getGdmj()).sum());
                //根据耕地地类编码判断所属地类
                //归属地类字段设置
                for (ZBKInputDetail tempInputDetail : inputDetails) {
                    // Unlike the output path, the land class code is read from the row itself,
                    // with the same rule that a blank code counts as 0103 and the same three
                    // sub-totals.
                    String dlbm = tempInputDetail.getDlbm();
                    if (StrUtil.isBlank(dlbm)) {
                        dlbm = "0103";
                    }
                    switch (dlbm) {
                        case "0101":
                            zbkOperateDetail.setGdmj_0101(zbkOperateDetail.getGdmj_0101() + tempInputDetail.getGdmj());
                            break;
                        case "0102":
                            zbkOperateDetail.setGdmj_0102(zbkOperateDetail.getGdmj_0102() + tempInputDetail.getGdmj());
                            break;
                        case "0103":
                            zbkOperateDetail.setGdmj_0103(zbkOperateDetail.getGdmj_0103() + tempInputDetail.getGdmj());
                            break;
                    }
                }
                zbkOperateDetail.setLsh_2(baseSidService.generateLsh(zbkOperateDetail.getZbxzqdm(), EnumLshType.ZBK));
                zbkOperateDetail.setStmj(inputDetails.stream().mapToDouble(f -> f.getStmj()).sum());
                zbkOperateDetail.setCnzb(inputDetails.stream().mapToDouble(f -> f.getCnzb()).sum());
                zbkOperateDetail.setDate(new Date());
                zbkOperateDetail.setUserid(inputDetail.getUserid());
                zbkOperateDetail.setUsername(inputDetail.getUsername());
                zbkOperateDetail.setRkck("rk");
                //生成摘要
                Map<String,String> xmbhXmmcMap = new HashMap<>();
                for(ZBKInputDetail outputDetail:inputDetails){
                    xmbhXmmcMap.put(outputDetail.getXmbh(),outputDetail.getXmmc());
                }
                // The first row's operation type decides the summary; a type with no case below
                // leaves zy2 and gllsh empty.
                EnumZBKInputType inputType = EnumZBKInputType.fromValue(inputDetail.getCzlx());
                List<String> zyList = new ArrayList<>();
                String zy2 = "";
                String gllsh = "";
                ZBKOutputDetail zbkOutputDetail = null;
                switch (inputType) {
                    case ZBBBRK:
                        switch (EnumZBKInputMethod.fromValue(inputDetail.getRklx())) {
                            // TBRK lists each row's parcel number and land class name, while XMRK
                            // and BJZZBRK list each distinct project once.
                            case TBRK:
                                for(ZBKInputDetail inputDetail1:inputDetails){
                                    zyList.add(String.format("地块编号：%s，地块类型：%s",inputDetail1.getDkbh(),inputDetail1.getDlmc()));
                                }
                                break;
                            case XMRK:
                            case BJZZBRK:
                                for(Map.Entry<String,String> kv:xmbhXmmcMap.entrySet()){
                                    zyList.add(String.format("项目编号：%s，项目名称：%s",kv.getKey(),kv.getValue()));
                                }
                                break;
                        }
                        zy2 = String.join("|",zyList);
                        break;
                    case KSTJRK:
                    case SNKSTJRK:
                    case SNKXTJRK:
                        // Only the first row's srcid is followed, and its source output detail
                        // must exist; the summary names that output's indicator region as the
                        // place the stock came from.
                        zbkOutputDetail = zbkOutputDetailService.findById(inputDetail.getSrcid());
                        zy2 = String.format("指标来源于：%s", RegionServiceUtil.getFullRegionName(zbkOutputDetail.getZbxzqdm()));
                        break;
                    case CXTJRK:
                        zbkOutputDetail = zbkOutputDetailService.findById(inputDetail.getSrcid());
                        // The source output's sid, region and type locate its ledger record, and
                        // that record's lsh_2 becomes gllsh; the summary here names the source
                        // output's ckxzqdm instead.
                        ZBKOperateDetail glZBKOperateDetail = zbkOperateDetailRepository.findByLsh(zbkOutputDetail.getSid(), zbkOutputDetail.getZbxzqdm(), zbkOutputDetail.getZblx());
                        zy2 = String.format("指标来源于：%s", RegionServiceUtil.getFullRegionName(zbkOutputDetail.getCkxzqdm()));
                        gllsh = glZBKOperateDetail.getLsh_2();
                        break;
                    case QXZBHJRK:
                    case WFYDJDRK:
                    case QTDJJDRK:
                    case FNJSZYGDJGRK:
                        switch (EnumZBKInputMethod.fromValue(inputDetail.getRklx())) {
                            case TBRK:
                                for(ZBKInputDetail inputDetail1:inputDetails){
                                    zyList.add(String.format("地块编号：%s，地块类型：%s",inputDetail1.getDkbh(),inputDetail1.getDlmc()));
                                }
                                break;
                            case XMRK:
                            case BJZZBRK:
                                for(Map.Entry<String,String> kv:xmbhXmmcMap.entrySet()){
                                    zyList.add(String.format("项目编号：%s，项目名称：%s",kv.getKey(),kv.getValue()));
                                }
                                break;
                        }
                        // These types build the parcel or project list and also follow the first
                        // row's srcid to the source output's ledger record for gllsh, so a row
                        // without a stored source output fails here.
                        zbkOutputDetail = zbkOutputDetailService.findById(inputDetail.getSrcid());
                        gllsh = zbkOperateDetailRepository.findByLsh(zbkOutputDetail.getSid(), zbkOutputDetail.getZbxzqdm(), zbkOutputDetail.getZblx()).getLsh_2();
                        zy2 = String.join("|",zyList);
                        break;
                }
                zbkOperateDetail.setGllsh(gllsh);
                zbkOperateDetail.setZy_2(zy2);
                if(zy2.length()>=500) {
                    zbkOperateDetail.setZy_2(zy2.substring(0,500));
                }else{
                    zbkOperateDetail.setZy(zy2);
                }
                result.add(zbkOperateDetail);
            }
        }
        return result;
    }

    /**
     * 保存或更新指标库操作记录
     *
     * @param detail 操作记录实体
     */
    @Override
    public void saveOrUpdate(ZBKOperateDetail detail) {
        // Spring Data save inserts when the id is new and merges onto the stored row otherwise.
        zbkOperateDetailRepository.save(detail);
    }

    @Override
    public void saveOrUpdate(List<ZBKOperateDetail> details) {
        // Applies the same insert-or-merge rule to each element of the list.
        zbkOperateDetailRepository.saveAll(details);
    }

    /**
     * 根据条件统计指标库操作记录
     *
     * @param filterParam
     * @return {@link Long}
     */
    @Override
    public Long queryTotal(String filterParam) {
        // Parses the filter the same way as queryByFilter, so the count matches the rows that
        // paging walks through.
        return zbkOperateDetailRepository.count((Specification) new QuerySpecification(filterParam));
    }

    /**
     * 根据流水号删除指标库操作记录
     *
     * @param lsh
     */
    @Override
    public void deleteByLsh(String lsh) {
        // The builders put an output row's sid or an input row's lsh into lsh, so one value can
        // match records from several groups.
        zbkOperateDetailRepository.deleteByLsh(lsh);
    }

}
