/*
 * Creates unique scratch locations under uploadDir/cache/yyyy-MM-dd/<random UUID>, either as a new
 * directory or as a named file inside one. Each call gets its own UUID folder, so files from
 * different calls cannot collide even when they share a name.
 */
package com.garralin.onemap.zbph.supoort;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * 临时文件管理
 *
 */
@Service
public class TempFileUtil {
    /**
     * 系统上传地址
     */
    @Value("${project.uploadDir}")
    protected String uploadDir;

    /**
     * 获取临时目录
     *
     * @return 新建的临时目录
     */
    public File getTempDir() {
        //创建缓存目录
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String uuid = UUID.randomUUID().toString();
        String tempFileName = uploadDir + File.separator + "cache"+File.separator + sdf.format(new Date())
                +File.separator+uuid;
        File tempFile = new File(tempFileName);
        // mkdirs also creates the cache and dated parent folders when they don't exist yet.
        tempFile.mkdirs();
        return tempFile;
    }

    /**
     * 获取临时文件路径
     *
     * @return 临时文件，父目录已创建
     */
    public File getTempFile(String fileName) {
        //创建缓存目录
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String uuid = UUID.randomUUID().toString();
        String tempDirName = uploadDir + File.separator + "cache"+File.separator + sdf.format(new Date())
                +File.separator+uuid;
        String tempFileName = tempDirName+File.separator+fileName;
        // Uses the same containment test as PdfManageUtil.checkInsideDir. A fileName such as
        // "../a.txt", or an empty one that normalizes to the folder itself, is rejected.
        Path base = Paths.get(tempDirName).toAbsolutePath().normalize();
        Path target = Paths.get(tempFileName).toAbsolutePath().normalize();
        if (!target.startsWith(base) || target.equals(base)) {
            throw new IllegalArgumentException("文件名不合法：" + fileName);
        }
        File tempFile = new File(tempFileName);
        // Only the parent folder is created, not the file. A fileName such as "a/b.txt" passes the
        // check, and its subfolder "a" is created here.
        tempFile.getParentFile().mkdirs();
        return tempFile;
    }
}
