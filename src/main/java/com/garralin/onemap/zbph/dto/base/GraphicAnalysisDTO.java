/*
 * Serializable holder for one parsed graphic file: the geometry map, the file name, the type and
 * the stored path.
 */
package com.garralin.onemap.zbph.dto.base;

import java.io.Serializable;
import java.util.Map;

import lombok.Data;

/**
 * 图形文件解析结果
 */
@Data
public class GraphicAnalysisDTO implements Serializable {

    /**
     * 解析出的图形
     */
    private Map geoJsonMap;

    private String fileName;

    private String fileType;

    /**
     * 相对上传目录的文件路径
     */
    private String createPath;
}
