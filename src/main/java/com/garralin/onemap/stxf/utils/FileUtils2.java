/*
 * Recursive file-tree helpers: one copies a directory tree, one deletes a tree bottom-up, and one
 * collects files by exact name. Each walks the tree with listFiles and recursion, and treats a
 * null listing as an empty or unreadable directory.
 */
package com.garralin.onemap.stxf.utils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

/**
 * 目录复制、递归删除与按文件名查找。
 */
public class FileUtils2 {

    /**
     * 将 src 目录下的文件和子目录复制到 dest（不存在则创建），同名文件覆盖。
     */
    public static void copyDir(String src, String dest) throws IOException {
        File srcDir = new File(src);
        File destDir = new File(dest);
        if (!srcDir.isDirectory()) {
            throw new IOException("源目录不存在：" + src);
        }
        // Creates dest with any missing parents. An error is raised only when dest is absent and
        // mkdirs reports failure.
        if (!destDir.exists() && !destDir.mkdirs()) {
            throw new IOException("无法创建目录：" + dest);
        }
        File[] files = srcDir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Each entry keeps its name under dest, so src/a/b.txt ends up at dest/a/b.txt through
            // the recursive call for a.
            File target = new File(destDir, file.getName());
            if (file.isDirectory()) {
                copyDir(file.getPath(), target.getPath());
            } else {
                // REPLACE_EXISTING overwrites files of the same name. Files already in dest but
                // absent from src are left in place.
                Files.copy(file.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /**
     * 删除文件，目录则连同其内容一起删除。
     */
    public static void delFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        // Children are removed first because File.delete refuses a non-empty directory. For a
        // plain file listFiles returns null and the loop is skipped.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delFile(child);
            }
        }
        // The boolean result is not checked, so a file that cannot be removed gives no error.
        file.delete();
    }

    /**
     * 在 dir 及其子目录中查找名为 name 的文件，放入 out。
     */
    public static void findFiles(String dir, String name, List<File> out) {
        File[] files = new File(dir).listFiles();
        if (files == null) {
            return;
        }
        // Matching is exact and case-sensitive. Directories are never added, even when their name
        // matches, and out keeps growing across calls.
        for (File file : files) {
            if (file.isDirectory()) {
                findFiles(file.getPath(), name, out);
            } else if (file.getName().equals(name)) {
                out.add(file);
            }
        }
    }
}
