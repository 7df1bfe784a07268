/*
 * Spring Data repository for ZBKUseDetail, keyed by a String zbid, whose update queries move
 * amounts between the yy, sy and sd columns of three metrics: cnzb, gdmj and stmj. Each JPQL
 * method takes explicit amounts for one zbid. Each native ByLsh twin instead reads the amounts
 * from detail rows in tb_zbph_zbk_ckmx or tb_zbph_zbk_ckgcmx, selected by f_sid, and applies them
 * to tb_zbph_zbk_sytj. Every update adds to one column exactly what it takes from another, so
 * yy+sy+sd stays constant for each metric.
 */
package com.garralin.onemap.zbph.dao.zbkmanager;

import com.garralin.onemap.zbph.domain.zbkmanager.ZBKUseDetail;

import java.util.List;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;
import org.springframework.transaction.annotation.Transactional;

/**
 * Every method except findByZbids returns the number of rows updated. An id with no matching row
 * changes nothing and returns 0.
 */
public interface ZBKUseDetailRepository extends CrudRepository<ZBKUseDetail, String> , JpaSpecificationExecutor<ZBKUseDetail> {
	@Transactional(rollbackFor = Exception.class)
	@Modifying
	@Query("update ZBKUseDetail z set z.cnzbyy =z.cnzbyy+?2,z.cnzbsy=z.cnzbsy-?2,z.gdmjyy =z.gdmjyy+?3,z.gdmjsy=z.gdmjsy-?3,z.stmjyy =z.stmjyy+?4,z.stmjsy=z.stmjsy-?4 where z.zbid = ?1")
	public int output(String zbid,double cnzb,double gdmj,double stmj);

	/**
	 * Applies the output move to each tb_zbph_zbk_sytj row whose f_zbid matches a tb_zbph_zbk_ckmx
	 * row with f_sid equal to the argument, using that row's f_gdmj, f_stmj and f_cnzb. Despite
	 * its name, the argument is compared with f_sid.
	 */
	@Transactional(rollbackFor = Exception.class)
	@Modifying
	@Query(value = "update tb_zbph_zbk_sytj  set f_gdmj_yy = f_gdmj_yy + mx.f_gdmj ,f_gdmj_sy = f_gdmj_sy-mx.f_gdmj, f_stmj_yy = f_stmj_yy + mx.f_stmj ,f_stmj_sy = f_stmj_sy-mx.f_stmj,f_cnzb_yy = f_cnzb_yy + mx.f_cnzb ,f_cnzb_sy = f_cnzb_sy-mx.f_cnzb from tb_zbph_zbk_ckmx mx where mx.f_zbid = tb_zbph_zbk_sytj.f_zbid and mx.f_sid = ?1 ",nativeQuery = true)
	int outputByLsh(String zbid);
	/**
	 * Moves the amounts from sy to sd. Calling unLockNotOutput with the same amounts reverses it.
	 */
	@Transactional(rollbackFor = Exception.class)
	@Modifying
	@Query("update ZBKUseDetail z set z.cnzbsd =z.cnzbsd+?2,z.cnzbsy=z.cnzbsy-?2,z.gdmjsd =z.gdmjsd+?3,z.gdmjsy=z.gdmjsy-?3,z.stmjsd =z.stmjsd+?4,z.stmjsy=z.stmjsy-?4 where z.zbid = ?1")
	public int lock(String zbid,double cnzb,double gdmj,double stmj);
	/**
	 * Native form of lock that takes its amounts from the tb_zbph_zbk_ckgcmx rows whose f_sid
	 * equals the argument.
	 */
	@Transactional(rollbackFor = Exception.class)
	@Modifying
	@Query(value = "update tb_zbph_zbk_sytj  set f_gdmj_sd = f_gdmj_sd + gcmx.f_gdmj ,f_gdmj_sy = f_gdmj_sy-gcmx.f_gdmj, f_stmj_sd = f_stmj_sd + gcmx.f_stmj ,f_stmj_sy = f_stmj_sy-gcmx.f_stmj,f_cnzb_sd = f_cnzb_sd + gcmx.f_cnzb ,f_cnzb_sy = f_cnzb_sy-gcmx.f_cnzb from tb_zbph_zbk_ckgcmx gcmx where gcmx.f_zbid = tb_zbph_zbk_sytj.f_zbid and gcmx.f_sid = ?1" ,nativeQuery = true)
	int lockByLsh(String zbid);

