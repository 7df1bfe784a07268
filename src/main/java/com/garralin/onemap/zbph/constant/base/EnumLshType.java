/*
 * Code types recognised from a code's leading characters, each with a stored prefix and a label.
 * fromValue needs the exact prefix, while fromLsh picks the longest matching prefix and falls back
 * to ZBK for 18-character codes that no earlier prefix matches.
 */
package com.garralin.onemap.zbph.constant.base;

@SuppressWarnings("SpellCheckingInspection")
public enum EnumLshType implements BaseEnum {
    YJ("YJ","YJ"),
    BCGDLX("P","P"),
    BCGDYS_Z("Z","自然资源部整治项目"),
    BCGDYS_G("G","农业农村部高标准项目"),
    BCGDYS_J("J","增减挂结余指标"),
    BCGDYS_K("K","工矿废弃地复垦项目"),
    BCGDYS_Q("Q","其他类型项目"),
    LSH("LSH","LSH"),
    ZGCK("ZGCK","ZGCK"),
    ZBKJ("KJ","KJ"),
    ZBHZ("HZ","HZ"),
    ZBDJ("DJ","DJ"),
    ZBHJ("HJ","HJ"),
    /**
     * Empty value: fromValue("") returns ZBK, and fromLsh tests ZBK by length rather than by
     * prefix.
     */
    ZBK("",""),
    BCGDXXQRD("QRD","QRD");

    private final String value;
    private final String desc;

    EnumLshType(String value,String desc){
        this.desc=desc;
        this.value=value;
    }

    /**
     * 根据value获取对应的枚举，找不到时返回null
     */
    public static EnumLshType fromValue(String value) {
        for (EnumLshType gender : values()) {
            if (gender.toValue().equals(value)) {
                return gender;
            }
        }
        return null;
    }

    /**
     * 适用于LSH编码类型判断，按前缀匹配；
     * 长度为18的lsh推断为ZBK
     */
    public static EnumLshType fromLsh(String lsh) {
        EnumLshType best = null;
        for (EnumLshType gender : values()) {
            if(gender==ZBK) {
                // ZBK comes after every constant except BCGDXXQRD, so it wins only when nothing
                // matched before it; e.g. an 18-character code starting "KJ" matches K, then KJ,
                // giving ZBKJ, one starting "A" gives ZBK, and a null lsh throws at the first
                // startsWith.
                if(best==null && lsh.length()==18) {
                    return ZBK;
                }
            }else {
                // Order matters: "LSH..." matches LSH before ZGCK, and a code starting "P" matches
                // BCGDLX before ZBK is checked. The longest matching prefix wins.
                if (lsh.startsWith(gender.value) && (best==null || gender.value.length()>best.value.length())) {
                    best = gender;
                }
            }
        }
        return best;
    }


    /**
     * 获取枚举对应的value
     * @return value 是 数据库存的字段值
     */
    @Override
    public String toValue() {
        return value;
    }
    public String toDesc() {
        return desc;
    }

}
