/*
 * Carries a ZgckXmxx record through the XmxxDTO base with six related lists, each marked with
 * XmglxxJSON: two bcgd detail lists, attachments, two zygd detail lists and check details.
 */
package com.garralin.onemap.zbph.dto.zgck;

import com.garralin.onemap.zbph.annotation.XmglxxJSON;
import com.garralin.onemap.zbph.constant.base.EnumGlxxOpertype;
import com.garralin.onemap.zbph.domain.base.BaseCheckDetail;
import com.garralin.onemap.zbph.domain.base.BaseXmfj;
import com.garralin.onemap.zbph.domain.zgck.ZgckBcgdDkDetail;
import com.garralin.onemap.zbph.domain.zgck.ZgckBcgdXzqDetail;
import com.garralin.onemap.zbph.domain.zgck.ZgckXmxx;
import com.garralin.onemap.zbph.domain.zgck.ZgckZyfwDetail;
import com.garralin.onemap.zbph.domain.zgck.ZgckZymjDetail;
import com.garralin.onemap.zbph.dto.base.XmxxDTO;
import com.garralin.onemap.zbph.service.base.impl.XmglCheckService;
import com.garralin.onemap.zbph.service.base.impl.XmglXmfjService;
import com.garralin.onemap.zbph.service.zgck.ZgckBcgdDkDetailService;
import com.garralin.onemap.zbph.service.zgck.ZgckBcgdXzqDetailService;
import lombok.Data;

import java.io.Serializable;
import java.util.List;

/**
 * Lombok generates the accessors; as in ZbtjZbhjDTO, the check details list SaveOrUpdate in
 * ignoreOpers.
 */
@Data
public class ZgckDTO extends XmxxDTO<ZgckXmxx> implements Serializable {
	/**
	 * Names ZgckBcgdDkDetailService and lists Detail in ignoreOpers, unlike bcgdXzqDetails, which
	 * names its own service and ignores no operation.
	 */
	@XmglxxJSON(serviceClass = ZgckBcgdDkDetailService.class, ignoreOpers = { EnumGlxxOpertype.Detail })
	private List<ZgckBcgdDkDetail> bcgdDetails;
	@XmglxxJSON(serviceClass = ZgckBcgdXzqDetailService.class)
	private List<ZgckBcgdXzqDetail> bcgdXzqDetails;
	// 附件信息
	@XmglxxJSON(serviceClass = XmglXmfjService.class)
	private List<BaseXmfj> fjDetails;

	/**
	 * This list and zygdfwDetails give no service class, unlike the four other lists.
	 */
	@XmglxxJSON
	private List<ZgckZymjDetail> zygdmjDetails;
	@XmglxxJSON
	private List<ZgckZyfwDetail> zygdfwDetails;

	// 审核信息
	@XmglxxJSON(serviceClass = XmglCheckService.class, ignoreOpers = { EnumGlxxOpertype.SaveOrUpdate })
	private List<BaseCheckDetail> baseCheckDetails;
}
