/*
 * Manages deduction project records. A new record gets its region name and, when fnzbk is on, a
 * deduction through ZbkReduceHandler before the base save. Batch revert undoes that deduction
 * under the same switch, marks the record Revert and replaces its revoke attachments. The batch
 * save generates one serial number for the whole list and uses it for entries that lack one.
 */
package com.garralin.onemap.zbph.service.zbtj.kj.impl;

import cn.hutool.core.util.StrUtil;

import com.garralin.onemap.core.domain.system.SysUser;
import com.garralin.onemap.core.support.RegionServiceUtil;
import com.garralin.onemap.core.support.SpringContextUtil;
import com.garralin.onemap.zbph.constant.base.EnumLshType;
import com.garralin.onemap.zbph.domain.zbkkj.ZbkkjXmxx;
import com.garralin.onemap.zbph.dto.zbkkj.ZbkkjDTO;
import com.garralin.onemap.zbph.service.base.BaseLshService;
import com.garralin.onemap.zbph.service.base.BaseXmfjService;
import com.garralin.onemap.zbph.service.base.impl.AbstractXmxxManagerServiceImpl;
import com.garralin.onemap.zbph.service.zbkhandler.ZbkReduceHandler;
import com.garralin.onemap.zbph.service.zbtj.kj.ZbkkjManagerService;
import com.garralin.onemap.zbph.service.zbtj.kj.ZbkkjXmxxService;
import com.garralin.onemap.zbph.supoort.LockUtil;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * @Description 占补平衡扣减项目档案信息管理服务
 */
@Service
public class ZbkkjManagerServiceImpl extends AbstractXmxxManagerServiceImpl<ZbkkjDTO, ZbkkjXmxx, ZbkkjXmxxService> implements ZbkkjManagerService {

    /**
     * Injected separately from the inherited service but of the same type; batchRevert uses it to
     * mark records reverted.
     */
    @Autowired
    private ZbkkjXmxxService xmxxService;
    @Autowired
    private BaseLshService baseSidService;
    @Autowired
    private ZbkReduceHandler zbkReduceHandler;
    @Autowired
    private BaseXmfjService baseXmfjService;

    /**
     * Switches the deduction on save and its undo on revert; it defaults to true when the property
     * is absent.
     */
    @Value("${project.fnzbk:true}")
    protected boolean fnzbk;

    public ZbkkjManagerServiceImpl(ZbkkjXmxxService service) {
        super(service);
    }

    @Transactional(rollbackFor = Exception.class)
    @Override
    public void bacthSaveOrUpdate(List<ZbkkjDTO> zbkkjDTOS, SysUser sysUser) {
        // 生成一个流水编号
        String sid = baseSidService.generateLsh(sysUser.getXzqdm(), EnumLshType.ZBKJ);
        // The serial number is generated once per call, so every DTO in the batch with a blank lsh
        // gets the same value.
        for (ZbkkjDTO zbkkjDTO : zbkkjDTOS) {
            if (StrUtil.isBlank(zbkkjDTO.getXmxx().getLsh())) {
                // 批量时，如果没有填写编号，则使用框架自生成的流水号
                zbkkjDTO.getXmxx().setLsh(sid);
            }
            // A self-call goes around the Spring proxy, so this runs inside the outer batch
            // transaction; a failure on any item rolls back the whole batch.
            this.saveOrUpdate(zbkkjDTO, sysUser);
        }
    }

    @Transactional(rollbackFor = Exception.class)
    @Override
    public String saveOrUpdate(ZbkkjDTO zbkkjDTO, SysUser sysUser) {
        // A blank xmid marks a new record: only new records get the region name and the deduction,
        // and updates skip both.
        if (StrUtil.isBlank(zbkkjDTO.getXmxx().getXmid())) {
            zbkkjDTO.getXmxx().setKjXzqmc(RegionServiceUtil.getFullRegionName(zbkkjDTO.getXmxx().getKjXzqdm()));
            if (fnzbk) {
                zbkReduceHandler.reduce(zbkkjDTO.getXmxx(), sysUser);
            }
        }
        super.saveOrUpdate(zbkkjDTO, sysUser);
        // Returns the xmid read from the DTO after the base save, not the value returned by the
        // base save.
        return zbkkjDTO.getXmxx().getXmid();
    }

    /**
     * 获取锁, 锁的key为 流水号类型 + 项目名称 + 项目编号
     *
     * @param xmxxDto
     */
    @Override
    public void lock(ZbkkjDTO xmxxDto) {
        final LockUtil lockUtil = SpringContextUtil.getBean(LockUtil.class);
        // The three parts are joined with no separator.
        lockUtil.getLock(xmxxDto.getXmxx().getLshType() + xmxxDto.getXmxx().getXmmc() + xmxxDto.getXmxx().getXmbh());
    }

    @Transactional(rollbackFor = Exception.class)
    @Override
    public void batchRevert(List<ZbkkjDTO> zbkkjDTOs, SysUser sysUser) {
        for (ZbkkjDTO zbkkjDTO : zbkkjDTOs) {
            // The deduction made on save is reverted, gated by the same fnzbk switch as on save.
            if (fnzbk) {
                zbkReduceHandler.revert(zbkkjDTO.getXmxx(), sysUser);
            }
            xmxxService.revert(zbkkjDTO.getXmxx(), sysUser);
            //替换该项目已有的撤回附件
            baseXmfjService.deleteByXmIdAndRelateType(zbkkjDTO.getXmxx().getXmid(), "撤回附件");
            // Existing revoke attachments are deleted first, so a null list leaves the project
            // with none; supplied ones are tagged with the relation type and this project's xmid
            // before insertion.
            if (null != zbkkjDTO.getCxfjDetails()) {
                zbkkjDTO.getCxfjDetails().forEach(f -> f.setRelation_type("撤回附件"));
                zbkkjDTO.getCxfjDetails().forEach(f -> f.setXmid(zbkkjDTO.getXmxx().getXmid()));
                baseXmfjService.batchInsert(zbkkjDTO.getCxfjDetails(), sysUser);
            }
        }
    }
}
