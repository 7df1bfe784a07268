/*
 * Fills .docx templates whose placeholders are written as ${key}, adds images to the filled file,
 * and converts it to PDF. Template filling uses Apache POI: the map variant replaces placeholders
 * in body paragraphs and table cells, while the list variant works on body paragraphs only and can
 * expand one placeholder into several styled runs with space padding. Image insertion and toPdf2
 * use Spire.Doc, which reopens the filled file and overwrites it in place; toPdf uses documents4j
 * instead. The main method shows the required order: fill the template, create the barcode and QR
 * images, insert them, convert, then delete the intermediate files.
 */
package com.garralin.onemap.zbph.supoort;

import cn.hutool.core.io.FileUtil;

import com.documents4j.api.DocumentType;
import com.documents4j.api.IConverter;
import com.documents4j.job.LocalConverter;
import com.garralin.onemap.zbph.constant.base.ConfigConstant;
import com.garralin.onemap.zbph.dto.base.WordFillDTO;
import com.garralin.onemap.zbph.dto.base.WordValDTO;
import com.spire.doc.Document;
import com.spire.doc.FileFormat;
import com.spire.doc.Section;
import com.spire.doc.documents.HorizontalAlignment;
import com.spire.doc.documents.Paragraph;
import com.spire.doc.fields.DocPicture;
import com.spire.doc.formatting.ParagraphFormat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.poi.xwpf.usermodel.UnderlinePatterns;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFRun;
import org.apache.poi.xwpf.usermodel.XWPFTable;
import org.apache.poi.xwpf.usermodel.XWPFTableCell;
import org.apache.poi.xwpf.usermodel.XWPFTableRow;

public class WordManageUtil {

