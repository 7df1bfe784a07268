/*
 * Lombok accessors follow the field names exactly, so file_id yields getFile_id and setFile_id;
 * geoJsonMap is an untyped string-keyed map.
 */
package com.garralin.onemap.stxf.dto;

import lombok.Data;

import java.util.Map;

/**
 * 上传附件描述（前端以 JSON 数组传入）：uuid 为临时上传文件在 Redis 中的键。
 */
@Data
public class UploadAttach {
    private String type;
    private String name;
    private String path;
    private String file_id;
    private String fileType;
    private String fileName;
    private String uuid;
    private Map<String, Object> geoJsonMap;
}
