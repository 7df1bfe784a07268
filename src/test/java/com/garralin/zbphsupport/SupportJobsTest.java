/*
 * Spring Boot tests for helper code: PDF form filling with iText, EasyExcel export, read and
 * template fill, temp folders under project.uploadDir, approval-number checks, JTS geometry and
 * enum JSON mapping, file save, zip, unzip and download, and building download URLs for local and
 * MinIO storage. Several helpers are static, and some tests change static settings in
 * ConfigConstant.FileConfig or MinioUtil.minioClient; those tests restore the old values in
 * finally, because every test in the JVM sees them. Random suffixes from rnd keep file names from
 * different runs apart.
 */
package com.garralin.zbphsupport;

import com.alibaba.excel.EasyExcel;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.garralin.onemap.OnemapApplication;
import com.garralin.onemap.zbph.constant.zbkmanager.EnumZBKType;
import com.garralin.onemap.zbph.dto.zbkmanager.ZBKOutputDTO;
import com.garralin.onemap.zbph.service.base.ExcelTemplateService;
import com.garralin.onemap.zbph.supoort.EasyExcelUtil;
import com.garralin.onemap.zbph.constant.base.ConfigConstant;
import com.garralin.onemap.zbph.supoort.FileManageUtil;
import com.garralin.onemap.zbph.supoort.FileUploadUtil;
import com.garralin.onemap.zbph.supoort.MinioUtil;
import com.garralin.onemap.zbph.supoort.PFWHUtil;
import com.garralin.onemap.zbph.supoort.PdfManageUtil;
import com.garralin.onemap.zbph.supoort.TempFileUtil;
import com.itextpdf.text.pdf.PdfDictionary;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import org.junit.jupiter.api.Test;
import org.locationtech.jts.io.WKTReader;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockMultipartFile;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipFile;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static org.junit.jupiter.api.Assertions.*;

/**
 * [ZBPH-SUPPORT] jobs 3..8: PDF form fill, Excel helpers, temp files, approval numbers, JSON serializers, file helpers.
 */
@SpringBootTest(classes = OnemapApplication.class)
class SupportJobsTest {

    /**
     * Root folder that the pdf, cache and sub-folder path checks below are built from.
     */
    @Value("${project.uploadDir}")
    private String uploadDir;

    @Autowired
    private TempFileUtil tempFileUtil;

    @Autowired
    private ExcelTemplateService excelTemplateService;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Autowired
    private FileUploadUtil fileUploadUtil;

    /**
     * Returns the first eight characters of a random UUID, all of them hex digits, used as a name
     * suffix.
     */
    private static String rnd() {
        return UUID.randomUUID().toString().substring(0, 8);
    }

    /**
     * Values for the 占耕填报 PDF template. The keys are the form field names, the LinkedHashMap keeps
     * them in insertion order, and the six fields with no value are filled with --.
     */
    private static Map<String, String> zgForm(String xmmc) {
        Map<String, String> form = new LinkedHashMap<>();
        form.put("xmmc", xmmc);
        form.put("txm", "650000202408010012");
        form.put("hfgd", "1.2500");
        form.put("ydmj", "3.5600");
        form.put("yhfgd", "1.2500");
        form.put("yyyy", "2024");
        form.put("mm", "8");
        form.put("dd", "1");
        for (String k : Arrays.asList("hfst", "hfsjd", "pjgdzl", "yhfst", "yhfsjd", "ypjgdzl")) {
            form.put(k, "--");
        }
        return form;
    }

