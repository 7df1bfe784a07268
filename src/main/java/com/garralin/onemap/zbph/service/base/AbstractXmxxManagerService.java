package com.garralin.onemap.zbph.service.base;

import com.garralin.onemap.core.domain.system.SysUser;
import com.garralin.onemap.zbph.domain.base.AbstractXmxx;
import com.garralin.onemap.zbph.dto.base.XmxxDTO;

/**
 * Manages a DTO T wrapping entity E, with F as the service for E.
 */
public interface AbstractXmxxManagerService<T extends XmxxDTO<E>,E extends AbstractXmxx,F extends AbstractXmxxService<E>> {
    /**
     * 保存T对象并返回xmid
     *
     * @param xmxx
     * @return
     */
    String saveOrUpdate(T xmxx, SysUser user);

    /**
     * 根据项目ID查询T对象
     *
     * @param xmid
     * @return
     */
    T detailByXmid(String xmid);

    /**
     * 根据xmid删除数据
     *
     * @param xmid
     */
    void deleteByXmid(String xmid);

    /**
     * 锁定项目
     *
     * @param dto
     */
    void lock(T dto);
}
