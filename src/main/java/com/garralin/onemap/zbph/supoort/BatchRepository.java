/*
 * Persists a list of entities in one transaction and flushes them in chunks of 500, then once more
 * at the end. The rows are in the database before the method returns, so later native SQL in the
 * same transaction sees them.
 */
package com.garralin.onemap.zbph.supoort;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

/**
 * 批量新增实体（主键已赋值），分批写入并刷新到库，后续原生 SQL 可见
 */
@Repository
public class BatchRepository {

    private static final int BATCH_SIZE = 500;

    @PersistenceContext
    private EntityManager entityManager;

    @Transactional(rollbackFor = Exception.class)
    public <T> void batchInsert(List<T> entities) {
        // A null or empty list returns at once, and no flush happens.
        if (entities == null || entities.isEmpty()) {
            return;
        }
        for (int i = 0; i < entities.size(); i++) {
            entityManager.persist(entities.get(i));
            // For example, with 1200 entities the flushes come after the 500th and the 1000th, and
            // the final flush writes the last 200.
            if ((i + 1) % BATCH_SIZE == 0) {
                entityManager.flush();
            }
        }
        entityManager.flush();
    }
}
