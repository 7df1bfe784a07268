/*
 * JPA entity that logs one download of an attachment: which file, who downloaded it, and when.
 */
package com.garralin.zhgd.domain;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;
import org.hibernate.annotations.GenericGenerator;

/**
 * 附件下载记录（库表 tb_base_file_download）
 */
@Data
@Entity
@Table(name = "tb_base_file_download")
public class BaseFileDownload implements Serializable {

    /**
     * Generated by SnowFlakeIdStrGenerator on insert and mapped to download_id; callers should
     * leave it unset.
     */
    @Id
    @GenericGenerator(name = "idGenerator", strategy = "com.garralin.base.support.SnowFlakeIdStrGenerator")
    @GeneratedValue(generator = "idGenerator")
    @Column(name = "download_id")
    private String id;

    /** 附件ID（tb_base_file.file_id） */
    @Column(name = "file_id")
    private String fileId;

    /** 下载人 */
    @Column(name = "download_empl_id")
    private String downloadEmplId;

    /** 下载时间 */
    @Column(name = "download_time")
    private Date downloadTime;
}
