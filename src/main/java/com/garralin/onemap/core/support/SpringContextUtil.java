/*
 * Keeps the ApplicationContext in a static field so that static code, such as RegionServiceUtil,
 * can look up beans by type or name.
 */
package com.garralin.onemap.core.support;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.BeanFactoryPostProcessor;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * 静态获取Spring bean。作为BeanFactoryPostProcessor最先创建，普通bean初始化前即可使用。
 */
@Component
public class SpringContextUtil implements ApplicationContextAware, BeanFactoryPostProcessor {

    /**
     * Set by Spring through setApplicationContext. It stays null until then, so the getters fail
     * with NullPointerException if called earlier.
     */
    private static ApplicationContext applicationContext;

    @Override
    public void setApplicationContext(ApplicationContext context) throws BeansException {
        applicationContext = context;
    }

    /**
     * Leaves the bean factory untouched; all the class's work happens in setApplicationContext.
     */
    @Override
    public void postProcessBeanFactory(ConfigurableListableBeanFactory beanFactory) throws BeansException {
    }

    public static ApplicationContext getApplicationContext() {
        return applicationContext;
    }

    public static <T> T getBean(Class<T> clazz) {
        // Throws if no bean, or more than one bean, matches the type.
        return applicationContext.getBean(clazz);
    }

    public static Object getBean(String name) {
        return applicationContext.getBean(name);
    }
}
