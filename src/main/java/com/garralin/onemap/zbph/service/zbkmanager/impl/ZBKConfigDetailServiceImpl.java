/*
 * Stores limit values per administrative region, year and dictionary type, with each region-year
 * group tied together by a shared pid and one row per type from the "zbkpz-config-type"
 * dictionary. queryTree merges rows into one node per region and links the nodes into a parent
 * tree by pCode. inputZbkPz saves the uploaded sheet and creates a task whose parameters (file
 * path, cover flag, type, this class name) are what execute later reads. execute expands each
 * sheet row into one row per dictionary type and resolves clashes with existing rows through
 * coverManage. updateValue and execute both record a JSON log through saveLog.
 */
package com.garralin.onemap.zbph.service.zbkmanager.impl;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.util.ObjectUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.garralin.base.support.QuerySpecification;
import com.garralin.onemap.core.domain.DictValue;
import com.garralin.onemap.core.domain.system.SysUser;
import com.garralin.onemap.core.service.DictService;
import com.garralin.onemap.zbph.dao.zbkmanager.ZBKConfigDetailRepository;
import com.garralin.onemap.zbph.domain.base.BaseTaskManage;
import com.garralin.onemap.zbph.domain.zbkmanager.ZBKConfigDetail;
import com.garralin.onemap.zbph.domain.zbkmanager.ZBKPzLog;
import com.garralin.onemap.zbph.dto.zbkmanager.ZBKPZTaskParam;
import com.garralin.onemap.zbph.dto.zbkmanager.ZbkPzChildren;
import com.garralin.onemap.zbph.dto.zbkmanager.ZbkPzDTO;
import com.garralin.onemap.zbph.service.base.BaseTaskExecuteService;
import com.garralin.onemap.zbph.service.base.BaseTaskManageService;
import com.garralin.onemap.zbph.service.zbkmanager.ZBKConfigDetailService;
import com.garralin.onemap.zbph.service.zbkmanager.ZBKPzLogService;
import com.garralin.onemap.zbph.supoort.EasyExcelUtil;
import com.garralin.onemap.zbph.supoort.ExceptionCustomUtil;
import com.garralin.onemap.zbph.supoort.FileManageUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.multipart.MultipartFile;

@Service
public class ZBKConfigDetailServiceImpl implements ZBKConfigDetailService, BaseTaskExecuteService {
    @Autowired
    private ZBKConfigDetailRepository zbkConfigDetailRepository;

    @Autowired
    private DictService dictService;

    @Autowired
    private BaseTaskManageService baseTaskManageService;

    @Autowired
    private ZBKPzLogService ZBKPzLogService;

    @Override
    public List<ZBKConfigDetail> findByXzqdm(String xzqdm) {
        return zbkConfigDetailRepository.findByXzqdm(xzqdm);
    }

    @Override
    public List<DictValue> queryDict() {
        return getLimitType();
    }

    @Override
    public List<ZbkPzDTO> queryTree(String filterParam,SysUser user) {
        // An empty result returns null, not an empty list, so callers must check for null before
        // walking the tree.
        List<ZBKConfigDetail> all = zbkConfigDetailRepository.findAll(new QuerySpecification(filterParam));
        if(all.isEmpty()){
            return null;
        }

        // rows with the same xzqdm are merged into one node, their types collected as children
        List<ZbkPzDTO> allList = all.stream().collect(Collectors.toMap(
                a -> a.getXzqdm(),
                a -> {
                    ZbkPzDTO zbkPzDTO = new ZbkPzDTO();
                    BeanUtil.copyProperties(a,zbkPzDTO);
                    return zbkPzDTO;
                },
                (o1, o2) -> {
                    List<ZbkPzChildren> list = null;
                    if(o1.getTypes()==null){
                        list = new ArrayList<>();
                        list.add(ZbkPzChildren.builder().id(o1.getId()).type(o1.getType()).value(o1.getValue()).build());
                    }else {
                        list = o1.getTypes();
                    }
                    list.add(ZbkPzChildren.builder().id(o2.getId()).type(o2.getType()).value(o2.getValue()).build());
                    o1.setTypes(list);
                    o1.setId(o1.getPid());
                    return o1;
                }
        )).values().stream().collect(Collectors.toList());


        // Values from the map come back in no fixed order, so the list is sorted by code before
        // the tree is built.
        allList = allList.stream().sorted(Comparator.comparing(ZbkPzDTO::getXzqdm)).collect(Collectors.toList());

        return getTree(allList);
    }

