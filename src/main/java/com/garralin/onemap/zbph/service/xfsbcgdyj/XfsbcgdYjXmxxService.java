package com.garralin.onemap.zbph.service.xfsbcgdyj;

import com.garralin.onemap.zbph.domain.xfsbcgdyj.XfsbcgdYjXmxx;

import org.springframework.data.domain.Page;

/**
 * @Description 项目信息server
 */
public interface XfsbcgdYjXmxxService {

    /**
     * 保存或更新
     * @param xmxx
     */
    String saveOrupdate(XfsbcgdYjXmxx xmxx);

    /**
     * 更新
     * @param xmxx
     */
    void update(XfsbcgdYjXmxx xmxx);

    /**
     * id查询
     * @param id
     * @return
     */
    XfsbcgdYjXmxx findById(String id);

    /**
     * 根据名称查找
     * @param name
     * @return
     */
    XfsbcgdYjXmxx findByName(String name);

    /**
     *  删除
     * @param id
     */

    void deleteById(String id);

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
     * 查询业绩总数
     * @param xzqdm
     * @return
     */
    Long queryTotal(String xzqdm);
}
