/*
 * Binds each attribute that the abstract parent asks for to a fixed column name of the project
 * table. Every override returns a constant string. The class stays abstract, so a concrete
 * subclass must still complete it.
 */
package com.garralin.onemap.zbph.domain.base;

/**
 * <p>
 * 项目信息  对应项目表
 * </p>
 */
public abstract class BaseXmxx extends AbstractXmxx {

    @Override
    public String getXmidFieldName() {
        return "f_id";
    }

    @Override
    public String getCreateDateFieldName() {
        return "f_create_time";
    }

    @Override
    public String getXmmcFieldName() {
        return "f_xmmc";
    }

    @Override
    public String getXmbhFieldName() {
        return "f_xmbh";
    }

    @Override
    public String getUserIdFieldName() {
        return "f_userid";
    }

    @Override
    public String getUserNameFieldName() {
        return "f_username";
    }

    @Override
    public String getUserTelFieldName() {
        return "f_usertel";
    }

    /**
     * This returns the same column as getXmbhFieldName, so the lsh and xmbh attributes resolve to
     * one column. Changing one of these names without the other splits them apart.
     */
    @Override
    public String getLshFieldName() {
        return "f_xmbh";
    }

    @Override
    public String getXzqdmFieldName() {
        return "f_xzqdm";
    }

    @Override
    public String getXzqmcFieldName() {
        return "f_xzqmc";
    }

    @Override
    public String getBzFieldName() {
        return "f_bz";
    }

    @Override
    public String getFinishDateFieldName() {
        return "f_finish_time";
    }

    @Override
    public String getUpdateDateFieldName() {
        return "f_update_time";
    }

	@Override
	public String getXmXzqdmFieldName() {
		return "f_xmxzqdm";
	}

	@Override
	public String getXmXzqmcFieldName() {
		return "f_xmxzqmc";
	}
}
