/*
 * Spring Data JPA repository for ProjectRcjgAnalyItem rows, offering a by-id lookup and the full
 * list ordered by sort.
 */
package com.garralin.zhgd.dao;

import com.garralin.zhgd.domain.ProjectRcjgAnalyItem;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;

public interface ProjectRcjgAnalyItemDao extends JpaRepository<ProjectRcjgAnalyItem, String>, JpaSpecificationExecutor<ProjectRcjgAnalyItem> {

    /**
     * Returns null when the id is unknown.
     */
    ProjectRcjgAnalyItem queryById(String id);

    /** 全部分析项，按排序号 */
    @Query("select i from ProjectRcjgAnalyItem i order by i.sort")
    List<ProjectRcjgAnalyItem> getAll();
}
