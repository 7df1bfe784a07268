/*
 * Gives the HashMap-based entity service a table name that is fixed at construction.
 */
package com.garralin.onemap.zbph.service.base.impl;

import java.util.HashMap;

public class EntityServiceUtil extends AbstractEntityServiceImpl<HashMap> {

    private String tableName;

    public EntityServiceUtil(String tableName) {
        this.tableName = tableName;
    }

    @Override
    public String getTableName() {
        return tableName;
    }
}
