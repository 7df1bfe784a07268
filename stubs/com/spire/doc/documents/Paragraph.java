// Stand-in for Spire.Doc for Java (com.spire.doc, not on Maven Central): only the members WordManageUtil calls.
package com.spire.doc.documents;

import com.spire.doc.Document;
import com.spire.doc.collections.DocumentObjectCollection;
import com.spire.doc.fields.DocPicture;
import com.spire.doc.formatting.ParagraphFormat;

import org.apache.poi.xwpf.usermodel.XWPFParagraph;

public class Paragraph {

    private final Document document;

    private final XWPFParagraph paragraph;

    public Paragraph(Document document, XWPFParagraph paragraph) {
        this.document = document;
        this.paragraph = paragraph;
    }

    public DocumentObjectCollection getChildObjects() {
        return new DocumentObjectCollection(paragraph);
    }

    /**
     * Appends the image file as an inline picture at the end of the paragraph.
     */
    public DocPicture appendPicture(String imagePath) {
        DocPicture picture = new DocPicture(document);
        picture.loadImage(imagePath);
        picture.addTo(paragraph.createRun());
        return picture;
    }

    public ParagraphFormat getFormat() {
        return new ParagraphFormat(paragraph);
    }
}
