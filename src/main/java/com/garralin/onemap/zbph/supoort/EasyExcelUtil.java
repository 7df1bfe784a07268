/*
 * Wraps EasyExcel to stream an xlsx download and to read the first sheet of a workbook. Both
 * exports call prepare first, which sets the spreadsheet content type and a UTF-8 encoded
 * attachment name and returns the servlet output stream. The workbook is then written into that
 * stream, and the stream is closed afterwards. Reading either maps each row to its header text or
 * returns raw cell lists.
 */
package com.garralin.onemap.zbph.supoort;

import com.alibaba.excel.EasyExcel;
import com.alibaba.excel.ExcelWriter;
import com.alibaba.excel.write.metadata.WriteSheet;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

/**
 * EasyExcel 导出、读取
 */
public class EasyExcelUtil {

    /**
     * 按表头、数据导出 xlsx 到响应
     *
     * @param heads 每列一个表头列表
     * @param data  每行一个值列表
     */
    public static void createExcel(HttpServletResponse response, String fileName, List<List<String>> heads, List<List<Object>> data) throws IOException {
        // try-with-resources closes the response stream once doWrite has finished the workbook.
        try (OutputStream out = prepare(response, fileName)) {
            EasyExcel.write(out).head(heads).sheet("Sheet1").doWrite(data);
        }
    }

    /**
     * 按模板填充列表数据（模板中 {.字段}），数据可为 Map 或实体
     */
    public static void createExcel(HttpServletResponse response, String fileName, String templatePath, List<?> data) throws IOException {
        // Resources close in reverse order, so the writer finishes the workbook before the
        // response stream beneath it is closed.
        try (OutputStream out = prepare(response, fileName);
             ExcelWriter writer = EasyExcel.write(out).withTemplate(templatePath).build()) {
            WriteSheet sheet = EasyExcel.writerSheet().build();
            // Each element of data fills one copy of the template's {.field} row, whether it is a
            // Map or an entity.
            writer.fill(data, sheet);
        }
    }

    /**
     * 读取第一个工作表，首行为表头，每行转为 表头文字 → 单元格值
     */
    public static List<Map<String, Object>> getMap(String filePath) {
        // headRowNumber(0) makes EasyExcel return every row as data, so the header comes back as
        // row 0 and is mapped by hand below. Keys are zero-based column indexes.
        List<Map<Integer, String>> rows = EasyExcel.read(filePath).headRowNumber(0).sheet().doReadSync();
        List<Map<String, Object>> result = new ArrayList<>();
        // An empty sheet gives an empty list, and so does a sheet with only a header row, because
        // the loop starts at index 1.
        if (rows.isEmpty()) {
            return result;
        }
        Map<Integer, String> head = rows.get(0);
        for (int i = 1; i < rows.size(); i++) {
            Map<Integer, String> row = rows.get(i);
            Map<String, Object> map = new LinkedHashMap<>();
            // Columns whose header cell is null are dropped. A missing cell under a named header
            // gives a null value. If two headers trim to the same text, only one value survives.
            head.forEach((index, name) -> {
                if (name != null) {
                    map.put(name.trim(), row.get(index));
                }
            });
            result.add(map);
        }
        return result;
    }

    /**
     * 读取第一个工作表的全部行（含首行），每行为按列序的文本列表
     */
    public static List<List<String>> readWithoutHead(InputStream inputStream) {
        List<Map<Integer, String>> rows = EasyExcel.read(inputStream).headRowNumber(0).sheet().doReadSync();
        List<List<String>> result = new ArrayList<>();
        for (Map<Integer, String> row : rows) {
            // The width is the highest column index plus one, so gaps become null entries. For
            // example, cells at indexes 0 and 3 give [a, null, null, d]. An empty row gives -1 + 1
            // = 0 items.
            int size = row.keySet().stream().mapToInt(Integer::intValue).max().orElse(-1) + 1;
            List<String> cells = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                cells.add(row.get(i));
            }
            result.add(cells);
        }
        return result;
    }

    private static OutputStream prepare(HttpServletResponse response, String fileName) throws IOException {
        response.setContentType("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        response.setCharacterEncoding("utf-8");
        // URLEncoder writes spaces as '+', and these are turned into %20 because the filename*
        // form is percent-decoded. ".xlsx" is appended here, so callers pass a name without the
        // extension.
        String name = URLEncoder.encode(fileName, "UTF-8").replaceAll("\\+", "%20");
        response.setHeader("Content-Disposition", "attachment;filename*=utf-8''" + name + ".xlsx");
        return response.getOutputStream();
    }
}
