/*
 * JPA entity for the test table tb_test_process_xmglxx, adding a name column to the fields
 * inherited from BaseXmglxx.
 */
package com.garralin.onemap.zbph.base;

import com.garralin.onemap.zbph.domain.base.BaseXmglxx;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * 测试用项目关联信息（表由测试建立）
 */
@Entity
@Table(name = "tb_test_process_xmglxx")
public class TestXmglxx extends BaseXmglxx {
    /**
     * Stored in column f_name.
     */
    @Column(name = "f_name")
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
