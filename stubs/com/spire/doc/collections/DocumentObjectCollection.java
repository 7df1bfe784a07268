// Stand-in for Spire.Doc for Java (com.spire.doc, not on Maven Central): only the members WordManageUtil calls.
package com.spire.doc.collections;

import com.spire.doc.fields.DocPicture;

import org.apache.poi.xwpf.usermodel.XWPFParagraph;

/**
 * Child objects (runs) of a paragraph.
 */
public class DocumentObjectCollection {

    private final XWPFParagraph paragraph;

    public DocumentObjectCollection(XWPFParagraph paragraph) {
        this.paragraph = paragraph;
    }

    /**
     * Inserts the picture as a new run at the given run position.
     */
    public void insert(int index, DocPicture picture) {
        picture.addTo(paragraph.insertNewRun(index));
    }
}
