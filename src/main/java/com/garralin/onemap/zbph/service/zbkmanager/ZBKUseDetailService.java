package com.garralin.onemap.zbph.service.zbkmanager;

import com.garralin.onemap.zbph.domain.zbkmanager.ZBKUseDetail;

import java.util.List;

/**
 * 本底地块使用状态接口类
 */
public interface ZBKUseDetailService {

    /**
     * 保存或更新地块使用状态
     * @param zbkUseDetail 地块使用状态
     */
    void saveOrUpdate(ZBKUseDetail zbkUseDetail);
    /**
     * 将锁定或出库状态转换成初始状态
     * @param shbh 审核编号
     * @param cjjd 出库阶段
     * @param jssd 计算少数
     * @param cjflg 出库标志码
     * @return 成功修改的记录数
     */
    int output(String shbh, double cjjd, double jssd, double cjflg);

    /**
     * 将锁定状态转换成初始状态

     * @param shbh 审核编号
     * @param cjjd 出库阶段
     * @param jssd 计算少数
     * @param cjflg 出库标志码
     * @return 成功修改的记录数
     */
    int un0utputLock(String shbh, double cjjd, double jssd, double cjflg);

    /**
     * 将初始状态或出库状态转换成锁定状态
     * @param shbh 审核编号
     * @param cjjd 出库阶段
     * @param jssd 计算少数
     * @param cjflg 出库标志码
     * @return 成功修改的记录数
     */
    int lock(String shbh, double cjjd, double jssd, double cjflg);

    /**
     * 将初始状态或锁定状态转换成出库状态
     * @param shbh 审核编号
     * @param cjjd 出库阶段
     * @param jssd 计算少数
     * @param cjflg 出库标志码
     * @return 成功修改的记录数
     */
    int unLockOutput(String shbh, double cjjd, double jssd, double cjflg);

    /**
     * 将出库状态转换成锁定状态
     * @param shbh 审核编号
     * @param cjjd 出库阶段
     * @param jssd 计算少数
     * @param cjflg 出库标志码
     * @return 成功修改的记录数
     */
    int unLockNotOutput(String shbh, double cjjd, double jssd, double cjflg);

    /**
     * 根据入库申请编号删除出库状态
     * @param lsh 入库申请编号
     * @return 成功修改的记录数
     */
    int outputByLsh(String lsh);

    /**
     * 根据入库申请编号删除出库状态
     * @param lsh 入库申请编号
     * @return 成功修改的记录数
     */
    int un0utputLockByLsh(String lsh);

    /**
     * 根据申请编号锁定地块
     * @param lsh 申请编号
     * @return 成功修改的记录数
     */
    int lockByLsh(String lsh);

    /**
     * 根据申请编号完成地块锁定
     * @param lsh 申请编号
     * @return 成功修改的记录数
     */
    int unLockOutputByLsh(String lsh);

    /**
     * 根据申请编号删除未出库的地块锁定
     * @param lsh 申请编号
     * @return 成功修改的记录数
     */
    int unLockNotOutputByLsh(String lsh);

    /**
     * 根据地块编号集合获取地块使用状态
     * @param zbids 地块编号集合
     * @return 地块使用状态
     */
    List<ZBKUseDetail> findByZbids(List<String> zbids);
}
