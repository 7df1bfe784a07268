/*
 * Provides a generic base for services that work on one table: each subclass names the table
 * through getTableName, and the methods build their queries against it. Most public methods fetch
 * the metadata and model services from the Spring context on every call and hand the SQL work to
 * ModelManageService. Filter and sort strings first pass through praseFilterParam and
 * praseSortParam. These give a where fragment with positional values and an order by clause, which
 * then feed queries, counts, deletes, statistics, neighbour-id lookups and Excel or shapefile
 * exports. Saves use the table's field metadata to find the primary key and to choose between
 * update and insert, and read results arrive as column maps that convertFromMap turns into T.
 */
package com.garralin.onemap.zbph.service.base.impl;

import cn.hutool.core.date.DateUtil;
import cn.hutool.core.io.FileUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.garralin.base.metadata.domain.ModelFields;
import com.garralin.base.metadata.service.ModelFieldsService;
import com.garralin.base.metadata.service.ModelGroupService;
import com.garralin.base.metadata.service.ModelManageService;
import com.garralin.base.metadata.vo.ModelCheckResult;
import com.garralin.base.support.QueryParamManageUtil;
import com.garralin.base.support.QueryParamRes;
import com.garralin.onemap.core.domain.system.SysUser;
import com.garralin.onemap.core.support.SpringContextUtil;
import com.garralin.onemap.zbph.constant.base.ConfigConstant;
import com.garralin.onemap.zbph.constant.base.EnumStatType;
import com.garralin.onemap.zbph.domain.base.EntityCheckResult;
import com.garralin.onemap.zbph.domain.base.ExcelTemplate;
import com.garralin.onemap.zbph.service.base.AbstractEntityService;
import com.garralin.onemap.zbph.service.base.ExcelTemplateService;
import com.garralin.onemap.zbph.supoort.EasyExcelUtil;
import com.garralin.onemap.zbph.supoort.EasyShpUtil;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.PageRequest;
import org.springframework.transaction.annotation.Transactional;

/**
 * T is bounded by a raw HashMap, so an entity is itself a key-value map, and saveOrUpdate reads
 * and writes its primary key directly through containsKey, get and put.
 */
public abstract class AbstractEntityServiceImpl<T extends HashMap> implements AbstractEntityService<T> {


    /**
     * Names the table that every query, count, delete, export and save in this class is built
     * against.
     */
    public abstract String getTableName();

    /**
     * Resolves the primary key column from field metadata and then delegates to the four-argument
     * overload. It throws when the table has no primary field defined.
     */
    public List<String> findPreCurNextIds(String filterParam, String sortParam, String curId) {

        ModelFieldsService modelFieldsService = SpringContextUtil.getBean(ModelFieldsService.class);
        ModelFields field = modelFieldsService.findByTableNamePrimary(getTableName());
        if (field == null) {
            throw new RuntimeException("未定义主键字段", new Exception());
        }
        String primaryFieldName = field.getFieldName();
        return findPreCurNextIds(filterParam, sortParam, curId, primaryFieldName);

    }

    public void deleteByid(String xmid) {
        ModelManageService modelManageService = SpringContextUtil.getBean(ModelManageService.class);
        modelManageService.delObjectById(getTableName(), xmid);
    }

    /**
     * The where fragment and its positional values come from the same parse and are passed
     * together, so their placeholders stay aligned.
     */
    public void deleteByFilter(String filter) {
        ModelManageService modelManageService = SpringContextUtil.getBean(ModelManageService.class);
        QueryParamRes paramRes = praseFilterParam(filter);
        modelManageService.delObject(getTableName(), paramRes.getWhere(), paramRes.getValues());
    }

