/*
 * Zips a file or directory into an archive placed beside it, optionally with AES-256 encryption,
 * and returns the archive path. Any existing archive at that path is removed first, so the result
 * holds only the current contents.
 */
package com.garralin.onemap.core.support;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.AesKeyStrength;
import net.lingala.zip4j.model.enums.EncryptionMethod;

import java.io.File;
import java.io.UncheckedIOException;
import java.io.IOException;

/**
 * zip压缩：压缩包放在被压缩目录旁边（srcPath + ".zip"）
 */
public class Zip4jUtil {

    public static String zip(String srcPath) {
        return zip(srcPath, true, null);
    }

    /**
     * @param srcPath   待压缩目录或文件
     * @param createDir 是否把目录本身作为压缩包内的根目录
     * @param password  密码，空则不加密
     * @return 压缩包路径
     */
    public static String zip(String srcPath, boolean createDir, String password) {
        File src = new File(srcPath);
        // For srcPath "data/out" the archive is the absolute path of data/out followed by ".zip".
        String zipPath = src.getAbsolutePath() + ".zip";
        File zip = new File(zipPath);
        // Without this, zip4j would add entries to the old archive.
        if (zip.exists()) {
            zip.delete();
        }
        ZipParameters params = new ZipParameters();
        // A null or empty password means no encryption, and the password is passed to ZipFile only
        // when encrypting.
        boolean encrypt = password != null && !password.isEmpty();
        if (encrypt) {
            params.setEncryptFiles(true);
            params.setEncryptionMethod(EncryptionMethod.AES);
            params.setAesKeyStrength(AesKeyStrength.KEY_STRENGTH_256);
        }
        try (ZipFile zipFile = encrypt ? new ZipFile(zip, password.toCharArray()) : new ZipFile(zip)) {
            if (src.isFile()) {
                zipFile.addFile(src, params);
            } else if (createDir) {
                // addFolder keeps the directory itself as the root entry, for example out/a.txt.
                zipFile.addFolder(src, params);
            } else {
                // Each child is added at the archive root. listFiles returns null when src is not
                // a readable directory, and then nothing is added.
                File[] children = src.listFiles();
                if (children != null) {
                    for (File child : children) {
                        if (child.isDirectory()) {
                            zipFile.addFolder(child, params);
                        } else {
                            zipFile.addFile(child, params);
                        }
                    }
                }
            }
        } catch (ZipException e) {
            // ZipException is a subclass of IOException in this zip4j API, so it must be caught
            // first and is reported as IllegalStateException.
            throw new IllegalStateException(e);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return zipPath;
    }
}
