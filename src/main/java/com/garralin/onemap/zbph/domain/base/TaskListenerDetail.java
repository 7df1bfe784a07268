/*
 * Holds one configured process task listener (a class name, an invoke type and an optional
 * check-result filter) and forwards events to it. Both invoke overloads first load the class by
 * name. They return without calling when a non-blank filter differs from the event's check result
 * description. Otherwise they look up the Spring bean of that class and call its notify.
 */
package com.garralin.onemap.zbph.domain.base;

import cn.hutool.core.util.StrUtil;

import com.garralin.onemap.core.support.SpringContextUtil;
import com.garralin.onemap.zbph.service.base.ProcessTaskListener;

import java.util.List;

import lombok.Data;

@Data
public class TaskListenerDetail {

    private String className;
    private String invokeType;
    // 当invokeCheckResult的值与ProcessTaskEvent的ProcessTaskCheckResult值一样，才进行调用
    // 值为空默认OK
    private String invokeCheckResult;

    public void invoke(ProcessTaskEvent processTaskEvent) {

        try
        {
            // The class is loaded before the filter check, so an unknown name fails even for
            // events the filter would skip.
            Class<?> clazz = Class.forName(className);

            if (StrUtil.isNotBlank(invokeCheckResult) &&
                    !invokeCheckResult.equals(processTaskEvent.getCheckResult().toDesc())) {
                return ;
            }

            ProcessTaskListener bean = (ProcessTaskListener) SpringContextUtil.getBean(clazz);
            bean.notify(processTaskEvent);

        } catch (Exception e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    /**
     *
     * @param processTaskEvents 的状态都是一样的
     */
    public void invoke(List<ProcessTaskEvent> processTaskEvents) {
        try
        {
            Class<?> clazz = Class.forName(className);

            // Only the first event is compared, so an empty list throws here and is rethrown
            // wrapped below.
            if (StrUtil.isNotBlank(invokeCheckResult) &&
                    !invokeCheckResult.equals(processTaskEvents.get(0).getCheckResult().toDesc())) {
                return ;
            }

            ProcessTaskListener bean = (ProcessTaskListener) SpringContextUtil.getBean(clazz);
            bean.notify(processTaskEvents);

        } catch (Exception e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }
}