    @Override
    public String inputZbkPz(MultipartFile file, Boolean cover,String type,SysUser sysUser) throws Exception {
        String filePath = FileManageUtil.saveFile(file, "zbxzlr");
        ZBKPZTaskParam taskParam = new ZBKPZTaskParam();
        taskParam.setType(type);
        taskParam.setFilePath(filePath);
        taskParam.setCover(cover);
        taskParam.setClassPath(this.getClass().getName());
        try {
            return baseTaskManageService.create(BeanUtil.beanToMap(taskParam),sysUser);
        } catch (Exception e) {
            FileManageUtil.deleteForceFile(filePath);
            throw new RuntimeException("创建导入任务失败："+e.getMessage());
        }
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void updateValue(ZbkPzDTO zbkPzDTO,SysUser user) {
        List<ZbkPzChildren> types = zbkPzDTO.getTypes();
        types.forEach(f->{
               zbkConfigDetailRepository.updateValue(f.getValue(),new Date(),f.getId());
        });

        zbkConfigDetailRepository.updateReason(zbkPzDTO.getUpdateReason(),zbkPzDTO.getXzqdm(),zbkPzDTO.getYear());

        saveLog("update",user,JSON.toJSONString(zbkPzDTO,SerializerFeature.SkipTransientField));
    }

    @Override
    public void export(HttpServletResponse response, String ids, String filterParam,String fileName,Boolean isTemp) throws Exception {
        List<DictValue> types = getLimitType();
        List<List<Object>> datas = new ArrayList<>();
        List<List<String>> heads = new ArrayList();
        heads.add(new ArrayList<String>(){{add(HeadEnum.xzqdm.value);}});
        heads.add(new ArrayList<String>(){{add(HeadEnum.xzqmc.value);}});
        heads.add(new ArrayList<String>(){{add(HeadEnum.year.value);}});
        types.stream().forEach(f-> {
            heads.add(new ArrayList<String>(){{add(f.getItemValue());}});
        });

        if(isTemp == null||!isTemp){
            List<ZBKConfigDetail> details = StringUtils.isNotEmpty(ids)?zbkConfigDetailRepository.findByPids(Arrays.asList(ids.split(","))):zbkConfigDetailRepository.findAll(new QuerySpecification(filterParam));
            getDatas(details,datas,types);
        }
        EasyExcelUtil.createExcel(response,StringUtils.isEmpty(fileName)?"指标配置":fileName,heads,datas);
    }

    /**
     * Rows are sorted by year and then code, and grouped by pid in a LinkedHashMap so that the
     * sort order survives. Inside a group, rows are keyed by type, which holds the dictionary
     * itemText. For types A and B, a group with A=1.0 and B=2.0 becomes [xzqdm, xzqmc, year, 1.0,
     * 2.0]. The fixed columns come from the first type's row. Each group is expected to hold a row
     * for every dictionary type.
     */
    private List<List<Object>> getDatas(List<ZBKConfigDetail> details,List<List<Object>> datas,List<DictValue> types){
        details = details.stream().sorted(Comparator.comparing(ZBKConfigDetail::getYear).thenComparing(ZBKConfigDetail::getXzqdm)).collect(Collectors.toList());
        LinkedHashMap<String, Map<String, ZBKConfigDetail>> map = new LinkedHashMap<>();
        details.stream().forEach(d->{
            Map<String, ZBKConfigDetail> detailMap = map.get(d.getPid());
            if(detailMap == null){
                detailMap = new HashMap<>();
            }
            detailMap.put(d.getType(),d);
            map.put(d.getPid(),detailMap);
        });
        for (Map.Entry<String, Map<String, ZBKConfigDetail>> entry : map.entrySet()) {
            Map<String, ZBKConfigDetail> value = entry.getValue();
            List<Object> list = new ArrayList<>();
            types.stream().forEach(f->{
                ZBKConfigDetail info = value.get(f.getItemText());
                if(list.isEmpty()){
                    list.add(info.getXzqdm());
                    list.add(info.getXzqmc());
                    list.add(info.getYear());
                }
                list.add(info.getValue());
            });
            datas.add(list);
        }
        return datas;
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void execute(Map map, SysUser user, BaseTaskManage taskInfo) throws Exception {
        ZBKPZTaskParam param = ZBKPZTaskParam.convertFromMap(map, ZBKPZTaskParam.class);
        String filePath = param.getFilePath();
        try {
            List<Map<String, Object>> mapList = EasyExcelUtil.getMap(filePath);

            List<DictValue> types = getLimitType();
            List<ZBKConfigDetail> details = new ArrayList<>();

            // One template object is reused across sheet rows. This works because copyProperties
            // copies its fields into each detail before the next row overwrites them.
            ZBKConfigDetail config = new ZBKConfigDetail();
            config.setUserId(user.getId());
            config.setUserName(user.getAlisname());
            config.setCreateTime(new Date());
            config.setUpdateTime(new Date());
            for (Map<String, Object> hashMap : mapList) {
                config.setXzqdm(String.valueOf(hashMap.get(HeadEnum.xzqdm.value)));
                config.setXzqmc(String.valueOf(hashMap.get(HeadEnum.xzqmc.value)));
                config.setYear(String.valueOf(hashMap.get(HeadEnum.year.value)));
                Object pCode = hashMap.get(HeadEnum.pCode.value);
                // If the sheet has no parent-code column, the parent code is derived from the
                // region code.
                config.setPCode(pCode == null ? getPxzqdm(config.getXzqdm()) : String.valueOf(hashMap.get(HeadEnum.pCode.value)));
                config.setPid(UUID.randomUUID().toString());
                List<ZBKConfigDetail> detailList = types.stream().map(m -> {
                    ZBKConfigDetail detail = new ZBKConfigDetail();
                    BeanUtil.copyProperties(config, detail);
                    detail.setId(UUID.randomUUID().toString());
                    detail.setType(m.getItemText());
                    // Cells are looked up by the dictionary itemValue, which is the same text
                    // export uses as the column header. Empty cells leave the value null.
                    Object obj = hashMap.get(m.getItemValue());
                    if(ObjectUtil.isNotEmpty(obj)){
                        detail.setValue(Double.valueOf(String.valueOf(obj)));
                    }
                    detail.setAlias(m.getJsonStr());
                    return detail;
                }).collect(Collectors.toList());
                details.addAll(detailList);
            }
            ExceptionCustomUtil.isNull(details,"导入数据为空！");
            // coverManage reads details.get(0), so it relies on the emptiness check just above.
            details = coverManage(details, param.getCover());
            zbkConfigDetailRepository.saveAll(details);
            saveLog("import",user,JSON.toJSONString(details,SerializerFeature.SkipTransientField));
        } catch (Exception e) {
            throw new RuntimeException("限制录入失败："+e.getMessage());
        }
    }

    /**
     * Expects six-digit codes. For example, 320000 gives "" (top level), 320100 gives 320000, and
     * 320102 gives 320100. Codes shorter than four characters make substring throw.
     */
    private String getPxzqdm(String xzqdm) {
        if(xzqdm.endsWith("0000")){
            return "";
        }
        if(xzqdm.endsWith("00")){
           return xzqdm.substring(0,2)+"0000";
        }

        return xzqdm.substring(0,4)+"00";
    }

    /**
     * Existing rows are fetched using only the first detail's two-digit code prefix and year. The
     * whole import is matched against that single province and year. Matching uses type plus
     * xzqdm. If an existing row has the key "A320100" with value 5.0 and the import has an empty A
     * cell for 320100: with cover true, the detail takes the old id (so saveAll updates it in
     * place) and keeps 5.0; with cover false, the detail is dropped. Duplicate keys among existing
     * rows make toMap throw.
     */
    private List<ZBKConfigDetail> coverManage(List<ZBKConfigDetail> details, Boolean cover) {
        List<ZBKConfigDetail> deletes = new ArrayList<>();
        ZBKConfigDetail detail = details.get(0);
        String xzqdm = detail.getXzqdm();
        List<ZBKConfigDetail> list = zbkConfigDetailRepository.findByXzqdmAndYear(xzqdm.substring(0, 2), detail.getYear());
        Map<String, ZBKConfigDetail> map = list.stream().collect(Collectors.toMap(a -> a.getType() + a.getXzqdm(), Function.identity()));
        List<String> types = map.keySet().stream().collect(Collectors.toList());
        details.stream().forEach(f -> {
            String key = f.getType() + f.getXzqdm();
            if (types.contains(key)) {
                if (cover != null && cover) {
                    // Only the id and, when empty, the value are taken over. pid and createTime
                    // stay as generated by this import.
                    f.setId(map.get(key).getId());
                    f.setUpdateTime(new Date());
                    if (f.getValue() == null) {
                        f.setValue(map.get(key).getValue());
                    }
                } else {
                    deletes.add(f);
                }
            }
        });
        if(!deletes.isEmpty()){
            details.removeAll(deletes);
        }
        return details;
    }

    /**
     * The dictionary order fixes both the export column order and the per-row expansion in
     * execute.
     */
    private List<DictValue> getLimitType() {
        List<DictValue> dictValues = dictService.queryDictValuesByDictKey("zbkpz-config-type");
        ExceptionCustomUtil.isNull(dictValues, "未查询到限值录入相关字典！请检查字典【zbkpz-config-type】");
        return dictValues;
    }

    /**
     * Nodes are grouped by pCode, and each node receives the group whose pCode equals its own
     * code. Only the lowest code is returned as the root; for example, with 320000, 320100 and
     * 320102, the root is 320000 with the others nested below it. groupingBy rejects a null pCode.
     * The list is non-empty because queryTree returns early on no rows.
     */
    private List<ZbkPzDTO> getTree(List<ZbkPzDTO> list) {
        Map<String, List<ZbkPzDTO>> parentMap = list.stream().collect(Collectors.groupingBy(ZbkPzDTO::getPCode));
        list.forEach(item ->{
            item.setChildren(parentMap.get(item.getXzqdm()));
        });
        list = list.stream().sorted(Comparator.comparing(ZbkPzDTO::getXzqdm)).collect(Collectors.toList());
        ZbkPzDTO zbkPzDTO = list.get(0);
        return new ArrayList<ZbkPzDTO>(){{add(zbkPzDTO);}};
    }

    /**
     * value is the Chinese header text, used both as the export column title and as the key for
     * reading import cells.
     */
    private enum HeadEnum{
        xzqmc("xzqmc","行政区名称"),
        xzqdm("xzqdm","行政区代码"),
        pCode("pCode","上级行政区代码"),
        year("year","年度");

        public String key;
        public String value;
        HeadEnum(String k, String v){
            this.key = k;
            this.value = v;
        }

        /**
         * Returns the first constant whose header text equals the argument, or null if none
         * matches.
         */
        public ZBKConfigDetailServiceImpl.HeadEnum getByValue(String value){
            for(ZBKConfigDetailServiceImpl.HeadEnum headEnum :values()){
                if(headEnum.value.equals(value)){
                    return headEnum;
                }
            }
            return null;
        }
    }

    /**
     * type is "update" or "import", and content is the JSON passed in by the caller.
     */
    private void saveLog(String type,SysUser user,String content){
        ZBKPzLog log = new ZBKPzLog();
        log.setType(type);
        log.setUserid(user.getId());
        log.setUsername(user.getAlisname());
        log.setContent(content);
        ZBKPzLogService.saveInfo(log);
    }
}
