/*
 * Reads one worksheet of an Excel file through Hutool into a list of rows, each a list of cell
 * values. Any failure is wrapped in an IOException that names the file.
 */
package com.garralin.onemap.stxf.utils;

import cn.hutool.poi.excel.ExcelReader;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * 读取 Excel 工作表为行列表，每行保留实际单元格数，空行也保留（行号与表格一致）。
 */
public class ExcelUtil {

    public static List<List<Object>> readExcel(File file, int sheetIndex) throws IOException {
        try (ExcelReader reader = cn.hutool.poi.excel.ExcelUtil.getReader(file, sheetIndex)) {
            // Without this, blank rows would be dropped and the rows after them would move to
            // lower indexes.
            reader.setIgnoreEmptyRow(false);
            return reader.read();
        } catch (Exception e) {
            throw new IOException("无法读取Excel文件：" + file.getName(), e);
        }
    }
}
