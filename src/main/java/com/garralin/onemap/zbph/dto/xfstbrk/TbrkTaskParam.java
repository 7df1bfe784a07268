/*
 * Adds a process-group name to the inherited base task parameters.
 */
package com.garralin.onemap.zbph.dto.xfstbrk;

import com.garralin.onemap.zbph.dto.base.BaseTaskParam;
import lombok.Data;

@Data
public class TbrkTaskParam extends BaseTaskParam{
    private String processGroup;//工序组名称，此处命名为组名
}
