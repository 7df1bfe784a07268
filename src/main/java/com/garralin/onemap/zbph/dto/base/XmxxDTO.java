/*
 * Wraps a project-information object of any AbstractXmxx subtype together with a map from string
 * keys to raw lists.
 */
package com.garralin.onemap.zbph.dto.base;

import com.garralin.onemap.zbph.domain.base.AbstractXmxx;
import lombok.Data;

import java.util.List;
import java.util.Map;

@Data
public class XmxxDTO<T extends AbstractXmxx> {

    /**
     * 项目信息
     */
    private T xmxx;

    private Map<String, List> kzglxx;
}
