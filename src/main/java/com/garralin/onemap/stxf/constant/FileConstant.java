/*
 * Holds seven string codes for file categories; values do not always echo their constant names,
 * for example FILE_CGB is "ZBGL-CGB".
 */
package com.garralin.onemap.stxf.constant;

public class FileConstant {
    /**
     * Several codes end in "1", so they differ from KuTypeConstant's "JHK" style codes.
     */
    public static final String FILE_JHK = "JHK1";
    public static final String FILE_SHFJ = "SHFJ";
    public static final String FILE_FHK = "FHK1";
    public static final String FILE_LSK = "LSK1";
    public static final String FILE_RCJG = "RCJG";
    public static final String FILE_CGB = "ZBGL-CGB";
    public static final String FILE_RCJG_CGB = "RCJG-CGB";
}
