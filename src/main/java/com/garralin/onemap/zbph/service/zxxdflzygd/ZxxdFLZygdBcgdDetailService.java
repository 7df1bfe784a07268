package com.garralin.onemap.zbph.service.zxxdflzygd;

import com.garralin.onemap.zbph.domain.zxxdflzygd.ZxxdFLZygdBcgdDetail;

import java.util.List;

/**
 * 占用耕地项目的补充耕地地块明细
 */
public interface ZxxdFLZygdBcgdDetailService {

    /**
     * 根据项目编号查询补充耕地地块明细
     * @param xmbh 项目编号
     * @return 地块编号与补充面积
     */
    List<ZxxdFLZygdBcgdDetail> findByXmbh(String xmbh);
}
