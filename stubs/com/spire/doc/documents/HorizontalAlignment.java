// Stand-in for Spire.Doc for Java (com.spire.doc, not on Maven Central): only the members WordManageUtil calls.
package com.spire.doc.documents;

public enum HorizontalAlignment {
    Left,
    Center,
    Right,
    Justify
}