    @Test
    void fillPdfFillsTheAcroFormAndFlattensIt() throws Exception {
        String xmmc = "占耕项目" + rnd();
        // fillPdf(values, file name, null, template) returns the output path, which sits under
        // uploadDir/pdf and is named 補 the confirmation-sheet prefix 补充耕地信息确认单- plus the file name
        // and .pdf.
        String path = PdfManageUtil.fillPdf(zgForm(xmmc), xmmc, null, "占耕填报");
        assertTrue(path.startsWith(uploadDir + File.separator + "pdf" + File.separator));
        assertTrue(path.endsWith("补充耕地信息确认单-" + xmmc + ".pdf"));
        PdfReader reader = new PdfReader(path);
        // No form fields remain, which means the values were flattened into the page content; that
        // is why the text extractor can find the project name and 3.5600.
        assertTrue(reader.getAcroFields().getFields().isEmpty(), "form is flattened");
        String text = PdfTextExtractor.getTextFromPage(reader, 1);
        reader.close();
        assertTrue(text.contains(xmmc), text);
        assertTrue(text.contains("3.5600"), text);

        // a missing image leaves the PDF as it was
        long size = new File(path).length();
        // The file length is taken before the failing call and compared after it, to show that the
        // existing PDF was not rewritten.
        assertThrows(RuntimeException.class, () -> PdfManageUtil.fillImage(path, path + ".none.png"));
        assertEquals(size, new File(path).length());

        // the image goes onto page 1 of the same file
        String png = tempFileUtil.getTempFile("stamp.png").getPath();
        // A QR code PNG is generated so that fillImage has a real image. An empty string marks
        // success, and page 1 must then list at least one XObject resource.
        com.garralin.onemap.zbph.supoort.BarcodeUtil.createQr("stamp", png, 80);
        assertEquals("", PdfManageUtil.fillImage(path, png));
        reader = new PdfReader(path);
        PdfDictionary xobjects = reader.getPageN(1).getAsDict(PdfName.RESOURCES).getAsDict(PdfName.XOBJECT);
        assertNotNull(xobjects);
        assertFalse(xobjects.getKeys().isEmpty());
        reader.close();
    }

    @Test
    void fillPdfRefusesBadInputAndKeepsAnExistingOutput() {
        String xmmc = "占耕项目" + rnd();
        // Each bad input is refused with its own message: an empty value map, a blank file name,
        // .. in the template name, and .. inside the file name.
        assertEquals("参数不能为空！", assertThrows(RuntimeException.class,
                () -> PdfManageUtil.fillPdf(new HashMap<>(), xmmc, null, "占耕填报")).getMessage());
        assertEquals("文件命名不能为空！", assertThrows(RuntimeException.class,
                () -> PdfManageUtil.fillPdf(zgForm(xmmc), " ", null, "占耕填报")).getMessage());
        assertEquals("文件路径不合法！", assertThrows(RuntimeException.class,
                () -> PdfManageUtil.fillPdf(zgForm(xmmc), xmmc, null, "../占耕填报")).getMessage());
        assertEquals("文件路径不合法！", assertThrows(RuntimeException.class,
                () -> PdfManageUtil.fillPdf(zgForm(xmmc), "x/../../../" + xmmc, null, "占耕填报")).getMessage());
        // An unknown template fails with a message that starts with PDF填充失败：.
        assertTrue(assertThrows(RuntimeException.class,
                () -> PdfManageUtil.fillPdf(zgForm(xmmc), xmmc, null, "无此模板" + rnd())).getMessage().startsWith("PDF填充失败："));

        // the same name on the same day gives back the first file, not a refill
        String first = PdfManageUtil.fillPdf(zgForm(xmmc), xmmc, null, "占耕填报");
        Map<String, String> changed = zgForm("另一个名称");
        // changed carries a different xmmc value but the same file name. The returned path equals
        // first, which shows that the second call did not write a new file.
        String second = PdfManageUtil.fillPdf(changed, xmmc, null, "占耕填报");
        assertEquals(first, second);
    }

