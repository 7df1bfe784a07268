/*
 * At startup, copies every readable classpath resource under template/ into the configured
 * template directory, keeping each relative path and leaving existing files untouched. It then
 * copies an optional font file to pdf/font.ttf in the same way. copyIfMissing takes ownership of
 * the stream it is given and closes it whether or not it copies.
 */
package com.garralin.onemap.zbph.supoort;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.annotation.PostConstruct;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.stereotype.Component;

/**
 * 启动时将随程序发布的模板（classpath:template/）复制到模板目录 project.templateDir（已有的文件不覆盖），
 * 并将 project.pdf.font 指向的中文字体放为 pdf/font.ttf（PdfManageUtil 填表用）
 */
@Component
public class TemplateDirInitializer {
    private static final Logger log = LoggerFactory.getLogger(TemplateDirInitializer.class);

    @Value("${project.templateDir}")
    private String templateDir;

    @Value("${project.pdf.font:}")
    private String pdfFont;

    @PostConstruct
    public void init() throws IOException {
        Path dir = Paths.get(templateDir);
        // classpath*: scans every jar and folder on the classpath. When two carry the same
        // relative path, the first one found is kept, because later copies see the file already
        // exists.
        for (Resource resource : new PathMatchingResourcePatternResolver().getResources("classpath*:template/**")) {
            String url = resource.getURL().toString();
            // The last "/template/" marks where the relative path begins; for example, an entry
            // ending in /template/pdf/a.pdf becomes pdf/a.pdf. Entries ending in "/" are
            // directories and are skipped.
            int i = url.lastIndexOf("/template/");
            if (!resource.isReadable() || i < 0 || url.endsWith("/")) {
                continue;
            }
            // Percent-encoded characters in the URL, such as spaces or Chinese names, are decoded
            // before the target path is built.
            String name = java.net.URLDecoder.decode(url.substring(i + "/template/".length()), "UTF-8");
            copyIfMissing(resource.getInputStream(), dir.resolve(name));
        }
        if (StringUtils.isNotBlank(pdfFont)) {
            File font = new File(pdfFont);
            // A missing font path only logs a warning, so startup goes on without the pdf font.
            if (font.isFile()) {
                copyIfMissing(Files.newInputStream(font.toPath()), dir.resolve("pdf").resolve("font.ttf"));
            } else {
                log.warn("project.pdf.font 字体文件不存在：{}", pdfFont);
            }
        }
    }

    private static void copyIfMissing(InputStream in, Path target) throws IOException {
        try (InputStream is = in) {
            // The check sits inside the try, so the stream is closed even when nothing is copied.
            if (Files.exists(target)) {
                return;
            }
            // Parent folders are created so nested template paths can be written.
            Files.createDirectories(target.getParent());
            Files.copy(is, target);
        }
    }
}