    /**
     * Builds one SQL statement with three branches joined by union all: the row whose row_number
     * is one less than curId's, curId's own row, and the row one greater. Each branch numbers the
     * filtered rows with row_number() over the sort clause, so the neighbours follow the same
     * order the caller sees in a list.
     */
    protected List<String> findPreCurNextIds(String filterParam, String sortParam, String curId, String primaryFieldName) {
        QueryParamRes paramRes = praseFilterParam(filterParam);
        sortParam = praseSortParam(sortParam);
        // Without a sort clause the numbering would have no defined order, so the primary key
        // becomes the default ordering.
        if (StrUtil.isBlank(sortParam)) {
            sortParam = "order by " + primaryFieldName;
        }
        // where 1=1 lets the parsed filter be appended with a leading and, whether or not there is
        // one.
        String where = "where 1=1";
        if (StrUtil.isNotBlank(paramRes.getWhere())) {
            where += "  and  " + paramRes.getWhere();
        }
        // curId is embedded in a quoted SQL literal, so single quotes are doubled
        String safeCurId = StrUtil.replace(curId, "'", "''");
        // This inner query is reused by all three branches; it projects the key and its position,
        // and the outer branches read the position through the column name row_number.
        String idRowNumberSql = String.format("select %s,row_number() OVER (%s) from  %s %s", primaryFieldName, sortParam, getTableName(), where);
        String curSql = String.format("select %s from (%s) t where %s='%s' ", primaryFieldName, idRowNumberSql, primaryFieldName, safeCurId);
        String preSql = String.format("select s.%s from (%s) s  where s.row_number in (select row_number-1 as  row_number from (%s) t where t.%s='%s')  ", primaryFieldName, idRowNumberSql, idRowNumberSql, primaryFieldName, safeCurId);
        String nextSql = String.format(
                "select s.%s from (%s) s where s.row_number in (select row_number+1 as  row_number from (%s) t where t.%s='%s') ",
                primaryFieldName, idRowNumberSql, idRowNumberSql, primaryFieldName, safeCurId);
        // When curId is the first row the pre branch finds no row 0, and when it is the last the
        // next branch finds nothing, so the result can hold fewer than three ids; an unknown curId
        // yields an empty list.
        String querySql = preSql + "  union  all  " + curSql + "  union all  " + nextSql;
        List<Object> objects = new ArrayList<>();
        // The filter placeholders occur five times in the final SQL: once in curSql and twice each
        // in preSql and nextSql, which both embed idRowNumberSql twice. For filter values [a, b]
        // the bound array is a, b, a, b, a, b, a, b, a, b.
        for (int i = 0; i < 5; i++) {
            objects.addAll(Arrays.stream(paramRes.getValues()).collect(Collectors.toList()));
        }
        ModelManageService modelManageService = SpringContextUtil.getBean(ModelManageService.class);
        List<Map<String, Object>> results = modelManageService.findList(querySql, objects.toArray());
        // Each result row has a single column, the key, so the first value of each row map is
        // taken and turned into a string.
        return results.stream().map(f -> f.values().stream().findFirst().orElse(null).toString()).collect(Collectors.toList());
    }

    /**
     * Passes an empty field map, so the headers come from group or table metadata.
     */
    public void exportExcel(HttpServletResponse response, String fileName, String filterParam, String sortParam, String
            groupCode, Map<String, Map> map, String templateName) {
        exportExcel(response, fileName, filterParam, sortParam, groupCode, map, templateName, new LinkedHashMap<String, String>());
    }

