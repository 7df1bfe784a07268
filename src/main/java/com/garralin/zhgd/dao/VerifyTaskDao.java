/*
 * Spring Data JPA repository for VerifyTask rows, found by pid, by pid plus type, or by status,
 * and deleted by pid.
 */
package com.garralin.zhgd.dao;

import com.garralin.zhgd.domain.VerifyTask;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.transaction.annotation.Transactional;

public interface VerifyTaskDao extends JpaRepository<VerifyTask, String> {

    /**
     * Throws when more than one task has this pid; null when none does.
     */
    VerifyTask findByPid(String pid);

    VerifyTask findByPidAndType(String pid, String type);

    List<VerifyTask> findByStatus(Integer status);

    /**
     * Bulk JPQL delete sent straight to the database, so tasks already loaded in the session stay
     * there as if still present.
     */
    @Transactional
    @Modifying
    @Query("delete from VerifyTask t where t.pid = ?1")
    void deleteByPid(String pid);
}
