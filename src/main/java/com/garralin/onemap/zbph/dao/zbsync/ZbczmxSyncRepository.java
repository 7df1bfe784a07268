/*
 * Spring Data repository for ZbczmxSyncDetail rows that adds one query for the latest syncTime
 * across the whole table.
 */
package com.garralin.onemap.zbph.dao.zbsync;

import com.garralin.onemap.zbph.domain.zbsync.ZbczmxSyncDetail;

import java.util.Date;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;

public interface ZbczmxSyncRepository extends CrudRepository<ZbczmxSyncDetail, String> , JpaSpecificationExecutor<ZbczmxSyncDetail> {
	/**
	 * 查询同步最大时间
	 * @return
	 */
	@Query("select max(t.syncTime) from ZbczmxSyncDetail t")
	Date queryLastSyncTime();
}
