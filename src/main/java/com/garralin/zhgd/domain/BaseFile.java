/*
 * JPA entity for one stored attachment row. Its id comes from SnowFlakeIdStrGenerator on insert,
 * and relationId plus relationType tie the file to a business record. The row also keeps the
 * storage path, thumbnail, size, format and media metadata. Lombok @Data supplies accessors,
 * equals and hashCode over all fields.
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
 * 附件记录（库表 tb_base_file，列名不带 f_ 前缀）：relationId 关联的业务主键，relationType 附件分类。
 */
@Data
@Entity
@Table(name = "tb_base_file")
public class BaseFile implements Serializable {

    /**
     * Left null on new objects; Hibernate fills it from SnowFlakeIdStrGenerator at persist time
     * and stores it in column file_id, not f_id.
     */
    @Id
    @GenericGenerator(name = "idGenerator", strategy = "com.garralin.base.support.SnowFlakeIdStrGenerator")
    @GeneratedValue(generator = "idGenerator")
    @Column(name = "file_id")
    private String id;

    /** 关联业务主键 */
    @Column(name = "relation_id")
    private String relationId;

    /** 关联类型（附件分类） */
    @Column(name = "relation_type")
    private String relationType;

    /** 媒体类型，如 ZP 照片、SP 视频 */
    @Column(name = "media_type")
    private String mediaType;

    /** 文件名 */
    @Column(name = "file_name")
    private String fileName;

    /** 存放路径（相对上传目录） */
    @Column(name = "create_path")
    private String createPath;

    /** 上传人 */
    @Column(name = "upload_empl_id")
    private String uploadEmplId;

    /** 上传时间 */
    @Column(name = "upload_time")
    private Date uploadTime;

    /** 文件格式（扩展名） */
    @Column(name = "file_format")
    private String fileFormat;

    /** 文件类型：1 图片，2 文档，3 视频 ... */
    @Column(name = "file_type")
    private Integer fileType;

    /** 文件大小 */
    @Column(name = "file_size")
    private Double fileSize;

    /** 缩略图路径 */
    @Column(name = "thumb_path")
    private String thumbPath;

    /** 媒体元数据（拍摄位置、方位等） */
    @Column(name = "meta_data")
    private String metaData;
}