    /**
     * Queries the matching rows, rewrites coded values through map, and writes an .xlsx to the
     * response. The file is built either from a template with the rows filled in, or from a header
     * and data grid taken from field metadata or fieldMap. Any failure, including a missing
     * template, is rethrown wrapped in a RuntimeException.
     */
    public void exportExcel(HttpServletResponse response, String fileName, String filterParam, String sortParam, String
            groupCode, Map<String, Map> map, String templateName, LinkedHashMap<String, String> fieldMap) {
        try {
            ModelManageService modelManageService = SpringContextUtil.getBean(ModelManageService.class);
            ModelFieldsService modelFieldsService = SpringContextUtil.getBean(ModelFieldsService.class);
            ModelGroupService groupService = SpringContextUtil.getBean(ModelGroupService.class);
            String tableName = this.getTableName();
            // With no explicit template, a file named after the table in the template directory is
            // picked up automatically; for table t_a with templateDir/t_a.xlsx present, the export
            // goes through that template.
            if (StrUtil.isBlank(templateName)) {
                String templatePath = ConfigConstant.FileConfig.templateDir + File.separator + tableName + ".xlsx";
                if (FileUtil.exist(templatePath)) {
                    templateName = tableName;
                }
            }
            if (StrUtil.isNotBlank(templateName)) {
                ExcelTemplateService excelTemplateService = SpringContextUtil.getBean(ExcelTemplateService.class);
                ExcelTemplate excelTemplate = excelTemplateService.findByName(templateName);
                // A template record may point the query at another table; when no record exists or
                // its table name is blank, the service's own table is kept.
                tableName = excelTemplate != null && StrUtil.isNotBlank(excelTemplate.getTableName()) ? excelTemplate.getTableName() : tableName;
                groupCode = "";
            }
            // An explicit field map clears the group selection just as a template does, before the
            // rows are queried.
            if (fieldMap != null && fieldMap.size() > 0) {
                groupCode = "";
            }
            QueryParamRes paramRes = praseFilterParam(filterParam);
            List<Map<String, Object>> list = modelManageService.findListPage(tableName, groupCode, paramRes.getWhere(), paramRes.getValues(), praseSortParam(sortParam));
            // Value substitution and date formatting happen once here, so the template path and
            // the grid path both receive the converted rows.
            list = resetObjects(list, map);
            if (StrUtil.isBlank(templateName)) {
                List<ModelFields> fields = null;
                // fieldMap keys are column names and its values are header captions; because it is
                // a LinkedHashMap, its insertion order becomes the column order.
                if (fieldMap != null && fieldMap.size() > 0) {
                    fields = new ArrayList<>();
                    for (Map.Entry<String, String> kv : fieldMap.entrySet()) {
                        ModelFields modelFields = new ModelFields();
                        modelFields.setAlias(kv.getValue());
                        modelFields.setFieldName(kv.getKey());
                        fields.add(modelFields);
                    }
                } else {
                    fields = groupService.findModelFields(tableName, groupCode);
                    // An empty group falls back to every field defined for the table.
                    if (fields.size() == 0) {
                        fields = modelFieldsService.findByTableName(tableName);
                    }
                }
                List<List<String>> heads = new ArrayList<>();
                List<List<Object>> datas = new ArrayList<>();
                for (ModelFields field : fields) {
                    List<String> temp = new ArrayList<>();
                    // A caption in fieldMap takes precedence over the metadata alias; each header
                    // is a one-element list, one per column.
                    if (fieldMap != null && fieldMap.containsKey(field.getFieldName())) {
                        temp.add(fieldMap.get(field.getFieldName()));
                    } else {
                        temp.add(field.getAlias());
                    }
                    if (temp.size() > 0) {
                        heads.add(temp);
                    }
                }

                // Each data row follows the order of fields, so cell i sits under header i, and a
                // column absent from a row map exports as null.
                for (Map<String, Object> objectMap : list) {
                    List<Object> objects = new ArrayList<>();
                    for (ModelFields field : fields) {
                        Object object = objectMap.get(field.getFieldName());
                        if (fieldMap == null) {
                            objects.add(object);
                        } else {

                            objects.add(object);
                        }
                    }
                    datas.add(objects);
                }
                EasyExcelUtil.createExcel(response, fileName, heads, datas);
            } else {
                // The path is rebuilt from templateName and must both resolve inside the template
                // directory and exist before the rows are written into it.
                String templatePath = ConfigConstant.FileConfig.templateDir + File.separator + templateName + ".xlsx";
                if (!isInTemplateDir(templatePath) || !FileUtil.exist(templatePath)) {
                    throw new RuntimeException("模板不存在,请联系管理员！", new Exception());
                }
                EasyExcelUtil.createExcel(response, fileName, templatePath, list);
            }

        } catch (Exception exception) {
            throw new RuntimeException(exception);
        }
    }

