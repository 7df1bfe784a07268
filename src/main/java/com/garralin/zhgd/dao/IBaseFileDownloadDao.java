/*
 * Spring Data JPA repository for BaseFileDownload rows keyed by String id, with criteria queries
 * through JpaSpecificationExecutor.
 */
package com.garralin.zhgd.dao;

import com.garralin.zhgd.domain.BaseFileDownload;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.transaction.annotation.Transactional;

public interface IBaseFileDownloadDao extends JpaRepository<BaseFileDownload, String>, JpaSpecificationExecutor<BaseFileDownload> {

    BaseFileDownload findBaseFileDownloadById(String id);

    /**
     * Removes every download record of one file in its own transaction when the caller has none,
     * since derived deletes need one.
     */
    @Transactional
    void deleteByFileId(String fileId);
}
