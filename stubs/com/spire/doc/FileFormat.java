// Stand-in for Spire.Doc for Java (com.spire.doc, not on Maven Central): only the members WordManageUtil calls.
package com.spire.doc;

/**
 * 保存格式
 */
public enum FileFormat {
    Docx,
    PDF
}
