/*
 * Single entry point that handles one VerifyTask, returning nothing.
 */
package com.garralin.onemap.zbph.service.base;

import com.garralin.zhgd.domain.VerifyTask;

public interface VerifyTaskManageService {
    void verifyManage(VerifyTask verifyTask);
}
