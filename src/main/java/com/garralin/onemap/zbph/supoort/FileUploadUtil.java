package com.garralin.onemap.zbph.supoort;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * 文件下载地址：共享目录存储，拼接共享访问地址
 */
@Component
public class FileUploadUtil {

    @Value("${project.share.endpoint:}")
    private String shareEndpoint;

    /**
     * 由文件的相对路径得到下载地址
     */
    public String downloadUrl(String path) {
        return shareEndpoint + path;
    }
}
