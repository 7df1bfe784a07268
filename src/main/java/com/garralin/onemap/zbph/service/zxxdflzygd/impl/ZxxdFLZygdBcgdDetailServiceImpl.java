/*
 * Looks up supplementary cultivated-land parcel details by project number by passing the call
 * straight to the injected repository, with no state, filtering or ordering of its own.
 */
package com.garralin.onemap.zbph.service.zxxdflzygd.impl;

import com.garralin.onemap.zbph.dao.zxxd.ZxxdFLZygdBcgdDetailRepository;
import com.garralin.onemap.zbph.domain.zxxdflzygd.ZxxdFLZygdBcgdDetail;
import com.garralin.onemap.zbph.service.zxxdflzygd.ZxxdFLZygdBcgdDetailService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ZxxdFLZygdBcgdDetailServiceImpl implements ZxxdFLZygdBcgdDetailService {
    @Autowired
    private ZxxdFLZygdBcgdDetailRepository repository;

    /**
     * The project number reaches the repository unchanged; null or blank values are not checked
     * here.
     */
    @Override
    public List<ZxxdFLZygdBcgdDetail> findByXmbh(String xmbh) {
        // 仓库方法名为 findByXmid，实际按项目编号 xmbh 查询
        return repository.findByXmid(xmbh);
    }
}