    /**
     * Runs the whole pipeline end to end: the template at tempPath is filled into filePath, images
     * are inserted into that same file, and the PDF is written to outPath.
     */
    public static void main(String[] args) throws Exception {

        String tempPath = "C:\\Users\\demo\\Desktop\\恢复耕地补充信息确认单-模板.docx";
        String filePath = "C:\\Users\\demo\\Desktop\\填充.docx";
        String outPath = "C:\\Users\\demo\\Desktop\\信息单.pdf";

        //生成条形码，二维码
        String txm = "C:\\Users\\demo\\Desktop\\txm.png";
        String qr = "C:\\Users\\demo\\Desktop\\qr.png";

        //列表方式替换模板中的文本
        List<WordFillDTO> list=new ArrayList<>();
        WordFillDTO wordFillDTO = new WordFillDTO();
        wordFillDTO.setKey("xmmc");
        // Double-brace initialization creates an anonymous ArrayList subclass holding one value; a
        // single value without fillLength replaces its placeholder text as it is.
        wordFillDTO.setValueList(new ArrayList<WordValDTO>(){{add(WordValDTO.builder().value("非农项目").build());}});
        list.add(wordFillDTO);
        WordFillDTO wordFillDTO2 = new WordFillDTO();
        wordFillDTO2.setKey("xmxz");
        wordFillDTO2.setValueList(new ArrayList<WordValDTO>(){{add(WordValDTO.builder().value("单独选址建设用地项目").build());}});
        list.add(wordFillDTO2);
        WordFillDTO wordFillDTO3 = new WordFillDTO();
        wordFillDTO3.setKey("ydInfo");
        // This key has more than one value, so replaceValue drops the placeholder run and adds
        // each value as its own run; underlined numbers with fillLength 10 are padded, e.g. "3.56"
        // gets 3 spaces on each side to reach 10 characters.
        wordFillDTO3.setValueList(new ArrayList<WordValDTO>(){{
            add(WordValDTO.builder().value("申请用地面积：").build());
            add(WordValDTO.builder().value("3.56").fillLength(10).underlinePatterns(UnderlinePatterns.THICK).build());
            add(WordValDTO.builder().value("公顷，其中占用旱地面积：").build());
            add(WordValDTO.builder().value("1.9").fillLength(10).underlinePatterns(UnderlinePatterns.THICK).build());
            add(WordValDTO.builder().value("公顷，质量：").build());
            add(WordValDTO.builder().value("2").fillLength(10).underlinePatterns(UnderlinePatterns.THICK).build());
            add(WordValDTO.builder().value("等；").build());
            add(WordValDTO.builder().value("占用旱地面积：").build());
            add(WordValDTO.builder().value("0.4").fillLength(10).underlinePatterns(UnderlinePatterns.THICK).build());
            add(WordValDTO.builder().value("公顷，质量：").build());
            add(WordValDTO.builder().value("1.56").fillLength(10).underlinePatterns(UnderlinePatterns.THICK).build());
            add(WordValDTO.builder().value("等；").build());
            add(WordValDTO.builder().value("占用水田面积：").build());
            add(WordValDTO.builder().value("2.4591").fillLength(10).underlinePatterns(UnderlinePatterns.THICK).build());
            add(WordValDTO.builder().value("公顷，质量：").build());
            add(WordValDTO.builder().value("5").fillLength(10).underlinePatterns(UnderlinePatterns.THICK).build());
            add(WordValDTO.builder().value("等；").build());
            add(WordValDTO.builder().value("占用水浇地面积：").build());
            add(WordValDTO.builder().value("10.2").fillLength(10).underlinePatterns(UnderlinePatterns.THICK).build());
            add(WordValDTO.builder().value("公顷，质量：").build());
            add(WordValDTO.builder().value("9.5").fillLength(10).underlinePatterns(UnderlinePatterns.THICK).build());
            add(WordValDTO.builder().value("等。").build());
        }});
        list.add(wordFillDTO3);
        WordFillDTO wordFillDTO4 = new WordFillDTO();
        wordFillDTO4.setKey("ybhdmj");
        wordFillDTO4.setValueList(new ArrayList<WordValDTO>(){{add(WordValDTO.builder().value("2.42").fillLength(10).build());}});
        list.add(wordFillDTO4);
        WordFillDTO wordFillDTO5 = new WordFillDTO();
        wordFillDTO5.setKey("ybstmj");
        // "2.4591" has 6 characters, so textFill adds 2 spaces on each side, giving exactly 10.
        wordFillDTO5.setValueList(new ArrayList<WordValDTO>(){{add(WordValDTO.builder().value("2.4591").fillLength(10).build());}});
        list.add(wordFillDTO5);
        WordFillDTO wordFillDTO6 = new WordFillDTO();
        wordFillDTO6.setKey("ybsjdmj");
        wordFillDTO6.setValueList(new ArrayList<WordValDTO>(){{add(WordValDTO.builder().value("10.2").fillLength(10).build());}});
        list.add(wordFillDTO6);
        WordFillDTO wordFillDTO7 = new WordFillDTO();
        wordFillDTO7.setKey("bczl");
        wordFillDTO7.setValueList(new ArrayList<WordValDTO>(){{add(WordValDTO.builder().value("--").fillLength(10).build());}});
        list.add(wordFillDTO7);
        WordFillDTO wordFillDTO8 = new WordFillDTO();
        wordFillDTO8.setKey("time");
        wordFillDTO8.setValueList(new ArrayList<WordValDTO>(){{add(WordValDTO.builder().value("2024年08月01日").build());}});
        list.add(wordFillDTO8);

        //替换模板中的文本
        WordManageUtil.wordFill(tempPath, filePath, list);

        //生成条形码
        BarcodeUtil.create(
                "650000202408010012",txm
        );

        //生成二维码
        BarcodeUtil.createQr("650000202408010012",qr,100);
        //插入图片
        WordManageUtil.inertImage(filePath, qr, txm);

        //word转pdf
        WordManageUtil.toPdf2(filePath, outPath);

        // Only the intermediate docx and the two images are removed; the PDF at outPath is kept.
        FileUtil.del(filePath);
        FileUtil.del(txm);
        FileUtil.del(qr);

    }

    /**
     * Works on the first paragraph of the first section, so the document needs at least one
     * section and one paragraph.
     */
    public static void inertImage(String filePath, String imagePath, String qrPath) {
        Document document = new Document();
        document.loadFromFile(filePath);
        Section section = document.getSections().get(0);
        Paragraph paragraph = section.getParagraphs().get(0);
        DocPicture picture = new DocPicture(document);
        picture.loadImage(imagePath);
        // Inserting at child index 0 puts this picture before the paragraph's existing content.
        paragraph.getChildObjects().insert(0, picture);
        // appendPicture adds after the existing content, so the final order is imagePath picture,
        // original content, a fixed image from the configured template directory, then the qrPath
        // picture.
        paragraph.appendPicture(ConfigConstant.FileConfig.templateDir + File.separator + "kong.png");
        paragraph.appendPicture(qrPath);

        // Overwrites the input file in Docx format; the picture is closed only after the save has
        // completed.
        document.saveToFile(filePath, FileFormat.Docx);
        picture.close();
    }

