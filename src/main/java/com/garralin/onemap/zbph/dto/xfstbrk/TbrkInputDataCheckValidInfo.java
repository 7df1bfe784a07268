/*
 * Serializable row of a data-import check log. It holds the time, operator, identifiers and
 * message, all as strings.
 */
package com.garralin.onemap.zbph.dto.xfstbrk;

import lombok.Data;

import java.io.Serializable;

/**
 * 图斑入库数据校验日志（填入“图斑入库-数据导入日志”模板）
 */
@Data
public class TbrkInputDataCheckValidInfo implements Serializable {
    private String date;//时间
    private String user;//操作人
    private String bsm;//标识码
    private String tbbh;//图斑编号
    private String msg;//校验信息
}
