/*
 * Top-level Lombok data holder whose ggData list nests ZbgxGgDataParam items, each holding its own
 * ZbczmxSyncParam list.
 */
package com.garralin.onemap.zbph.dto.zbsync;

import com.alibaba.fastjson.annotation.JSONField;
import lombok.Data;

import java.util.Date;
import java.util.List;

@Data
public class ZbgxSyncParam {
    private String xmmc;
    private String xmydlx;
    private String sheng;
    private String shi;
    private String xian;
    private Double jsydzmj;
    private Double ybcgdmj;
    private String cnxmbs;
    private String bcgdqrdbh;
    private String bz;
    private String sjyszdjsxmbs;
    private String czxzqdm;
    /**
     * fastjson serializes and parses ggsj with this date-time pattern.
     */
    @JSONField(format = "yyyy-MM-dd HH:mm:ss")
    private Date ggsj;
    private List<ZbgxGgDataParam> ggData;

}
