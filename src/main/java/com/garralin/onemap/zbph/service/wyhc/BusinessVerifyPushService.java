package com.garralin.onemap.zbph.service.wyhc;

import com.garralin.onemap.zbph.dto.wyhc.BusinessPushDTO;

/**
 * 外业核查业务推送 接口类
 */
public interface BusinessVerifyPushService {

    /**
     * 开始生成gty文件包
     */
    void generateStart(BusinessPushDTO dto);

}