    /**
     * Targets the second paragraph of the first section (index 1), so the document needs at least
     * two paragraphs.
     */
    public static void inertImage(String filePath, String imagePath) {
        Document document = new Document();
        document.loadFromFile(filePath);
        Section section = document.getSections().get(0);
        Paragraph paragraph = section.getParagraphs().get(1);
        DocPicture picture = new DocPicture(document);
        picture.loadImage(imagePath);
        paragraph.getChildObjects().insert(0, picture);
        ParagraphFormat format = paragraph.getFormat();
        // The alignment applies to the whole paragraph, so its existing text is right-aligned
        // along with the inserted picture.
        format.setHorizontalAlignment(HorizontalAlignment.Right);

        document.saveToFile(filePath, FileFormat.Docx);
        picture.close();
    }

    /**
     * Converts through a documents4j LocalConverter that is built for this single call and shut
     * down afterwards.
     */
    public static void toPdf(String filePath, String outPath) {
        File inputWord = new File(filePath);
        File outputFile = new File(outPath);
        try {
            InputStream docxInputStream = new FileInputStream(inputWord);
            OutputStream outputStream = new FileOutputStream(outputFile);
            IConverter converter = LocalConverter.builder().build();
            // schedule().get() blocks until the conversion has finished, and any conversion
            // failure is thrown here and handled by the catch below.
            converter.convert(docxInputStream).as(DocumentType.DOCX).to(outputStream).as(DocumentType.PDF).schedule().get();
            outputStream.close();
            docxInputStream.close();
            converter.shutDown();
        } catch (Exception e) {
            e.printStackTrace();
            // Wraps any failure in an unchecked exception; the message prefix means that the Word
            // to PDF conversion failed.
            throw new RuntimeException("word转pdf失败！" + e.getMessage());
        }
    }

    /**
     * Converts with Spire.Doc, loading the docx and saving it straight to PDF.
     */
    public static void toPdf2(String filePath, String outPath) {
        try {
            Document doc = new Document(filePath);
            doc.saveToFile(outPath, FileFormat.PDF);

            doc.close();
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException("word转pdf失败！" + e.getMessage());
        }
    }


    /**
     * Builds a single-value entry with no padding, so the placeholder is replaced by the value
     * unchanged.
     */
    public static WordFillDTO getWordFIll(String key, String value) {
        WordFillDTO wordFillDTO = new WordFillDTO();
        wordFillDTO.setKey(key);
        wordFillDTO.setValueList(new ArrayList<WordValDTO>() {{
            add(WordValDTO.builder().value(value).build());
        }});
        return wordFillDTO;
    }

    /**
     * Same as above, but the value is padded with spaces to length characters when it is shorter
     * than that.
     */
    public static WordFillDTO getWordFIll(String key, String value, int length) {
        WordFillDTO wordFillDTO = new WordFillDTO();
        wordFillDTO.setKey(key);
        wordFillDTO.setValueList(new ArrayList<WordValDTO>() {{
            add(WordValDTO.builder().value(value).fillLength(length).build());
        }});
        return wordFillDTO;
    }

    /**
     * 根据指定的参数值、模板，生成 word 文档
     *
     * @param path 模板的路径
     */
    public static void wordFill(String path, String outPath, Map<String, Object> dict) throws Exception {
        // Reads the template through a stream, so the template file itself is never modified;
        // try-with-resources closes both the stream and the document.
        try (FileInputStream is = new FileInputStream(path);
             XWPFDocument document = new XWPFDocument(is)) {
            // With a null map no replacement is made, and the template is written to outPath
            // unchanged.
            if (dict != null) {
                compileText(document, dict);
                compileTable(document, dict);
            }
            // outPath must contain File.separator; otherwise lastIndexOf returns -1 and substring
            // throws. Missing parent directories are created.
            File f = new File(outPath.substring(0, outPath.lastIndexOf(File.separator)));
            if (!f.exists()) {
                f.mkdirs();
            }
            try (FileOutputStream out = new FileOutputStream(outPath)) {
                document.write(out);
            }
        }
    }