    @Test
    void excelExportReadAndTemplate() throws Exception {
        // plain export: one head list per column, one value list per row
        List<List<String>> heads = Arrays.asList(Collections.singletonList("行政区代码"), Collections.singletonList("限值"));
        // The rows mix a string with the numbers 12.5 and 3, so the read-back checks also show how
        // numbers come out as strings.
        List<List<Object>> rows = Arrays.asList(Arrays.asList("320102", 12.5), Arrays.asList("320103", 3));
        MockHttpServletResponse response = new MockHttpServletResponse();
        EasyExcelUtil.createExcel(response, "指标配置", heads, rows);
        assertTrue(response.getHeader("Content-Disposition").contains(".xlsx"));
        byte[] xlsx = response.getContentAsByteArray();

        // readWithoutHead returns every row, header included, as string lists. That gives 3 rows
        // for 1 header plus 2 data rows, and the number 3 comes back as "3".
        List<List<String>> all = EasyExcelUtil.readWithoutHead(new ByteArrayInputStream(xlsx));
        assertEquals(3, all.size());
        assertEquals(Arrays.asList("行政区代码", "限值"), all.get(0));
        assertEquals(Arrays.asList("320103", "3"), all.get(2));

        Path file = tempFileUtil.getTempFile("pz.xlsx").toPath();
        Files.write(file, xlsx);
        // getMap uses the first row as keys and returns one map per data row: 2 maps, with 12.5
        // read back as the string 12.5.
        List<Map<String, Object>> maps = EasyExcelUtil.getMap(file.toString());
        assertEquals(2, maps.size());
        assertEquals("320102", maps.get(0).get("行政区代码"));
        assertEquals("12.5", maps.get(0).get("限值"));

        // template fill: {.field} cells take map values row by row
        Path template = tempFileUtil.getTempFile("tpl.xlsx").toPath();
        // Writes a template whose head is 项目名称 and 面积, with a single row of {.xmmc} and {.mj}
        // placeholders.
        EasyExcel.write(template.toFile()).head(Arrays.asList(Collections.singletonList("项目名称"), Collections.singletonList("面积")))
                .sheet().doWrite(Collections.singletonList(Arrays.asList("{.xmmc}", "{.mj}")));
        List<Map<String, Object>> data = new ArrayList<>();
        data.add(new HashMap<String, Object>() {{ put("xmmc", "甲"); put("mj", 1.5); }});
        data.add(new HashMap<String, Object>() {{ put("xmmc", "乙"); put("mj", 2); }});
        MockHttpServletResponse filled = new MockHttpServletResponse();
        // createExcel with a template path fills one row per map in list order: 甲, then 乙. The
        // head is kept, and the integer 2 is read back as "2".
        EasyExcelUtil.createExcel(filled, "导出", template.toString(), data);
        List<List<String>> out = EasyExcelUtil.readWithoutHead(new ByteArrayInputStream(filled.getContentAsByteArray()));
        assertEquals(Arrays.asList("项目名称", "面积"), out.get(0));
        assertEquals("甲", out.get(1).get(0));
        assertEquals("乙", out.get(2).get(0));
        assertEquals("2", out.get(2).get(1));

        // ExcelTemplateService#findByName: template name -> table
        String name = "tpl_" + rnd();
        // Inserts a template row that points at tb_zbph_check. findByName maps f_tablename to
        // tableName, and returns null for a name with no row.
        jdbcTemplate.update("insert into tb_zbph_excel_template(f_id,f_name,f_tablename) values (?,?,?)",
                UUID.randomUUID().toString(), name, "tb_zbph_check");
        assertEquals("tb_zbph_check", excelTemplateService.findByName(name).getTableName());
        assertNull(excelTemplateService.findByName("none_" + rnd()));
    }

    @Test
    void excelReadOfAnEmptySheetGivesNoRows() throws Exception {
        Path file = tempFileUtil.getTempFile("empty.xlsx").toPath();
        // Writes a sheet with neither a head nor data rows.
        EasyExcel.write(file.toFile()).sheet().doWrite(new ArrayList<List<Object>>());
        // Both readers give an empty list for that sheet rather than a header row or null.
        assertTrue(EasyExcelUtil.getMap(file.toString()).isEmpty());
        assertTrue(EasyExcelUtil.readWithoutHead(Files.newInputStream(file)).isEmpty());
    }

