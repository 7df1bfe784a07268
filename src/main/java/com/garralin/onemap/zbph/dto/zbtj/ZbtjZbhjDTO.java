/*
 * Carries a Zbhj record through the XmxxDTO base with four related lists: attachments, ZbhjMx
 * rows, Zbhjtbfw ranges and check details, each marked with XmglxxJSON.
 */
package com.garralin.onemap.zbph.dto.zbtj;

import com.garralin.onemap.zbph.annotation.XmglxxJSON;
import com.garralin.onemap.zbph.constant.base.EnumGlxxOpertype;
import com.garralin.onemap.zbph.domain.base.BaseCheckDetail;
import com.garralin.onemap.zbph.domain.base.BaseXmfj;
import com.garralin.onemap.zbph.domain.zbtj.Zbhj;
import com.garralin.onemap.zbph.domain.zbtj.ZbhjMx;
import com.garralin.onemap.zbph.domain.zbtj.Zbhjtbfw;
import com.garralin.onemap.zbph.dto.base.XmxxDTO;
import com.garralin.onemap.zbph.service.base.impl.XmglCheckService;
import com.garralin.onemap.zbph.service.base.impl.XmglXmfjService;
import lombok.Data;

import java.io.Serializable;
import java.util.List;

/**
 * Two lists name a service class, the attachments and the check details, while the other two use
 * the annotation with no arguments; only the check details list SaveOrUpdate in ignoreOpers.
 */
@Data
public class ZbtjZbhjDTO extends XmxxDTO<Zbhj> implements Serializable {
	// 附件信息
	@XmglxxJSON(serviceClass = XmglXmfjService.class)
	private List<BaseXmfj> fjDetails;
	//核减明细
	@XmglxxJSON
	private List<ZbhjMx> hjmx;
	//核减关联图斑范围
	@XmglxxJSON
	private List<Zbhjtbfw> zbhjtbfws;
	// 审核信息
	@XmglxxJSON(serviceClass = XmglCheckService.class, ignoreOpers = { EnumGlxxOpertype.SaveOrUpdate })
	private List<BaseCheckDetail> baseCheckDetails;
}
