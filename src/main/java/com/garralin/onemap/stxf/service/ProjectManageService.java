/*
 * Loads project and quota-ledger data into tables described by model metadata, and adjusts
 * quota-ledger rows. Shapefile records and Excel rows are matched to table columns through each
 * model's ModelMapField list (original field name, mapped column, field type). Each value passes
 * through fieldTypeChange, and rows are written with JdbcTemplate batch inserts whose SQL is built
 * at run time. zbk2Lib checks a user's pending ledger rows with validateZbk before releasing them,
 * and zbStream writes a matched transfer-out and transfer-in pair through ModelManageService.
 * Every public method runs in a transaction that rolls back on any exception.
 */
package com.garralin.onemap.stxf.service;

import com.garralin.base.metadata.constant.FieldTypeEnum;
import com.garralin.base.metadata.dao.IModelMapFieldDao;
import com.garralin.base.metadata.domain.ModelMapField;
import com.garralin.base.metadata.domain.ModelObjectinfo;
import com.garralin.base.metadata.service.ModelFieldsService;
import com.garralin.base.metadata.service.ModelGroupService;
import com.garralin.base.metadata.service.ModelManageService;
import com.garralin.base.metadata.service.ModelObjectinfoService;
import com.garralin.base.support.SnowflakeIdWorker;
import com.garralin.onemap.core.domain.Region;
import com.garralin.onemap.core.service.RegionService;
import com.garralin.onemap.core.support.RegionUtil;
import com.garralin.onemap.stxf.utils.ShpUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional(rollbackFor = Exception.class)
public class ProjectManageService {
    public static Logger logger = LoggerFactory.getLogger(ProjectManageService.class);

    @Autowired
    private JdbcTemplate jdbcTemplate;
    @Autowired
    ModelFieldsService modelFieldsService;
    @Autowired
    ModelGroupService modelGroupService;
    @Autowired
    ModelObjectinfoService modelObjectinfoService;
    @Autowired
    IModelMapFieldDao iModelMapFieldDao;
    @Autowired
    RegionService regionService;
    @Autowired
    ModelManageService modelManageService;

    /**
     * 自标库导入
     * @param userid
     * @param tableName
     */
    public void zbk2Lib(String userid, String tableName){
        // Nothing is updated when validateZbk finds any of the user's rows marked abnormal; the
        // exception below then reaches the caller.
        boolean valid = validateZbk(userid, tableName);
        if(valid){
            // 1、该用户的数据 f_iscountry 置为 1
            String sql = "update "+tableName+" set f_iscountry = 1 where f_userid = ?";
            jdbcTemplate.update(sql, userid);
            // 2、该用户的挂钩指标 f_isprovince 置为 1
            sql = "update "+tableName+" set f_isprovince = 1 where f_userid = ? and f_type = '挂钩指标'";
            jdbcTemplate.update(sql, userid);
            // 3、将该指标库中的用户置为空，指标状态置为正常
            sql = "update "+tableName+" set f_userid = NULL,f_state=1 where f_userid = ?";
            // Must run last: it clears f_userid, which steps 1 and 2 use to find the user's rows,
            // so in any other order those steps would match nothing.
            jdbcTemplate.update(sql, userid);
        }else{
            throw new RuntimeException("存在异常数据，导入失败");
        }
    }