	/**
	 * Moves the amounts from sd to yy. Calling un0utputLock with the same amounts reverses it.
	 */
	@Transactional(rollbackFor = Exception.class)
	@Modifying
	@Query("update ZBKUseDetail z set z.cnzbsd =z.cnzbsd-?2,z.cnzbyy=z.cnzbyy+?2,z.gdmjsd =z.gdmjsd-?3,z.gdmjyy=z.gdmjyy+?3,z.stmjsd =z.stmjsd-?4,z.stmjyy=z.stmjyy+?4 where z.zbid = ?1")
	public int unLockOutput(String zbid,double cnzb,double gdmj,double stmj);
	/**
	 * Native form of unLockOutput over the tb_zbph_zbk_ckgcmx rows matched by f_sid.
	 */
	@Transactional(rollbackFor = Exception.class)
	@Modifying
	@Query(value = "update tb_zbph_zbk_sytj  set f_gdmj_sd = f_gdmj_sd - gcmx.f_gdmj ,f_gdmj_yy = f_gdmj_yy+gcmx.f_gdmj, f_stmj_sd = f_stmj_sd - gcmx.f_stmj ,f_stmj_yy = f_stmj_yy+gcmx.f_stmj,f_cnzb_sd = f_cnzb_sd - gcmx.f_cnzb ,f_cnzb_yy = f_cnzb_yy+gcmx.f_cnzb from tb_zbph_zbk_ckgcmx gcmx where gcmx.f_zbid = tb_zbph_zbk_sytj.f_zbid and gcmx.f_sid = ?1",nativeQuery = true)
	int unLockOutputByLsh(String zbid);

	/**
	 * Moves the amounts from yy back to sd, the exact inverse of unLockOutput.
	 */
	@Transactional(rollbackFor = Exception.class)
	@Modifying
	@Query("update ZBKUseDetail z set z.cnzbsd =z.cnzbsd+?2,z.cnzbyy=z.cnzbyy-?2,z.gdmjsd =z.gdmjsd+?3,z.gdmjyy=z.gdmjyy-?3,z.stmjsd =z.stmjsd+?4,z.stmjyy=z.stmjyy-?4 where z.zbid = ?1")
	public int un0utputLock(String zbid,double cnzb,double gdmj,double stmj);
	/**
	 * Native form of un0utputLock over the tb_zbph_zbk_ckgcmx rows matched by f_sid.
	 */
	@Transactional(rollbackFor = Exception.class)
	@Modifying
	@Query(value = "update tb_zbph_zbk_sytj  set f_gdmj_sd = f_gdmj_sd + gcmx.f_gdmj ,f_gdmj_yy = f_gdmj_yy-gcmx.f_gdmj, f_stmj_sd = f_stmj_sd + gcmx.f_stmj ,f_stmj_yy = f_stmj_yy-gcmx.f_stmj,f_cnzb_sd = f_cnzb_sd + gcmx.f_cnzb ,f_cnzb_yy = f_cnzb_yy-gcmx.f_cnzb from tb_zbph_zbk_ckgcmx gcmx where gcmx.f_zbid = tb_zbph_zbk_sytj.f_zbid and gcmx.f_sid = ?1",nativeQuery = true)
	int un0utputLockByLsh(String zbid);

	/**
	 * Moves the amounts from sd back to sy, the exact inverse of lock.
	 */
	@Transactional(rollbackFor = Exception.class)
	@Modifying
	@Query("update ZBKUseDetail z set z.cnzbsd =z.cnzbsd-?2,z.cnzbsy=z.cnzbsy+?2,z.gdmjsd =z.gdmjsd-?3,z.gdmjsy=z.gdmjsy+?3,z.stmjsd =z.stmjsd-?4,z.stmjsy=z.stmjsy+?4 where z.zbid = ?1")
	public int unLockNotOutput(String zbid,double cnzb,double gdmj,double stmj);
	/**
	 * Native form of unLockNotOutput over the tb_zbph_zbk_ckgcmx rows matched by f_sid.
	 */
	@Transactional(rollbackFor = Exception.class)
	@Modifying
	@Query(value = "update tb_zbph_zbk_sytj  set f_gdmj_sd = f_gdmj_sd - gcmx.f_gdmj ,f_gdmj_sy = f_gdmj_sy+gcmx.f_gdmj, f_stmj_sd = f_stmj_sd - gcmx.f_stmj ,f_stmj_sy = f_stmj_sy+gcmx.f_stmj,f_cnzb_sd = f_cnzb_sd - gcmx.f_cnzb ,f_cnzb_sy = f_cnzb_sy+gcmx.f_cnzb from tb_zbph_zbk_ckgcmx gcmx where gcmx.f_zbid = tb_zbph_zbk_sytj.f_zbid and gcmx.f_sid =?1 ",nativeQuery = true)
	int unLockNotOutputByLsh(String zbid);

	/**
	 * Loads all rows whose zbid is in the list with a single query. Ids with no row are simply
	 * absent, and the result order is not tied to the list order.
	 */
	@Query("select u from ZBKUseDetail u where u.zbid in (?1)")
	public List<ZBKUseDetail> findByZbids(List<String> zbids);
}
