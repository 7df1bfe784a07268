/*
 * Default scanning would start at this class's own package. The three annotations widen component,
 * entity and repository scanning to com.garralin, so sibling packages such as com.garralin.base
 * are included too.
 */
package com.garralin.onemap;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.domain.EntityScan;
import org.springframework.data.jpa.repository.config.EnableJpaRepositories;

/**
 * 启动类：扫描 com.garralin 下的组件、实体与仓库。
 */
@SpringBootApplication(scanBasePackages = "com.garralin")
@EntityScan("com.garralin")
@EnableJpaRepositories("com.garralin")
public class OnemapApplication {

    public static void main(String[] args) {
        SpringApplication.run(OnemapApplication.class, args);
    }
}
