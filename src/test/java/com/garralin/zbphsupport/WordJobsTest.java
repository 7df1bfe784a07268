/*
 * Tests the Word helpers directly on the shipped template, in the same order the
 * confirmation-sheet service uses them: fill the placeholders, insert images, convert to PDF.
 * After each step the docx is reopened with POI and checked paragraph by paragraph. The barcode
 * and QR images are checked by decoding them back with ZXing. Work files go into TempFileUtil's
 * temp directory.
 */
package com.garralin.zbphsupport;

import com.garralin.onemap.OnemapApplication;
import com.garralin.onemap.zbph.constant.base.ConfigConstant;
import com.garralin.onemap.zbph.dto.base.WordFillDTO;
import com.garralin.onemap.zbph.dto.base.WordValDTO;
import com.garralin.onemap.zbph.supoort.BarcodeUtil;
import com.garralin.onemap.zbph.supoort.TempFileUtil;
import com.garralin.onemap.zbph.supoort.WordManageUtil;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.client.j2se.BufferedImageLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import org.apache.poi.xwpf.usermodel.ParagraphAlignment;
import org.apache.poi.xwpf.usermodel.UnderlinePatterns;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFRun;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

import javax.imageio.ImageIO;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static org.junit.jupiter.api.Assertions.*;

/**
 * [ZBPH-SUPPORT] job 2: Word fill of the shipped confirmation-sheet template, barcode and QR images, docx to PDF.
 */
@SpringBootTest(classes = OnemapApplication.class)
class WordJobsTest {

    private static final String TEMPLATE = "恢复耕地补充信息确认单-模板.docx";

    @Autowired
    private TempFileUtil tempFileUtil;

