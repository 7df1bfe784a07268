/*
 * Describes one value to write into a Word document with Apache POI, with its font size, underline
 * pattern, font family and fill length.
 */
package com.garralin.onemap.zbph.dto.base;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import org.apache.poi.xwpf.usermodel.UnderlinePatterns;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class WordValDTO implements Serializable {

    private String value;

    @Builder.Default
    private int fontSize = 16;

    private UnderlinePatterns underlinePatterns;

    @Builder.Default
    private String fontFamily = "仿宋";

    private int fillLength = 0;
}
