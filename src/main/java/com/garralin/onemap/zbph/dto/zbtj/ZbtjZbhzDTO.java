/*
 * Carries a Zbhz record through the XmxxDTO base plus a single attachment list.
 */
package com.garralin.onemap.zbph.dto.zbtj;

import com.garralin.onemap.zbph.annotation.XmglxxJSON;
import com.garralin.onemap.zbph.domain.base.BaseXmfj;
import com.garralin.onemap.zbph.domain.zbtj.Zbhz;
import com.garralin.onemap.zbph.dto.base.XmxxDTO;
import com.garralin.onemap.zbph.service.base.impl.XmglXmfjService;
import lombok.Data;

import java.io.Serializable;
import java.util.List;

/**
 * The attachment list names XmglXmfjService as its XmglxxJSON service class, as the other zbtj
 * DTOs do.
 */
@Data
public class ZbtjZbhzDTO extends XmxxDTO<Zbhz> implements Serializable {
	// 附件信息
	@XmglxxJSON(serviceClass = XmglXmfjService.class)
	private List<BaseXmfj> fjDetails;
}
