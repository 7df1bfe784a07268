/*
 * Serves project records stored as rows of the table named by getTableName(), moving data as
 * column maps through ModelManageService and turning each map into T with convertFromMap. Column
 * names for the id, name and region code come from a blank T (built from an empty map or from
 * getDefault()), so the subclass decides both the table and its columns. Filter strings go through
 * praseFilterParam, which yields a where clause plus bound values. Saving fills a missing id,
 * creation date, region, serial number and user fields before an insert, while a record that
 * already has an id is only updated.
 */
package com.garralin.onemap.zbph.service.base.impl;

import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.StrUtil;

import com.garralin.base.metadata.domain.ModelFields;
import com.garralin.base.metadata.service.ModelFieldsService;
import com.garralin.base.metadata.service.ModelManageService;
import com.garralin.base.support.QueryParamRes;
import com.garralin.onemap.core.domain.system.SysUser;
import com.garralin.onemap.core.support.RegionServiceUtil;
import com.garralin.onemap.core.support.SpringContextUtil;
import com.garralin.onemap.zbph.constant.base.EnumStatType;
import com.garralin.onemap.zbph.constant.base.EnumXzqLevel;
import com.garralin.onemap.zbph.domain.base.AbstractXmxx;
import com.garralin.onemap.zbph.service.base.AbstractObjectService;
import com.garralin.onemap.zbph.service.base.AbstractXmxxService;
import com.garralin.onemap.zbph.service.base.BaseLshService;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import org.apache.commons.collections.IteratorUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * @description: 项目信息服务实现类基类
 */
public abstract class AbstractXmxxServiceImpl<T extends AbstractXmxx> extends AbstractEntityServiceImpl<T> implements AbstractXmxxService<T>, AbstractObjectService<T> {
    private static final Logger log = LoggerFactory.getLogger(AbstractXmxxServiceImpl.class);
    @Autowired
    private ModelManageService modelManageService;

    /**
     * Supplies the serial number (lsh) that new records receive in saveOrUpdate.
     */
    @Autowired
    private BaseLshService sidService;

    @Autowired
    private ModelFieldsService modelFieldsService;

    public T findById(String xmid) {
        Map<String, Object> mapObject = this.modelManageService.findObject(this.getTableName(), xmid, "");
        // A key with no row gives null rather than an empty T.
        if (mapObject == null) {
            return null;
        }

        return this.convertFromMap(mapObject);
    }

    public List<String> findPreCurNextIds(String filterParam, String sortParam, String curXmid) {
        // The blank T is built only to learn the id column name, which the inherited overload
        // needs to locate the neighbours of curXmid under the given filter and sort.
        T t = this.convertFromMap(new HashMap<>());
        return this.findPreCurNextIds(filterParam, sortParam, curXmid, t.getXmidFieldName());
    }

    public List<String> findIds(String filterParam) {
        List<ModelFields> fields = this.modelFieldsService.findByTableName(this.getTableName());
        // Only primary-key columns are selected, so each returned row map holds just the key value
        // or values.
        fields = fields.stream().filter(f -> f.getIsPrimary() == 1).collect(Collectors.toList());
        QueryParamRes paramRes = this.praseFilterParam(filterParam);

        List<Map<String, Object>> list = this.modelManageService.findListPage(this.getTableName(), fields, paramRes.getWhere(),
                paramRes.getValues(), "");

        // The first value of each row map is taken as the id; with a single primary-key column
        // that is the key itself, and a null key value would throw here.
        return list.stream().map(f -> f.values().toArray()[0].toString()).collect(Collectors.toList());
    }

    @Override
    public T findByName(String name) {
        // The empty-map conversion gives a T whose only job is to report the name column.
        T t = this.convertFromMap(new HashMap<>());

        String xmmcFieldName = t.getXmmcFieldName();
        // Single quotes are doubled, so a'b is written as 'a''b' inside the literal; a null name
        // turns into the text 'null' in the where clause.
        String safeName = name == null ? null : name.replace("'", "''");
        String where = " and " + xmmcFieldName + " = '" + safeName + "' ";
        Map<String, Object> one = this.modelManageService.findOne(this.getTableName(), where);
        if (one == null) {
            return null;
        }

        return this.convertFromMap(one);
    }

