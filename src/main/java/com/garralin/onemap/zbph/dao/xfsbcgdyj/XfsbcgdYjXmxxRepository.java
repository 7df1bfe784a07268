package com.garralin.onemap.zbph.dao.xfsbcgdyj;

import com.garralin.onemap.zbph.domain.xfsbcgdyj.XfsbcgdYjXmxx;

import java.util.Date;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

/**
 * 预建项目信息Dao
 */
@Repository
public interface XfsbcgdYjXmxxRepository extends CrudRepository<XfsbcgdYjXmxx, String>, JpaSpecificationExecutor<XfsbcgdYjXmxx> {

    /**
     * @return
     * @Description 根据项目名称查询
     */
    public XfsbcgdYjXmxx findByName(String name);

    /**
     * @return
     * @Description 查询当前最大序号
     */
    @Query(" select max(x.sort) from XfsbcgdYjXmxx x")
    Integer queryMaxSort();

    /**
     * @param name
     * @param xmnf
     * @param id
     * @return void
     * @Description 根据ID更新项目信息
     */
    @Modifying
    @Query(" update XfsbcgdYjXmxx x set x.name = ?1 , x.xmnf = ?2 where x.id = ?3")
    void updateInfo(String name, Date xmnf, String id);

    /**
     * @param xzqdm
     * @return java.lang.Long
     * @Description 根据行政区查询项目数量
     */
    @Query(" select count(x.id) from XfsbcgdYjXmxx x where x.xzqdm like concat(?1,'%')")
    Long queryTotal(String xzqdm);
}
