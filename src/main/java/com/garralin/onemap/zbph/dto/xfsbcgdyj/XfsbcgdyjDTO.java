/*
 * Groups one XfsbcgdYjXmxx record with its project range list and XfsbcgdYjXzgdfw list in a
 * serializable object.
 */
package com.garralin.onemap.zbph.dto.xfsbcgdyj;

import com.garralin.onemap.zbph.domain.xfsbcgdyj.XfsbcgdYjXmfw;
import com.garralin.onemap.zbph.domain.xfsbcgdyj.XfsbcgdYjXmxx;
import com.garralin.onemap.zbph.domain.xfsbcgdyj.XfsbcgdYjXzgdfw;
import lombok.Data;

import java.io.Serializable;
import java.util.List;

/**
 * The generated equals and hashCode compare all three fields.
 */
@Data
public class XfsbcgdyjDTO implements Serializable {

    private XfsbcgdYjXmxx xmxx;

    /**
     * 项目范围list
     */
    private List<XfsbcgdYjXmfw> xmfwList;

    private List<XfsbcgdYjXzgdfw> xzgdfwList;

}
