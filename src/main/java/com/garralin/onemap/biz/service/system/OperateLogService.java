/*
 * Spring service that saves and pages operation-log records through the injected repository, with
 * every public method run in a transaction that rolls back on any Exception. Queries turn a filter
 * string into a specification and a sort string into the page's ordering.
 */
package com.garralin.onemap.biz.service.system;

import com.garralin.base.support.QueryParamUtil;
import com.garralin.base.support.QuerySpecification;
import com.garralin.onemap.biz.dao.system.OperateLogRepository;
import com.garralin.onemap.biz.domain.system.OperateLog;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional(rollbackFor = Exception.class)
public class OperateLogService{
	private final Logger logger = Logger.getLogger(OperateLogService.class);
	@Autowired 
	OperateLogRepository opLogDao;
	/**
	 * 保存用户操作日志
	 * 
	 * @param opLog
	 */
	public void save(OperateLog opLog) {
		opLogDao.save(opLog);
	}

	public Page<OperateLog> queryByFilter(String filterParam, String sortParam,
			int start, int limit) {
		 // start is used as the zero-based page index, not a row offset, and limit as the page
		 // size; PageRequest.of rejects a negative index or a size below one.
		 Page<OperateLog> results = opLogDao.findAll(
				(Specification) new QuerySpecification(filterParam), PageRequest.of(
						start, limit,
						QueryParamUtil.parseSortParams(sortParam)));
		 return results;
	}
}
