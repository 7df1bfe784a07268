/*
 * Hashes a file's whole contents to an MD5 hex string through Hutool's SecureUtil.
 */
package com.garralin.base.support.util;

import cn.hutool.crypto.SecureUtil;

import java.io.File;

/**
 * 文件 MD5（十六进制小写）。
 */
public class Md5Util {

    public static String getFileMd5Str(File file) {
        return SecureUtil.md5(file);
    }
}
