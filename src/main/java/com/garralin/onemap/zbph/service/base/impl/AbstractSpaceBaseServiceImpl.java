/*
 * Keeps a project's spatial blocks, where pid is matched against the repository's xmid, and
 * replaces them as a whole set on each save.
 */
package com.garralin.onemap.zbph.service.base.impl;

import cn.hutool.core.util.StrUtil;
import com.garralin.onemap.zbph.dao.base.SpaceBaseRepository;
import com.garralin.onemap.zbph.domain.base.BaseSpaceBlock;
import com.garralin.onemap.zbph.service.base.SpaceBaseService;
import org.springframework.transaction.annotation.Transactional;

import java.util.List;
import java.util.UUID;

/**
 * 按项目（pid = xmid）读写的空间范围基类
 */
public abstract class AbstractSpaceBaseServiceImpl<T extends BaseSpaceBlock, R extends SpaceBaseRepository<T>> implements SpaceBaseService<T> {

    protected R repository;

    public AbstractSpaceBaseServiceImpl(R repository) {
        this.repository = repository;
    }

    @Override
    public List<T> findByPid(String pid) {
        return repository.findByXmid(pid);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void saveCover(List<T> list, String pid) {
        // Every existing block of the project is deleted before the new list is inserted, inside
        // one transaction, so a failed insert also restores the old blocks. An empty list leaves
        // the project with no blocks.
        repository.deleteByXmid(pid);
        for (T t : list) {
            // Only blank ids get a random UUID; given ids are kept. Items are saved as passed in,
            // and their xmid is not set here.
            if (StrUtil.isBlank(t.getId())) {
                t.setId(UUID.randomUUID().toString());
            }
        }
        repository.saveAll(list);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void deleteByPid(String pid) {
        repository.deleteByXmid(pid);
    }
}
