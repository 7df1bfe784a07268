/*
 * Carries one task block as WKT geometry with a spatial reference id, split ratio, block id and
 * nested attributes; the "4490" and attributes defaults apply through the no-args constructor,
 * since @Builder without @Builder.Default leaves them null.
 */
package com.garralin.onemap.stxf.dto;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;

@Data
@AllArgsConstructor
@NoArgsConstructor
@Builder
public class TaskBlockInfoDTO implements Serializable {
    private String wkt;

    private String wkid="4490";

    /**
     * The attributes class is a non-static inner class, so each instance is created from an
     * enclosing object like this one.
     */
    private TaskBlockAttrDTO attributes=new TaskBlockAttrDTO();

    private Double splitRatio;

    private String dk_id;

    /**
    * 属性字段
    */
    @Data
    public class TaskBlockAttrDTO implements Serializable{
        private String xmdklx;

        /**
         * Nullable flags, so an unset value stays distinct from false.
         */
        private Boolean isAnalysis=null;

        private Boolean isImage=null;

        private String dkbh;

        private Double dkmj;

        private String dkmc;

        private String dkyt;

        private String tfh;

        private String tblx;

        private String dlbm;

        private String gzqpjzldb;

        private String gzhpjzldb;

        private Double xzgdmj;

        private Double xzstmj;

        private String yuliu;

        private String bz;
    }

}