    /**
     * Normalises both paths to absolute form so segments such as .. collapse before the prefix
     * check. For example, templateDir/../x.xlsx normalises to a path outside the base and returns
     * false, and the base directory itself is also rejected as a target.
     */
    private static boolean isInTemplateDir(String templatePath) {
        Path base = Paths.get(ConfigConstant.FileConfig.templateDir + File.separator).toAbsolutePath().normalize();
        Path target = Paths.get(templatePath).toAbsolutePath().normalize();
        return target.startsWith(base) && !target.equals(base);
    }

    /**
     * Returns new row maps in which coded values are replaced by display values from map, looked
     * up first by column name and then by stored value, and every Date is formatted as yyyy-MM-dd
     * HH:mm:ss. The input rows are not modified.
     */
    private List<Map<String, Object>> resetObjects(List<Map<String, Object>> list, Map<String, Map> map) {
        List<Map<String, Object>> results = new ArrayList<>();
        for (Map<String, Object> objectMap : list) {
            Map<String, Object> temp = new HashMap<>();
            for (Map.Entry<String, Object> kv : objectMap.entrySet()) {
                Object object = kv.getValue();
                if (ObjectUtil.isNotNull(object) && map != null && map.containsKey(kv.getKey())) {
                    // A string is treated as a comma-separated list of codes, and each part is
                    // looked up on its own. With mapping {1: A, 2: B}, the value 1,3 becomes A,3,
                    // because unmapped parts are kept as they are.
                    if (object instanceof String) {
                        String[] strs = object.toString().split(",");
                        List<String> repalceResults = new ArrayList<>();
                        for (String str : strs) {
                            if (map.get(kv.getKey()).containsKey(str)) {
                                repalceResults.add(map.get(kv.getKey()).get(str).toString());
                            } else {
                                repalceResults.add(str);
                            }
                        }
                        object = String.join(",", repalceResults);
                    } else {
                        // Non-string values are looked up whole through equals, so an Integer 1
                        // does not match a String key 1.
                        if (map.get(kv.getKey()).containsKey(object)) {
                            object = map.get(kv.getKey()).get(object);
                        }
                    }
                }
                // Formatting runs after substitution, so a mapped value that is itself a Date is
                // formatted too.
                if (object instanceof Date) {
                    temp.put(kv.getKey(), DateUtil.format((Date) object, "yyyy-MM-dd HH:mm:ss"));
                } else {
                    temp.put(kv.getKey(), object);
                }
            }
            results.add(temp);
        }
        return results;
    }

    /**
     * Passes no rename map; the full overload then substitutes an empty one.
     */
    public void exportShp(HttpServletResponse response, String fileName,
                          String filterParam, String sortParam, String groupCode,
                          Map<String, Map> map) {
        exportShp(response, fileName, filterParam, sortParam, groupCode, map, null);
    }

