/*
 * Holds four project type codes as public string constants.
 */
package com.garralin.onemap.biz.constants;

public class ProjectType {
    public static final String JHK = "jhk";
    public static final String FHK = "fhk";
    public static final String LSK = "lsk";
    public static final String RCJG = "rcjg";
}
