/*
 * Hands Hibernate a decimal string of a snowflake id. A new worker per call still gives distinct
 * ids because the worker's timestamp and sequence are static.
 */
package com.garralin.base.support;

import org.hibernate.engine.spi.SharedSessionContractImplementor;
import org.hibernate.id.IdentifierGenerator;

import java.io.Serializable;

/**
 * 实体字符串主键生成器（@GenericGenerator 按类名引用）：雪花 id 的字符串形式。
 */
public class SnowFlakeIdStrGenerator implements IdentifierGenerator {

    @Override
    public Serializable generate(SharedSessionContractImplementor session, Object object) {
        return String.valueOf(new SnowflakeIdWorker().nextId());
    }
}