    /**
     * 将shp导入项目表
     * @param shpPath
     * @param modelid
     */
    public void importShp2Table(String shpPath, String modelid, String geomid) throws Exception {
        // One generator instance supplies every id made in this call, for project, geometry and
        // ledger rows alike.
        SnowflakeIdWorker worker = new SnowflakeIdWorker();
        ModelObjectinfo modelObjectinfo = modelObjectinfoService.findById(modelid);
        ModelObjectinfo geomModelObjectinfo = modelObjectinfoService.findById(geomid);
        List<ModelMapField> modelMapFields = iModelMapFieldDao.findByModelid(modelid);
        List<ModelMapField> geomModelMapFields = iModelMapFieldDao.findByModelid(geomid);
        // Each map in the list is handled as one record keyed by attribute name; the key the_geom
        // is treated as the geometry below.
        List<Map<String, Object>> list = ShpUtils.getShpProperties(shpPath, null);

        // The field mappings of model "4-10" map the same shapefile attributes onto the ledger
        // table tb_project_gdbh_cbbcgd_zbk.
        List<ModelMapField> zbkModelMapFields = iModelMapFieldDao.findByModelid("4-10");
        // Without the project model or any of its field mappings, nothing is inserted and the
        // method simply returns.
        if(modelObjectinfo != null && modelMapFields.size() > 0){
            String sql = null;
            String geomSql = null;
            String zbkSql = null;
            int size = list.size();
            int index = 0;
            int limit = 1000;
            boolean flag = true;
            Map<String,String> shpMap = new HashMap<>();
            while (flag) {
                // Records are written in chunks of 1000: with 2500 records, the loop covers
                // 0–1000, then 1000–2000, then 2000–2500, and stops because 3000 exceeds 2500.
                int startIndex = index * limit;
                int endIndex = (index + 1) * limit;
                if (((index + 1) * limit) > size) {
                    endIndex = size;
                    flag = false;
                }
                // subList is a view of the full list, so each chunk covers the half-open range
                // [startIndex, endIndex) without copying.
                List<Map<String, Object>> subList = list.subList(startIndex, endIndex);
                index ++;

                List<Object[]> batchArgs = new ArrayList<>();
                List<Object[]> batchGeoArgs = new ArrayList<>();
                List<Object[]> zbkBatchArgs = new ArrayList<>();
                for (Map<String, Object> map : subList) {
                    boolean intoZbk = true;
                    Object wtlx = map.get("WTLX");
                    Object xmfl = map.get("XMFL");
                    // A missing or empty WTLX or XMFL keeps the record out of the ledger; the
                    // check also makes the toString calls below reachable only with non-null
                    // values.
                    if(wtlx == null || xmfl == null || StringUtils.isEmpty(wtlx.toString()) || StringUtils.isEmpty(xmfl.toString())){
                        intoZbk = false;
                    }
                    {
                        //委托类型为删除项目、项目分类为重大工程或基本农田整理项目的不进入入库指标库
                        if(intoZbk && (wtlx.toString().equals("删除项目") || xmfl.toString().equals("重大工程") || xmfl.toString().equals("基本农田整理项目"))){
                            intoZbk = false;
                        }
                        // The statements are rebuilt for every record, and the batch runs the one
                        // built by the chunk's last record. Every record must therefore yield the
                        // same columns in the same order.
                        sql = "insert into " + modelObjectinfo.getTableName() + "(";
                        geomSql = "insert into " + geomModelObjectinfo.getTableName() + "(";
                        List<String> fieldNames = new ArrayList<>();
                        List<String> vals = new ArrayList<>();
                        List<Object> objs = new ArrayList<>();
                        List<Object> geomObjs = new ArrayList<>();

                        // 组装入库指标库sql
                        String zbkInsert = "insert into tb_project_gdbh_cbbcgd_zbk (";
                        List<String> zbkFieldNames = new ArrayList<>();
                        List<String> zbkVals = new ArrayList<>();
                        List<Object> zbkObjs = new ArrayList<>();
                        // Summary stored in f_zy; the project number and name are appended below
                        // in the order their attributes appear in the record.
                        String zy = "指标来源：历史项目入库";

                        //循环shp记录的所有字段
                        for (Map.Entry<String, Object> entry : map.entrySet()) {
                            //几何字段特殊处理
                            if(entry.getKey().equals("the_geom")){
                                // Only the first geometry mapping is used, and the value's string
                                // form is later passed to st_GeomFromText.
                                List<ModelMapField> finds = geomModelMapFields.stream().filter(m -> m.getFieldType().equals("geomtry")).collect(Collectors.toList());
                                if(finds.size() > 0) {
                                    geomSql = geomSql + finds.get(0).getMapField() + ",";
                                    geomObjs.add(entry.getValue().toString());
                                }
                            }else {
                                // An attribute maps only to a field that has both a mapped column
                                // and an original name equal to the attribute key. The first match
                                // wins, and attributes without a match are not inserted.
                                List<ModelMapField> finds = modelMapFields.stream().filter(m -> (m.getMapField() != null && m.getOrgininalField() != null && m.getOrgininalField().equals(entry.getKey()))).collect(Collectors.toList());
                                if (finds.size() > 0) {
                                    ModelMapField modelMapField = finds.get(0);
                                    fieldNames.add(modelMapField.getMapField());
                                    // Date-like columns get a to_date wrapper because
                                    // fieldTypeChange hands them over as strings in the matching
                                    // pattern.
                                    if ("timestamp".equalsIgnoreCase(modelMapField.getFieldType())) {
                                        vals.add("to_date(?, 'yyyy-MM-dd hh24:mi:ss')");
                                    } else if ("date".equalsIgnoreCase(modelMapField.getFieldType())) {
                                        vals.add("to_date(?, 'yyyy-MM-dd')");
                                    } else {
                                        vals.add("?");
                                    }
                                    Object obj = fieldTypeChange(modelMapField, entry.getValue());
                                    objs.add(obj);
                                    // Ledger-specific handling applies only when the project model
                                    // id is "4".
                                    if("4".equals(modelid)) {
                                        // 项目库中的f_ys_ysrq写入入库指标库的f_date
                                        if (modelMapField.getMapField().equals("f_ys_ysrq")) {
                                            zbkFieldNames.add("f_date");
                                            zbkVals.add("to_date(?, 'yyyy-MM-dd hh24:mi:ss')");
                                            // The value is converted with the project field's type
                                            // but always bound through the timestamp pattern of
                                            // to_date.
                                            Object date = fieldTypeChange(modelMapField, entry.getValue());
                                            zbkObjs.add(date);
                                        }
                                        // 项目编号写入摘要
                                        if (modelMapField.getMapField().equals("f_ys_xmbh")) {
                                            zy = zy + "，项目编号：" + obj.toString();
                                        }
                                        // 项目名称写入摘要
                                        if (modelMapField.getMapField().equals("f_xmmc")) {
                                            zy = zy + "，项目名称：" + obj.toString();
                                        }
                                    }
                                }
                                // 将项目库的数据放入指标入库库
                                if("4".equals(modelid) && intoZbk) {
                                    // Matched separately from the project mapping, so one
                                    // attribute can fill a column in both the project table and
                                    // the ledger table.
                                    List<ModelMapField> finds2 = zbkModelMapFields.stream().filter(m -> (m.getMapField() != null && m.getOrgininalField() != null && m.getOrgininalField().equals(entry.getKey()))).collect(Collectors.toList());
                                    if (finds2.size() > 0) {
                                        ModelMapField modelMapField = finds2.get(0);
                                        zbkFieldNames.add(modelMapField.getMapField());
                                        if ("timestamp".equalsIgnoreCase(modelMapField.getFieldType())) {
                                            zbkVals.add("to_date(?, 'yyyy-MM-dd hh24:mi:ss')");
                                        } else if ("date".equalsIgnoreCase(modelMapField.getFieldType())) {
                                            zbkVals.add("to_date(?, 'yyyy-MM-dd')");
                                        } else {
                                            zbkVals.add("?");
                                        }
                                        Object obj = fieldTypeChange(modelMapField, entry.getValue());
                                        zbkObjs.add(obj);
                                    }
                                }
                            }
                        }
                        //加入主键id
                        List<ModelMapField> ids = modelMapFields.stream().filter(m -> m.getMapField() != null && m.getFieldType().equals("id")).collect(Collectors.toList());
                        if(ids.size() > 0){
                            fieldNames.add(ids.get(0).getMapField());
                            vals.add("?");
                            Long id = worker.nextId();
                            objs.add(id);
                            geomObjs.add(id);
                        }
                        //组装项目库sql
                        sql = sql + StringUtils.join(fieldNames, ",");
                        sql = sql + ") values (" + StringUtils.join(vals, ",") + ")";
                        batchArgs.add(objs.toArray());

                        //组装图斑库sql
                        List<ModelMapField> foreignkeys = geomModelMapFields.stream().filter(m -> m.getMapField() != null && m.getFieldType().equals("foreign_key")).collect(Collectors.toList());
                        if(foreignkeys.size() > 0){
                            geomSql = geomSql + foreignkeys.get(0).getMapField() + ",";
                        }
                        List<ModelMapField> geomids = geomModelMapFields.stream().filter(m -> m.getMapField() != null && m.getFieldType().equals("id")).collect(Collectors.toList());
                        if(geomids.size() > 0){
                            geomSql = geomSql + geomids.get(0).getMapField();
                            geomObjs.add(worker.nextId());
                        }
                        // The three placeholders assume a geometry, a foreign-key and an id
                        // mapping all exist, with the geometry bound in SRID 4490.
                        geomSql = geomSql + ") values (st_GeomFromText(?,4490),?,?)";
                        batchGeoArgs.add(geomObjs.toArray());
                        // 自标库
                        if("4".equals(modelid) && intoZbk) {
                            // 入库指标库固有字段
                            zbkFieldNames.add("f_type");
                            // Fixed ledger columns follow the mapped ones: f_type, f_isprovince
                            // set to 1, the assembled summary as f_zy and f_state set to 1, then a
                            // new id when the ledger mapping has an id field.
                            zbkVals.add("?");
                            zbkObjs.add("历史项目入库");
                            zbkFieldNames.add("f_isprovince");
                            zbkVals.add("?");
                            zbkObjs.add(1);
                            zbkFieldNames.add("f_zy");
                            zbkVals.add("?");
                            zbkObjs.add(zy);
                            zbkFieldNames.add("f_state");
                            zbkVals.add("?");
                            zbkObjs.add(1);
                            List<ModelMapField> zbkids = zbkModelMapFields.stream().filter(m -> m.getMapField() != null && m.getFieldType().equals("id")).collect(Collectors.toList());
                            if (zbkids.size() > 0) {
                                zbkFieldNames.add(zbkids.get(0).getMapField());
                                zbkVals.add("?");
                                zbkObjs.add(worker.nextId());
                            }
                            zbkSql = zbkInsert + StringUtils.join(zbkFieldNames, ",");
                            zbkSql = zbkSql + ") values (" + StringUtils.join(zbkVals, ",") + ")";
                            zbkBatchArgs.add(zbkObjs.toArray());
                        }
                    }
                }
                logger.error("开始插入" + startIndex+"至"+endIndex +"条数据");
                // Each chunk issues its own batches; because the method runs in one transaction,
                // an exception in a later chunk also rolls back the rows of earlier chunks.
                jdbcTemplate.batchUpdate(sql,batchArgs);
                jdbcTemplate.batchUpdate(geomSql,batchGeoArgs);
                // Ledger rows are written only for model "4", the same condition under which they
                // were collected.
                if("4".equals(modelid)) {
                    jdbcTemplate.batchUpdate(zbkSql, zbkBatchArgs);
                }
                logger.error("插入" + endIndex + "条数据结束");
            }
        }
    }

