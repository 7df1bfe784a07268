/*
 * Unzips the whole package into memory once, in the constructor, then reads the dBASE field
 * headers and the shapefile record headers directly from those bytes. It also holds the
 * query-string parser and the reply helpers that both servers share.
 */
package stubs.server;

/*
 * Helper of the GTY cloud stand-ins (GtyGwServer, GtyYnServer): opens a received .gty package (a zip holding
 * a shapefile set) and reads the attribute rows of its .dbf files, so the stand-ins answer from what they were sent.
 */

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

class GtyPackage {

    /** 包内文件名 → 内容 */
    final Map<String, byte[]> entries = new LinkedHashMap<>();

    GtyPackage(byte[] zip) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            ZipEntry e;
            while ((e = in.getNextEntry()) != null) {
                if (!e.isDirectory()) entries.put(e.getName(), in.readAllBytes());
            }
        }
        if (entries.isEmpty()) throw new IOException("not a gty package (empty or not a zip)");
    }

    /** 各 .dbf 的属性行，带 "_layer"（文件名，不含扩展名） */
    List<JSONObject> records() {
        List<JSONObject> rows = new ArrayList<>();
        entries.forEach((name, bytes) -> {
            if (!name.toLowerCase().endsWith(".dbf")) return;
            String layer = name.substring(name.lastIndexOf('/') + 1, name.length() - 4);
            int count = le32(bytes, 4), headLen = le16(bytes, 8), recLen = le16(bytes, 10);
            List<String> fields = new ArrayList<>();
            List<Integer> lens = new ArrayList<>();
            for (int p = 32; p + 32 <= headLen && bytes[p] != 0x0D; p += 32) {
                int n = 0;
                while (n < 11 && bytes[p + n] != 0) n++;
                fields.add(new String(bytes, p, n, StandardCharsets.US_ASCII));
                lens.add(bytes[p + 16] & 0xff);
            }
            for (int r = 0; r < count; r++) {
                int p = headLen + r * recLen;
                if (p + recLen > bytes.length || bytes[p] == '*') continue;
                JSONObject row = new JSONObject(true);
                row.put("_layer", layer);
                int q = p + 1;
                for (int i = 0; i < fields.size(); i++) {
                    row.put(fields.get(i), new String(bytes, q, lens.get(i), StandardCharsets.UTF_8).trim());
                    q += lens.get(i);
                }
                rows.add(row);
            }
        });
        return rows;
    }

    /** .shp 中几何记录的条数（按图层） */
    int shapeCount(String layer) {
        for (Map.Entry<String, byte[]> e : entries.entrySet()) {
            String n = e.getKey();
            if (n.endsWith(layer + ".shp")) {
                byte[] b = e.getValue();
                int c = 0;
                for (int p = 100; p + 8 <= b.length; c++) {
                    int len = ((b[p + 4] & 0xff) << 24 | (b[p + 5] & 0xff) << 16 | (b[p + 6] & 0xff) << 8 | (b[p + 7] & 0xff)) * 2;
                    if (len > 4 && le32(b, p + 8) == 0) c--; // null shape
                    p += 8 + len;
                }
                return c;
            }
        }
        return 0;
    }

    static int le16(byte[] b, int p) {
        return (b[p] & 0xff) | (b[p + 1] & 0xff) << 8;
    }

    static int le32(byte[] b, int p) {
        return le16(b, p) | le16(b, p + 2) << 16;
    }

    static Map<String, String> query(String q) {
        Map<String, String> m = new LinkedHashMap<>();
        if (q == null || q.isEmpty()) return m;
        for (String kv : q.split("&")) {
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
            m.put(java.net.URLDecoder.decode(k, StandardCharsets.UTF_8), java.net.URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    static void reply(HttpExchange ex, int code, String contentType, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
        ex.close();
    }

    static void json(HttpExchange ex, int code, Object body) throws IOException {
        reply(ex, code, "application/json;charset=utf-8", com.alibaba.fastjson.JSON.toJSONString(body).getBytes(StandardCharsets.UTF_8));
    }
}
