/*
 * Test project record whose lsh type is always ZGCK and whose process group is whatever the test
 * stores in the static field.
 */
package com.garralin.onemap.zbph.base;

import com.garralin.onemap.zbph.constant.base.EnumLshType;
import com.garralin.onemap.zbph.domain.base.BaseProcessXmxx;

/**
 * 测试用带流程的项目记录（表 tb_test_process_xmxx 由测试建立），流程分组由测试指定
 */
public class TestProcessXmxx extends BaseProcessXmxx {
    /**
     * Shared by every instance; set it before the group is read.
     */
    static String group;

    @Override
    public EnumLshType getLshType() {
        return EnumLshType.ZGCK;
    }

    @Override
    public String getProcessModelGroup() {
        return group;
    }
}
