/*
 * Data access for ZBKDkUseDetail: fetches rows for a list of zbid values, and a native update
 * writes nine JTS geometries into tb_zbph_zbk_sytj_dk for one f_id.
 */
package com.garralin.onemap.zbph.dao.zbkmanager;

import com.garralin.onemap.zbph.domain.zbkmanager.ZBKDkUseDetail;

import java.util.List;

import org.locationtech.jts.geom.Geometry;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;
import org.springframework.transaction.annotation.Transactional;

public interface ZBKDkUseDetailRepository extends CrudRepository<ZBKDkUseDetail, String>, JpaSpecificationExecutor<ZBKDkUseDetail> {

    @Query(value = "select u from ZBKDkUseDetail u where u.zbid in (?1)")
    public List<ZBKDkUseDetail> findByZbids(List<String> zbids);

    /**
     * Joins the caller's transaction or starts one, rolling back on any Exception, checked ones
     * included. Parameters bind by position: ?1 is the id, then ?2 to ?10 hold the gd, st and cnzb
     * shapes, each in sd, sy, yy order, so argument order must match the SQL. Returns the updated
     * row count, 0 when no f_id matches. Being native SQL, it bypasses the persistence context.
     */
    @Transactional(rollbackFor = Exception.class)
    @Modifying
    @Query(value = "update tb_zbph_zbk_sytj_dk  set f_gd_shape_sd = ?2 ,f_gd_shape_sy = ?3, f_gd_shape_yy = ?4," +
            "f_st_shape_sd = ?5 ,f_st_shape_sy = ?6, f_st_shape_yy = ?7," +
            "f_cnzb_shape_sd = ?8 ,f_cnzb_shape_sy = ?9, f_cnzb_shape_yy = ?10 " +
            "  where f_id = ?1", nativeQuery = true)
    int updateZbkDkUseDetailById(String id, Geometry gd_shape_sd,
                                 Geometry gd_shape_sy,
                                 Geometry gd_shape_yy,
                                 Geometry st_shape_sd,
                                 Geometry st_shape_sy,
                                 Geometry st_shape_yy,
                                 Geometry cnzb_shape_sd,
                                 Geometry cnzb_shape_sy,
                                 Geometry cnzb_shape_yy);
}