    @Test
    void tempDirsAreFreshPerCallAndNamesStayInside() {
        File dir1 = tempFileUtil.getTempDir();
        // Each call makes a new directory. Both lie under uploadDir/cache, so two calls never
        // share a folder.
        File dir2 = tempFileUtil.getTempDir();
        assertTrue(dir1.isDirectory());
        assertNotEquals(dir1, dir2);
        assertTrue(dir1.getPath().startsWith(uploadDir + File.separator + "cache" + File.separator));

        // getTempFile creates the parent folder but not the file itself and keeps the given name.
        // A name containing ../ is refused with IllegalArgumentException.
        File f = tempFileUtil.getTempFile("数据.zip");
        assertTrue(f.getParentFile().isDirectory());
        assertFalse(f.exists());
        assertEquals("数据.zip", f.getName());
        assertThrows(IllegalArgumentException.class, () -> tempFileUtil.getTempFile("../x.zip"));
    }

    @Test
    void approvalNumberFormatAndYear() {
        // validate(number, year) returns an object with isValid and a message. A null year skips
        // the year comparison, but the format check still runs.
        PFWHUtil.ValidationResult ok = PFWHUtil.validate("新政函〔2024〕12号", 2024);
        assertTrue(ok.isValid());
        assertEquals("校验通过", ok.getMessage());
        assertTrue(PFWHUtil.validate("新政函〔2024〕12号", null).isValid());

        // The messages checked, in order: a year mismatch (with a leading space), a blank number,
        // and a year of 1899, which lies outside the 1900–2099 range. The 1899 case fails even
        // with a null year.
        assertEquals(" 批复文号中的年份2024与项目年份2023不一致", PFWHUtil.validate("新政函〔2024〕12号", 2023).getMessage());
        assertEquals("批复文号不能为空", PFWHUtil.validate(" ", 2024).getMessage());
        // Both fail: a number with ASCII square brackets, and one with no text before the
        // bracketed year.
        assertFalse(PFWHUtil.validate("新政函[2024]12号", 2024).isValid());
        assertFalse(PFWHUtil.validate("〔2024〕12号", 2024).isValid());
        assertEquals("批复文号中的年份超出有效范围（1900-2099）", PFWHUtil.validate("新政函〔1899〕1号", null).getMessage());
    }

    @Test
    void geometryAndEnumJson() throws Exception {
        ObjectMapper mapper = new ObjectMapper();
        ZBKOutputDTO dto = new ZBKOutputDTO();
        // A geometry field is written as its WKT string, in the form the JTS writer prints with a
        // space after POLYGON.
        dto.setGdShape(new WKTReader().read("POLYGON ((1 1, 2 1, 2 2, 1 1))"));
        String json = mapper.writeValueAsString(dto);
        assertTrue(json.contains("\"gdShape\":\"POLYGON ((1 1, 2 1, 2 2, 1 1))\""), json);

        // On reading, WKT text becomes a geometry with SRID 4490 and an empty string becomes null.
        ZBKOutputDTO back = mapper.readValue("{\"gdShape\":\"POINT (3 4)\",\"stShape\":\"\"}", ZBKOutputDTO.class);
        assertEquals("POINT (3 4)", back.getGdShape().toText());
        assertEquals(4490, back.getGdShape().getSRID());
        assertNull(back.getStShape());
        // Malformed WKT fails the whole read with a message that contains Not a WKT string.
        Exception e = assertThrows(Exception.class, () -> mapper.readValue("{\"gdShape\":\"POLY (\"}", ZBKOutputDTO.class));
        assertTrue(String.valueOf(e.getMessage()).contains("Not a WKT string"), e.getMessage());

        // Enums are written as their code strings rather than their constant names, for example
        // GJZB → "00" and FFGDZB → "05".
        assertEquals("\"00\"", mapper.writeValueAsString(EnumZBKType.GJZB));
        assertEquals("\"05\"", mapper.writeValueAsString(EnumZBKType.FFGDZB));
    }

