/*
 * Maps one detail row of tb_zbph_zbtj_zbdjmx to a JPA entity extending BaseXmglxx. Each field is
 * bound to its f_ column, and Lombok's @Data generates the accessors.
 */
package com.garralin.onemap.zbph.domain.zbtj;

import com.garralin.onemap.zbph.domain.base.BaseXmglxx;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;

@Data
@Entity
@Table(name = "tb_zbph_zbtj_zbdjmx")
public class ZbdjMx extends BaseXmglxx {

    @Column(name = "f_xmmc")
    private String xmmc;

    @Column(name = "f_xmbh")
    private String xmbh;

    /**
     * The four scale fields are primitive doubles, so an unset value is 0 rather than null.
     */
    @Column(name = "f_djzbgm")
    private double djzbgm;

    @Column(name = "f_djstgm")
    private double djstgm;

    @Column(name = "f_xmzbgm")
    private double xmzbgm;

    @Column(name = "f_xmstgm")
    private double xmstgm;

    @Column(name = "f_xzqmc")
    private String xzqmc;

    @Column(name = "f_xzqdm")
    private String xzqdm;

    @Column(name = "f_jgysrq")
    private Date jgysrq;


}
