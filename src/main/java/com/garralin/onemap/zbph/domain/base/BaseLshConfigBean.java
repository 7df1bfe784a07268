/*
 * Spring binds the list configured under the project.lsh prefix into gzpz, so the program gets one
 * component that holds the BaseLshConfig entries.
 */
package com.garralin.onemap.zbph.domain.base;

import java.util.List;

import lombok.Data;
import lombok.Getter;
import lombok.Setter;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * 项目流水号规则
 */
@Data
@Getter
@Setter
@Component
@ConfigurationProperties(prefix = "project.lsh")
public class BaseLshConfigBean {

    List<BaseLshConfig> gzpz;

    public List<BaseLshConfig> getGzpz() {
        return gzpz;
    }

    public void setGzpz(List<BaseLshConfig> gzpz) {
        this.gzpz = gzpz;
    }
}
