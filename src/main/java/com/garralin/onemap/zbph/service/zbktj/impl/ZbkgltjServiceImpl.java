/*
 * Reads Zbkgltj statistics rows through ZbkgltjRepository for one region and one or several
 * indicator types.
 */
package com.garralin.onemap.zbph.service.zbktj.impl;

import com.garralin.onemap.zbph.dao.zbktj.ZbkgltjRepository;
import com.garralin.onemap.zbph.domain.zbktj.Zbkgltj;
import com.garralin.onemap.zbph.service.zbktj.ZbkgltjService;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ZbkgltjServiceImpl implements ZbkgltjService {
    @Autowired
    private ZbkgltjRepository zbkgltjRepository;

    @Override
    public Zbkgltj findByxzqdmAndzblx(String zbxzqdm, String zblx) {
        return zbkgltjRepository.findZbkgltjByZbxzqdmAndZblx(zbxzqdm, zblx);
    }

    /**
     * 某行政区多个指标类型的统计，每类一行
     */
    public List<Zbkgltj> findByxzqdmAndzblxs(String zbxzqdm, List<String> zblxs) {
        // A null or empty type list returns an empty list without a query. This method is not on
        // ZbkgltjService, so callers need the implementation type.
        if (zblxs == null || zblxs.isEmpty()) {
            return new ArrayList<>();
        }
        return zbkgltjRepository.findZbkgltjByZbxzqdmAndZblxs(zbxzqdm, zblxs);
    }
}
