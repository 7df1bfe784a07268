/*
 * Serializable pairing of a Word placeholder key with the list of values written in its place.
 */
package com.garralin.onemap.zbph.dto.base;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * Word 模板填充项：占位符 ${key} 及其填充值（多个值依次追加为多段文字）
 */
@Data
public class WordFillDTO implements Serializable {

    private String key;

    private List<WordValDTO> valueList;
}
