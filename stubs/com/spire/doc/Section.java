// Stand-in for Spire.Doc for Java (com.spire.doc, not on Maven Central): only the members WordManageUtil calls.
package com.spire.doc;

import com.spire.doc.documents.Paragraph;

import java.util.List;
import java.util.stream.Collectors;

public class Section {

    private final Document document;

    Section(Document document) {
        this.document = document;
    }

    /**
     * Paragraphs of the body (not those inside tables), in order.
     */
    public List<Paragraph> getParagraphs() {
        return document.getXwpf().getParagraphs().stream()
                .map(p -> new Paragraph(document, p)).collect(Collectors.toList());
    }
}