    @Test
    void fileHelpers() throws Exception {
        String content = "补充耕地 " + rnd();
        // saveFile(file, sub folder) stores the upload under uploadDir/zbxzlr under its original
        // name. readLargeFileToByteArray returns the same bytes.
        String saved = FileManageUtil.saveFile(new MockMultipartFile("file", "限值.xlsx", null,
                content.getBytes(StandardCharsets.UTF_8)), "zbxzlr");
        assertTrue(saved.startsWith(uploadDir + File.separator + "zbxzlr" + File.separator));
        assertTrue(saved.endsWith(File.separator + "限值.xlsx"));
        assertEquals(content, new String(FileManageUtil.readLargeFileToByteArray(saved), StandardCharsets.UTF_8));

        // a client path in the name is dropped; the file stays in the sub folder
        String other = FileManageUtil.saveFile(new MockMultipartFile("file", "../../b.txt", null, new byte[]{1}), "zbxzlr");
        // The returned path is normalized before the prefix check, so a .. part that led outside
        // the sub folder would fail the test.
        assertTrue(Paths.get(other).normalize().startsWith(Paths.get(uploadDir, "zbxzlr")));

        // zip(name, paths) writes name.zip under getTempPath. Its entries are named by the bare
        // file name, so the entry for ../../b.txt is b.txt.
        String zip = FileManageUtil.zip("确认单", Arrays.asList(saved, other));
        assertTrue(zip.startsWith(FileManageUtil.getTempPath()));
        assertTrue(zip.endsWith("确认单.zip"));
        try (ZipFile zf = new ZipFile(zip)) {
            assertNotNull(zf.getEntry("限值.xlsx"));
            assertNotNull(zf.getEntry("b.txt"));
        }

        MockHttpServletResponse response = new MockHttpServletResponse();
        // downloadFile sets application/zip, puts the percent-encoded name in Content-Disposition
        // and sends the file bytes unchanged.
        FileManageUtil.downloadFile(zip, response);
        assertEquals("application/zip", response.getContentType());
        assertTrue(response.getHeader("Content-Disposition").contains("%E7%A1%AE%E8%AE%A4%E5%8D%95.zip"));
        assertArrayEquals(Files.readAllBytes(Paths.get(zip)), response.getContentAsByteArray());

        String uid = rnd();
        // unZip(stream, uid) extracts into a folder and returns that folder's path. The entry
        // 限值.xlsx comes back with the saved content.
        String dir = FileManageUtil.unZip(Files.newInputStream(Paths.get(zip)), uid);
        assertEquals(content, new String(Files.readAllBytes(Paths.get(dir, "限值.xlsx")), StandardCharsets.UTF_8));

        String copy = dir + File.separator + "sub" + File.separator + "copy.pdf";
        // createFiles copies the stream to a path whose sub folder doesn't exist yet.
        // getContentType goes by the extension only: copy.pdf holds the xlsx bytes but reports
        // application/pdf, and .shp falls back to application/octet-stream.
        FileManageUtil.createFiles(Files.newInputStream(Paths.get(saved)), copy);
        assertEquals(content, new String(Files.readAllBytes(Paths.get(copy)), StandardCharsets.UTF_8));
        assertEquals("application/pdf", FileManageUtil.getContentType(copy));
        assertEquals("application/vnd.openxmlformats-officedocument.wordprocessingml.document", FileManageUtil.getContentType("a.docx"));
        assertEquals("application/octet-stream", FileManageUtil.getContentType("a.shp"));

        // deleteForceFile removes a non-empty folder with its sub folder as well as a single file.
        // After that, downloadFile on the zip throws with a message starting with 文件不存在.
        FileManageUtil.deleteForceFile(dir);
        FileManageUtil.deleteForceFile(zip);
        assertFalse(new File(dir).exists());
        assertFalse(new File(zip).exists());
        RuntimeException e = assertThrows(RuntimeException.class, () -> FileManageUtil.downloadFile(zip, new MockHttpServletResponse()));
        assertTrue(e.getMessage().startsWith("文件不存在"));
    }