    /**
     * 导入excel
     * @param objects
     * @param modelid
     * @throws Exception
     */
    public void uploadExcel(List<List<Object>> objects, String modelid, String userId) throws Exception {
        // Row 0 is the header; the remaining rows are data. An empty list inserts nothing.
        if(objects.size() > 0) {
            SnowflakeIdWorker worker = new SnowflakeIdWorker();
            ModelObjectinfo modelObjectinfo = modelObjectinfoService.findById(modelid);
            String tablename = modelObjectinfo != null ? modelObjectinfo.getTableName() : null;
            List<ModelMapField> modelMapFields = iModelMapFieldDao.findByModelid(modelid);
            if(modelObjectinfo != null && modelMapFields.size() > 0){
                String sql = "insert into " + modelObjectinfo.getTableName() + "(";
                List<Object> header = objects.get(0);
                List<String> fieldNames = new ArrayList<>();
                List<String> vals = new ArrayList<>();
                List<ModelMapField> ids = modelMapFields.stream().filter(m -> m.getMapField() != null && m.getFieldType().equals("id")).collect(Collectors.toList());
                if(ids.size() > 0){
                    fieldNames.add(ids.get(0).getMapField());
                    vals.add("?");
                }
                Map<Integer, ModelMapField> indexMap = new HashMap<>();
                Map<String,String> excelMap = new HashMap<>();
                int dateIndex = -1;
                int xzqmcIndex = -1;
                String maxdate = null;
                for (int i = 0; i < header.size(); i++) {
                    Object obj = header.get(i);
                    // A header cell maps to a column by original field name. indexMap records the
                    // column position so data cells in unmapped columns are skipped in both SQL
                    // and values.
                    List<ModelMapField> finds = modelMapFields.stream().filter(m -> (m.getMapField() != null && m.getOrgininalField() != null && m.getOrgininalField().equals(obj.toString()))).collect(Collectors.toList());
                    if (finds.size() > 0) {
                        ModelMapField modelMapField = finds.get(0);
                        indexMap.put(i, modelMapField);
                        fieldNames.add(modelMapField.getMapField());
                        if("timestamp".equalsIgnoreCase(modelMapField.getFieldType())){
                            vals.add("to_date(?, 'yyyy-MM-dd hh24:mi:ss')");
                        }else if("date".equalsIgnoreCase(modelMapField.getFieldType())){
                            vals.add("to_date(?, 'yyyy-MM-dd')");
                        }else{
                            vals.add("?");
                        }
                    }
                    // 自标库导入的需要验证数据的正确性
                    if("10".equals(modelid)) {
                        // 验证日期
                        if("日期".equals(obj.toString())){
                            dateIndex = i;
                            String dateSql = "select to_char(max(f_date), 'yyyy/MM/dd') as maxdate from " + tablename + " where f_iscountry = 1";
                            Map<String, Object> map = jdbcTemplate.queryForMap(dateSql);
                            if(map.get("maxdate") != null) {
                                maxdate = map.get("maxdate").toString();
                            }
                        } else if("指标所在行政区".equals(obj.toString())){
                            xzqmcIndex = i;
                        }
                    }
                }
                if("10".equals(modelid)) {
                    // 指标导入的指标库新增用户id、状态（是否异常）、行政区代码字段
                    fieldNames.add("f_userid");
                    fieldNames.add("f_state");
                    fieldNames.add("xzqdm");
                    vals.add("?");
                    vals.add("?");
                    vals.add("?");
                }
                //组装sql语句
                sql = sql + StringUtils.join(fieldNames, ",");
                sql = sql + ") values (" + StringUtils.join(vals, ",") + ")";

                //循环每个objects
                List<Object[]> batchArgs = new ArrayList<>();
                for (int i = 1; i < objects.size(); i ++){
                    //加入主键id
                    List<Object> objs = new ArrayList<>();
                    objs.add(worker.nextId());
                    List<Object> list = objects.get(i);
                    String state = "0";
                    String xzqdm = "";
                    // Values are added in column order, so they follow the header order used to
                    // build fieldNames.
                    for (int j = 0; j < list.size(); j ++) {
                        if(indexMap.containsKey(j)) {
                            //字段类型转换
                            Object obj = fieldTypeChange(indexMap.get(j),list.get(j));
                            objs.add(obj);
                        }
                        // 自标库导入的需要验证数据的正确性
                        if("10".equals(modelid)) {
                            // 验证日期
                            if (dateIndex != -1 && dateIndex == j && maxdate != null) {
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
                                Date maxDate = sdf.parse(maxdate);
                                Date d = null;
                                if (list.get(j) instanceof Date) {
                                    d = (Date) list.get(j);
                                } else {
                                    d = sdf.parse(list.get(j).toString());
                                }
                                // State "2", set when the region code lookup failed earlier in the
                                // row, is not overwritten by the date result.
                                if("2".equals(state)){
                                    // 保留无法获取行政代码的提示
                                }else if(d.getTime() > maxDate.getTime()){
                                    // 不给提示
                                    state = "0";
                                }else{
                                    // 给提示
                                    state = "1";
                                }
                            }
                            // 匹配行政区代码
                            if (xzqmcIndex != -1 && xzqmcIndex == j ) {
                                // The region name cell is resolved through
                                // RegionUtil.findCodeByNames. A blank result sets state "2"
                                // whichever column comes first, since a later region column also
                                // overwrites "1" or "0".
                                xzqdm = RegionUtil.findCodeByNames(list.get(j).toString(), "\\.", 3, jdbcTemplate);
                                if(StringUtils.isBlank(xzqdm)) {
                                    //提示无法获取行政代码
                                    state = "2";
                                }
                            }
                        }
                    }
                    // 自标库导入的需要验证数据的正确性
                    if("10".equals(modelid)) {
                        objs.add(userId);
                        objs.add(state);
                        // A null region code is stored as an empty string.
                        objs.add(xzqdm == null ? "" : xzqdm);
                    }
                    batchArgs.add(objs.toArray());
                }
                // All data rows go into one batch with the single statement built from the header.
                jdbcTemplate.batchUpdate(sql,batchArgs);
            }
        }
    }

