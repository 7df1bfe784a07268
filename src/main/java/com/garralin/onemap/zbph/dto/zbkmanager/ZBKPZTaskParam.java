/*
 * Task parameters for the Excel limit-config import, adding the cover flag to the base fields.
 * Equality also compares the base fields.
 */
package com.garralin.onemap.zbph.dto.zbkmanager;

import com.garralin.onemap.zbph.dto.base.BaseTaskParam;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 本底配置 Excel 导入任务参数：是否覆盖已有配置
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class ZBKPZTaskParam extends BaseTaskParam {
    private Boolean cover;
}
