/*
 * Runs the `myProcess_rcjg` Activiti process directly through `RuntimeService` and `TaskService`
 * to check which task follows each value of the process variable `check`. `start()` launches an
 * instance, completes its first task `rcjg_tb` and returns the instance id. `completeAll()` claims
 * and completes every open task with the given variables and returns the task keys still open
 * afterwards. The test chains these calls, so each `completeAll` acts on whatever tasks the
 * previous call left open.
 */
package com.garralin.onemap.stxf;

import com.garralin.onemap.OnemapApplication;
import org.activiti.engine.RuntimeService;
import org.activiti.engine.TaskService;
import org.activiti.engine.runtime.ProcessInstance;
import org.activiti.engine.task.Task;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * 日常监管流程 myProcess_rcjg，按 ProjectRcjgRecordService#addProjectRcjg（发起并完成第一个任务）、
 * ProjectRcjgProcessService#submit（无变量完成）与 #checkProcess（check = 成果状态）的调用方式驱动，
 * 检查每个 check 值的走向。这两个服务待 GdbhService 进入构建后由其本身驱动。
 */
@SpringBootTest(classes = OnemapApplication.class)
class RcjgProcessDefinitionTest {

    @Autowired
    private RuntimeService runtimeService;
    @Autowired
    private TaskService taskService;

    private String start() {
        Map<String, Object> vars = new HashMap<>();
        ProcessInstance pi = runtimeService.startProcessInstanceByKey("myProcess_rcjg", vars);
        runtimeService.updateBusinessKey(pi.getId(), "myProcess_rcjg");
        // `singleResult` expects exactly one active task right after start, and that task must be
        // `rcjg_tb`.
        Task first = taskService.createTaskQuery().processInstanceId(pi.getId()).active().singleResult();
        assertEquals("rcjg_tb", first.getTaskDefinitionKey());
        taskService.claim(first.getId(), "u1");
        // Completing with an empty map supplies no `check` value, and the test then expects the
        // send-for-review task `rcjg_ss` to be open.
        taskService.complete(first.getId(), vars);
        return pi.getId();
    }

    /** 完成流程中全部任务，返回之后的任务 key（流程结束则为空） */
    private List<String> completeAll(String pid, Map<String, Object> vars) {
        // The task list is read once before any completion, so tasks created by these completions
        // are left open and show up in the returned keys.
        for (Task t : taskService.createTaskQuery().processInstanceId(pid).list()) {
            taskService.claim(t.getId(), "u1");
            taskService.complete(t.getId(), vars);
        }
        // An empty list means the instance has no open task; the count of 0 checked below confirms
        // that the instance has ended.
        return taskService.createTaskQuery().processInstanceId(pid).list().stream()
                .map(Task::getTaskDefinitionKey).collect(java.util.stream.Collectors.toList());
    }

    private static Map<String, Object> check(int v) {
        Map<String, Object> m = new HashMap<>();
        m.put("check", v);
        return m;
    }

    @Test
    void rcjgProcessBranchesOnEachCheckValue() {
        // 送审后到审核；5 通过、7 冻结结束
        String p5 = start();
        // Completing `rcjg_ss` without variables moves to review, and completing review with
        // `check` = 5 then leaves no task.
        assertEquals(Collections.singletonList("rcjg_sh"), completeAll(p5, new HashMap<>()));
        assertTrue(completeAll(p5, check(5)).isEmpty());
        assertEquals(0, runtimeService.createProcessInstanceQuery().processInstanceId(p5).count());

        String p7 = start();
        completeAll(p7, new HashMap<>());
        assertTrue(completeAll(p7, check(7)).isEmpty());

        // 6 进入认定，认定后仍按 check 分支；3（退回编写）等其它值回到送审
        String p6 = start();
        completeAll(p6, new HashMap<>());
        // Trace for `p6`: `check` 6 at review opens `rcjg_rd`, `check` 3 there returns to
        // `rcjg_ss`, submitting goes back to `rcjg_sh`, and 5 ends the instance.
        assertEquals(Collections.singletonList("rcjg_rd"), completeAll(p6, check(6)));
        assertEquals(Collections.singletonList("rcjg_ss"), completeAll(p6, check(3)));
        assertEquals(Collections.singletonList("rcjg_sh"), completeAll(p6, new HashMap<>()));
        assertTrue(completeAll(p6, check(5)).isEmpty());
    }
}
