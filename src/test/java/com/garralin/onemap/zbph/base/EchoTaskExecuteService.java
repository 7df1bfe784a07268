/*
 * A task body for tests: when the "text" parameter equals "fail" it throws IllegalStateException;
 * otherwise it writes the user's alias, a colon and the text as the task message.
 */
package com.garralin.onemap.zbph.base;

import com.garralin.onemap.core.domain.system.SysUser;
import com.garralin.onemap.zbph.domain.base.BaseTaskManage;
import com.garralin.onemap.zbph.service.base.BaseTaskExecuteService;
import org.springframework.stereotype.Component;

import java.util.Map;

/**
 * 测试用任务执行类：结果为 用户名:text，text 为 fail 时失败
 */
@Component
public class EchoTaskExecuteService implements BaseTaskExecuteService {
    @Override
    public void execute(Map params, SysUser sysUser, BaseTaskManage manage) throws Exception {
        Object text = params.get("text");
        if ("fail".equals(text)) {
            throw new IllegalStateException("任务失败:" + text);
        }
        // A missing text is concatenated as "null", giving for example "name:null".
        manage.setMsg(sysUser.getAlisname() + ":" + text);
    }
}
