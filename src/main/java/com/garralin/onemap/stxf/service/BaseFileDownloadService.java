package com.garralin.onemap.stxf.service;

import com.garralin.base.support.QueryParamUtil;
import com.garralin.base.support.QuerySpecification;
import com.garralin.zhgd.dao.IBaseFileDownloadDao;
import com.garralin.zhgd.domain.BaseFileDownload;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class BaseFileDownloadService {

    @Autowired
    private IBaseFileDownloadDao iBaseFileDownloadDao;


    /**
     * Save base file download.
     *
     * @param baseFileDownload the base file download
     * @return the base file download
     */
    @Transactional(
            rollbackFor = {Exception.class}
    )
    public BaseFileDownload saveBaseFileDownload(BaseFileDownload baseFileDownload) {
        // Runs in a transaction that rolls back on any exception, checked ones included.
        return (BaseFileDownload)this.iBaseFileDownloadDao.save(baseFileDownload);
    }

    /**
     * Delete base file download by id.
     *
     * @param id the id
     */
    @Transactional(
            rollbackFor = {Exception.class}
    )
    public void delBaseFileDownload(String... id) {
        // With more than one id each is deleted in turn; otherwise only id[0] is used, so an empty
        // call throws ArrayIndexOutOfBoundsException before any delete.
        if (id.length > 1) {
            String[] ids = id;
            int count = id.length;

            for(int i = 0; i < count; ++i) {
                String tmp = ids[i];
                this.iBaseFileDownloadDao.deleteById(tmp);
            }
        } else {
            this.iBaseFileDownloadDao.deleteById(id[0]);
        }

    }


    /**
     * Find by id base file download.
     *
     * @param id the id
     * @return the base file download
     */
    public BaseFileDownload findById(String id) {
        return (BaseFileDownload)this.iBaseFileDownloadDao.findBaseFileDownloadById(id);
    }


    /**
     * Find pages page.
     *
     * @param filterParam the filter param
     * @param sortParam   the sort param
     * @param page        the page
     * @param size        the size
     * @return the page
     */
    public Page<BaseFileDownload> findPages(String filterParam, String sortParam, int page, int size) {
        // The page index goes to PageRequest unchanged, so it is zero-based here, unlike
        // JcyjService which subtracts one.
        Page<BaseFileDownload> results = this.iBaseFileDownloadDao.findAll(new QuerySpecification(filterParam), PageRequest.of(page, size, QueryParamUtil.parseSortParams(sortParam)));
        return results;
    }
}