    /**
     * 字段类型转换
     * @param modelMapField
     * @param object
     * @return
     * @throws Exception
     */
    public Object fieldTypeChange(ModelMapField modelMapField, Object object) throws Exception {
        // Converts one raw cell or attribute value to the Java type bound for the column's
        // declared field type.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Object obj = null;
        // Null or blank input returns null without looking at the field type.
        if(object != null && StringUtils.isNotBlank(object.toString())){
            // The field type is upper-cased to an enum name. Names outside FieldTypeEnum make
            // valueOf throw IllegalArgumentException, and enum constants not listed here reach the
            // default branch.
            switch (FieldTypeEnum.valueOf(modelMapField.getFieldType().toUpperCase())) {
                case VARCHAR:
                    obj = object.toString();
                    break;
                case INT2:
                    // For example, "12" becomes 12, while "12.5" throws NumberFormatException.
                    obj = Integer.parseInt(object.toString());
                    break;
                case INT4:
                    obj = Integer.parseInt(object.toString());
                    break;
                case NUMERIC:
                    obj = Double.parseDouble(object.toString());
                    break;
                case TIMESTAMP:
                    sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    // A Date is formatted to the pattern expected by the to_date wrapper; any
                    // other value is passed on as its string form unchanged.
                    obj = object instanceof Date ? sdf.format(object) : object.toString();
                    break;
                case DATE:
                    sdf = new SimpleDateFormat("yyyy-MM-dd");
                    obj = object instanceof Date ? sdf.format(object) : object.toString();
                    break;
                case GEOMETRY:
                    obj = object.toString();
                    break;
                default:
                    throw new Exception("没有该类型：" + modelMapField.getFieldType());
            }
        }
        return obj;
    }

