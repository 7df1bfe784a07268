package com.garralin.base.metadata.vo;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 模型数据校验结果：valid 为 false 时 msg 列出不合法的字段。
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class ModelCheckResult {
    private boolean valid;
    /**
     * Empty when valid. Otherwise the messages are joined with a full-width semicolon.
     */
    private String msg;
}