    /**
     * Queries the matching rows, replaces coded values using valueMap, and hands the rows, the
     * field list, the column name wkt and the rename map to EasyShpUtil.write, which writes to the
     * response.
     */
    public void exportShp(HttpServletResponse response, String fileName,
                          String filterParam, String sortParam, String groupCode,
                          Map<String, Map> valueMap, Map<String, String> fieldMap) {
        try {
            ModelManageService modelManageService = SpringContextUtil.getBean(ModelManageService.class);
            ModelFieldsService modelFieldsService = SpringContextUtil.getBean(ModelFieldsService.class);
            ModelGroupService groupService = SpringContextUtil.getBean(ModelGroupService.class);
            QueryParamRes paramRes = praseFilterParam(filterParam);
            List<Map<String, Object>> list = modelManageService.findListPage(getTableName(), groupCode, paramRes.getWhere(), paramRes.getValues(), praseSortParam(sortParam));
            List<ModelFields> fields = null;
            // The fields come from the group when one is given and from the table otherwise; an
            // empty group list also falls back to the whole table.
            if (StringUtils.isNotBlank(groupCode)) {
                fields = groupService.findModelFields(getTableName(), groupCode);
            } else {
                fields = modelFieldsService.findByTableName(getTableName());
            }
            if (fields.size() == 0) {
                fields = modelFieldsService.findByTableName(getTableName());
            }

            for (Map<String, Object> objectMap : list) {
                for (ModelFields field : fields) {
                    Object object = objectMap.get(field.getFieldName());
                    // Unlike the Excel path, values are matched whole with no comma splitting and
                    // no date formatting, and the row maps returned by the query are changed in
                    // place.
                    if (ObjectUtil.isNotNull(object) && valueMap != null && valueMap.containsKey(field.getFieldName()) && valueMap.get(field.getFieldName()).containsKey(object)) {
                        objectMap.put(field.getFieldName(), valueMap.get(field.getFieldName()).get(object));
                    }
                }
            }
            EasyShpUtil easyShpUtil = new EasyShpUtil();
            // EasyShpUtil receives an empty map rather than null when no renaming is requested.
            if (fieldMap == null) {
                fieldMap = new HashMap<>();
            }
            easyShpUtil.write(list, "wkt", fields, fieldMap, fileName, response);
        } catch (Exception exception) {
            throw new RuntimeException(exception);
        }
    }

    /**
     * Builds an aggregate query with the group columns first, then one expression per statFields
     * entry, whose key is a column and whose value picks the aggregate. Result columns are named
     * key_count, key_max and so on, and with no group fields the query returns a single totals
     * row.
     */
    public List<Map<String, Object>> stat(String filterParam, Map<String, EnumStatType> statFields, String... groupField) {
        ModelManageService modelManageService = SpringContextUtil.getBean(ModelManageService.class);
        List<String> selectFields = new ArrayList<>();
        List<String> groupFields = new ArrayList<>();
        if (groupField.length > 0) {
            groupFields = Arrays.stream(groupField).collect(Collectors.toList());
        }
        selectFields.addAll(Arrays.stream(groupField).collect(Collectors.toList()));
        for (Map.Entry<String, EnumStatType> statField : statFields.entrySet()) {
            switch (statField.getValue()) {
                case Count:
                    // The ::int4 cast makes the count arrive as a 32-bit integer rather than a
                    // bigint.
                    selectFields.add(String.format("count(%s)::int4 as %s_count", statField.getKey(), statField.getKey()));
                    break;
                case Max:
                    selectFields.add(String.format("max(%s) as %s_max", statField.getKey(), statField.getKey()));
                    break;
                case Min:
                    selectFields.add(String.format("min(%s) as %s_min", statField.getKey(), statField.getKey()));
                    break;
                case Avg:
                    selectFields.add(String.format("avg(%s) as %s_avg", statField.getKey(), statField.getKey()));
                    break;
                case Sum:
                    selectFields.add(String.format("sum(%s) as %s_sum", statField.getKey(), statField.getKey()));
                    break;
                case WeightAvg:
                    // For WeightAvg the key holds value,weight: price,area becomes
                    // sum(price*area)/sum(area), and the case returns 0 when the weights sum to 0
                    // instead of dividing by zero. The alias is quoted because the key contains a
                    // comma, which gives the column price,area_weigthavg.
                    String[] fields = statField.getKey().split(",");
                    if (fields.length != 2) {
                        throw new RuntimeException("加权平均必须得配置两个字段");
                    }
                    selectFields.add(String.format("case sum(%s) when 0 then 0 else sum(%s*%s)/sum(%s) end as \"%s_weigthavg\"",
                            fields[1], fields[0], fields[1], fields[1], statField.getKey()));
                default:
                    break;
            }
        }
        QueryParamRes paramRes = praseFilterParam(filterParam);
        String where = "";
        if (!StrUtil.isBlank(paramRes.getWhere()) && !paramRes.getWhere().startsWith("and")) {
            where = " and " + paramRes.getWhere();
        }
        String sql = "";
        // Blank group names passed in the varargs are removed here from both the select list and
        // the group by list.
        selectFields.removeIf(f -> StrUtil.isBlank(f));
        groupFields.removeIf(f -> StrUtil.isBlank(f));
        if (groupFields.size() == 0) {
            sql = String.format("select %s from %s where 1=1 %s", String.join(",", selectFields), getTableName(), where);
        } else {
            sql = String.format("select %s from %s where 1=1 %s group by %s",
                    String.join(",", selectFields), getTableName(), where, String.join(",", groupFields));
        }
        // The parsed values bind only to placeholders in the where fragment, because the aggregate
        // expressions add none.
        return modelManageService.findList(sql, paramRes.getValues());
    }

