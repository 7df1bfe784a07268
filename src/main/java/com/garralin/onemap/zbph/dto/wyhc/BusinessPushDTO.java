package com.garralin.onemap.zbph.dto.wyhc;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;

/**
 * 业务推送DTO
 */
@Builder
@Data
@NoArgsConstructor
@AllArgsConstructor
public class BusinessPushDTO implements Serializable {
    /**
     * 项目id
     */
    private String xmid;
    /**
     * 业务类型
     */
    private String type;
}
