/*
 * Generates serial-number strings. The overloads vary which inputs shape the result: a county or
 * other code, an EnumLshType, a prefix, a date, an override flag, an initial index and a counter.
 */
package com.garralin.onemap.zbph.service.base;

import com.garralin.onemap.zbph.constant.base.EnumLshType;

import java.util.Date;

public interface BaseLshService {


    String generateLsh(String countyCode);

    public String generateLsh(String countyCode, EnumLshType lshType);

    public String generateLsh(String countyCode, EnumLshType lshType, Date date);

    /**
     * This overload takes a type, code, prefix and initIndex but no date.
     */
    public String generateLsh(EnumLshType lshType, String code,
                              String prefix, int initIndex);
    public String generateLsh(String countyCode, String prefix,
                                     Date date, String overrideFlag, int initIndex);

    public String generateLsh(EnumLshType lshType, String code,
                              Date date, String overrideFlag, int initIndex);

    public String generateLsh(String countyCode, String prefix,
                              String overrideFlag, int initIndex);
    public String generateLsh(String countyCode, String prefix,
                              Date date, String overrideFlag, int initIndex, int counter);

}
