/*
 * Reads a whole file into memory, wrapping IOException in UncheckedIOException so callers need no
 * throws clause.
 */
package com.garralin.onemap.core.support;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;

/**
 * 文件工具
 */
public class FileUtil {

    /**
     * 读取文件全部字节
     */
    public static byte[] fileConvertToByteArray(File file) {
        try {
            return Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
