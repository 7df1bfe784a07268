/*
 * Provides JPA persistence for project-linked records of type T, each keyed by an xmid project id:
 * delete, find and batch insert-or-update by xmid. The AbstractXmxx overloads take the project's
 * xmid and delegate to the xmid-based methods; their tag and sysUser arguments are not read. Each
 * method fetches the EntityManager from the Spring context on every call and builds its query
 * against the entity class from getClassT().
 */
package com.garralin.onemap.zbph.service.base.impl;

import cn.hutool.core.util.StrUtil;

import com.garralin.onemap.core.domain.system.SysUser;
import com.garralin.onemap.core.support.SpringContextUtil;
import com.garralin.onemap.zbph.domain.base.AbstractXmxx;
import com.garralin.onemap.zbph.domain.base.BaseXmglxx;
import com.garralin.onemap.zbph.service.base.AbstractObjectService;
import com.garralin.onemap.zbph.service.base.BaseXmglxxService;
import com.garralin.onemap.zbph.service.base.BaseXmglxxServiceT;
import com.garralin.onemap.zbph.supoort.FieldUtil;

import java.util.List;
import java.util.UUID;

import javax.persistence.EntityManager;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaDelete;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Root;

import org.springframework.transaction.annotation.Transactional;

/**
 * Every query here uses getClassT() as both the criteria result type and the root entity.
 */
public abstract class BaseXmglxxServiceImpl<T extends BaseXmglxx>
    implements BaseXmglxxService, BaseXmglxxServiceT<T>, AbstractObjectService {

  @Override
  public void deleteByXmxx(AbstractXmxx baseXmxx, String tag) {
    this.deleteByXmid(baseXmxx.getXmid());
  }

  @Override
  @Transactional(rollbackFor = Exception.class)
  public void batchInsertOrUpdate(SysUser sysUser, AbstractXmxx baseXmxx,
                                  List xmglxxs, String tag) {
    this.batchInsertOrUpdate(baseXmxx.getXmid(), xmglxxs);
  }

  @Override
  public List findByXmxx(AbstractXmxx baseXmxx, String tag) {
    return this.findByXmid(baseXmxx.getXmid());
  }

  @Override
  @Transactional(rollbackFor = Exception.class)
  public void deleteByXmid(String xmid) {
    EntityManager em = (EntityManager) SpringContextUtil.getBean(EntityManager.class);
    CriteriaBuilder cb = em.getCriteriaBuilder();
    CriteriaDelete<T> delete = cb.createCriteriaDelete(this.getClassT());
    Root<T> e = delete.from(this.getClassT());
    // Matches rows whose attribute, named by FieldUtil from the getXmid accessor, equals xmid; the
    // bulk delete runs as one statement and removes all rows of that project.
    delete.where(
        cb.equal(e.get(FieldUtil.getFieldName(BaseXmglxx::getXmid)), xmid));
    em.createQuery(delete).executeUpdate();
  }

  @Override
  @Transactional(rollbackFor = Exception.class)
  public void batchInsertOrUpdate(String xmid, List<T> bcgdDetails) {
    EntityManager em = (EntityManager) SpringContextUtil.getBean(EntityManager.class);
    // Every element is reassigned to xmid before saving, so a record taken from another project
    // changes owner.
    for (T t : bcgdDetails) {
      t.setXmid(xmid);
      // A null or empty id marks a new row, which gets a random UUID and is persisted; any other
      // id is merged, which updates or inserts the row with that id.
      if ((StrUtil.isEmpty(t.getId()))) {
        t.setId(UUID.randomUUID().toString());
        em.persist(t);
      } else {
        em.merge(t);
      }
    }
  }

  @Override
  public List<T> findByXmid(String xmid) {
    EntityManager em = (EntityManager) SpringContextUtil.getBean(EntityManager.class);
    CriteriaBuilder cb = em.getCriteriaBuilder();
    CriteriaQuery<T> criteriaQuery = cb.createQuery(this.getClassT());
    Root<T> e = criteriaQuery.from(this.getClassT());
    criteriaQuery
        .where(cb.equal(e.get(FieldUtil.getFieldName(BaseXmglxx::getXmid)),
            xmid));
    return em.createQuery(criteriaQuery).getResultList();
  }

}
