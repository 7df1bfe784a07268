/*
 * Extends Zbkgltj with dlbm, gddb and dlmc, which carry no column mapping.
 */
package com.garralin.onemap.zbph.domain.zbktj;

import lombok.Data;

@Data
public class Zbkdltj extends Zbkgltj {

    private String dlbm;

    private Integer gddb;

    private String dlmc;
}