    /**
     * 判断是否包含异常数据
     * @param userid
     * @param tableName
     * @return
     */
    private boolean validateZbk(String userid, String tableName) {
        // Counts the user's rows whose f_state is '异常' or '2'.
        String sql = "select count(1) as count from "+tableName+" where f_state in ('异常','2') and f_userid = ?";
        Map<String, Object> map = jdbcTemplate.queryForMap(sql, userid);
        // Returns true only when that count is exactly zero.
        if("0".equals(map.get("count").toString())){
            return true;
        }
        return false;
    }

    /**
     * 指标在行政区间调出调入
     * @param tableName
     * @param outRegionCode
     * @param inRegionCode
     * @param gd
     * @param st
     * @param cn
     * @param userid
     * @return
     * @throws Exception
     */
    @Transactional(rollbackFor = Exception.class)
    public Object[] zbStream(String tableName, String outRegionCode, String inRegionCode, Double gd, Double st, Double cn, String userid) throws Exception {
        Date date = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The zone is fixed to Asia/Shanghai, so the stored time does not depend on the server's
        // default zone; both rows get the same timestamp.
        dateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        String dateStr = dateFormat.format(date);
        Region outRegion = regionService.queryRegionByCode(outRegionCode, null);
        Region inRegion = regionService.queryRegionByCode(inRegionCode, null);
        // When a region code is not found, its code is used as the display name.
        String outName = outRegionCode;
        String inName = inRegionCode;
        if(outRegion != null) outName = outRegion.getName();
        if(inRegion != null) inName = inRegion.getName();

        Map<String, Object> outMap = new HashMap<>();
        outMap.put("xzqdm", outRegionCode);
        outMap.put("xzqmc", outName);
        outMap.put("f_date", dateStr);
        outMap.put("f_type", "指标调出");
        outMap.put("f_zy", "调出到"+inRegionCode);
        // The transfer-out row stores negated amounts and the transfer-in row stores the same
        // amounts positive, so the pair nets to zero. A null amount fails on unboxing here.
        outMap.put("f_gdmj", -gd);
        outMap.put("f_stmj", -st);
        outMap.put("f_cnzb", -cn);
        outMap.put("f_state", 1);
        outMap.put("f_iscountry", 0);
        outMap.put("f_isprovince", 1);
        // Both rows are saved within this method's transaction, so an exception in the second save
        // also rolls back the first.
        Object outId = modelManageService.saveModel(outMap, tableName, userid, false);

        Map<String, Object> inMap = new HashMap<>();
        inMap.put("xzqdm", inRegionCode);
        inMap.put("xzqmc", inName);
        inMap.put("f_date", dateStr);
        inMap.put("f_type", "指标调入");
        inMap.put("f_zy", "由"+outRegionCode+"调入");
        inMap.put("f_gdmj", gd);
        inMap.put("f_stmj", st);
        inMap.put("f_cnzb", cn);
        inMap.put("f_state", 1);
        inMap.put("f_iscountry", 0);
        inMap.put("f_isprovince", 1);
        Object inId = modelManageService.saveModel(inMap , tableName, userid, false);
        // Returns the ids from saveModel, transfer-out first, then transfer-in.
        return new Object[]{outId, inId};
    }
}
