/*
 * Serializable holder of three strings: xmmc, bcgdqrdbh and ggqrdurl.
 */
package com.garralin.onemap.zbph.dto.zgck;

import lombok.Data;

import java.io.Serializable;

@Data
public class ZgckYtgzDTO implements Serializable {
    //项目名称
    private String xmmc;
    private String bcgdqrdbh;
    private String ggqrdurl;
}
