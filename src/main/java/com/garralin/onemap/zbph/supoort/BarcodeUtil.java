/*
 * Renders text as a Code 128 barcode or a QR code and saves it as a PNG. Both public methods go
 * through write, which sets UTF-8 encoding and a one-module margin, creates any missing parent
 * folders and turns every failure into a RuntimeException.
 */
package com.garralin.onemap.zbph.supoort;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.common.BitMatrix;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * 条形码（Code128）、二维码图片生成
 */
public class BarcodeUtil {

    /**
     * 生成条形码 png
     *
     * @param code    条码内容
     * @param pngPath 图片地址
     */
    public static void create(String code, String pngPath) {
        // The canvas is always 200 by 50 pixels, whatever the length of the content.
        write(code, BarcodeFormat.CODE_128, 200, 50, pngPath);
    }

    /**
     * 生成二维码 png
     *
     * @param text    二维码内容
     * @param pngPath 图片地址
     * @param size    边长（像素）
     */
    public static void createQr(String text, String pngPath, int size) {
        write(text, BarcodeFormat.QR_CODE, size, size, pngPath);
    }

    private static void write(String text, BarcodeFormat format, int width, int height, String pngPath) {
        try {
            Map<EncodeHintType, Object> hints = new HashMap<>();
            hints.put(EncodeHintType.CHARACTER_SET, StandardCharsets.UTF_8.name());
            hints.put(EncodeHintType.MARGIN, 1);
            BitMatrix matrix = new MultiFormatWriter().encode(text, format, width, height, hints);
            File file = new File(pngPath);
            // getAbsoluteFile comes first because a bare name such as "a.png" has no parent of its
            // own, and getParentFile would return null.
            file.getAbsoluteFile().getParentFile().mkdirs();
            MatrixToImageWriter.writeToPath(matrix, "png", file.toPath());
        } catch (Exception e) {
            // The cause is kept, and callers need no throws clause.
            throw new RuntimeException("条码生成失败：" + e.getMessage(), e);
        }
    }
}
