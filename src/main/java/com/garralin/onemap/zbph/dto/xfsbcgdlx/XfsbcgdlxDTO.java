/*
 * Carries an XfsbcgdLxXmxx record via the XmxxDTO base, together with its project range list,
 * XfsbcgdLxXzgdfw list, BaseFile list and BaseCheckDetail rows.
 */
package com.garralin.onemap.zbph.dto.xfsbcgdlx;

import com.garralin.onemap.zbph.domain.base.BaseCheckDetail;
import com.garralin.onemap.zbph.domain.xfsbcgdlx.XfsbcgdLxXmfw;
import com.garralin.onemap.zbph.domain.xfsbcgdlx.XfsbcgdLxXmxx;
import com.garralin.onemap.zbph.domain.xfsbcgdlx.XfsbcgdLxXzgdfw;
import com.garralin.onemap.zbph.dto.base.XmxxDTO;
import com.garralin.zhgd.domain.BaseFile;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.io.Serializable;
import java.util.List;

/**
 * Lombok equality and hash code compare only the four lists declared here and ignore any state
 * inherited from XmxxDTO.
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class XfsbcgdlxDTO extends XmxxDTO<XfsbcgdLxXmxx> implements Serializable{

    /**
     * 项目范围list
     */
    private List<XfsbcgdLxXmfw> xmfwList;

    private List<XfsbcgdLxXzgdfw> xzgdfwList;

    private List<BaseFile> fjList;

    private List<BaseCheckDetail> checkList;
}
