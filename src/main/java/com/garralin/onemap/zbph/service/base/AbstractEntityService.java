/*
 * Declares the generic entity-service contract for a table-backed type T, on top of the
 * map-to-bean helpers of AbstractObjectService. Queries take a filter string. Overloads add field
 * exclusions, a sort field and order, or a page number and size. The same filter style drives
 * counting, statistics, deletion, and export to Excel or shapefile written to an HTTP response.
 * Saves take the acting SysUser, and checkValid returns an EntityCheckResult, optionally checked
 * against a supplied ModelFields list.
 */
package com.garralin.onemap.zbph.service.base;

import com.garralin.base.metadata.domain.ModelFields;
import com.garralin.onemap.core.domain.system.SysUser;
import com.garralin.onemap.zbph.constant.base.EnumStatType;
import com.garralin.onemap.zbph.domain.base.EntityCheckResult;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import org.springframework.data.domain.Page;

public interface AbstractEntityService<T> extends AbstractObjectService<T> {
    String getTableName();
    List<T> findByFilter(String filter);
    List<T> findByFilter(String filter, List<String> excludeFields);
    List<T> findByFilter(String filter, String sortField, String sortOrder);
    void saveOrUpdate(T entity, SysUser user);
    void batchSaveOrUpdate(Iterable<T> entities, SysUser user);
    void batchSaveOrUpdate(Iterable<T> entities, SysUser user, boolean isDirectSave);
    EntityCheckResult checkValid(T entity);
    EntityCheckResult checkValid(T entity, List<ModelFields> modelFields);

    Page<T> findPageByFilter(String filter, String sortField, String sortOrder, int pageNo, int pageSize);
    T findOne(String id);
    T findById(String id);
    List<ModelFields> findGroupFields(String filter);
    List<ModelFields> findFields();
    /**
     * Each statFields entry pairs a field with an EnumStatType; the varargs filter lets callers
     * pass none.
     */
    List<Map<String, Object>> stat(String groupField, Map<String, EnumStatType> statFields, String... filter);
    void exportExcel(HttpServletResponse response, String title, String sortField, String sortOrder, String filter, Map<String, Map> dicts, String subTitle);

    /**
     * processFields is a LinkedHashMap, so iteration follows its insertion order.
     */
    void exportExcel(HttpServletResponse response, String title, String sortField, String sortOrder, String filter, Map<String, Map> dicts, String subTitle, LinkedHashMap<String,String> processFields);

    void exportShp(HttpServletResponse response,
                         String title, String sortField, String sortOrder, String filter,
                         Map<String, Map> dicts);
    void exportShp(HttpServletResponse response,
                         String title, String sortField, String sortOrder, String filter,
                         Map<String, Map> dicts, Map<String,String> fieldAlias);
    Long queryTotal(String filter);

    List<String> findPreCurNextIds(String id, String filter, String sortField);


    void deleteByFilter(String filter);

    void deleteByid(String id);

}