    @Test
    void downloadUrlOfAStoredPath() {
        // In the test configuration, Share_Endpoint is a localhost URL that ends in /upload.
        String endpoint = ConfigConstant.FileConfig.Share_Endpoint;
        assertTrue(endpoint.startsWith("http://localhost:") && endpoint.endsWith("/upload"), endpoint);
        // downloadUrl joins the endpoint and the path with a single slash, turns backslashes into
        // slashes and returns null for a null path.
        assertEquals(endpoint + "/txjx/a/图形.zip", fileUploadUtil.downloadUrl("/txjx/a/图形.zip"));
        assertEquals(endpoint + "/txjx/a/b.shp", fileUploadUtil.downloadUrl("txjx\\a\\b.shp"));
        assertNull(fileUploadUtil.downloadUrl(null));

        String type = ConfigConstant.FileConfig.type;
        // With the static type set to minio, the URL form becomes endpoint/bucket/path. The old
        // type is put back in finally.
        ConfigConstant.FileConfig.type = "minio";
        try {
            assertEquals(ConfigConstant.FileConfig.Minio_Endpoint + "/" + ConfigConstant.FileConfig.Minio_Bucket + "/zbph/default/a.pdf",
                    fileUploadUtil.downloadUrl("zbph/default/a.pdf"));
        } finally {
            ConfigConstant.FileConfig.type = type;
        }
    }

    @Test
    void privateMinioOverHttpsRefusesAnUntrustedCertificate() throws Exception {
        // keytool from the running JDK creates a self-signed RSA key for localhost in a PKCS12
        // file, and an exit code of 0 is required. The certificate is not in the JVM's default
        // trust store.
        File keystore = new File(Files.createTempDirectory("tls").toFile(), "server.p12");
        assertEquals(0, new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(), "-genkeypair",
                "-alias", "server", "-keyalg", "RSA", "-keystore", keystore.getPath(), "-storetype", "PKCS12",
                "-storepass", "changeit", "-dname", "CN=localhost", "-ext", "SAN=dns:localhost").inheritIO().start().waitFor());
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keystore.toPath())) {
            keyStore.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, "changeit".toCharArray());
        // Server TLS context: key managers from the new keystore, and null for the trust managers
        // and the random source, so the defaults are used.
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("localhost", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        AtomicInteger requests = new AtomicInteger();
        // Each request is counted and answered with a LocationConstraint body, the reply an S3
        // client reads when it looks up a bucket's region.
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
            byte[] location = "<LocationConstraint>us-east-1</LocationConstraint>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, location.length);
            exchange.getResponseBody().write(location);
            exchange.close();
        });
        server.start();
        // The four static settings are saved here so that finally can restore them.
        String type = ConfigConstant.FileConfig.type, api = ConfigConstant.FileConfig.Minio_Api, bucket = ConfigConstant.FileConfig.Minio_Bucket;
        Boolean isPrivate = ConfigConstant.FileConfig.Minio_isPrivate;
        try {
            ConfigConstant.FileConfig.type = "minio";
            ConfigConstant.FileConfig.Minio_Api = "https://localhost:" + server.getAddress().getPort();
            ConfigConstant.FileConfig.Minio_Bucket = "onemap";
            ConfigConstant.FileConfig.Minio_isPrivate = true;
            // minioClient is held in a static field. Clearing it makes the next downloadUrl build
            // a new client from the changed settings.
            MinioUtil.minioClient = null;
            // 自签证书的存储服务连不上，请求到不了服务端
            assertThrows(RuntimeException.class, () -> fileUploadUtil.downloadUrl("zbph/default/a.pdf"));
            // The count stays at 0: the TLS handshake fails before any HTTP request reaches the
            // handler.
            assertEquals(0, requests.get());
            // 证书在信任库中时照常连接
            System.setProperty("javax.net.ssl.trustStore", keystore.getPath());
            System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
            MinioUtil.minioClient = null;
            assertTrue(fileUploadUtil.downloadUrl("zbph/default/a.pdf").contains("/onemap/zbph/default/a.pdf?"));
            assertEquals(1, requests.get());
        } finally {
            // The properties are cleared and every setting and the cached client are restored, so
            // later tests in the same JVM see the original storage configuration.
            System.clearProperty("javax.net.ssl.trustStore");
            System.clearProperty("javax.net.ssl.trustStorePassword");
            ConfigConstant.FileConfig.type = type;
            ConfigConstant.FileConfig.Minio_Api = api;
            ConfigConstant.FileConfig.Minio_Bucket = bucket;
            ConfigConstant.FileConfig.Minio_isPrivate = isPrivate;
            MinioUtil.minioClient = null;
            server.stop(0);
        }
    }
}
