package com.garralin.onemap.zbph.service.xfsbcgdyj;

import com.garralin.onemap.core.domain.system.SysUser;
import com.garralin.onemap.zbph.domain.xfsbcgdyj.XfsbcgdYjXmxx;
import com.garralin.onemap.zbph.dto.xfsbcgdyj.XfsbcgdyjDTO;

import org.springframework.data.domain.Page;

/**
 * @Description 业绩相关业务管理服务
 */
public interface XfsbcgdYjManageService {

    /**
     * 保存项目
     * @param dto
     * @param sysUser
     * @return
     */
    String saveOrUpdata(XfsbcgdyjDTO dto, SysUser sysUser);


    /**
     * 删除项目
     * @param id
     */
    void deleteById(String id);

    /**
     * id详情
     * @param id
     * @return
     */
    XfsbcgdyjDTO detailById(String id);

    /**
     * 分页查询
     * @param yjbh
     * @param name
     * @param status
     * @param ruleStatus
     * @param xzqdm
     * @param page
     * @param size
     * @return
     */
    Page<XfsbcgdYjXmxx> queryPage(String yjbh, String name, Integer status, Integer ruleStatus, String xzqdm, Integer page, Integer size);

    /**
     * 数据检验
     * @param ids
     */
    void dataVerify(String ids);

    /**
     * 查询业绩总数
     * @param xzqdm
     * @return
     */
    Long queryTotal(String xzqdm);
}
