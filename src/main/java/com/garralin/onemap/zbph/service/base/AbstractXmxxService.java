package com.garralin.onemap.zbph.service.base;

import com.garralin.onemap.zbph.constant.base.EnumStatType;
import com.garralin.onemap.zbph.constant.base.EnumXzqLevel;
import com.garralin.onemap.zbph.domain.base.AbstractXmxx;

import java.util.List;
import java.util.Map;

/**
 * @description: 项目抽象属性服务
 */

public interface AbstractXmxxService<T extends AbstractXmxx> extends AbstractObjectService<T>, AbstractEntityService<T> {
    /**
     * Redeclared so that xmxx services return T directly from findById.
     */
    @Override
    public T findById(String id);
    /**
     * 根据查询条件查找项目ID
     * @param filter
     * @return
     */
    List<String> findIds(String filter);

    /**
     * 根据项目名称查找项目
     * @param xmmc
     * @return
     */
    T findByName(String xmmc);

    /**
     * 检查项目名称合法性
     * @param xmmc
     *            项目名称
     * @param xmid
     *            跳过指定的项目ID
     * @return
     */
    boolean checkNameValid(String xmmc, String xmid);

    /**
     * 根据项目ID列表查询项目列表
     * @param xmids
     * @return
     */
    List<T> findByIds(Iterable<String> xmids);

    /**
     * 根据项目ID列表查询项目列表
     * @param xmids
     * @return
     */
    List<T> findByIds(Iterable<String> xmids, String filter);

    /**
     * 根据项目ID列表查询项目列表
     * @param xmids
     * @param excludeFields
     * @return
     */
    List<T> findByIds(Iterable<String> xmids, List<String> excludeFields);

    /**
     * 删除项目
     * @param xmid
     */
    void deleteByXmid(String xmid);

    /**
     * 根据ID列表更新数据
     * @param xmids
     * @param xmxx
     */
    int updateByIds(Iterable<String> xmids, T xmxx);

    /**
     * 项目常量字典统计
     * @param statFields
     * @return
     */
    List<Map<String, Object>> stat(String statName, EnumXzqLevel xzqLevel, Map<String, EnumStatType> statFields, String... filter);
}