    /**
     * Counts the rows matching the filter, using the same parsed where fragment as the list
     * queries.
     */
    public Long queryTotal(String filterParam) {
        ModelManageService modelManageService = SpringContextUtil.getBean(ModelManageService.class);
        QueryParamRes paramRes = praseFilterParam(filterParam);
        return modelManageService.countAll(getTableName(), paramRes.getWhere(), paramRes.getValues());
    }

    /**
     * A blank groupCode returns every field of the table; otherwise only the group's fields are
     * returned, with no fallback to the table when the group is empty, unlike the export methods.
     */
    public List<ModelFields> findGroupFields(String groupCode) {
        if (StrUtil.isNotBlank(groupCode)) {
            ModelGroupService groupService = SpringContextUtil.getBean(ModelGroupService.class);
            return groupService.findModelFields(getTableName(), groupCode);
        } else {
            ModelFieldsService modelFieldsService = SpringContextUtil.getBean(ModelFieldsService.class);
            List<ModelFields> list = modelFieldsService.findByTableName(this.getTableName());
            return list;
        }
    }

    /**
     * Always returns the full table field list, whatever groups exist.
     */
    public List<ModelFields> findFields() {
        ModelFieldsService modelFieldsService = SpringContextUtil.getBean(ModelFieldsService.class);
        List<ModelFields> list = modelFieldsService.findByTableName(this.getTableName());
        return list;
    }

    /**
     * 解析查询条件参数
     *
     * @param filterParam
     * @return
     */
    protected QueryParamRes praseFilterParam(String filterParam) {
        // Returns the where fragment and its positional values; because this method is protected
        // and overridable, a subclass can change how every method in this class reads filters.
        return QueryParamManageUtil.parseQueryFilterParams(filterParam);
    }

    /**
     * 解析排序条件参数
     *
     * @param sortParam
     * @return
     */
    protected String praseSortParam(String sortParam) {
        // The result is used as the order by text in list queries and inside row_number() over in
        // findPreCurNextIds.
        return QueryParamManageUtil.parseSortParams(sortParam);
    }

    /**
     * A non-null primary key value means update, and that key is returned. Otherwise a random UUID
     * is put into the entity first, so the caller's map holds the new id, and the value returned
     * by saveModel is returned. Errors are rethrown with the original message kept.
     */
    private String saveOrUpdate(T xmxx, SysUser sysUser, List<ModelFields> list, String primaryFieldName, Boolean checkValid) {
        try {
            ModelManageService modelManageService = SpringContextUtil.getBean(ModelManageService.class);
            if (xmxx.containsKey(primaryFieldName) && xmxx.get(primaryFieldName) != null) {
                modelManageService.updateModel(xmxx, list, this.getTableName());
                return xmxx.get(primaryFieldName).toString();
            }
            xmxx.put(primaryFieldName, UUID.randomUUID().toString());
            // On the insert path sysUser must not be null because its id is read here; the update
            // path never reads it.
            Object object = modelManageService.saveModel(xmxx, this.getTableName(), list, sysUser.getId(), checkValid);
            return object.toString();
        } catch (Exception exception) {
            throw new RuntimeException(exception.getMessage(), exception);
        }
    }

