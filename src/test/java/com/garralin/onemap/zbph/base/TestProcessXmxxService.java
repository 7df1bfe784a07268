/*
 * Binds the generic process project service to the test table tb_test_process_xmxx.
 */
package com.garralin.onemap.zbph.base;

import com.garralin.onemap.zbph.service.base.impl.AbstractProcessXmxxServiceImpl;

/**
 * 测试表上的带流程项目服务
 */
public class TestProcessXmxxService extends AbstractProcessXmxxServiceImpl<TestProcessXmxx> {
    @Override
    public String getTableName() {
        return "tb_test_process_xmxx";
    }
}
