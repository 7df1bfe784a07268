/*
 * Extends the project DTO over ZbkkjXmxx with two attachment lists that share one service and
 * differ only by tag.
 */
package com.garralin.onemap.zbph.dto.zbkkj;

import com.garralin.onemap.zbph.annotation.XmglxxJSON;
import com.garralin.onemap.zbph.domain.base.BaseXmfj;
import com.garralin.onemap.zbph.domain.zbkkj.ZbkkjXmxx;
import com.garralin.onemap.zbph.dto.base.XmxxDTO;
import com.garralin.onemap.zbph.service.base.impl.XmglXmfjService;
import lombok.Data;

import java.util.List;

@Data
public class ZbkkjDTO extends XmxxDTO<ZbkkjXmxx> {
    /**
     * These constants are the tag values that keep apart the two attachment lists handled by
     * XmglXmfjService.
     */
    public static final String KFFJ_TYPE = "扣减附件";
    public static final String CHFJ_TYPE = "撤回附件";
    @XmglxxJSON(serviceClass = XmglXmfjService.class,tag = KFFJ_TYPE)
    private List<BaseXmfj> kjfjDetails;
    @XmglxxJSON(serviceClass = XmglXmfjService.class,tag = CHFJ_TYPE)
    private List<BaseXmfj> cxfjDetails;

}
