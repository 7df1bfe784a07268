/*
 * Keeps uploaded zips in memory: upload stores each zip under a random swapId in FILES and queues
 * that id under the task id, which is taken from the first zip entry whose name has "&&" after its
 * first character. Download removes the file it returns, so each upload can be fetched only once.
 */
package stubs.server;

/*
 * Stand-in for the inner/outer network swap server (内外网交换) that SwapUtil calls (project.swap.swapUrl).
 * A mailbox of zip files kept in memory:
 *   POST /gdzb/upload    multipart field "file" (zip of <taskId>&&<type>.req|.res) -> {StatusCode:200,Message,swapId}
 *   POST /gdzb/download  form swapId+taskId, or uniqueTaskId+businessId -> the zip (application/octet-stream;charset=UTF-8);
 *                        by swapId that file, else the oldest file of the task not yet fetched; none -> {StatusCode:404}
 */

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class SwapServer {

    public static final int PORT = 18085;

    private static final Map<String, byte[]> FILES = new ConcurrentHashMap<>();
    private static final Map<String, Deque<String>> BY_TASK = new ConcurrentHashMap<>();

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/gdzb/upload", SwapServer::upload);
        server.createContext("/gdzb/download", SwapServer::download);
        server.start();
        return server;
    }

    private static void upload(HttpExchange ex) throws IOException {
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] zip = type == null ? null : filePart(body, type);
        String taskId = zip == null ? null : taskId(zip);
        JSONObject result = new JSONObject();
        if (taskId == null) {
            result.put("StatusCode", 400);
            result.put("Message", "未收到交换文件");
        } else {
            String swapId = UUID.randomUUID().toString();
            FILES.put(swapId, zip);
            BY_TASK.computeIfAbsent(taskId, k -> new ArrayDeque<>()).add(swapId);
            result.put("StatusCode", 200);
            result.put("Message", "上传成功");
            result.put("swapId", swapId);
        }
        send(ex, "application/json;charset=UTF-8", result.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    private static void download(HttpExchange ex) throws IOException {
        Map<String, String> form = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String taskId = form.containsKey("taskId") ? form.get("taskId") : form.get("uniqueTaskId");
        String swapId = form.get("swapId");
        byte[] zip = null;
        // The ArrayDeque queues are not thread-safe, so the poll or remove and the FILES removal
        // run together under this lock.
        synchronized (BY_TASK) {
            Deque<String> queue = taskId == null ? null : BY_TASK.get(taskId);
            if (swapId == null || swapId.isEmpty()) {
                swapId = queue == null ? null : queue.poll();
            } else if (queue != null) {
                queue.remove(swapId);
            }
            if (swapId != null) {
                zip = FILES.remove(swapId);
            }
        }
        if (zip == null) {
            JSONObject result = new JSONObject();
            result.put("StatusCode", 404);
            result.put("Message", "无交换文件：" + taskId);
            send(ex, "application/json;charset=UTF-8", result.toJSONString().getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, "application/octet-stream;charset=UTF-8", zip);
        }
    }

    /** The task id from the name <taskId>&&<type>.<req|res> of the first entry of the zip. */
    private static String taskId(byte[] zip) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                String name = e.getName().substring(e.getName().lastIndexOf('/') + 1);
                int i = name.indexOf("&&");
                if (i > 0) {
                    return name.substring(0, i);
                }
            }
        }
        return null;
    }

    /** The bytes of the multipart part named "file". */
    private static byte[] filePart(byte[] body, String contentType) {
        int b = contentType.indexOf("boundary=");
        if (b < 0) {
            return null;
        }
        byte[] boundary = ("--" + contentType.substring(b + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        // ISO-8859-1 maps every byte to one char and back, so splitting the body as text leaves
        // the zip bytes unchanged.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String sep = new String(boundary, StandardCharsets.ISO_8859_1);
        for (String part : text.split(java.util.regex.Pattern.quote(sep))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0 || !part.substring(0, head).contains("name=\"file\"")) {
                continue;
            }
            String data = part.substring(head + 4);
            if (data.endsWith("\r\n")) {
                data = data.substring(0, data.length() - 2);
            }
            return data.getBytes(StandardCharsets.ISO_8859_1);
        }
        return null;
    }

    private static Map<String, String> form(String body) {
        Map<String, String> result = new HashMap<>();
        for (String kv : body.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) {
                result.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8),
                        URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
        return result;
    }

    private static void send(HttpExchange ex, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
