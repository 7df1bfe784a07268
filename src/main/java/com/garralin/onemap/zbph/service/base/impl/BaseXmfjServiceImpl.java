/*
 * Serves BaseXmfj records out of the shared BaseFile store by handing every operation to the
 * injected BaseFileService, and keeps no state of its own. batchInsert passes each record's path
 * through uploadDirFile, then gives that result, the xmid, relation type, user and type to
 * uploadFile2. The two finders read BaseFile rows by relation id, optionally narrowed by relation
 * type, and copy them field by field into new BaseXmfj objects in the order returned.
 */
package com.garralin.onemap.zbph.service.base.impl;

import com.garralin.onemap.core.domain.system.SysUser;
import com.garralin.onemap.stxf.service.BaseFileService;
import com.garralin.onemap.zbph.domain.base.BaseXmfj;
import com.garralin.onemap.zbph.service.base.BaseXmfjService;
import com.garralin.zhgd.domain.BaseFile;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class BaseXmfjServiceImpl implements BaseXmfjService {

    @Autowired
    private BaseFileService baseFileService;

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void batchInsert(List<BaseXmfj> baseXmfjs, SysUser user) {
        // An empty list makes no service calls.
        for(BaseXmfj baseXmfj : baseXmfjs){
            // The inner uploadDirFile call runs first, and its return value becomes uploadFile2's
            // first argument.
            baseFileService.uploadFile2(baseFileService.uploadDirFile(baseXmfj.getPath()),
                    baseXmfj.getXmid(), baseXmfj.getRelation_type(), user, baseXmfj.getType());
        }
    }

    @Override
    public List<BaseXmfj> findByXmid(String xmid) {
        // File id becomes file_id, relationId becomes xmid, createPath becomes path and mediaType
        // becomes type.
        List<BaseFile> baseFiles = baseFileService.findByRelationId(xmid);
        List<BaseXmfj> baseXmfjs = new ArrayList<>();
        for(BaseFile baseFile : baseFiles){
            BaseXmfj baseXmfj = new BaseXmfj();
            baseXmfj.setFile_id(baseFile.getId());
            baseXmfj.setXmid(baseFile.getRelationId());
            baseXmfj.setPath(baseFile.getCreatePath());
            baseXmfj.setType(baseFile.getMediaType());
            baseXmfj.setName(baseFile.getFileName());
            baseXmfj.setUploadTime(baseFile.getUploadTime());
            baseXmfj.setRelation_type(baseFile.getRelationType());
            baseXmfjs.add(baseXmfj);
        }

        return baseXmfjs;
    }

    @Override
    public List<BaseXmfj> findByXmidAndRelateType(String xmid, String type) {
        // The mapping below matches findByXmid, so a change to one copy must be made in the other.
        List<BaseFile> baseFiles = baseFileService.findByRelationId(xmid, type);
        List<BaseXmfj> baseXmfjs = new ArrayList<>();
        for(BaseFile baseFile : baseFiles){
            BaseXmfj baseXmfj = new BaseXmfj();
            baseXmfj.setFile_id(baseFile.getId());
            baseXmfj.setXmid(baseFile.getRelationId());
            baseXmfj.setPath(baseFile.getCreatePath());
            baseXmfj.setType(baseFile.getMediaType());
            baseXmfj.setName(baseFile.getFileName());
            baseXmfj.setUploadTime(baseFile.getUploadTime());
            baseXmfj.setRelation_type(baseFile.getRelationType());
            baseXmfjs.add(baseXmfj);
        }

        return baseXmfjs;
    }

    @Override
    public void deleteByXmId(String xmid) {
        // Removes files under this relation id whatever their relation type;
        // deleteByXmIdAndRelateType narrows by type.
        baseFileService.deleteByRelationId(xmid);
    }

    @Override
    public void deleteByXmIdAndRelateType(String xmid, String relateType) {
        baseFileService.deleteByRelationIdAndRelationType(xmid, relateType);
    }
}
