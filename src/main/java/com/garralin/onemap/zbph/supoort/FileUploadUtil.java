/*
 * Turns a stored relative path into a download URL. When the configured type is minio, MinioUtil
 * builds it; otherwise the share endpoint and the path are joined with exactly one slash.
 */
package com.garralin.onemap.zbph.supoort;

import com.garralin.onemap.zbph.constant.base.ConfigConstant;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 文件下载地址：project.upload.type 为 minio 时取 MinIO 地址，否则为共享地址 project.share.endpoint + 相对路径
 */
@Component
public class FileUploadUtil {

    @Autowired
    private MinioUtil minioUtil;

    public String downloadUrl(String relativePath) {
        // Blank input is returned as it is, so null stays null.
        if (StringUtils.isBlank(relativePath)) {
            return relativePath;
        }
        if ("minio".equalsIgnoreCase(ConfigConstant.FileConfig.type)) {
            return minioUtil.getUrl(relativePath);
        }
        // Backslashes become slashes, and a trailing slash on the endpoint is removed. For
        // example, an endpoint ending in "/" and "a\b.pdf" give endpoint + "/a/b.pdf".
        String path = relativePath.replace('\\', '/');
        String endpoint = StringUtils.removeEnd(ConfigConstant.FileConfig.Share_Endpoint, "/");
        return endpoint + (path.startsWith("/") ? path : "/" + path);
    }
}
