/*
 * Holder with a builder for one limit type and value under a config tree node, keeping the detail
 * row id.
 */
package com.garralin.onemap.zbph.dto.zbkmanager;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 本底配置树节点下的一种限值：明细行 id、类型、值
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class ZbkPzChildren {
    private String id;
    private String type;
    private Double value;
}
