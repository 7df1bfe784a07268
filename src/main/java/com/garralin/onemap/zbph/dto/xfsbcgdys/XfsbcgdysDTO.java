/*
 * Carries an XfsbcgdYsXmxx record via the XmxxDTO base, together with its project range list,
 * XfsbcgdYsXzgdfw list, BaseFile list and BaseCheckDetail rows.
 */
package com.garralin.onemap.zbph.dto.xfsbcgdys;

import com.garralin.onemap.zbph.domain.base.BaseCheckDetail;
import com.garralin.onemap.zbph.domain.xfsbcgdys.XfsbcgdYsXmfw;
import com.garralin.onemap.zbph.domain.xfsbcgdys.XfsbcgdYsXmxx;
import com.garralin.onemap.zbph.domain.xfsbcgdys.XfsbcgdYsXzgdfw;
import com.garralin.onemap.zbph.dto.base.XmxxDTO;
import com.garralin.zhgd.domain.BaseFile;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.io.Serializable;
import java.util.List;

/**
 * Lombok equality ignores state inherited from XmxxDTO, and Java serialization of an instance also
 * needs the elements in its lists to be serializable.
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class XfsbcgdysDTO extends XmxxDTO<XfsbcgdYsXmxx> implements Serializable{
    /**
     * 项目范围list
     */
    private List<XfsbcgdYsXmfw> xmfwList;

    private List<XfsbcgdYsXzgdfw> xzgdfwList;

    private List<BaseFile> fjList;

    private List<BaseCheckDetail> checkList;
}
