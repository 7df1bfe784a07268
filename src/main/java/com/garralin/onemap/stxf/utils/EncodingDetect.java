/*
 * Reads the whole file into memory and returns a charset name for its text. A UTF-16 byte-order
 * mark decides first, then a strict UTF-8 decode, and GBK is the fallback.
 */
package com.garralin.onemap.stxf.utils;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * 文本文件编码识别：带 BOM 或能按 UTF-8 正确解码的为 UTF-8，否则按 GBK。
 */
public class EncodingDetect {

    public static String detect(String path) throws IOException {
        byte[] bytes = Files.readAllBytes(Paths.get(path));
        // Bytes are masked with 0xFF because Java bytes are signed. FF FE at the start marks
        // little-endian UTF-16.
        if (bytes.length >= 2 && (bytes[0] & 0xFF) == 0xFF && (bytes[1] & 0xFF) == 0xFE) {
            return "UTF-16LE";
        }
        if (bytes.length >= 2 && (bytes[0] & 0xFF) == 0xFE && (bytes[1] & 0xFF) == 0xFF) {
            return "UTF-16BE";
        }
        try {
            // REPORT makes any invalid sequence throw instead of being replaced, so a successful
            // decode means every byte is valid UTF-8. Pure ASCII and empty files pass and give
            // UTF-8.
            StandardCharsets.UTF_8.newDecoder().onMalformedInput(CodingErrorAction.REPORT)
                    .onUnmappableCharacter(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(bytes));
            return "UTF-8";
        } catch (CharacterCodingException e) {
            return "GBK";
        }
    }
}
