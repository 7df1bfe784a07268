// Stand-in for Spire.Doc for Java (com.spire.doc, not on Maven Central): only the members WordManageUtil calls.
// A docx is held as an Apache POI XWPFDocument; saving as PDF goes through xdocreport's XWPF-to-PDF converter.
package com.spire.doc;

import com.lowagie.text.Font;
import com.lowagie.text.pdf.BaseFont;

import fr.opensagres.poi.xwpf.converter.pdf.PdfConverter;
import fr.opensagres.poi.xwpf.converter.pdf.PdfOptions;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;
import java.util.stream.Stream;

import org.apache.poi.xwpf.usermodel.XWPFDocument;

public class Document {

    /** Font folders searched for a TrueType font with Chinese glyphs (used for all text of the PDF). */
    private static final String[] FONT_DIRS = {"/usr/share/fonts", "/usr/local/share/fonts", "C:/Windows/Fonts"};

    private static BaseFont cjkFont;

    private XWPFDocument document;

    public Document() {
    }

    public Document(String fileName) {
        loadFromFile(fileName);
    }

    /**
     * The file is read into memory, so it can be saved over afterwards.
     */
    public void loadFromFile(String fileName) {
        try {
            document = new XWPFDocument(new ByteArrayInputStream(Files.readAllBytes(Paths.get(fileName))));
        } catch (IOException e) {
            throw new IllegalStateException("Cannot open " + fileName + ": " + e.getMessage(), e);
        }
    }

    /**
     * The body is one section.
     */
    public List<Section> getSections() {
        // Always one section over the whole body, even when the docx has section breaks; Spire.Doc
        // gives one Section per section.
        return Collections.singletonList(new Section(this));
    }

    public XWPFDocument getXwpf() {
        return document;
    }

    public void saveToFile(String fileName, FileFormat fileFormat) {
        File file = new File(fileName);
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (OutputStream out = Files.newOutputStream(file.toPath())) {
            if (fileFormat == FileFormat.PDF) {
                PdfConverter.getInstance().convert(document, out, pdfOptions());
            } else {
                document.write(out);
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot save " + fileName + ": " + e.getMessage(), e);
        }
    }

    /**
     * Converter options that draw all text in the Chinese font (also used by the fxfw stand-in's Word-to-PDF).
     */
    public static PdfOptions pdfOptions() throws IOException {
        BaseFont font = cjkFont();
        // Every font family the docx names is drawn with this one font, unlike Spire.Doc.
        return PdfOptions.create().fontProvider((family, encoding, size, style, color) -> new Font(font, size, style, color));
    }

    public void close() {
        try {
            if (document != null) {
                document.close();
            }
        } catch (IOException ignored) {
        }
    }

    private static synchronized BaseFont cjkFont() throws IOException {
        if (cjkFont != null) {
            return cjkFont;
        }
        for (String dir : FONT_DIRS) {
            if (!new File(dir).isDirectory()) {
                continue;
            }
            try (Stream<Path> files = Files.walk(Paths.get(dir))) {
                for (Path p : (Iterable<Path>) files.filter(f -> f.toString().toLowerCase().endsWith(".ttf")).sorted()::iterator) {
                    try {
                        BaseFont bf = BaseFont.createFont(p.toString(), BaseFont.IDENTITY_H, BaseFont.EMBEDDED);
                        if (bf.charExists('中') && bf.charExists('A')) {
                            cjkFont = bf;
                            return bf;
                        }
                    } catch (Exception ignored) {
                        // not a usable font
                    }
                }
            }
        }
        throw new IOException("No TrueType font with Chinese glyphs found in " + String.join(", ", FONT_DIRS));
    }
}
