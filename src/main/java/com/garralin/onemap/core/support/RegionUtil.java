/*
 * Resolves a region code from a path of names by querying tb_sys_region once per level through the
 * given JdbcTemplate, narrowing each step by the code found in the previous step.
 */
package com.garralin.onemap.core.support;

import java.util.List;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * 行政区名称与代码转换
 */
public class RegionUtil {

    /**
     * 由逐级名称（如“云南省.昆明市.五华区”）查找第level级的行政区代码，找不到返回空串
     *
     * @param names      逐级名称
     * @param splitRegex 分隔符正则
     * @param level      取第几级（1省 2市 3县）
     */
    public static String findCodeByNames(String names, String splitRegex, int level, JdbcTemplate jdbcTemplate) {
        if (names == null || names.trim().isEmpty() || level < 1) {
            return "";
        }
        // split takes a regex, so a dot separator must be passed as "\\."; a bare "." matches
        // every character, leaves no parts and gives "".
        String[] parts = names.trim().split(splitRegex);
        if (parts.length < level) {
            return "";
        }
        String code = null;
        for (int i = 0; i < level; i++) {
            String name = parts[i].trim();
            List<String> codes;
            // Only the first name has no parent code yet, so it is matched by level 1; each later
            // name is matched under its parent's code.
            if (code == null) {
                codes = jdbcTemplate.queryForList(
                        "select f_code from tb_sys_region where f_name = ? and f_level = ? order by f_code",
                        String.class, name, i + 1);
            } else {
                codes = jdbcTemplate.queryForList(
                        "select f_code from tb_sys_region where f_name = ? and f_pcode = ? order by f_code",
                        String.class, name, code);
            }
            if (codes.isEmpty()) {
                return "";
            }
            // When several rows match, the smallest f_code wins. Names after position level are
            // never read.
            code = codes.get(0);
        }
        return code;
    }
}
