/*
 * Carries a Zbdj record through the XmxxDTO base, together with its attachment list and its ZbdjMx
 * detail rows, both marked with XmglxxJSON.
 */
package com.garralin.onemap.zbph.dto.zbtj;

import com.garralin.onemap.zbph.annotation.XmglxxJSON;
import com.garralin.onemap.zbph.domain.base.BaseXmfj;
import com.garralin.onemap.zbph.domain.zbtj.Zbdj;
import com.garralin.onemap.zbph.domain.zbtj.ZbdjMx;
import com.garralin.onemap.zbph.dto.base.XmxxDTO;
import com.garralin.onemap.zbph.service.base.impl.XmglXmfjService;
import lombok.Data;

import java.io.Serializable;
import java.util.List;

/**
 * Lombok supplies the accessors; only the attachment list names a service class.
 */
@Data
public class ZbtjZbdjDTO extends XmxxDTO<Zbdj> implements Serializable{

	//附件信息
	@XmglxxJSON(serviceClass = XmglXmfjService.class)
	private List<BaseXmfj> fjDetails;
	//明细数据
	@XmglxxJSON
	private List<ZbdjMx> mxDetails;
}
