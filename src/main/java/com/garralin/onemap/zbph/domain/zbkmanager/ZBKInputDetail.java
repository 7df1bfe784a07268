/*
 * JPA entity mapping one row of table tb_zbph_zbk_rkmx, holding region codes and names, area
 * figures, project and plot identifiers, dates and submitter for one stock-in detail. Lombok
 * generates accessors, and the three JTS geometry fields exist only in JSON, never in the table.
 * The no-argument constructor fills in defaults before JPA or Jackson populates the fields.
 */
package com.garralin.onemap.zbph.domain.zbkmanager;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.garralin.onemap.zbph.constant.zbkmanager.EnumZBKInputMethod;
import com.garralin.onemap.zbph.supoort.JsonGeometryDeserialize;
import com.garralin.onemap.zbph.supoort.JsonGeometrySerializer;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import lombok.Data;
import org.locationtech.jts.geom.Geometry;

@Entity
@Table(name = "tb_zbph_zbk_rkmx")
@Data
public class ZBKInputDetail {
    /**
     * No generator annotation, so the caller must assign the id before persisting.
     */
    @Id
    @Column(name = "f_id")
    private String id;  //入库ID

    @Column(name = "f_zbxzqdm")
    private String zbxzqdm; //占补行政区代码

    @Column(name = "f_zbxzqmc")
    private String zbxzqmc; //占补行政区名称

    @Column(name = "f_czxzqdm")
    private String czxzqdm; //储备行政区代码

    @Column(name = "f_czxzqmc")
    private String czxzqmc; //储备行政区名称

    @Column(name = "f_dkxzqdm")
    private String dkxzqdm; //地块所在行政区代码

    @Column(name = "f_dkxzqmc")
    private String dkxzqmc; //地块所在行政区名称

    @Column(name = "f_czlx")
    private String czlx;   //储备库类型

    @Column(name = "f_zblx")
    private String zblx;   //占补类型

    @Column(name = "f_rklx")
    private String rklx;   //入库类型

    /**
     * Area fields start at 0.0 instead of null; gddb has no initializer and stays null until set.
     */
    @Column(name = "f_gdmj")
    private Double gdmj = 0.0;  //耕地面积

    @Column(name = "f_stmj")
    private Double stmj = 0.0;  //水田面积

    @Column(name = "f_cnzb")
    private Double cnzb = 0.0;

    @Column(name = "f_gddb")
    private Double gddb;    //耕地底板

    @Column(name = "f_dlbm")
    private String dlbm;    //地类编码

    @Column(name = "f_dlmc")
    private String dlmc;    //地类名称

    @Column(name = "f_xmbh")
    private String xmbh;    //项目编号

    @Column(name = "f_xmmc")
    private String xmmc;    //项目名称

    @Column(name = "f_xmjgysrq")
    private Date xmjgysrq;  //通过验收日期

    @Column(name = "f_dkid")
    private String dkid;  // '地块或地类图斑ID'

    @Column(name = "f_dkbh")
    private String dkbh;  // ‘地块编号’

    @Column(name = "f_dkmc")
    private String dkmc;   //地块名称

    @Column(name = "f_date")
    private Date date;   //入库日期

    @Column(name = "f_operdate")
    private Date operDate;  //操作日期

    @Column(name = "f_userid")
    private String userid;    //上传数据提交人ID

    @Column(name = "f_username")
    private String username;    //上传数据提交人

    @Column(name = "f_zy")
    private String zy;

    /**
     * JPQL queries and JSON use the Java names lsh and srcid, not the column names f_sid and
     * f_lyid.
     */
    @Column(name = "f_sid")
    private String lsh;    //流水号

    @Column(name = "f_lyid")
    private String srcid;    //来源ID

    /**
     * Transient shapes are read and written only through the custom JSON serializer pair and are
     * empty after loading from the database.
     */
    @Transient   //耕地图形
    @JsonDeserialize(using = JsonGeometryDeserialize.class)
    @JsonSerialize(using = JsonGeometrySerializer.class)
    private Geometry gdShape;

    @Transient   //水田图形
    @JsonDeserialize(using = JsonGeometryDeserialize.class)
    @JsonSerialize(using = JsonGeometrySerializer.class)
    private Geometry stShape;

    @Transient
    @JsonDeserialize(using = JsonGeometryDeserialize.class)
    @JsonSerialize(using = JsonGeometrySerializer.class)
    private Geometry cnzbShape;

    /**
     * JPA also calls this constructor when loading a row, then overwrites rklx with the stored
     * value; a new object keeps the XMRK value unless it is set.
     */
    public ZBKInputDetail() {
        this.gdmj = 0d;
        this.rklx = EnumZBKInputMethod.XMRK.toValue();
    }
}
