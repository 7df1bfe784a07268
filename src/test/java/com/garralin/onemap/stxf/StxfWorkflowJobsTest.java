/*
 * Integration tests for the hj record service and its Activiti process, plus moving an uploaded
 * temp file into the result folder. The main workflow test walks one process instance through
 * submit, pass and return steps by calling claimThenComplete, reading the active task key after
 * each step. The rollback test checks that a step which throws leaves both the task and the record
 * as they were. The upload test prepares the file on disk and the Redis key that FileUpload reads,
 * then checks the returned paths and the file contents after the move.
 */
package com.garralin.onemap.stxf;

import com.garralin.onemap.OnemapApplication;
import com.garralin.onemap.core.domain.system.SysUser;
import com.garralin.onemap.stxf.service.ProjectGdbhCbbcgdZbkHjService;
import com.garralin.onemap.stxf.utils.FileUpload;
import com.garralin.zhgd.domain.ProjectGdbhCbbcgdZbkHj;
import org.activiti.engine.TaskService;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.jdbc.core.JdbcTemplate;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static com.garralin.onemap.stxf.StxfQueryJobsTest.user;
import static com.garralin.onemap.stxf.StxfRecordJobsTest.insertFhk;
import static com.garralin.onemap.stxf.StxfRecordJobsTest.uid;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * STXF 的旱改水记录与其工作流 myProcess_zbhj，及临时上传文件的转存。
 */
@SpringBootTest(classes = OnemapApplication.class)
class StxfWorkflowJobsTest {

    @Autowired
    private JdbcTemplate jdbcTemplate;
    @Autowired
    private ProjectGdbhCbbcgdZbkHjService hjService;
    @Autowired
    private TaskService taskService;
    @Autowired
    private FileUpload fileUpload;
    @Autowired
    private StringRedisTemplate redisTemplate;
    @Value("${project.uploadDir}")
    private String uploadDir;

    /**
     * Builds the process variables for one step. A null value is still stored as an entry, which
     * the rollback test relies on.
     */
    private static Map<String, Object> check(Integer v) {
        Map<String, Object> m = new HashMap<>();
        m.put("check", v);
        return m;
    }

    /**
     * Key of the single active task of the instance. singleResult throws if several tasks are
     * active and returns null if none is, which then ends in a NullPointerException here.
     */
    private String activeKey(String flowId) {
        return taskService.createTaskQuery().processInstanceId(flowId).active().singleResult().getTaskDefinitionKey();
    }

    @Test
    void hjRecordOnePerProjectAndWorkflowSteps() {
        SysUser user = user("hj");
        String projectId = insertFhk(jdbcTemplate, "Z1W-" + uid().substring(0, 8));
        // A second addHJ for the same project replaces the first: the old id is gone, one record
        // remains, and it starts in p0.
        ProjectGdbhCbbcgdZbkHj old = hjService.addHJ(projectId, "r0");
        ProjectGdbhCbbcgdZbkHj hj = hjService.addHJ(projectId, "r1");
        assertEquals("p0", hj.getCheckState());
        assertNull(hjService.queryOne(old.getId()));
        assertEquals(1, hjService.getPageList("Q_projectId_S_EQ=" + projectId, "", 1, 10).getTotalElements());

        // 不存在的记录不发起流程；发起后第一个任务（p0 提交）即完成
        List<String> flows = hjService.startProcess(hj.getId() + "," + uid(), user);
        assertEquals(1, flows.size());
        String flowId = flows.get(0);
        hj = hjService.queryOne(hj.getId());
        assertEquals(flowId, hj.getProcessId());
        assertEquals("p0", hj.getCheckState());
        assertEquals("p1", activeKey(flowId));

        // p1 通过到 p2；p2 退回（check 0）回到 p0
        assertEquals("p1", hjService.claimThenComplete(flowId, check(1), user.getId(), null));
        assertEquals(1, hjService.queryOne(hj.getId()).getCheckResult());
        assertEquals("p2", activeKey(flowId));
        assertEquals("p2", hjService.claimThenComplete(flowId, check(0), user.getId(), null));
        assertEquals(0, hjService.queryOne(hj.getId()).getCheckResult());
        assertEquals("p0", activeKey(flowId));

        // 重新提交，p1 退回回到 p0；再提交后两级通过，流程结束
        hjService.claimThenComplete(flowId, null, user.getId(), null);
        hjService.claimThenComplete(flowId, check(0), user.getId(), null);
        assertEquals("p0", activeKey(flowId));
        hjService.claimThenComplete(flowId, null, user.getId(), null);
        hjService.claimThenComplete(flowId, check(1), user.getId(), null);
        // Passing the record on the last step makes the call return p2 and set the record's
        // checkState to p2. Afterwards the instance has no tasks left.
        assertEquals("p2", hjService.claimThenComplete(flowId, check(1), user.getId(), hjService.queryOne(hj.getId())));
        assertEquals("p2", hjService.queryOne(hj.getId()).getCheckState());
        assertTrue(taskService.createTaskQuery().processInstanceId(flowId).list().isEmpty());
        // 流程结束后无任务可办
        assertThrows(NullPointerException.class, () -> hjService.claimThenComplete(flowId, check(1), user.getId(), null));
    }

    @Test
    void hjStepWithoutCheckValueRollsBackTheTaskCompletion() {
        SysUser user = user("hj");
        String projectId = insertFhk(jdbcTemplate, "Z1R-" + uid().substring(0, 8));
        ProjectGdbhCbbcgdZbkHj hj = hjService.addHJ(projectId, "r1");
        String flowId = hjService.startProcess(hj.getId(), user).get(0);
        // check 为空无法记为审核结果：整步回滚，任务仍在 p1，记录不变
        assertThrows(NullPointerException.class, () -> hjService.claimThenComplete(flowId, check(null), user.getId(), null));
        // These checks run after the exception, so they show the state the failed step left: the
        // task is still open and the record is unchanged.
        assertEquals("p1", activeKey(flowId));
        assertEquals("p0", hjService.queryOne(hj.getId()).getCheckState());
    }

    @Test
    void tempUploadMovedToResult() throws Exception {
        String uuid = uid();
        // Lays out uploadDir/temp/<uuid>/a.txt and stores its absolute path in Redis under the
        // uuid for 60 seconds, which is where FileUpload looks it up.
        File temp = new File(uploadDir + File.separator + "temp" + File.separator + uuid, "a.txt");
        temp.getParentFile().mkdirs();
        Files.write(temp.toPath(), "内容".getBytes(StandardCharsets.UTF_8));
        redisTemplate.opsForValue().set(uuid, temp.getAbsolutePath(), 60, TimeUnit.SECONDS);

        // Paths come back relative to uploadDir with a leading separator. With '/' and uuid abc,
        // this is /temp/abc/a.txt before the move and /result/abc/a.txt after it.
        assertEquals(File.separator + "temp" + File.separator + uuid + File.separator + "a.txt", fileUpload.getRelationPath(uuid));
        String rel = fileUpload.moveTempFile(uuid, true);
        assertEquals(File.separator + "result" + File.separator + uuid + File.separator + "a.txt", rel);
        assertEquals("内容", new String(Files.readAllBytes(new File(uploadDir + rel).toPath()), StandardCharsets.UTF_8));
        // The temp folder itself must be gone, not just the file inside it.
        assertFalse(temp.getParentFile().exists());
    }
}
