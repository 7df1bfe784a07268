/*
 * Static file helpers rooted at the configured upload directory. They save uploads into unique
 * folders, stream files to HTTP responses with a guessed content type, zip and unzip through a
 * temp area, and read, write or delete files. The root is a static field that Spring fills through
 * the setter when this component is created, so until then it is null and paths built from it
 * begin with "null".
 */
package com.garralin.onemap.zbph.supoort;

import cn.hutool.core.io.FileUtil;
import cn.hutool.core.util.ZipUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.UUID;

import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;
import org.springframework.web.multipart.MultipartFile;

/**
 * 文件管理：保存、下载、压缩、解压、删除
 */
@Component
public class FileManageUtil {

    /**
     * Static so the static methods can read it. The setter below writes it.
     */
    public static String uploadDir;

    @Value("${project.uploadDir}")
    public void setUploadDir(String uploadDir) {
        FileManageUtil.uploadDir = uploadDir;
    }

    /**
     * 临时目录 uploadDir/temp
     */
    public static String getTempPath() {
        return uploadDir + File.separator + "temp";
    }

    /**
     * 按文件后缀取 Content-Type，未知时为 application/octet-stream
     */
    public static String getContentType(String fileName) {
        // The JDK's name-based lookup runs first, and the switch adds the Office and rar types it
        // may lack. For example, "a.xyz" and a null name both end as application/octet-stream.
        String type = fileName == null ? null : URLConnection.guessContentTypeFromName(fileName);
        if (type == null && fileName != null) {
            // A name without a dot gives an empty suffix, which falls to the default branch.
            String suffix = FileUtil.extName(fileName).toLowerCase();
            switch (suffix) {
                case "docx": type = "application/vnd.openxmlformats-officedocument.wordprocessingml.document"; break;
                case "xlsx": type = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"; break;
                case "doc": type = "application/msword"; break;
                case "xls": type = "application/vnd.ms-excel"; break;
                case "rar": type = "application/x-rar-compressed"; break;
                default: break;
            }
        }
        return type == null ? "application/octet-stream" : type;
    }

    /**
     * 文件以附件形式写入响应
     */
    public static void downloadFile(String path, HttpServletResponse response) {
        File file = new File(path);
        // isFile rejects both missing paths and directories.
        if (!file.isFile()) {
            throw new RuntimeException("文件不存在：" + file.getName());
        }
        try (OutputStream out = response.getOutputStream()) {
            // reset clears headers and buffered output set earlier, so only the headers below are
            // sent.
            response.reset();
            response.setContentType(getContentType(file.getName()));
            // The name is percent-encoded, with spaces as %20, so non-ASCII names survive in the
            // header.
            response.setHeader("Content-Disposition", "attachment;filename="
                    + URLEncoder.encode(file.getName(), "UTF-8").replace("+", "%20"));
            response.setContentLengthLong(file.length());
            Files.copy(file.toPath(), out);
            out.flush();
        } catch (IOException e) {
            throw new RuntimeException("文件下载失败：" + e.getMessage(), e);
        }
    }

    /**
     * 将多个文件压缩到临时目录下的 name.zip
     *
     * @return zip 路径
     */
    public static String zip(String name, List<String> paths) {
        // A fresh UUID folder per call keeps two zips with the same name from overwriting each
        // other.
        String zipPath = getTempPath() + File.separator + UUID.randomUUID() + File.separator + name + ".zip";
        File[] files = paths.stream().map(File::new).toArray(File[]::new);
        // false means a directory passed in is added by its contents rather than as a named folder
        // of its own.
        ZipUtil.zip(FileUtil.file(zipPath), StandardCharsets.UTF_8, false, files);
        return zipPath;
    }

    /**
     * 解压到临时目录 uid 子目录
     *
     * @return 解压目录
     */
    public static String unZip(InputStream is, String uid) {
        // The caller's uid chooses the folder, so reusing a uid unzips on top of an earlier
        // extraction.
        File dir = FileUtil.file(getTempPath() + File.separator + uid);
        ZipUtil.unzip(is, dir, StandardCharsets.UTF_8);
        return dir.getPath();
    }

    /**
     * 删除文件或目录（含子文件）
     */
    public static void deleteForceFile(String path) {
        if (path != null) {
            // Hutool removes directories recursively. A null path is ignored rather than passed
            // on.
            FileUtil.del(path);
        }
    }

    /**
     * 流写入文件（父目录不存在时创建），写完关闭流
     */
    public static void createFiles(InputStream inputStream, String path) {
        // The caller's stream is closed here even when writing fails, and an existing file is
        // overwritten.
        try (InputStream in = inputStream) {
            // The false flag tells Hutool not to close the input stream itself, because the
            // surrounding try does that.
            FileUtil.writeFromStream(in, FileUtil.file(path), false);
        } catch (IOException e) {
            throw new RuntimeException("文件写入失败：" + e.getMessage(), e);
        }
    }

    /**
     * Reads the whole file into one array, so the file must fit in memory. IOException is rethrown
     * unchecked.
     */
    public static byte[] readLargeFileToByteArray(String path) {
        try {
            return Files.readAllBytes(Paths.get(path));
        } catch (IOException e) {
            throw new RuntimeException("文件读取失败：" + e.getMessage(), e);
        }
    }

    /**
     * 上传文件保存至 uploadDir/subDir/uuid/原文件名
     *
     * @return 文件路径
     */
    public static String saveFile(MultipartFile file, String subDir) {
        // Each upload gets its own UUID folder, so identical original names never collide, and the
        // original name is kept.
        String dir = uploadDir + File.separator + subDir + File.separator + UUID.randomUUID();
        // getName keeps only the last element of the client-supplied name and drops any folders it
        // carries.
        String path = dir + File.separator + FileUtil.getName(file.getOriginalFilename());
        Path base = Paths.get(dir).toAbsolutePath().normalize();
        Path target = Paths.get(path).toAbsolutePath().normalize();
        // The normalized target must lie strictly inside the UUID folder. A name of ".."
        // normalizes to the subDir folder, fails startsWith and is rejected. An empty name
        // resolves to the folder itself and fails the equals test.
        if (!target.startsWith(base) || target.equals(base)) {
            throw new IllegalArgumentException("文件名不合法：" + file.getOriginalFilename());
        }
        try (InputStream in = file.getInputStream()) {
            // As in createFiles, Hutool leaves the stream open and the try block closes it.
            FileUtil.writeFromStream(in, FileUtil.file(path), false);
        } catch (IOException e) {
            throw new RuntimeException("文件保存失败：" + e.getMessage(), e);
        }
        return path;
    }
}
