/*
 * Tests the confirmation-sheet service. getBcgdQrdPdf fills a Word template, adds a barcode and,
 * when QR text is given, a QR image and a spacer, then converts the result to a PDF. The PDF lands
 * in uploadDir/qrd/<type>, and only the PDF is kept there. The two-argument form looks the PDF up
 * by project name and type, and deleteBcgdQrdPdf removes it. Each test uses a fresh random type,
 * so each directory holds only that test's output. Images are counted as the XObjects in page 1's
 * resources.
 */
package com.garralin.zbphsupport;

import com.garralin.onemap.OnemapApplication;
import com.garralin.onemap.zbph.constant.base.ConfigConstant;
import com.garralin.onemap.zbph.dto.base.WordFillDTO;
import com.garralin.onemap.zbph.dto.zgck.ZgckDTO;
import com.garralin.onemap.zbph.service.base.BaseQrdManageService;
import com.garralin.onemap.zbph.service.base.CustomQrdService;
import com.garralin.onemap.zbph.supoort.WordManageUtil;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import stubs.server.FxfwServer;

import java.io.File;
import java.net.BindException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import static org.junit.jupiter.api.Assertions.*;

/**
 * [ZBPH-SUPPORT] job 1: confirmation-sheet PDF with barcode and QR code, looked up and deleted by name.
 */
@SpringBootTest(classes = OnemapApplication.class)
class QrdJobsTest {

    @Autowired
    private BaseQrdManageService baseQrdManageService;

    @Autowired
    private CustomQrdService customQrdService;

    @BeforeAll
    static void startFxfw() throws Exception {
        try {
            FxfwServer.start(FxfwServer.PORT);
        } catch (BindException e) {
            // 已在运行
        }
    }

    /**
     * Returns "T" plus the first 8 characters of a random UUID, for example "T1a2b3c4d", which
     * makes a directory name unique per test.
     */
    private static String type() {
        return "T" + UUID.randomUUID().toString().substring(0, 8);
    }

    /**
     * customFill with an empty ZgckDTO adds nothing; the first test asserts this. The 10 passed
     * with the area value is the padded width of that placeholder.
     */
    private List<WordFillDTO> fills(String xmmc) {
        List<WordFillDTO> all = new ArrayList<>();
        all.add(WordManageUtil.getWordFIll("xmmc", xmmc));
        all.add(WordManageUtil.getWordFIll("xmxz", "单独选址建设用地项目"));
        all.add(WordManageUtil.getWordFIll("sqydmj", "3.56", 10));
        all.add(WordManageUtil.getWordFIll("time", "2024年08月01日"));
        all.addAll(customQrdService.customFill(new ZgckDTO()));
        return all;
    }

    private static File qrdDir(String type) {
        return new File(ConfigConstant.FileConfig.uploadDir + File.separator + "qrd" + File.separator + type);
    }

    /**
     * Counts the page 1 XObjects, which include the embedded images. It throws a
     * NullPointerException if the page has no resource or XObject dictionary.
     */
    private static int pictures(PdfReader reader) {
        return reader.getPageN(1).getAsDict(PdfName.RESOURCES).getAsDict(PdfName.XOBJECT).size();
    }

