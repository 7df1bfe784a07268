/*
 * Stand-in for the UIS sign-in service client: off unless the setting uis.enable=true; when on, the
 * token is checked against the same token store as ValidPermissionService (Redis "uis:token:<token>").
 */
package com.garralin.onemap.core.service.system;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class LoginServiceUIS {

    @Value("${uis.enable:false}")
    private boolean uisEnable;

    @Autowired
    ValidPermissionService validPermissionService;

    public boolean isUISEnable() {
        return uisEnable;
    }

    public void validPermission(String token, String menu, int systemId) {
        validPermissionService.validPermission(token, menu, systemId);
    }
}
