/*
 * Rejects a process task event whose check file name or check file path is null, empty or
 * whitespace-only by throwing a RuntimeException, which also stops the list form of notify at that
 * event.
 */
package com.garralin.onemap.zbph.service.base.impl.processtasklistener;

import cn.hutool.core.util.StrUtil;

import com.garralin.onemap.zbph.domain.base.ProcessTaskEvent;

import org.springframework.stereotype.Service;

/**
 * 审核附件校验：校验是否有文件名和文件路径，做必填校验
 */
@Service
public class CheckFileVerifyListener extends AbstractProcessTaskListener {
    @Override
    public void notify(ProcessTaskEvent processTaskEvent) {
        if (StrUtil.isBlank(processTaskEvent.getCheckFileName()) || StrUtil.isBlank(processTaskEvent.getCheckFilePath())) {
            throw new RuntimeException("请上传审核附件");
        }
    }
}