    @Test
    void confirmationSheetPdfIsMadeFoundAndDeleted() throws Exception {
        String type = type();
        String xmmc = "占耕项目" + UUID.randomUUID().toString().substring(0, 6);
        assertTrue(customQrdService.customFill(new ZgckDTO()).isEmpty());

        // The arguments are the fills, the barcode text, the QR text, the template name (null
        // here), the project name and the type.
        String pdf = baseQrdManageService.getBcgdQrdPdf(fills(xmmc), "650000202408010012",
                "http://localhost/zbph/zgck/downloadQrd.do?xmid=1&qrdType=" + type, null, xmmc, type);
        assertEquals(new File(qrdDir(type), xmmc + "-补充耕地信息确认单.pdf").getPath(), pdf);
        // only the PDF is kept: filled docx, barcode and QR images are removed
        assertEquals(Arrays.asList(xmmc + "-补充耕地信息确认单.pdf"), Arrays.asList(qrdDir(type).list()));
        PdfReader reader = new PdfReader(pdf);
        String text = PdfTextExtractor.getTextFromPage(reader, 1);
        // There must be at least three images: the QR code, the spacer and the barcode.
        assertTrue(pictures(reader) >= 3, "QR, spacer and barcode");
        reader.close();
        assertTrue(text.contains("项目名称：" + xmmc), text);
        assertTrue(text.contains("单独选址建设用地项目"), text);

        // The lookup returns the same path that creation returned. After deletion it returns null,
        // and a second delete of the missing file must not throw.
        assertEquals(pdf, baseQrdManageService.getBcgdQrdPdf(xmmc, type));
        baseQrdManageService.deleteBcgdQrdPdf(xmmc, type);
        assertFalse(new File(pdf).exists());
        assertNull(baseQrdManageService.getBcgdQrdPdf(xmmc, type));
        baseQrdManageService.deleteBcgdQrdPdf(xmmc, type);
    }

    @Test
    void withoutQrTextOnlyTheBarcodeGoesIn() throws Exception {
        String type = type();
        // The barcode text is the same in both calls, and only the QR text differs: null in this
        // call, "乙" in the next. An empty template name still produces a sheet.
        String pdf = baseQrdManageService.getBcgdQrdPdf(fills("甲"), "001", null, "", "甲", type);
        PdfReader reader = new PdfReader(pdf);
        int withoutQr = pictures(reader);
        reader.close();
        String pdf2 = baseQrdManageService.getBcgdQrdPdf(fills("乙"), "001", "乙", "", "乙", type);
        reader = new PdfReader(pdf2);
        assertTrue(pictures(reader) > withoutQr, "a QR text adds the QR and spacer images");
        reader.close();
    }

    @Test
    void remoteConversionWhenUserDocumentIsSet() throws Exception {
        String type = type();
        // userDocument is a static flag shared by the whole JVM, so it is saved here and restored
        // in finally, leaving other tests unaffected.
        Boolean before = ConfigConstant.TbrkConfig.userDocument;
        ConfigConstant.TbrkConfig.userDocument = true;
        try {
            // The remote conversion path must still yield a one-page PDF as the only file in the
            // directory.
            String pdf = baseQrdManageService.getBcgdQrdPdf(fills("丙"), "002", "qr", null, "丙", type);
            PdfReader reader = new PdfReader(pdf);
            assertEquals(1, reader.getNumberOfPages());
            reader.close();
            assertEquals(1, qrdDir(type).list().length);
        } finally {
            ConfigConstant.TbrkConfig.userDocument = before;
        }
    }

    @Test
    void badNamesAndMissingTemplatesLeaveNoFiles() {
        String type = type();
        // A "../" in the project name, the template name, the type or the delete arguments is
        // rejected with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class,
                () -> baseQrdManageService.getBcgdQrdPdf(fills("x"), "003", null, null, "../../../x", type));
        assertThrows(IllegalArgumentException.class,
                () -> baseQrdManageService.getBcgdQrdPdf(fills("x"), "003", null, "../../x", "x", type));
        assertThrows(IllegalArgumentException.class, () -> baseQrdManageService.getBcgdQrdPdf("x", "../.."));
        assertThrows(IllegalArgumentException.class, () -> baseQrdManageService.deleteBcgdQrdPdf("../x", ".."));

        // An unknown template is wrapped in a RuntimeException with a fixed message prefix. The
        // type directory is then either never created (list() returns null) or left empty.
        RuntimeException e = assertThrows(RuntimeException.class,
                () -> baseQrdManageService.getBcgdQrdPdf(fills("x"), "003", null, "无此模板", "x", type));
        assertTrue(e.getMessage().startsWith("补充耕地信息确认单获取失败："), e.getMessage());
        String[] left = qrdDir(type).list();
        assertTrue(left == null || left.length == 0, Arrays.toString(left));
    }
}
