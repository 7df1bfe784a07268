// Stand-in for Spire.Doc for Java (com.spire.doc, not on Maven Central): only the members WordManageUtil calls.
package com.spire.doc.fields;

import com.spire.doc.Document;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.apache.poi.util.Units;
import org.apache.poi.xwpf.usermodel.XWPFRun;

/**
 * An inline picture, shown at its pixel size (96 dpi).
 */
public class DocPicture {

    private byte[] image;

    private String fileName;

    private int width;

    private int height;

    /**
     * The document argument is not kept in this stub, so the picture belongs to no document until
     * addTo writes it into a run. In Spire.Doc the constructor makes the given document the
     * picture's owner.
     */
    public DocPicture(Document document) {
    }

    public void loadImage(String imagePath) {
        try {
            File file = new File(imagePath);
            image = Files.readAllBytes(file.toPath());
            BufferedImage img = ImageIO.read(new ByteArrayInputStream(image));
            if (img == null) {
                throw new IllegalArgumentException("Not an image: " + imagePath);
            }
            width = img.getWidth();
            height = img.getHeight();
            fileName = file.getName();
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read image " + imagePath + ": " + e.getMessage(), e);
        }
    }

    /**
     * Writes the picture into the run.
     */
    public void addTo(XWPFRun run) {
        String name = fileName.toLowerCase();
        int type = name.endsWith(".png") ? org.apache.poi.xwpf.usermodel.Document.PICTURE_TYPE_PNG
                : name.endsWith(".gif") ? org.apache.poi.xwpf.usermodel.Document.PICTURE_TYPE_GIF
                : name.endsWith(".bmp") ? org.apache.poi.xwpf.usermodel.Document.PICTURE_TYPE_BMP
                : org.apache.poi.xwpf.usermodel.Document.PICTURE_TYPE_JPEG;
        try {
            run.addPicture(new ByteArrayInputStream(image), type, fileName,
                    Units.pixelToEMU(width), Units.pixelToEMU(height));
        } catch (Exception e) {
            throw new IllegalStateException("Cannot insert image " + fileName + ": " + e.getMessage(), e);
        }
    }

    public void close() {
        image = null;
    }
}
