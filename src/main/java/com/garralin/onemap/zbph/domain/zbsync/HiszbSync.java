/*
 * Maps each row of table tb_zbph_sync_hiszb to one JPA entity whose accessors, equals, hashCode,
 * toString, constructors and builder come from Lombok, with the string key filled on insert by the
 * configured generator class.
 */
package com.garralin.onemap.zbph.domain.zbsync;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Entity
@Table(name = "tb_zbph_sync_hiszb")
@Data
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class HiszbSync implements Serializable {

    /**
     * 主键，由雪花算法生成
     */
    @Id
    @GenericGenerator(name = "idGenerator",strategy = "com.garralin.base.support.SnowFlakeIdStrGenerator")
    @GeneratedValue(generator = "idGenerator")
    @Column(name = "f_id")
    private String id;

    @Column(name = "f_lsh")
    private String lsh;

    @Column(name = "f_cbzbxzqdm")
    private String cbzbxzqdm;

    @Column(name = "f_cbzbxzqmc")
    private String cbzbxzqmc;

    @Column(name = "f_czxzqdm")
    private String czxzqdm;

    @Column(name = "f_czxzqmc")
    private String czxzqmc;

    @Column(name = "f_czlx")
    private String czlx;

    @Column(name = "f_zblx")
    private String zblx;

    /**
     * zbgm, stgm and lscn are primitive doubles, so an object built without them holds 0.0 and
     * none of them can carry a NULL column value.
     */
    @Column(name = "f_zbgm")
    private double zbgm;

    @Column(name = "f_stgm")
    private double stgm;

    @Column(name = "f_lscn")
    private double lscn;

    /**
     * 操作人
     */
    @Column(name = "f_czr")
    private String czr;

    /**
     * 摘要
     */
    @Column(name = "f_zy")
    private String zy;

    /**
     * 操作时间
     */
    @Column(name = "f_czrq")
    private Date czrq;

    /**
     * 操作类型中文
     */
    @Column(name = "f_czlxzw")
    private String czlxzw;

    @Column(name = "f_zblxzw")
    private String zblxzw;

    @Column(name = "f_jczlxmc")
    private String jczlxmc;

    @Column(name = "f_yy")
    private String yy;

    /**
     * 创建时间
     */
    @Column(name = "f_cjrq")
    private Date cjrq;

    /**
     * 同步的时间
     */
    @Column(name = "f_synctime")
    private Date syncTime;

}