    @Override
    public boolean checkNameValid(String xmid, String name) {
        T t = this.findByName(name);
        // A name is valid when no row uses it or when the row using it is the record xmid itself;
        // with a null xmid, as for a new record, any existing match makes the name invalid.
        if (t != null && !t.getXmid().equals(xmid)) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public List<T> findByIds(Iterable<String> xmids) {
        return this.findByIds(xmids, "");
    }

    @Override
    public List<T> findByIds(Iterable<String> xmids, String groupCode) {
        List<T> result = new ArrayList<>();
        if (xmids == null) {
            return result;
        }

        // getDefault() is used only for the id column name.
        T t = this.getDefault();
        List<String> temp = new ArrayList<>();
        // Each id is quoted and its quotes doubled, so ids a and b'c give "<id column> in
        // ('a','b''c')"; all ids go into one IN list here, with no batching.
        xmids.forEach(f -> temp.add("'" + String.valueOf(f).replace("'", "''") + "'"));

        // An empty iterable yields an empty list without querying the database.
        if (temp.isEmpty()) {
            return result;
        }
        String where = String.format("%s in (%s)", t.getXmidFieldName(), StrUtil.join(",", temp));
        // No bound values are passed because the ids are written into the where text itself.
        List<Map<String, Object>> list = this.modelManageService.findListPage(this.getTableName(), groupCode, where, null, "");
        for (Map<String, Object> mapObject : list) {
            result.add(this.convertFromMap(mapObject));
        }

        return result;
    }

    /**
     * Unlike the group-code overload, this one binds ids as ? parameters and reads only the
     * columns in list.
     */
    private List<T> findByIdsFields(Iterable<String> xmids, List<ModelFields> list) {
        List<T> result = new ArrayList<>();
        if (xmids == null) {
            return result;
        }
        //分批查询，每批3000个
        List<String> xmidList = IteratorUtils.toList(xmids.iterator());
        // For example 7000 ids give three queries of 3000, 3000 and 1000, with results appended in
        // batch order; an empty iterable gives no batches and an empty result.
        List<List<String>> xmidGroups = Lists.partition(xmidList,3000);
        T t = this.getDefault();
        for (List<String> xmidGroup : xmidGroups) {
            List<String> temp = new ArrayList<>();
            List<String> values = new ArrayList<>();
            // temp and values stay in step: one placeholder for each id, in the same order.
            xmidGroup.forEach(f -> {
                temp.add("?");
                values.add(f);
            });

            String where = String.format("%s in (%s)", t.getXmidFieldName(), StrUtil.join(",", temp));
            long start = System.currentTimeMillis();
            List<Map<String, Object>> objectList = this.modelManageService.findListPage(this.getTableName(), list, where,
                    values.toArray(), "");
            // Elapsed query and conversion milliseconds are printed to standard output for each
            // batch.
            System.out.println("查询耗时："+ (System.currentTimeMillis()-start));
            start = System.currentTimeMillis();
            for (Map<String, Object> mapObject : objectList) {
                result.add(this.convertFromMap(mapObject));
            }
            System.out.println("转换耗时："+ (System.currentTimeMillis()-start));
        }
        return result;
    }

    @Override
    public List<T> findByIds(Iterable<String> xmids, List<String> fields) {
        List<ModelFields> list = this.modelFieldsService.findByTableName(this.getTableName());
        // Keeps table columns whose names match a requested field, ignoring case; requested names
        // with no matching column are dropped without notice.
        list = list.stream().filter(f -> {
            return fields.stream().filter(g -> g.toLowerCase().equals(f.getFieldName().toLowerCase())).count() > 0;
        }).collect(Collectors.toList());
        return this.findByIdsFields(xmids, list);
    }

    @Override
    public void deleteByXmid(String xmid) {
        this.modelManageService.delObjectById(this.getTableName(), xmid);
    }

    @Override
    public int updateByIds(Iterable<String> xmids, T t) {
        try {
            //分批更新，每批3000个
            List<String> xmidList = IteratorUtils.toList(xmids.iterator());
            List<List<String>> xmidGroups = Lists.partition(xmidList,3000);

            // count adds up the row counts the model service reports per batch, e.g. batches
            // reporting 3000 and 12 return 3012.
            int count = 0;
            for (List<String> xmidGroup : xmidGroups) {
                List<String> temp = new ArrayList<>();
                xmidGroup.forEach(f -> temp.add("'" + String.valueOf(f).replace("'", "''") + "'"));

                String where = String.format("%s in (%s)", t.getXmidFieldName(), StrUtil.join(",", temp));
                count += this.modelManageService.update(t, this.getTableName(), where);
            }

            return count;
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * 地类统计，按分组字段和行政区级别分组统计
     *
     * @param filterParam
     * @param xzqLvel
     * @param statFields
     * @return
     */
    @Override
    public List<Map<String, Object>> stat(String filterParam, EnumXzqLevel xzqLvel, Map<String, EnumStatType> statFields,
                                          String... groupField) {
        T t = this.getDefault();
        // The service is looked up from the Spring context, and this local variable shadows the
        // injected field of the same type.
        ModelManageService modelManageService = SpringContextUtil.getBean(ModelManageService.class);

        List<String> selectFields = new ArrayList<>();
        List<String> groupFields = new ArrayList<>();
        if (groupField.length > 0) {
            groupFields = Arrays.stream(groupField).collect(Collectors.toList());
        }
        // Caller group fields go both into the select list and into group by, so each result row
        // carries its group values.
        selectFields.addAll(groupFields);

        switch (xzqLvel) {
            //县级的话是默认在原有统计字段中添加一个区域代码字段，如果要适配其他行政区级别，则在这里修改
            case XJ: {
                selectFields.add(t.getXmXzqdmFieldName());
                groupFields.add(t.getXmXzqdmFieldName());
                break;
            }
            // Any level without a case here adds no region column.
            case DSJ: {
                // The region code is cut to its first 4 characters plus '00', e.g. 320582 becomes
                // 320500, and is aliased back to the code column name so the key stays the same.
                selectFields.add(String.format("substring(%s,1,4)||'00' as %s", t.getXmXzqdmFieldName(), t.getXmXzqdmFieldName()));
                groupFields.add(String.format("substring(%s,1,4)||'00'", t.getXmXzqdmFieldName()));
                break;
            }
            case SJ: {
                // Here the code keeps its first 2 characters plus '0000', e.g. 320582 becomes
                // 320000.
                selectFields.add(String.format("substring(%s,1,2)||'0000' as %s", t.getXmXzqdmFieldName(), t.getXmXzqdmFieldName()));
                groupFields.add(String.format("substring(%s,1,2)||'0000'", t.getXmXzqdmFieldName()));
                break;
            }
        }

        // Each statistic becomes one aliased aggregate column named after its key plus a suffix,
        // e.g. key mj with Sum gives sum(mj) as mj_sum.
        for (Map.Entry<String, EnumStatType> statField : statFields.entrySet()) {
            switch (statField.getValue()) {
                case Count: {
                    // count(0)::int4 uses PostgreSQL cast syntax and counts every row of the
                    // group, whatever field the key names.
                    selectFields.add(String.format("count(0)::int4 as %s_count", statField.getKey(), statField.getKey()));
                    break;
                }
                case Max: {
                    selectFields.add(String.format("max(%s) as %s_max", statField.getKey(), statField.getKey()));
                    break;
                }
                case Min: {
                    selectFields.add(String.format("min(%s) as %s_min", statField.getKey(), statField.getKey()));
                    break;
                }
                case Avg: {
                    selectFields.add(String.format("avg(%s) as %s_avg", statField.getKey(), statField.getKey()));
                    break;
                }
                case Sum: {
                    selectFields.add(String.format("sum(%s) as %s_sum", statField.getKey(), statField.getKey()));
                    break;
                }
                case WeightAvg: {
                    // The key must hold "value,weight"; e.g. key "dj,mj" yields sum(dj*mj)/sum(mj)
                    // under the quoted alias "dj,mj_weigthavg", and a zero weight total gives 0
                    // instead of a division by zero.
                    String[] fields = statField.getKey().split(",");
                    if (fields.length != 2) {
                        throw new RuntimeException("加权平均必须得配置两个字段");
                    }
                    selectFields.add(String.format("case sum(%s) when 0 then 0 else sum(%s*%s)/sum(%s) end as \"%s_weigthavg\"", fields[1], fields[0], fields[1],
                            fields[1], statField.getKey()));
                    break;
                }
            }
        }

        QueryParamRes paramRes = this.praseFilterParam(filterParam);

        String where = "";
        // The filter is appended after where 1=1, so it gets a leading "and" unless it already
        // starts with one; a blank filter adds nothing.
        if (!StrUtil.isBlank(paramRes.getWhere()) && !paramRes.getWhere().startsWith("and")) {
            where = " and " + paramRes.getWhere();
        } else if (!StrUtil.isBlank(paramRes.getWhere())) {
            where = " " + paramRes.getWhere();
        }

        String sql = "";
        // Blank entries are dropped before joining; with no group fields left, the query has no
        // group by and aggregates the whole filtered table.
        selectFields.removeIf(f -> StrUtil.isBlank(f));
        groupFields.removeIf(f -> StrUtil.isBlank(f));
        if (groupFields.size() == 0) {
            sql = String.format("select %s from %s where 1=1 %s",
                    String.join(",", selectFields), this.getTableName(), where);
        } else {
            sql = String.format("select %s from %s where 1=1 %s group by %s",
                    String.join(",", selectFields), this.getTableName(), where,
                    String.join(",", groupFields));
        }

        List<Map<String, Object>> resMap = modelManageService.findList(sql, paramRes.getValues());

        return resMap;
    }

    /**
     * An empty xmid means insert, with defaults filled first; otherwise only updateDate changes
     * before the update.
     */
    private String saveOrUpdate(T xmxx, SysUser sysUser, List<ModelFields> list, String now, Boolean checkValid) {
        try {
            if (StrUtil.isEmpty(xmxx.getXmid())) {
                xmxx.setXmid(UUID.randomUUID().toString());
                xmxx.setCreateDate(now);

                // sysUser may be null, and then every user-derived default is skipped.
                if (StrUtil.isEmpty(xmxx.getXzqmc()) && sysUser != null) {
                    xmxx.setXzqmc(sysUser.getFullXzqmc());
                }

                if (StrUtil.isEmpty(xmxx.getXzqdm()) && sysUser != null) {
                    xmxx.setXzqdm(sysUser.getXzqdm());
                }

                // The project region falls back to the record's own region code, which sysUser may
                // have filled just above, so this step must follow those two.
                if (StrUtil.isEmpty(xmxx.getXmXzqdm())) {
                    xmxx.setXmXzqdm(xmxx.getXzqdm());
                    xmxx.setXmXzqmc(RegionServiceUtil.getFullRegionName(xmxx.getXzqdm()));
                }

                // The serial number is built from the region code, so the region defaults must
                // already be set.
                if (StrUtil.isBlank(xmxx.getLsh())) {
                    xmxx.setLsh(this.sidService.generateLsh(xmxx.getXzqdm(), xmxx.getLshType()));
                }

                if (StrUtil.isBlank(xmxx.getUserId()) && sysUser != null) {
                    xmxx.setUserId(sysUser.getId());
                }

                if (StrUtil.isBlank(xmxx.getUserName()) && sysUser != null) {
                    xmxx.setUserName(sysUser.getAlisname());
                }

                if (StrUtil.isBlank(xmxx.getUserTel()) && sysUser != null) {
                    xmxx.setUserTel(sysUser.getTel());
                }

                xmxx.setUpdateDate(now);
                // checkValid reaches saveModel only; the update path does not use it.
                Object object = this.modelManageService.saveModel(xmxx, getTableName(), list, xmxx.getUserId(), checkValid);

                // For inserts the value returned by saveModel is what the caller gets, as text.
                return object.toString();
            } else {
                xmxx.setUpdateDate(now);
                this.modelManageService.updateModel(xmxx, list, this.getTableName());

                return xmxx.getXmid();
            }
        } catch (Exception exception) {
            // Wraps any failure in an unchecked exception and keeps its message.
            throw new RuntimeException(exception.getMessage(), exception);
        }
    }

    @Override
    public void saveOrUpdate(T xmxx, SysUser sysUser) {
        List<ModelFields> list = this.modelFieldsService.findByTableName(this.getTableName());
        // The field list is loaded on every call, and single saves always pass checkValid as
        // false.
        String now = DateUtil.now();
        this.saveOrUpdate(xmxx, sysUser, list, now, false);
    }


    @Override
    public void batchSaveOrUpdate(Iterable<T> xmxxs, SysUser sysUser, boolean checkValid) {
        try {
            // One timestamp and one field list are shared by all items, so every record in the
            // batch gets the same create and update time.
            String now = DateUtil.now();
            List<ModelFields> list = this.modelFieldsService.findByTableName(this.getTableName());

            for (T xmxx : xmxxs) {
                // Items are saved one at a time, and the first failure ends the loop and is
                // rethrown wrapped.
                this.saveOrUpdate(xmxx, sysUser, list, now, checkValid);
            }
        } catch (Exception exception) {
            throw new RuntimeException(exception.getMessage(), exception);
        }
    }
}
