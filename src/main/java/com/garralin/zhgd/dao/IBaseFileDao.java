/*
 * Spring Data repository for file records attached to an owner through relationId and an optional
 * relationType. It fetches one record by id, lists an owner's files, and deletes them for one
 * owner or for a batch of owners.
 */
package com.garralin.zhgd.dao;

import com.garralin.zhgd.domain.BaseFile;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.transaction.annotation.Transactional;

public interface IBaseFileDao extends JpaRepository<BaseFile, String>, JpaSpecificationExecutor<BaseFile> {

    BaseFile findBaseFileById(String id);

    List<BaseFile> findByRelationId(String relationId);

    List<BaseFile> findByRelationIdAndRelationType(String relationId, String relationType);

    /**
     * Derived deletes load the matching entities and remove them one by one, so they need the
     * transaction declared here.
     */
    @Transactional
    void deleteByRelationId(String relationId);

    @Transactional
    void deleteByRelationIdAndRelationType(String relationId, String relationType);

    @Transactional
    @Modifying
    @Query("delete from BaseFile f where f.relationId in ?1")
    void deleteByRelationIds(List<String> relationIds);

    @Transactional
    @Modifying
    @Query("delete from BaseFile f where f.relationId in ?1 and f.relationType = ?2")
    void deleteByRelationIds(List<String> relationIds, String relationType);
}