    /**
     * 保存或更新对象
     *
     * @param xmxx
     * @param sysUser
     */
    public void saveOrUpdate(T xmxx, SysUser sysUser) {
        // Loads the table's fields once and requires one flagged isPrimary == 1; single saves
        // always pass false for the checkValid flag.
        ModelFieldsService modelFieldsService = SpringContextUtil.getBean(ModelFieldsService.class);
        List<ModelFields> list = modelFieldsService.findByTableName(this.getTableName());
        ModelFields primaryField = list.stream().filter(f -> f.getIsPrimary() == 1).findAny().orElse(null);
        if (primaryField == null) {
            throw new RuntimeException(String.format("【%s】表未配置主键", this.getTableName()));
        }
        this.saveOrUpdate(xmxx, sysUser, list, primaryField.getFieldName(), false);
    }

    /**
     * 保存
     *
     * @param xmxxs
     * @param sysUser
     */
    @Transactional(rollbackFor = Exception.class)
    public void batchSaveOrUpdate(Iterable<T> xmxxs, SysUser sysUser) {
        // Only this overload carries @Transactional; the three-argument overload has no annotation
        // of its own, and this call passes false for checkValid.
        this.batchSaveOrUpdate(xmxxs, sysUser, false);
    }

    /**
     * 保存
     *
     * @param xmxxs
     * @param sysUser
     * @param checkValid
     */
    public void batchSaveOrUpdate(Iterable<T> xmxxs, SysUser sysUser, boolean checkValid) {
        // The field metadata and primary key are resolved once and reused for every element; the
        // first element that fails throws and stops the loop.
        ModelFieldsService modelFieldsService = SpringContextUtil.getBean(ModelFieldsService.class);
        List<ModelFields> list = modelFieldsService.findByTableName(this.getTableName());
        ModelFields primaryField = list.stream().filter(f -> f.getIsPrimary() == 1).findAny().orElse(null);
        if (primaryField == null) {
            throw new RuntimeException(String.format("【%s】表未配置主键", this.getTableName()));
        }
        for (T xmxx : xmxxs) {
            this.saveOrUpdate(xmxx, sysUser, list, primaryField.getFieldName(), checkValid);
        }
    }

    /**
     * 检查单个对象是否合法
     *
     * @param xmxx
     * @return
     */
    public EntityCheckResult checkValid(T xmxx) {
        ModelFieldsService modelFieldsService = SpringContextUtil.getBean(ModelFieldsService.class);
        List<ModelFields> list = modelFieldsService.findByTableName(this.getTableName());
        return checkValid(xmxx, list);
    }

    /**
     * 检查单个对象是否合法
     *
     * @param xmxx
     * @return
     */
    public EntityCheckResult checkValid(T xmxx, List<ModelFields> list) {
        // Copies the message and validity flag from ModelManageService's result and attaches the
        // checked entity, so each result identifies its record.
        EntityCheckResult entityCheckResult = new EntityCheckResult();
        ModelManageService modelManageService = SpringContextUtil.getBean(ModelManageService.class);
        ModelCheckResult modelCheckResult = modelManageService.checkValid(this.getTableName(), xmxx, list);
        entityCheckResult.setData(xmxx);
        entityCheckResult.setMsg(modelCheckResult.getMsg());
        entityCheckResult.setValid(modelCheckResult.isValid());
        return entityCheckResult;
    }


    /**
     * 按照条件分页查询
     *
     * @param filterParam
     * @param sortParam
     * @param groupCode
     * @param start
     * @param limit
     * @return
     */
    public Page<T> findPageByFilter(String filterParam, String sortParam, String groupCode, int start, int limit) {
        // start and limit are passed to findPageList in the order limit, start; the page number,
        // size and total of the returned page are copied into a new PageImpl that holds the
        // converted entities.
        QueryParamRes paramRes = praseFilterParam(filterParam);
        ModelManageService modelManageService = SpringContextUtil.getBean(ModelManageService.class);
        Page<Map<String, Object>> pageList = modelManageService.findPageList(this.getTableName(), groupCode, paramRes.getWhere(), paramRes.getValues(), praseSortParam(sortParam), limit, start);
        List<T> convertResult = new ArrayList<>();
        pageList.getContent().forEach(f -> convertResult.add(convertFromMap(f)));
        Page<T> pageResult = new PageImpl(convertResult, PageRequest.of(pageList.getNumber(), pageList.getSize()), pageList.getTotalElements());
        return pageResult;
    }

