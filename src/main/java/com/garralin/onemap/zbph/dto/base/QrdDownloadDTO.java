/*
 * Stores the parameters of a download request as entries of a HashMap keyed by property name, so
 * each value can be reached through its typed getter and setter or as a plain map key. Each getter
 * reads its own key. A missing key makes the string getters return null and the Boolean getters
 * return false.
 */
package com.garralin.onemap.zbph.dto.base;

import com.garralin.onemap.core.domain.system.SysUser;

import java.io.Serializable;
import java.util.HashMap;

public class QrdDownloadDTO extends HashMap implements Serializable {

    private String xmid;

    private String filterParam;

    private String qrdType;

    private SysUser user;

    private Boolean isZip;

    private Boolean isDelOld;

    public QrdDownloadDTO() {
        super();
    }


    public String getXmid() {
        // String.valueOf turns a non-String entry put straight into the map into text, so a stored
        // number 5 comes back as "5".
        return get("xmid") != null ? String.valueOf(get("xmid")) : null;
    }

    public void setXmid(String xmid) {
        put("xmid", xmid);
    }


    public String getFilterParam() {
        return get("filterParam") != null ? String.valueOf(get("filterParam")) : null;
    }

    public void setFilterParam(String filterParam) {
        put("filterParam", filterParam);
    }


    public String getQrdType() {
        return get("qrdType") != null ? String.valueOf(get("qrdType")) : null;
    }

    public void setQrdType(String qrdType) {
        put("qrdType", qrdType);
    }


    public SysUser getUser() {
        // Throws ClassCastException if the "user" entry holds anything other than a SysUser.
        return get("user") != null ? (SysUser) get("user") : null;
    }

    public void setUser(SysUser user) {
        put("user", user);
    }


    public Boolean getIsZip() {
        Object zip = get("isZip");
        if (zip != null) {
            String isZip = String.valueOf(zip);
            // Accepts a Boolean or a string in any case, so "TRUE" gives true and "yes" gives
            // false.
            return isZip.equalsIgnoreCase("true");
        }
        return false;
    }

    public void setIsZip(Boolean isZip) {
        put("isZip", isZip);
    }


    public Boolean getIsDelOld() {
        Object obj = get("isDelOld");
        if (obj != null) {
            String delOld = String.valueOf(obj);
            // Uses the same rule as getIsZip, and a missing key also gives false rather than null.
            return delOld.equalsIgnoreCase("true");
        }
        return false;
    }

    public void setIsDelOld(Boolean isDelOld) {
        put("isDelOld", isDelOld);
    }
}
