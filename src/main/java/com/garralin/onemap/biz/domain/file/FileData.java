/*
 * Maps one node of a file-library tree, either a directory or a file, to tb_biz_file, linked to
 * its parent through pid. Besides the stored columns it has a transient children list for holding
 * child nodes in memory, and compareTo orders siblings by sort.
 */
package com.garralin.onemap.biz.domain.file;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import org.hibernate.annotations.GenericGenerator;

import java.util.Date;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * 文件库目录及文件（同级按sort排序）
 */
@Data
@EqualsAndHashCode(exclude = "children")
@ToString(exclude = "children")
@Entity
@Table(name = "tb_biz_file")
public class FileData implements Comparable<FileData> {

    /**
     * Hibernate fills this with a uuid2 string on insert, so new instances leave it null.
     */
    @Id
    @GeneratedValue(generator = "uuid2")
    @GenericGenerator(name = "uuid2", strategy = "uuid2")
    @Column(name = "f_id")
    private String id;

    /** 名称 */
    @Column(name = "f_name")
    private String name;

    /** 相对地址 */
    @Column(name = "f_url")
    private String url;

    @Column(name = "f_createtime")
    private Date createtime;

    /** 父id，顶级为空或-1 */
    @Column(name = "f_pid")
    private String pid;

    /** 层级 */
    @Column(name = "f_level")
    private Integer level;

    @Column(name = "f_filesize")
    private String filesize;

    @Column(name = "f_username")
    private String username;

    @Column(name = "f_userid")
    private String userid;

    @Column(name = "f_bigclass")
    private String bigclass;

    @Column(name = "f_smallclass")
    private String smallclass;

    /** 类型：目录或文件 */
    @Column(name = "f_filetype")
    private Integer filetype;

    @Column(name = "f_sort")
    private Integer sort;

    /** 文件绝对路径 */
    @Column(name = "f_absoluteurl")
    private String absoluteurl;

    @Column(name = "f_imgurl")
    private String imgurl;

    /** 缩略图绝对路径 */
    @Column(name = "f_absoluteimgurl")
    private String absoluteimgurl;

    /**
     * Excluded from equals, hashCode and toString, so those use only the node's own fields and
     * never walk the subtree.
     */
    @Transient
    private List<FileData> children;

    /**
     * A null sort counts as Integer.MAX_VALUE, which places such nodes last: sort 3 against null
     * gives -1, and two nulls compare equal.
     */
    @Override
    public int compareTo(FileData o) {
        int a = sort == null ? Integer.MAX_VALUE : sort;
        int b = o.sort == null ? Integer.MAX_VALUE : o.sort;
        return Integer.compare(a, b);
    }
}
