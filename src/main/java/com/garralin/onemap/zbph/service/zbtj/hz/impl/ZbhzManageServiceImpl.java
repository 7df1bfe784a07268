/*
 * Manages index-transfer project records. Saving fills both region names from the out and in
 * region codes, runs ZbkTransferHandler.transfer, then calls the base save. Batch state changes
 * load records by id, revert the transfer when the target state is Revert, and save all of them
 * together.
 */
package com.garralin.onemap.zbph.service.zbtj.hz.impl;

import com.garralin.onemap.core.domain.system.SysUser;
import com.garralin.onemap.core.support.RegionServiceUtil;
import com.garralin.onemap.core.support.SpringContextUtil;
import com.garralin.onemap.core.support.http.StringUtils;
import com.garralin.onemap.zbph.constant.zbtj.EnumZbkhzState;
import com.garralin.onemap.zbph.domain.zbtj.Zbhz;
import com.garralin.onemap.zbph.dto.zbtj.ZbtjZbhzDTO;
import com.garralin.onemap.zbph.service.base.impl.AbstractXmxxManagerServiceImpl;
import com.garralin.onemap.zbph.service.zbkhandler.ZbkTransferHandler;
import com.garralin.onemap.zbph.service.zbtj.hz.ZbhzManageService;
import com.garralin.onemap.zbph.service.zbtj.hz.ZbhzService;
import com.garralin.onemap.zbph.supoort.LockUtil;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * @Description 占补平衡指标划转项目信息管理服务
 */
@Service
public class ZbhzManageServiceImpl extends AbstractXmxxManagerServiceImpl<ZbtjZbhzDTO, Zbhz, ZbhzService> implements ZbhzManageService {

    @Autowired
    private ZbkTransferHandler zbkTransferHandler;

    public ZbhzManageServiceImpl(ZbhzService service) {
        super(service);
    }

    /**
     * One transaction covers the whole batch and rolls back on any exception, so a failed revert
     * or save leaves no state change behind.
     */
    @Transactional(rollbackFor = Exception.class)
    @Override
    public void changeState(String ids, String bgzt, SysUser sysUser) {
        if (StringUtils.isBlank(ids)) {
            return;
        }
        List<String> idArr = Arrays.asList(ids.split(","));
        // Splitting a string made only of commas, such as ",,", gives an empty array, and this
        // check returns early for it.
        if (idArr.size() == 0) {
            return;
        }
        List<Zbhz> list = service.findByIds(idArr);
        for (Zbhz zbhz : list) {
            // Only the Revert target records the revoking user and time and reverts the transfer;
            // any other state just overwrites the state field.
            if (EnumZbkhzState.fromValue(bgzt) == EnumZbkhzState.Revert) {
                zbhz.setCxUserName(sysUser.getUsername());
                zbhz.setCxTime(new Date());
                zbkTransferHandler.revert(zbhz, sysUser);
            }
            zbhz.setState(bgzt);
        }
        //保存
        service.batchSaveOrUpdate(list, sysUser);
    }

    @Override
    public void deleteByXmid(String xmid) {
        //删除时不做额外处理
    }

    @Transactional(rollbackFor = Exception.class)
    @Override
    public String saveOrUpdate(ZbtjZbhzDTO xmxxVO, SysUser sysUser) {
        Zbhz xmxx = xmxxVO.getXmxx();
        //补充行政区名称
        xmxx.setHcXzqmc(RegionServiceUtil.getFullRegionName(xmxx.getHcXzqdm()));
        xmxx.setHrXzqmc(RegionServiceUtil.getFullRegionName(xmxx.getHrXzqdm()));
        // The transfer runs before the record is persisted and inside the same transaction, so an
        // exception here stops the save.
        zbkTransferHandler.transfer(xmxx, sysUser);
        //保存
        return super.saveOrUpdate(xmxxVO, sysUser);
    }

    /**
     * 获取锁, 分别以 流水号类型_划出行政区代码 和 流水号类型_划入行政区代码 为key
     *
     * @param xmxxDto
     */
    @Override
    public void lock(ZbtjZbhzDTO xmxxDto) {
        final LockUtil lockUtil = SpringContextUtil.getBean(LockUtil.class);
        // The two keys take the form lshType_hcXzqdm and lshType_hrXzqdm, and the out-region lock
        // is taken first.
        lockUtil.getLock(xmxxDto.getXmxx().getLshType() + "_" + xmxxDto.getXmxx().getHcXzqdm());
        lockUtil.getLock(xmxxDto.getXmxx().getLshType() + "_" + xmxxDto.getXmxx().getHrXzqdm());
    }

}
