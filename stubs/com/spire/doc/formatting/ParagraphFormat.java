// Stand-in for Spire.Doc for Java (com.spire.doc, not on Maven Central): only the members WordManageUtil calls.
package com.spire.doc.formatting;

import com.spire.doc.documents.HorizontalAlignment;

import org.apache.poi.xwpf.usermodel.ParagraphAlignment;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;

public class ParagraphFormat {

    private final XWPFParagraph paragraph;

    public ParagraphFormat(XWPFParagraph paragraph) {
        this.paragraph = paragraph;
    }

    public void setHorizontalAlignment(HorizontalAlignment alignment) {
        switch (alignment) {
            case Center: paragraph.setAlignment(ParagraphAlignment.CENTER); break;
            case Right: paragraph.setAlignment(ParagraphAlignment.RIGHT); break;
            case Justify: paragraph.setAlignment(ParagraphAlignment.BOTH); break;
            default: paragraph.setAlignment(ParagraphAlignment.LEFT); break;
        }
    }
}
