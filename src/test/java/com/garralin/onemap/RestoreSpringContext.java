/*
 * JUnit extension that records the ApplicationContext held by SpringContextUtil before a test
 * class runs and puts it back afterwards, so a class that starts its own context leaves the static
 * holder pointing at the earlier one.
 */
package com.garralin.onemap;

import com.garralin.onemap.core.support.SpringContextUtil;
import org.junit.jupiter.api.extension.AfterAllCallback;
import org.junit.jupiter.api.extension.BeforeAllCallback;
import org.junit.jupiter.api.extension.ExtensionContext;
import org.springframework.context.ApplicationContext;

/**
 * 另起一个应用的测试类用：结束后把 SpringContextUtil 指回先前的应用，其他测试类照常使用缓存的应用。
 */
public class RestoreSpringContext implements BeforeAllCallback, AfterAllCallback {

    /**
     * Captured once per test class in beforeAll and read back in afterAll.
     */
    private ApplicationContext previous;

    @Override
    public void beforeAll(ExtensionContext context) {
        previous = SpringContextUtil.getApplicationContext();
    }

    @Override
    public void afterAll(ExtensionContext context) {
        // When no context was held before the class ran, nothing is put back.
        if (previous != null) {
            new SpringContextUtil().setApplicationContext(previous);
        }
    }
}
