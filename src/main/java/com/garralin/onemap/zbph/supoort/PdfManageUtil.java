/*
 * Fills the AcroForm fields of a PDF template and writes a flattened copy under a dated upload
 * folder. Separately, it stamps an image onto page 1 of an existing PDF in place. Spring injects
 * the two directory properties through instance setters into static fields, so the static methods
 * see configured values only after this component has been created. checkInsideDir is the shared
 * guard that keeps template and output paths inside their base folders.
 */
package com.garralin.onemap.zbph.supoort;

import cn.hutool.core.io.FileUtil;

import com.itextpdf.text.Image;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.AcroFields;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfStamper;

import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Map;

import javax.imageio.ImageIO;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * pdf管理工具类
 *
 */
@Component
public class PdfManageUtil {

    public static String uploadDir;

    public static String templateDir;

    @Value("${project.uploadDir:''}")
    public void setUploadDir(String uploadDir) {
        PdfManageUtil.uploadDir = uploadDir;
    }

    @Value("${project.templateDir:''}")
    public void setTemplateDir(String templateDir) {
        PdfManageUtil.templateDir = templateDir;
    }

    /**
     *
     * @param map key为pdf表单字段名 value为字段值
     * @param fileName 文件名
     * @param pdfPath 模板pdf地址
     * @param tempName 选择的pdf模板名字
     * @return 生成的pdf路径
     */
    public static String fillPdf(Map<String, String> map, String fileName, String pdfPath, String tempName) {
        if (map.size() < 1){
            throw new RuntimeException("参数不能为空！");
        }
        if(StringUtils.isBlank(fileName)){
            throw new RuntimeException("文件命名不能为空！");
        }
        // The default template is used only when pdfPath is empty. A non-empty tempName then
        // overrides either value, and only a tempName-built path is checked against the template
        // folder.
        if(StringUtils.isEmpty(pdfPath)){
            pdfPath = templateDir + File.separator + "pdf"+File.separator+"pdf默认模板.pdf";
        }
        if (StringUtils.isNotEmpty(tempName)) {
            pdfPath = templateDir + File.separator + "pdf"+File.separator+tempName + ".pdf";
            checkInsideDir(templateDir + File.separator + "pdf", pdfPath);
        }
        String outPath;
        // Output goes to uploadDir/pdf/yyyyMMdd with a fixed name prefix plus fileName, so the
        // same fileName on the same day always maps to the same file.
        String outDir = uploadDir + File.separator + "pdf"+File.separator+
                LocalDate.now().format(DateTimeFormatter.ofPattern("yyyyMMdd"));
        outPath = outDir
                +File.separator+ "补充耕地信息确认单-" + fileName+ ".pdf";
        // fileName comes from the caller, so this rejects names such as "../x" that would
        // normalize to a path outside the dated output folder.
        checkInsideDir(outDir, outPath);
        FileOutputStream out = null;
        try {
            // An existing output file is returned as it is, without refilling, so a second call
            // for the same name and day returns the first result even if the map differs.
            if(FileUtil.exist(outPath)){
                return outPath;
            }
            File file1 = new File(outPath);
            File outFilePath = file1.getParentFile();
            if(!FileUtil.exist(outFilePath)){
                outFilePath.mkdirs();
            }
            if(!FileUtil.exist(file1)){
                file1 = FileUtil.file(outPath);
            }
            // 字体设置
            String fontPath = templateDir+File.separator + "pdf"+File.separator+"font.ttf";
            // IDENTITY_H with embedding lets filled fields show characters the template's own
            // fonts lack. The font file must exist under templateDir/pdf.
            BaseFont bf = BaseFont.createFont(fontPath, BaseFont.IDENTITY_H, true);
            // 获取模板pdf
            PdfReader pdfReader = new PdfReader(pdfPath);
            out = new FileOutputStream(file1);
            PdfStamper pdfStamper = new PdfStamper(pdfReader,out);
            // 获取模板表单
            AcroFields formFields = pdfStamper.getAcroFields();
            ArrayList<BaseFont> fontList = new ArrayList<BaseFont>(1);
            fontList.add(bf);
            formFields.setSubstitutionFonts(fontList);
            // 设置值
            for (Map.Entry<String, String> entry : map.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                formFields.setField(key, value);
            }
            // true 会让pdf字段只读不可编辑
            pdfStamper.setFormFlattening(true);
            // Closing the stamper writes the finished PDF and closes out.
            pdfStamper.close();
            pdfReader.close();
        } catch (Exception e) {
            // On any failure the partial output is closed and deleted, so the early return above
            // never finds a broken file. Only the cause's message is kept.
            IOUtils.closeQuietly(out);
            FileUtil.del(outPath);
            throw new RuntimeException("PDF填充失败："+e.getMessage());
        }
        return outPath;
    }

    /**
     * Both paths are made absolute and normalized before comparing, so ".." segments are resolved
     * first. startsWith compares whole path elements, so base "/d/pdf" does not accept
     * "/d/pdf2/x". The base itself is rejected, which blocks an empty file name.
     */
    public static void checkInsideDir(String baseDir, String filePath) {
        Path base = Paths.get(baseDir).toAbsolutePath().normalize();
        Path target = Paths.get(filePath).toAbsolutePath().normalize();
        if (!target.startsWith(base) || target.equals(base)) {
            throw new RuntimeException("文件路径不合法！");
        }
    }

    public static String fillImage(String pdfPath, String imgPath) {
        Path path = Paths.get(pdfPath);
        Path simple = Paths.get(pdfPath);
        // The whole PDF is read into memory before an output stream is opened on the same path,
        // because the file is overwritten in place.
        try (InputStream is = new BufferedInputStream(Files.newInputStream(path))) {
            PdfReader reader = new PdfReader(IOUtils.toByteArray(is));// 读取pdf模板
            // 加载图片
            Image image = Image.getInstance(imgPath);
            Rectangle pageRect = reader.getPageSize(1);
            // 确定pdf位置
            image.setAbsolutePosition(pageRect.getRight() - 220, pageRect.getTop() - 100);
            // 设置缩放比例15%
            image.scalePercent(15f);
            // 获取原图大小
            BufferedImage bufferedImage = ImageIO.read(new FileInputStream(imgPath));
            // This sets the final drawn size to the image's pixel width and height, used as
            // points.
            image.scaleAbsolute(bufferedImage.getWidth(), bufferedImage.getHeight());
            PdfStamper stamper = new PdfStamper(reader, Files.newOutputStream(simple));
            stamper.setFormFlattening(true);// true 会让pdf字段只读不可编辑
            PdfContentByte over = stamper.getOverContent(1);
            over.addImage(image);

            stamper.flush();
            stamper.close();
            reader.close();
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage(), e);
        }
        // Always returns an empty string; the result is the rewritten file at pdfPath.
        return "";
    }

}
