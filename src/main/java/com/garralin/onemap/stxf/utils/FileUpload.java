/*
 * Resolves upload paths stored in Redis under a uuid. One method turns a stored absolute path into
 * a path relative to the upload root. The other copies a temp folder to its result counterpart and
 * returns the new relative path.
 */
package com.garralin.onemap.stxf.utils;

import com.garralin.onemap.biz.service.system.RedisService;

import java.io.File;
import java.io.IOException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class FileUpload {

    @Autowired
    RedisService redisService;

    @Value("${project.uploadDir}")
    protected String uploadDir; // 文件根目录

    public String getRelationPath(String uuid) {
        String filePath = redisService.get(uuid);
        // replace removes every occurrence of the root string, not only a leading one.
        String relPath = filePath.replace(uploadDir, "");
        return relPath;
    }

    public String moveTempFile(String uuid, Boolean deleteTemp) throws IOException {
        String tempPath = redisService.get(uuid);
        File file = new File(tempPath);
        String destFolder = file.getParent().replace("temp", "result");
        FileUtils2.copyDir(file.getParent(), destFolder);
        if(deleteTemp)
        {
            FileUtils2.delFile(file.getParentFile());
        }
        String destPath = destFolder + File.separator + file.getName();
        // Cuts the root's length off the front; root /data/up and temp path /data/up/temp/a/x.shp
        // give /result/a/x.shp.
        return destPath.substring(uploadDir.length());
    }

}
