/*
 * Plain Lombok data holder for one project attachment, with no JPA mapping on the class.
 */
package com.garralin.onemap.zbph.domain.base;

import lombok.Data;

import java.util.Date;

/**
 * 项目附件（存于 tb_base_file）
 */
@Data
public class BaseXmfj {
    /**
     * Underscored names such as file_id produce accessors like getFile_id, and any bean mapping
     * must match them.
     */
    private String file_id;
    private String xmid;
    /**
     * 相对 uploadDir 的路径
     */
    private String path;
    private String type;
    private String name;
    private Date uploadTime;
    /**
     * 关联类型，如“扣减附件”
     */
    private String relation_type;
}
