package com.garralin.onemap.zbph.service.zbkmanager;

import com.garralin.onemap.core.domain.system.SysUser;
import com.garralin.onemap.zbph.domain.base.RefObject;
import com.garralin.onemap.zbph.domain.zbkmanager.ZBKOperateDetail;
import com.garralin.onemap.zbph.dto.zbkmanager.ZBKInputDTO;
import com.garralin.onemap.zbph.dto.zbkmanager.ZBKOutputDTO;

import java.util.List;

/**
 * 本底库管理接口类
 */
public interface ZBKManagerService {
    /**
     * 入库前校验
     * @param inputs  入库申请信息
     * @param flag 操作结果标志
     * @return boolean 校验结果
     */
    boolean beforeInput(List<ZBKInputDTO> inputs, RefObject<String> flag);

    /**
     * 本底入库
     * @param inputs 入库申请信息
     * @return String 申请编号
     */
    String input(List<ZBKInputDTO> inputs);

    /**
     * 出库前校验
     * @param outputs  入库申请信息
     * @param flag 操作结果标志
     * @return boolean 校验结果
     */
    boolean beforeOutput(List<ZBKOutputDTO> outputs, RefObject<String> flag);

    /**
     * 本底出库
     * @param outputs 入库申请信息
     * @return String 申请编号
     */
    String output(List<ZBKOutputDTO> outputs);

    /**
     * 本底出库撤销
     * @param lsh 出库申请编号
     * @return String 撤销申请编号
     */
    String revertOutput(String lsh,SysUser user);

    /**
     * 本底入库撤销
     * @param lsh 入库申请编号
     * @return String 撤销申请编号
     */
    String revertInput(String lsh,SysUser user);

    /**
     * 本底锁定前校验
     * @param outputs  入库申请信息
     * @param flag 操作结果标志
     * @return boolean 校验结果
     */
    boolean beforeLock(List<ZBKOutputDTO> outputs, RefObject<String> flag);

    /**
     * 本底锁定
     * @param outputs 入库申请信息
     * @return String 申请编号
     */
    String lock(List<ZBKOutputDTO> outputs);

    /**
     * 本底锁定
     * @param outputs 入库申请信息
     * @param lsh 本底操作流水号
     * @return String 申请编号
     */
    String lock(String lsh, List<ZBKOutputDTO> outputs);

    /**
     * 锁定转使用
     * @param lsh 入库申请编号
     * @param isHj 是否回交
     */
    void unLock2Output(String lsh,boolean isHj);

    /**
     * 锁定转使用
     * @param lsh 入库申请编号
     * @param isHj 是否回交
     * @param inputDetails 入库明细
     */
    void unLock2Output(String lsh, boolean isHj, List<ZBKOperateDetail> inputDetails);

    /**
     * 借出转锁定
     * @param lsh 借出流水号
     */
    void unOutput2Lock(String lsh);
}
