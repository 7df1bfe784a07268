/*
 * JPA entity for table tb_zbph_sync_qdlxx; Lombok supplies accessors, equals/hashCode and
 * toString, and the implicit no-argument constructor serves JPA.
 */
package com.garralin.onemap.zbph.domain.zbsync;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;
import lombok.ToString;

@Data
@ToString
@Entity
@Table(name = "tb_zbph_sync_qdlxx")
public class QdlxxSyncDetail {
    /**
     * No generator is declared here, unlike in JzzbSync, so the id must be assigned before the
     * entity is persisted.
     */
    @Id
    @Column(name = "f_id")
    private String id;
    // 流水号
    @Column(name = "f_lsh")
    private String lsh;
    @Column(name = "f_zbxzqdm")
    private String zbxzqdm;
    @Column(name = "f_czxzqdm")
    private String czxzqdm;
    @Column(name = "f_czlx")
    private String czlx;
    @Column(name = "f_qdlmc")
    private String qdlmc;
    @Column(name = "f_qdldm")
    private String qdldm;
    /**
     * A primitive double, so it reads 0.0 until it is set.
     */
    @Column(name = "f_rkzbgm")
    private double rkzbgm;
    @Column(name = "f_rkzblx")
    private String rkzblx;
    // 数据交换时间
    @Column(name = "f_sjjhsj")
    private Date sjjhsj;
}
