/*
 * Mapped superclass that gives child-table entities a string primary key and the owning project
 * id. These columns are inherited into each subclass's table.
 */
package com.garralin.onemap.zbph.domain.base;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

/**
 * 项目关联信息（子表）基类：主键 f_id，所属项目 f_xmid
 */
@MappedSuperclass
public class BaseXmglxx {
    /**
     * No generation strategy is declared, so the id must be set before persisting.
     */
    @Id
    @Column(name = "f_id")
    private String id;

    @Column(name = "f_xmid")
    private String xmid;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getXmid() {
        return xmid;
    }

    public void setXmid(String xmid) {
        this.xmid = xmid;
    }
}
