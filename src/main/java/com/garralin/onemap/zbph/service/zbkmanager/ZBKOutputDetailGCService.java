package com.garralin.onemap.zbph.service.zbkmanager;

import com.garralin.onemap.zbph.domain.zbkmanager.ZBKOutputDetailGC;

import java.util.List;

/**
 * 本底库本套缓存信息接口类
 *
 */
public interface ZBKOutputDetailGCService {

    /**
     * 根据领取申请编号获取领取详细信息
     * @param sid 领取申请编号
     * @return 领取详细信息
     */
    List<ZBKOutputDetailGC> findListBySid(String sid);

    /**
     * 保存或更新本地缓存的本套信息
     * @param gzshzjgDetail 缓存信息
     */
    void saveOrUpdate(ZBKOutputDetailGC gzshzjgDetail);

    /**
     * 删除本地缓存的本套信息
     * @param gzshzjgDetail 缓存的本套信息
     */
    void delete(ZBKOutputDetailGC gzshzjgDetail);

    /**
     * 根据领取编号批量删除本地缓存的本套信息
     * @param lsh 领取编号
     */
    void deleteByLsh(String lsh);

    /**
     * 根据主键集合获取本地本套缓存
     * @param strings 主键集合
     * @return 本地本套缓存
     */
    List<ZBKOutputDetailGC> findByIds(List<String> strings);
}
