/*
 * Extracts zip archives, falling back to a second file-name charset, and finds shapefile companion
 * files by suffix in an extracted tree. The three public search methods share one recursive
 * depth-first search. It checks a directory's own files before it descends, so a match nearer the
 * top wins.
 */
package com.garralin.onemap.stxf.utils;

import cn.hutool.core.util.ZipUtil;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * 压缩包解压及查找其中的 shapefile 文件（.shp/.prj/.cpg）。
 */
public class FileUnZipRar {

    /**
     * 解压 zip 到 destDir；文件名按 UTF-8 读取，不合 UTF-8 时按 GBK（国内软件打的包）。
     */
    public static void unZipFiles(String zipPath, String destDir) {
        try {
            // Any exception from the UTF-8 pass, not only a charset error, triggers the GBK retry.
            // An exception from the retry propagates to the caller.
            ZipUtil.unzip(zipPath, destDir, StandardCharsets.UTF_8);
        } catch (Exception e) {
            ZipUtil.unzip(zipPath, destDir, Charset.forName("GBK"));
        }
    }

    /** 目录（含子目录）中第一个 .shp 文件的路径，没有则 null */
    public static String seachFirstFileBySuffix(File dir) {
        return seachFirst(dir, ".shp");
    }

    /** 目录（含子目录）中第一个 .prj 文件的路径，没有则 null */
    public static String seachFirstPrjBySuffix(File dir) {
        return seachFirst(dir, ".prj");
    }

    /** 目录（含子目录）中第一个 .cpg 文件的路径，没有则 null */
    public static String seachFirstCpgBySuffix(File dir) {
        return seachFirst(dir, ".cpg");
    }

    /**
     * The match is case-insensitive only because every caller passes a lower-case suffix. Sibling
     * order comes from listFiles, which the JDK does not sort, so when one level holds several
     * matches the one returned is not fixed.
     */
    private static String seachFirst(File dir, String suffix) {
        File[] files = dir.listFiles();
        // listFiles returns null when dir is not a directory or cannot be read, and that ends this
        // branch.
        if (files == null) {
            return null;
        }
        for (File file : files) {
            if (file.isFile() && file.getName().toLowerCase().endsWith(suffix)) {
                return file.getAbsolutePath();
            }
        }
        // Subdirectories are searched only after every file at this level, so a/x.shp is returned
        // before a/b/y.shp is looked at.
        for (File file : files) {
            if (file.isDirectory()) {
                String found = seachFirst(file, suffix);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
