/*
 * Reads parcel detail rows and can attach each row's spatial detail, matched by dkid, through
 * ZBKDKSpatialDetailService. The single-id and id-list lookups attach spatial data by default.
 * Batch lookups split id lists into chunks of 999 per query. Filtered queries come in two forms: a
 * one-based paged query and a lazy iterator that fetches 1000 rows per page.
 */
package com.garralin.onemap.zbph.service.zbkmanager.impl;

import com.garralin.base.support.QueryParamUtil;
import com.garralin.base.support.QuerySpecification;
import com.garralin.onemap.zbph.dao.zbkmanager.ZBKDKDetailRepository;
import com.garralin.onemap.zbph.domain.zbkmanager.ZBKDKDetail;
import com.garralin.onemap.zbph.domain.zbkmanager.ZBKSpatialDetail;
import com.garralin.onemap.zbph.service.zbkmanager.ZBKDKDetailService;
import com.garralin.onemap.zbph.service.zbkmanager.ZBKDKSpatialDetailService;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.collections4.IterableUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;

@Service
public class ZBKDKDetailServiceImpl implements ZBKDKDetailService {

    @Autowired
    private ZBKDKDetailRepository zbkdkDetailRepository;

    @Autowired
    private ZBKDKSpatialDetailService zbkdkSpatialDetailService;

    @Override
    public List<ZBKDKDetail> findListByXmbh(String xmbh) {
        return zbkdkDetailRepository.findListByXmbh( xmbh);
    }

    @Override
    public List<ZBKDKDetail> findListByXmbhs(List<String> xmbhs) {
        return zbkdkDetailRepository.findListByXmbhs(xmbhs);
    }

    @Override
    public List<ZBKDKDetail> sumListByXmbhs(List<String> xmbhs) {
        return zbkdkDetailRepository.sumListByXmbhs(xmbhs);
    }

    @Override
    public ZBKDKDetail findById(String zbid) {
        return findById(zbid,true);
    }
    @Override
    public ZBKDKDetail findById(String zbid, boolean withspatial) {
        // An unknown id returns null without querying spatial data.
        ZBKDKDetail zbkdkDetail = zbkdkDetailRepository.findById(zbid).orElse(null);
        if(zbkdkDetail==null) {
            return null;
        }
        if(withspatial) {
            zbkdkDetail.setSpatialDetail( zbkdkSpatialDetailService.findByDkId(zbkdkDetail.getDkid()));
        }
        return zbkdkDetail;
    }

    @Override
    public List<ZBKDKDetail> findByIds(List<String> zbid) {
        return  findByIds(zbid,true);
    }

    @Override
    public List<ZBKDKDetail> findByIds(List<String> zbid, boolean withspatial) {
        // Ids are split into chunks of 999 so that each findAllById stays within that size. An
        // empty list gives no chunks and an empty result.
        List<List<String>> zbidGroups = Lists.partition(zbid, 999);
        List<ZBKDKDetail> listZbkDetail = new ArrayList<>();
        zbidGroups.forEach(f -> {
            listZbkDetail.addAll(IterableUtils.toList(zbkdkDetailRepository.findAllById(f)));
        });
        if(withspatial) {
            List<List<String>> dkidGroups = Lists.partition(listZbkDetail.stream().map(f -> f.getDkid()).collect(Collectors.toList()), 999);
            List<ZBKSpatialDetail> zbkSpatialDetails = new ArrayList<>();
            dkidGroups.stream().forEach(f -> {
                zbkSpatialDetails.addAll(zbkdkSpatialDetailService.findByDkIds(f));
            });
            listZbkDetail.forEach(f ->
            {
                // Each detail scans the whole spatial list for a matching dkid and takes the first
                // match, or null if none matches.
                ZBKSpatialDetail zbkSpatialDetail = zbkSpatialDetails.stream().filter(g -> g.getDkid().equals(f.getDkid())).findFirst().orElse(null);
                f.setSpatialDetail(zbkSpatialDetail);
            });
        }
        return listZbkDetail;
    }


    @Override
    public Page<ZBKDKDetail> queryByFilter(String filterParam, String sortParam, int start, int limit,boolean withSpatail) {
        // start is one-based and converted to Spring's zero-based page index. With spatial data
        // requested, each row on the page issues its own lookup.
        Page<ZBKDKDetail> results = zbkdkDetailRepository.findAll(new QuerySpecification(filterParam), PageRequest.of(start - 1, limit, QueryParamUtil.parseSortParams(sortParam)));
        if (!withSpatail) {
            return results;
        }
        results.getContent().forEach(f -> f.setSpatialDetail(zbkdkSpatialDetailService.findByDkId(f.getDkid())));
        return results;
    }




    @Override
    public Iterator<ZBKDKDetail> queryByFilter(String filterParam, String sortParam,boolean withSpatail) {
        // The first page is fetched lazily in hasNext, and totalCount is taken from it.
        // currentIndex counts all rows consumed, and currentIndex % size indexes into the current
        // page. After every 1000th row, the next page is loaded at once. With 2500 rows, pages 1
        // and 2 load after rows 1000 and 2000, and hasNext turns false after row 2500. next() must
        // follow a hasNext() call, because results stays null until then.
        return new Iterator<ZBKDKDetail>() {
            long totalCount=0;
            int currentIndex=0;
            int page=0;
            int size=1000;
            Page<ZBKDKDetail> results = null;
            @Override
            public boolean hasNext(){
                if(results==null) {
                    results =   zbkdkDetailRepository.findAll(new QuerySpecification(filterParam), PageRequest.of(page, size, QueryParamUtil.parseSortParams(sortParam)));
                    System.out.println("第"+page+"次查询;总共查询到"+results.getContent().size());
                    totalCount=results.getTotalElements();
                }
                return totalCount>currentIndex;
            }

            @Override
            public ZBKDKDetail next() {
                ZBKDKDetail result = results.getContent().get(currentIndex%size);
                if(withSpatail) {
                    result.setSpatialDetail(zbkdkSpatialDetailService.findByDkId(result.getDkid()));
                }
                currentIndex++;
                // a full page has been consumed, load the next one
                if(currentIndex%size==0)
                {
                    page++;
                    System.out.println("第"+page+"次查询");
                    results =   zbkdkDetailRepository.findAll(new QuerySpecification(filterParam), PageRequest.of(page, size, QueryParamUtil.parseSortParams(sortParam)));
                    System.out.println("第"+page+"次查询;总共查询到"+results.getContent().size());
                }
                return result;
            }
        };
    }

    @Override
    public boolean exsitByDkbh(String dkbh) {
        // Existence is tested by loading the full matching list and checking its size.
        return zbkdkDetailRepository.findListByDkbh(dkbh).size()>0;
    }

    @Override
    public List<ZBKDKDetail> findListByDkbh(String dkbh) {
        return zbkdkDetailRepository.findListByDkbh(dkbh);
    }

    @Override
    public List<ZBKDKDetail> findListByLsh(String lsh) {
        return zbkdkDetailRepository.findListByLsh(lsh);
    }

    @Override
    public boolean exsitByXmbh(String xmbh) {
        return zbkdkDetailRepository.findListByXmbh(xmbh).size()>0;
    }
}