    /**
     * 根据过滤条件查询第一个对象
     *
     * @param filterParam
     * @return
     */
    public T findOne(String filterParam) {
        QueryParamRes paramRes = praseFilterParam(filterParam);
        ModelManageService modelManageService = SpringContextUtil.getBean(ModelManageService.class);
        // The parsed where fragment is prefixed with and before the call; no match returns null
        // rather than throwing.
        Map<String, Object> objectMap = modelManageService.findOne(this.getTableName(), " and " + paramRes.getWhere(), paramRes.getValues());
        if (objectMap == null) {
            return null;
        }
        return (T) convertFromMap(objectMap);
    }

    /**
     * 根据主键查询对象
     *
     * @param xmid
     * @return
     */
    public T findById(String xmid) {
        ModelManageService modelManageService = SpringContextUtil.getBean(ModelManageService.class);
        // Looks up by primary key with an empty third argument; a missing row yields null.
        Map<String, Object> mapObject = modelManageService.findObject(this.getTableName(), xmid, "");
        if (mapObject == null) {
            return null;
        }
        return (T) convertFromMap(mapObject);
    }

    /**
     * 根据条件查询
     *
     * @param filterParam
     * @return
     */
    public List<T> findByFilter(String filterParam) {
        // A null field list selects every table field.
        return this.findByFilter(filterParam, null);
    }

    /**
     * 根据条件和字段查询结果
     *
     * @param filterParam
     * @param fields
     * @return
     */
    public List<T> findByFilter(String filterParam, List<String> fields) {
        List<T> result = new ArrayList<>();
        ModelFieldsService modelFieldsService = SpringContextUtil.getBean(ModelFieldsService.class);
        ModelManageService modelManageService = SpringContextUtil.getBean(ModelManageService.class);
        List<ModelFields> list = modelFieldsService.findByTableName(this.getTableName());
        QueryParamRes paramRes = praseFilterParam(filterParam);
        if (fields != null && fields.size() > 0) {
            // Keeps only the metadata fields whose names match the requested ones ignoring case,
            // so [ID, Name] selects columns id and name. No sort clause is passed to the query.
            list = list.stream().filter(f -> fields.stream().filter(g -> g.toLowerCase().equals(f.getFieldName().toLowerCase())).count() > 0).collect(Collectors.toList());
        }
        List<Map<String, Object>> resultList = modelManageService.findListPage(this.getTableName(), list, paramRes.getWhere(), paramRes.getValues(), "");
        for (Map<String, Object> mapObject : resultList) {
            result.add(convertFromMap(mapObject));
        }
        return result;
    }

    /**
     * 按照条件查询
     *
     * @param filterParam
     * @param sortParam
     * @param groupCode
     * @return
     */
    public List<T> findByFilter(String filterParam, String sortParam, String groupCode) {
        // Unlike the two-argument form, this restricts columns by group code and applies the
        // parsed sort clause.
        ModelManageService modelManageService = SpringContextUtil.getBean(ModelManageService.class);
        List<T> result = new ArrayList<>();
        QueryParamRes paramRes = praseFilterParam(filterParam);
        List<Map<String, Object>> list = modelManageService.findListPage(this.getTableName(), groupCode, paramRes.getWhere(), paramRes.getValues(), praseSortParam(sortParam));
        for (Map<String, Object> mapObject : list) {
            result.add(convertFromMap(mapObject));
        }
        return result;
    }
}