    /**
     * Reads the PNG, binarizes it and lets MultiFormatReader detect the code type. It throws if no
     * code is found.
     */
    private static String decode(String png) throws Exception {
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new BufferedImageLuminanceSource(ImageIO.read(new File(png)))));
        return new MultiFormatReader().decode(bitmap).getText();
    }

    /**
     * The stream is closed once the document has been read. The returned document stays open, and
     * the caller must close it.
     */
    private static XWPFDocument open(String path) throws Exception {
        try (FileInputStream in = new FileInputStream(path)) {
            return new XWPFDocument(in);
        }
    }

    /**
     * Returns the first paragraph whose text contains the value, or null, so assertNotNull means
     * such a paragraph exists.
     */
    private static XWPFParagraph paragraphWith(XWPFDocument doc, String text) {
        return doc.getParagraphs().stream().filter(p -> p.getText().contains(text)).findFirst().orElse(null);
    }

    @Test
    void fillInsertImagesAndConvertToPdf() throws Exception {
        String dir = tempFileUtil.getTempDir().getPath();
        String template = ConfigConstant.FileConfig.templateDir + File.separator + TEMPLATE;
        String word = dir + File.separator + "填充.docx";
        String xmmc = "非农项目" + UUID.randomUUID().toString().substring(0, 6);

        List<WordFillDTO> list = new ArrayList<>();
        list.add(WordManageUtil.getWordFIll("xmmc", xmmc));
        list.add(WordManageUtil.getWordFIll("sqydmj", "3.56", 10));
        // "1.9" is 3 characters wide in a width of 10, and its padded result is 11 characters, one
        // more than the width.
        list.add(WordManageUtil.getWordFIll("hdzmj", "1.9", 10));
        // A fill with a value list instead of a single value, where the second value carries a
        // thick underline.
        WordFillDTO several = new WordFillDTO();
        several.setKey("jbr");
        several.setValueList(Arrays.asList(WordValDTO.builder().value("张三").build(),
                WordValDTO.builder().value("（县）").underlinePatterns(UnderlinePatterns.THICK).build()));
        list.add(several);
        WordManageUtil.wordFill(template, word, list);

        XWPFDocument filled = open(word);
        assertNotNull(paragraphWith(filled, "项目名称：" + xmmc));
        // padding on both sides: gap 6 -> 3 + 3; odd gap 7 -> 4 + 4
        assertNotNull(paragraphWith(filled, "申请用地面积   3.56   公顷"));
        assertNotNull(paragraphWith(filled, "旱地    1.9    公顷"));
        // several values: the placeholder run goes, the values are appended as runs at the paragraph end
        XWPFParagraph jbr = paragraphWith(filled, "经办人");
        // ${shr} stays because nothing fills it, and the list values follow the existing text in
        // order.
        assertEquals("经办人：　　审核人：${shr}张三（县）", jbr.getText());
        List<XWPFRun> runs = jbr.getRuns();
        assertEquals(UnderlinePatterns.THICK, runs.get(runs.size() - 1).getUnderline());
        // The appended runs are set to this font family, whatever the placeholder run used.
        assertEquals("仿宋", runs.get(runs.size() - 1).getFontFamily());
        filled.close();

        String txm = dir + File.separator + "txm.png";
        String qr = dir + File.separator + "qr.png";
        BarcodeUtil.create("650000202408010012", txm);
        // The QR code is created with size 100, and both images are checked by decoding them back
        // to the original text.
        BarcodeUtil.createQr("http://localhost/zbph/zgck/downloadQrd.do?xmid=1", qr, 100);
        assertEquals("650000202408010012", decode(txm));
        assertEquals("http://localhost/zbph/zgck/downloadQrd.do?xmid=1", decode(qr));

        // as BaseQrdManageServiceImpl calls it: QR first, spacer, barcode last, all in the first paragraph
        WordManageUtil.inertImage(word, qr, txm);
        XWPFDocument withImages = open(word);
        List<XWPFRun> first = withImages.getParagraphs().get(0).getRuns();
        // Exactly three runs are expected. The bytes embedded in the first and last runs must
        // equal the PNG files, so the images go in unchanged.
        assertEquals(3, first.size());
        assertArrayEquals(Files.readAllBytes(Paths.get(qr)), first.get(0).getEmbeddedPictures().get(0).getPictureData().getData());
        assertArrayEquals(Files.readAllBytes(Paths.get(txm)), first.get(2).getEmbeddedPictures().get(0).getPictureData().getData());
        assertNotNull(paragraphWith(withImages, "项目名称：" + xmmc));
        withImages.close();

        String pdf = dir + File.separator + "信息单.pdf";
        // The converted PDF must keep the title, the filled project name and at least the three
        // images.
        WordManageUtil.toPdf2(word, pdf);
        PdfReader reader = new PdfReader(pdf);
        String text = PdfTextExtractor.getTextFromPage(reader, 1);
        assertTrue(reader.getPageN(1).getAsDict(com.itextpdf.text.pdf.PdfName.RESOURCES)
                .getAsDict(com.itextpdf.text.pdf.PdfName.XOBJECT).size() >= 3, "the three pictures");
        reader.close();
        assertTrue(text.contains("恢复耕地补充信息确认单"), text);
        assertTrue(text.contains(xmmc), text);
    }

    @Test
    void imageWithoutQrGoesRightAlignedIntoTheSecondParagraph() throws Exception {
        String dir = tempFileUtil.getTempDir().getPath();
        String word = dir + File.separator + "a.docx";
        WordManageUtil.wordFill(ConfigConstant.FileConfig.templateDir + File.separator + TEMPLATE, word, new ArrayList<WordFillDTO>());
        String txm = dir + File.separator + "txm.png";
        BarcodeUtil.create("001", txm);
        WordManageUtil.inertImage(word, txm);
        XWPFDocument doc = open(word);
        XWPFParagraph title = doc.getParagraphs().get(1);
        assertEquals(ParagraphAlignment.RIGHT, title.getAlignment());
        assertFalse(title.getRuns().get(0).getEmbeddedPictures().isEmpty());
        assertEquals("恢复耕地补充信息确认单", title.getText());
        assertTrue(doc.getParagraphs().get(0).getRuns().isEmpty());
        doc.close();
    }

    @Test
    void mapFillUnderlinesAndPdfOfAMissingFileFails() throws Exception {
        String dir = tempFileUtil.getTempDir().getPath();
        String word = dir + File.separator + "m.docx";
        Map<String, Object> dict = new HashMap<>();
        dict.put("xmmc", "甲项目");
        dict.put("xmxz", null);
        // The map form of wordFill: the filled value lands in run 1 of its paragraph with a thick
        // underline. The null value for xmxz clears its placeholder, while the unfilled ${xmlx}
        // remains.
        WordManageUtil.wordFill(ConfigConstant.FileConfig.templateDir + File.separator + TEMPLATE, word, dict);
        XWPFDocument doc = open(word);
        XWPFParagraph p = paragraphWith(doc, "甲项目");
        assertEquals(UnderlinePatterns.THICK, p.getRuns().get(1).getUnderline());
        assertNotNull(paragraphWith(doc, "项目性质：　　项目类型：${xmlx}"));
        doc.close();

        // Converting a missing file fails with a RuntimeException whose message starts with a
        // fixed prefix.
        RuntimeException e = assertThrows(RuntimeException.class,
                () -> WordManageUtil.toPdf2(dir + File.separator + "none.docx", dir + File.separator + "none.pdf"));
        assertTrue(e.getMessage().startsWith("word转pdf失败！"), e.getMessage());
        // Barcode creation throws a RuntimeException for Chinese text.
        assertThrows(RuntimeException.class, () -> BarcodeUtil.create("条码不支持中文", dir + File.separator + "x.png"));
    }
}
