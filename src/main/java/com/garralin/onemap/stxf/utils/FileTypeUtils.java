/*
 * Decides whether a file name is a video by its extension alone.
 */
package com.garralin.onemap.stxf.utils;

import java.util.Arrays;
import java.util.List;

/**
 * 文件类型判断。
 */
public class FileTypeUtils {

    /**
     * Entries are lower-case and have no dot, to match the lowercased text after the last dot.
     */
    private static final List<String> VIDEO_SUFFIXES = Arrays.asList("mp4", "avi", "mov", "wmv", "flv", "mkv", "mpg", "mpeg", "3gp", "rm", "rmvb", "m4v", "webm");

    /**
     * 按扩展名（不区分大小写）判断是否为视频文件。
     */
    public static boolean isVedioFile(String name) {
        // A name with no dot has no extension. A trailing dot gives an empty extension, which is
        // not in the list.
        if (name == null || name.lastIndexOf('.') < 0) {
            return false;
        }
        return VIDEO_SUFFIXES.contains(name.substring(name.lastIndexOf('.') + 1).toLowerCase());
    }
}
