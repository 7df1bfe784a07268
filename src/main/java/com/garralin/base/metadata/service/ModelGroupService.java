/*
 * Resolves a table's named field group to column metadata: the group's field names are read from
 * tb_model_group_field in f_sort order and matched, ignoring case, against ModelFieldsService's
 * columns.
 */
package com.garralin.base.metadata.service;

import com.garralin.base.metadata.domain.ModelFields;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

import java.util.ArrayList;
import java.util.List;

/**
 * 字段分组：tb_model_group_field 中为一张表的某个分组列出的字段（按 f_sort 排序）。
 */
@Service
public class ModelGroupService {

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Autowired
    private ModelFieldsService modelFieldsService;

    /**
     * 分组的字段；分组不存在时为空列表
     */
    public List<ModelFields> findModelFields(String tableName, String groupCode) {
        List<ModelFields> result = new ArrayList<>();
        if (tableName == null || groupCode == null || groupCode.trim().isEmpty()) {
            return result;
        }
        List<String> names = jdbcTemplate.queryForList("select f_field_name from tb_model_group_field where lower(f_table_name) = lower(?) and f_group_code = ? order by f_sort",
                String.class, tableName.trim(), groupCode);
        List<ModelFields> fields = modelFieldsService.findByTableName(tableName);
        // Looping over the names rather than the columns keeps f_sort order; a name with no
        // matching column is skipped, and a name listed twice appears twice.
        for (String name : names) {
            fields.stream().filter(f -> f.getFieldName().equalsIgnoreCase(name)).findFirst().ifPresent(result::add);
        }
        return result;
    }
}
