/*
 * Extends the project DTO over ZbkTbrkDetail with a list of check details, and Lombok generates
 * the accessors.
 */
package com.garralin.onemap.zbph.dto.xfstbrk;

import com.garralin.onemap.zbph.annotation.XmglxxJSON;
import com.garralin.onemap.zbph.constant.base.EnumGlxxOpertype;
import com.garralin.onemap.zbph.domain.base.BaseCheckDetail;
import com.garralin.onemap.zbph.domain.xfsgdtbrk.ZbkTbrkDetail;
import com.garralin.onemap.zbph.dto.base.XmxxDTO;
import com.garralin.onemap.zbph.service.base.impl.XmglCheckService;
import lombok.Data;

import java.util.List;

@Data
public class ZbkTbrkDTO extends XmxxDTO<ZbkTbrkDetail> {
    /**
     * The annotation ties this list to XmglCheckService and lists SaveOrUpdate under ignoreOpers.
     */
    @XmglxxJSON(serviceClass = XmglCheckService.class,ignoreOpers = EnumGlxxOpertype.SaveOrUpdate)
    private List<BaseCheckDetail> checkDetails;

}
