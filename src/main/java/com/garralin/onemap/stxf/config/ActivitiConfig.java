/*
 * Wires Activiti into Spring. The configuration bean feeds ProcessEngineFactoryBean, which builds
 * the ProcessEngine, and the repository, runtime and task services are then taken from that engine
 * as beans that other classes can inject.
 */
package com.garralin.onemap.stxf.config;

import java.io.IOException;

import javax.sql.DataSource;

import org.activiti.engine.ProcessEngine;
import org.activiti.engine.RepositoryService;
import org.activiti.engine.RuntimeService;
import org.activiti.engine.TaskService;
import org.activiti.spring.ProcessEngineFactoryBean;
import org.activiti.spring.SpringProcessEngineConfiguration;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.transaction.PlatformTransactionManager;

/**
 * 工作流引擎（Activiti 6）：运行在项目数据源上，与业务共用事务；ACT_* 表由引擎建立（schema update true），
 * 启动时部署 classpath:processes/ 下的流程定义（myProcess_zbhj、myProcess_zbjd、myProcess_rcjg）。
 */
@Configuration
public class ActivitiConfig {

    @Bean
    public SpringProcessEngineConfiguration processEngineConfiguration(DataSource dataSource,
                                                                       PlatformTransactionManager transactionManager) throws IOException {
        SpringProcessEngineConfiguration configuration = new SpringProcessEngineConfiguration();
        configuration.setDataSource(dataSource);
        configuration.setTransactionManager(transactionManager);
        configuration.setDatabaseSchemaUpdate("true");
        // No background job executor starts, so asynchronous jobs and timers are not run by this
        // engine.
        configuration.setAsyncExecutorActivate(false);
        // Names the auto-deployment. With the default deployment mode, Spring compares the
        // resources with the last deployment of this name and creates a new one only when they
        // changed.
        configuration.setDeploymentName("onemap-processes");
        // The classpath*: prefix gathers matching files from every classpath root, including jars.
        // getResources can throw IOException, which is why the method declares it.
        configuration.setDeploymentResources(new PathMatchingResourcePatternResolver()
                .getResources("classpath*:processes/*.bpmn20.xml"));
        return configuration;
    }

    @Bean
    public ProcessEngineFactoryBean processEngine(SpringProcessEngineConfiguration processEngineConfiguration) {
        // Spring exposes the ProcessEngine this factory builds, not the factory itself, which is
        // what lets the beans below take a ProcessEngine parameter.
        ProcessEngineFactoryBean factoryBean = new ProcessEngineFactoryBean();
        factoryBean.setProcessEngineConfiguration(processEngineConfiguration);
        return factoryBean;
    }

    /**
     * Each service comes from the one engine, so all of them share its data source and transaction
     * manager.
     */
    @Bean
    public RepositoryService repositoryService(ProcessEngine processEngine) {
        return processEngine.getRepositoryService();
    }

    @Bean
    public RuntimeService runtimeService(ProcessEngine processEngine) {
        return processEngine.getRuntimeService();
    }

    @Bean
    public TaskService taskService(ProcessEngine processEngine) {
        return processEngine.getTaskService();
    }
}
