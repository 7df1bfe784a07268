/*
 * Looks up spatial details by parcel id and saves them with repository.save. findByZbids uses
 * input details to map index ids to parcel ids first.
 */
package com.garralin.onemap.zbph.service.zbkmanager.impl;

import com.garralin.onemap.zbph.dao.zbkmanager.ZBKDKSpatialDetailRepository;
import com.garralin.onemap.zbph.domain.zbkmanager.ZBKInputDetail;
import com.garralin.onemap.zbph.domain.zbkmanager.ZBKSpatialDetail;
import com.garralin.onemap.zbph.service.zbkmanager.ZBKDKSpatialDetailService;
import com.garralin.onemap.zbph.service.zbkmanager.ZBKInputDetailService;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ZBKDKSpatialDetailServiceImpl implements ZBKDKSpatialDetailService {
    @Autowired
    private ZBKDKSpatialDetailRepository repository;

    @Autowired
    private ZBKInputDetailService zbkInputDetailService;


    @Override
    public ZBKSpatialDetail findByDkId(String dkid) {
        return repository.findByDkid(dkid);
    }

    @Override
    public List<ZBKSpatialDetail> findByDkIds(List<String> dkid) {
        return repository.findByDkids(dkid);
    }

    @Override
    public void saveOrUpdate(ZBKSpatialDetail zbkSpatialDetail) {
        repository.save(zbkSpatialDetail);
    }

    @Override
    public List<ZBKSpatialDetail> findByZbids(List<String> zbIds) {
        // Two steps: zbids go to input details, their dkids are collected as-is (duplicates
        // included), and the spatial rows are fetched for those dkids.
        List<ZBKInputDetail> zbkInputDetails = zbkInputDetailService.findByZbids(zbIds);
        return repository.findByDkids(zbkInputDetails.stream().map(f->f.getDkid()).collect(Collectors.toList()));
    }
}