    /**
     * 替换段落里面的变量
     *
     * @param doc    要替换的文档
     * @param params 参数
     */
    private static void compileText(XWPFDocument doc, Map<String, Object> params) throws Exception {
        // 对文本段落的处理
        Iterator<XWPFParagraph> iterator = doc.getParagraphsIterator();
        XWPFParagraph para = null;
        while (iterator.hasNext()) {
            para = iterator.next();
            // Cheap filter on the whole paragraph text before the per-run matching is done.
            if (checkText(para.getText())) {
                replaceValue(para, params);
            }
        }
    }

    private static void compileTable(XWPFDocument doc, Map<String, Object> params)
            throws Exception {
        // 对表格的处理
        Iterator<XWPFTable> tableList = doc.getTablesIterator();
        while (tableList.hasNext()) {
            XWPFTable table = tableList.next();
            // Filters first at table level and then at cell level, so only cells whose text
            // contains "$" are scanned run by run.
            if (checkText(table.getText())) {
                List<XWPFTableRow> rows = table.getRows();
                for (XWPFTableRow row : rows) {
                    List<XWPFTableCell> cells = row.getTableCells();
                    for (XWPFTableCell cell : cells) {
                        if (checkText(cell.getText())) {
                            List<XWPFParagraph> paragraphs = cell.getParagraphs();
                            for (XWPFParagraph paragraph : paragraphs) {
                                replaceValue(paragraph, params);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 判断文本中是否包含$
     *
     * @param text 文本
     * @return 包含返回true, 不包含返回false
     */
    private static boolean checkText(String text) {
        boolean check = false;
        if (text.contains("$")) {
            check = true;
        }
        return check;
    }

    /**
     * 匹配传入信息集合与模板
     *
     * @param para   要替换文档
     * @param params 参数
     */
    private static void replaceValue(XWPFParagraph para, Map<String, Object> params) throws Exception {
        List<XWPFRun> runs = para.getRuns();
        for (int i = 0; i < runs.size(); i++) {
            XWPFRun xwpfRun = runs.get(i);
            // Matching is done run by run, so a placeholder whose text is split across several
            // runs is never replaced.
            String readLine = xwpfRun.text();
            if (!StringUtils.isEmpty(readLine)) {
                if (readLine.contains("$")) {
                    for (Map.Entry<String, Object> entry : params.entrySet()) {
                        if (readLine.contains("${" + entry.getKey() + "}")) {
                            // readLine keeps the text replaced so far, so several keys in one run
                            // are all applied; a null value becomes an empty string.
                            readLine = readLine.replace("${" + entry.getKey() + "}", entry.getValue() == null ? "" : entry.getValue().toString());
                            xwpfRun.setText(readLine, 0);
                            // Every run in which a replacement is made gets a thick underline,
                            // whatever the value is.
                            xwpfRun.setUnderline(UnderlinePatterns.THICK);
                        }
                    }
                }
            }
        }
    }

    /**
     * The list must not be null; an empty list copies the template unchanged. Tables are not
     * processed by this variant.
     */
    public static void wordFill(String path, String outPath, List<WordFillDTO> list) throws Exception {
        try (FileInputStream is = new FileInputStream(path);
             XWPFDocument document = new XWPFDocument(is)) {
            if (!list.isEmpty()) {
                compileText(document, list);
            }
            File f = new File(outPath.substring(0, outPath.lastIndexOf(File.separator)));
            if (!f.exists()) {
                f.mkdirs();
            }
            try (FileOutputStream out = new FileOutputStream(outPath)) {
                document.write(out);
            }
        }
    }

    /**
     * 替换段落里面的变量
     *
     * @param doc    要替换的文档
     * @param params 参数
     */
    private static void compileText(XWPFDocument doc, List<WordFillDTO> params) throws Exception {
        // 对文本段落的处理
        Iterator<XWPFParagraph> iterator = doc.getParagraphsIterator();
        XWPFParagraph para = null;
        while (iterator.hasNext()) {
            para = iterator.next();
            if (checkText(para.getText())) {
                replaceValue(para, params);
            }
        }
    }

    /**
     * 匹配传入信息集合与模板
     *
     * @param para   要替换文档
     * @param params 参数
     */
    private static void replaceValue(XWPFParagraph para, List<WordFillDTO> params) throws Exception {
        List<XWPFRun> runs = para.getRuns();
        List<Integer> deleteRuns = new ArrayList<>();
        // Placeholder runs are only recorded during this loop; they are removed after it so the
        // indices stay valid while iterating.
        for (int i = 0; i < runs.size(); i++) {
            XWPFRun xwpfRun = runs.get(i);
            String readLine = xwpfRun.text();
            if (!StringUtils.isEmpty(readLine) && readLine.contains("$")) {
                for (WordFillDTO entry : params) {
                    if (readLine.contains("${" + entry.getKey() + "}")) {

                        // A multi-value entry turns into new runs; a single-value entry is
                        // replaced inside the existing run, which keeps that run's formatting.
                        if (entry.getValueList().size() > 1) {
                            deleteRuns.add(i);
                            // createRun appends to the end of the paragraph, so the new runs
                            // follow the paragraph's last run rather than taking the placeholder's
                            // position.
                            addText(entry.getValueList(), para);
                        } else {
                            replaceText(entry, readLine, xwpfRun);
                        }
                    }
                }
            }
        }
        //删除占位符所在的段落片段，从后往前删除以免下标错位
        deleteRuns.sort(Collections.reverseOrder());
        deleteRuns.forEach(f -> para.removeRun(f));
    }

    private static void replaceText(WordFillDTO entry, String readLine, XWPFRun xwpfRun) {
        // Only the first value is used, so the value list must not be empty.
        WordValDTO wordValDTO = entry.getValueList().get(0);
        readLine = readLine.replace("${" + entry.getKey() + "}", wordValDTO.getValue() == null ? "" : wordValDTO.getValue().toString());
        // Padding is applied to the whole run text after replacement, not just to the value, and
        // only when that text is shorter than fillLength.
        if (wordValDTO.getFillLength() > 0 && readLine.length() < wordValDTO.getFillLength()) {
            readLine = textFill(readLine, wordValDTO.getFillLength());
        }
        // setText with position 0 replaces the run's first text element instead of appending to
        // it.
        xwpfRun.setText(readLine, 0);
        // When no pattern is given, the run's existing underline is left as it was.
        if (wordValDTO.getUnderlinePatterns() != null) {
            xwpfRun.setUnderline(wordValDTO.getUnderlinePatterns());
        }
    }

    /**
     * 添加文本到段落中
     *
     * @param valueList 要添加文档
     */
    private static void addText(List<WordValDTO> valueList, XWPFParagraph para) {
        // Each value becomes its own run; with a positive fillLength the value must not be null,
        // because its length is read.
        for (WordValDTO wordValDTO : valueList) {
            XWPFRun run = para.createRun();
            String text = wordValDTO.getValue();

            if (wordValDTO.getFillLength() > 0 && text.length() < wordValDTO.getFillLength()) {
                text = textFill(text, wordValDTO.getFillLength());
            }
            run.setText(text, 0);
            // 设置文本样式，字体大小与字体
            run.setFontSize(wordValDTO.getFontSize());
            run.setFontFamily("仿宋");
            if (wordValDTO.getUnderlinePatterns() != null) {
                run.setUnderline(wordValDTO.getUnderlinePatterns());
            }
        }
    }

    /**
     * 文本两侧用空格填充到指定长度
     *
     * @param textStr 文本
     * @param length  长度
     * @return 填充后的文本
     */
    private static String textFill(String textStr, int length) {
        StringBuffer bs = new StringBuffer(textStr);
        // A non-positive size (text already as long as or longer than length) adds no spaces;
        // callers only pass shorter text.
        int size = length - textStr.length();

        // An odd gap is rounded up, so the result is one character longer than length: for "1.9"
        // with length 10 the size goes from 7 to 8 and fill is 4, giving 11 characters.
        if (size % 2 != 0) {
            size += 1;
        }
        int fill = size / 2;
        for (int i = 0; i < fill; i++) {
            // Adds one space at the front and one at the end on each pass, which keeps the text
            // centered.
            bs.insert(0, " ");
            bs.append(" ");
        }
        return bs.toString();
    }
}
