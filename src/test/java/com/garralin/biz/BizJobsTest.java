/*
 * Integration tests through the real Spring beans. They cover the file catalog tree (add, tree
 * query, paging and cascade delete), file upload into a subfolder under fileResource, Excel export
 * to an HTTP response, operate log paging and the @ValidPermission aspect. Each test instance tags
 * its users, tokens and names with a random value, so it finds only its own data. After each test,
 * restore() unbinds the mock request and puts back the upload directory if a test changed it.
 * Permission tests put tokens straight into Redis under ValidPermissionService.TOKEN_KEY_PREFIX,
 * with the menus the token grants as the value.
 */
package com.garralin.biz;

import cn.hutool.poi.excel.ExcelReader;
import cn.hutool.poi.excel.ExcelUtil;
import com.garralin.onemap.OnemapApplication;
import com.garralin.onemap.RestoreSpringContext;
import com.garralin.onemap.biz.aop.ValidPermission;
import com.garralin.onemap.biz.domain.file.FileData;
import com.garralin.onemap.biz.domain.system.OperateLog;
import com.garralin.onemap.biz.service.file.FileService;
import com.garralin.onemap.biz.service.system.OperateLogService;
import com.garralin.onemap.core.dao.SysConfigRepository;
import com.garralin.onemap.core.domain.SysConfig;
import com.garralin.onemap.core.domain.system.SysUser;
import com.garralin.onemap.core.service.system.ValidPermissionService;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.TestConfiguration;
import org.springframework.context.annotation.Bean;
import org.springframework.data.domain.Page;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.test.annotation.DirtiesContext;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import static org.junit.jupiter.api.Assertions.*;

/** 本类另起一个应用（多一个 GuardedBean）：不起任务监听，结束后关闭，并把 SpringContextUtil 指回先前的应用。 */
@SpringBootTest(classes = {OnemapApplication.class, BizJobsTest.Config.class}, properties = "task.manage.enable=false")
@DirtiesContext(classMode = DirtiesContext.ClassMode.AFTER_CLASS)
@ExtendWith(RestoreSpringContext.class)
class BizJobsTest {

    /** 带权限注解的业务bean：类上要求登录，secret 另要求菜单 m-secret */
    @ValidPermission
    public static class GuardedBean {
        /**
         * Passes once the token is known in Redis, whatever menus it grants.
         */
        public String open() {
            return "ok";
        }

        @ValidPermission(menu = "m-secret")
        public String secret() {
            return "secret";
        }
    }

    // Registers GuardedBean as a Spring bean. Calls then go through the proxy that applies the
    // permission aspect, which a plain new GuardedBean() would skip.
    @TestConfiguration
    static class Config {
        @Bean
        GuardedBean guardedBean() {
            return new GuardedBean();
        }
    }

    @Autowired FileService fileService;
    @Autowired OperateLogService operateLogService;
    @Autowired SysConfigRepository sysConfigRepository;
    @Autowired StringRedisTemplate redis;
    @Autowired GuardedBean guardedBean;
    // The base directory under which the upload test creates its folder.
    @Value("${onemap.home}") String home;

    // JUnit creates a new instance for each test, so each test gets its own tag.
    private final String tag = UUID.randomUUID().toString().substring(0, 8);
    // The upload directory to put back after the test. It stays null when the test did not change
    // it.
    private String oldUploadDir;

    @AfterEach
    void restore() {
        // Unbinds the mock request that the permission test set, so that later tests on this
        // thread see no request.
        RequestContextHolder.resetRequestAttributes();
        // The upload directory lives in a database config row, not in the context. It must be
        // reset here or the change would outlast this class.
        if (oldUploadDir != null) {
            SysConfig c = sysConfigRepository.queryByKey("uploadFile-dir");
            c.setValue(oldUploadDir);
            sysConfigRepository.save(c);
        }
    }

    // A user that is never saved, only passed to the service. The service copies its id onto each
    // node it adds.
    private SysUser user() {
        SysUser u = new SysUser();
        u.setId("u-" + tag);
        u.setUsername("user" + tag);
        return u;
    }

    // Builds an unsaved catalog node; level is the depth, starting at 1 for the root. In these
    // tests, nodes with a disk path use filetype 1 and the others use 0.
    private FileData node(String name, String pid, int level, int filetype, Integer sort) {
        FileData f = new FileData();
        f.setName(name);
        f.setPid(pid);
        f.setLevel(level);
        f.setFiletype(filetype);
        f.setSort(sort);
        f.setCreatetime(new Date());
        return f;
    }

    @Test
    void fileCatalogAddTreePageDelete() throws Exception {
        SysUser user = user();
        // The root has no sort value, so the service sets it to 1.
        FileData root = fileService.addFile(node("库" + tag, null, 1, 0, null), user);
        assertEquals(1, root.getSort());
        // B is added before A, with sort 2 against A's 1, so a tree order of A before B does not
        // come from insertion order.
        FileData b = fileService.addFile(node("B", root.getId(), 2, 0, 2), user);
        FileData a = fileService.addFile(node("A", root.getId(), 2, 0, 1), user);
        // A real temporary file lets the test check that the cascade delete removes it from disk.
        File disk = Files.createTempFile("core1", ".txt").toFile();
        FileData doc = node("doc", a.getId(), 3, 1, 1);
        doc.setAbsoluteurl(disk.getAbsolutePath());
        doc = fileService.addFile(doc, user);
        assertEquals(user.getId(), doc.getUserid());
        // 磁盘上已不存在的文件不妨碍删除
        FileData gone = node("gone", b.getId(), 3, 1, 1);
        gone.setAbsoluteurl(disk.getAbsolutePath() + ".gone");
        fileService.addFile(gone, user);

        // 同级同名同类型被拒绝；其他目录下同名可以
        Exception dup = assertThrows(Exception.class, () -> fileService.addFile(node("A", root.getId(), 2, 0, 3), user));
        // The error message has to contain 已存在.
        assertTrue(dup.getMessage().contains("已存在"));
        // This node makes six in total under the root: the root itself, A, B, doc, gone and this
        // second A. That is the count the root-name query expects.
        fileService.addFile(node("A", b.getId(), 3, 0, 1), user);

        // With a sort by level, only the root is at the top, and the other nodes are nested as
        // children.
        List<FileData> tree = fileService.queryTreeByFilter("Q_userid_S_EQ=" + user.getId(), "SORT_level_ASC");
        assertEquals(1, tree.size());
        List<FileData> children = tree.get(0).getChildren();
        assertEquals(List.of("A", "B"), List.of(children.get(0).getName(), children.get(1).getName()));
        assertEquals("doc", children.get(0).getChildren().get(0).getName());
        // 按根目录名查询整棵子树
        assertEquals(6, fileService.queryByFilter("", "", "库" + tag).size());
        // Page 0 of size 1 over the two level-2 nodes, A and B. The total is 2 and A comes first
        // by sort.
        Page<FileData> page = fileService.queryByFilter("Q_userid_S_EQ=" + user.getId() + ";Q_level_N_EQ=2", "SORT_sort_ASC", 0, 1);
        assertEquals(2, page.getTotalElements());
        assertEquals("A", page.getContent().get(0).getName());
        assertEquals(2, fileService.queryAllDataById(a.getId(), "Q_userid_S_EQ=" + user.getId(), "", 0, 10).getTotalElements());

        // 删除根目录：整棵子树的记录和文件都删除
        fileService.deleteOne(root.getId());
        // count uses the same filter syntax. Zero means every node of the subtree is gone, and the
        // missing .gone file caused no error.
        assertEquals(0, fileService.count("Q_userid_S_EQ=" + user.getId()));
        assertFalse(disk.exists());
    }

    @Test
    void uploadFileStoredUnderDatedFolder() throws Exception {
        // A new folder under onemap.home. mkdirs must return true, so a leftover folder from an
        // earlier run cannot hide the results.
        File dir = new File(home, "upload-core-" + tag);
        assertTrue(dir.mkdirs());
        // The service reads its upload root from the uploadFile-dir config row. The old value is
        // kept for restore() before the row is pointed at the new folder.
        SysConfig c = sysConfigRepository.queryByKey("uploadFile-dir");
        oldUploadDir = c.getValue();
        c.setValue(dir.getAbsolutePath());
        sysConfigRepository.save(c);

        byte[] bytes = "内容".getBytes(StandardCharsets.UTF_8);
        // The file is stored at <dir>/fileResource/<subfolder>/<original name>, and the name keeps
        // its dots and Chinese characters.
        String path = fileService.uploadFile(new MockMultipartFile("file", "报告.v1.pdf", null, bytes), new FileData());
        File saved = new File(path);
        assertEquals("报告.v1.pdf", saved.getName());
        assertEquals(new File(dir, "fileResource").getCanonicalPath(), saved.getParentFile().getParentFile().getCanonicalPath());
        assertArrayEquals(bytes, Files.readAllBytes(saved.toPath()));
        // 同日同名再次上传另存，不覆盖前一个
        String again = fileService.uploadFile(new MockMultipartFile("file", "报告.v1.pdf", null, "新".getBytes(StandardCharsets.UTF_8)), new FileData());
        assertNotEquals(path, again);
        assertArrayEquals(bytes, Files.readAllBytes(saved.toPath()));

        // With an explicit name, the original .doc extension is kept and the given name replaces
        // the base name.
        String named = fileService.uploadFile(new MockMultipartFile("file", "x.doc", null, bytes), "改名");
        assertTrue(named.endsWith(File.separator + "改名.doc"));
        // 名称里带上级路径被拒绝
        Exception e = assertThrows(Exception.class,
                () -> fileService.uploadFile(new MockMultipartFile("file", "x.doc", null, bytes), "../../逃逸"));
        assertEquals("文件名称不合法", e.getMessage());
    }

    @Test
    void exportExcelAndEmptyListRefused() throws Exception {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("xmmc", "项目" + i);
            // The mj values are 1.5, 3.0 and 4.5.
            row.put("mj", i * 1.5);
            rows.add(row);
        }
        MockHttpServletResponse resp = new MockHttpServletResponse();
        // The field list picks map keys in order, and the titles give the header text.
        fileService.exportExcel(resp, rows, new String[]{"xmmc", "mj"}, new String[]{"项目名称", "面积"});
        // The download name is URL-encoded and includes the row count, here 3.
        assertEquals("attachment;Filename=" + URLEncoder.encode("在线查询导出结果：3条", "UTF-8") + ".xlsx",
                resp.getHeader("Content-Disposition"));
        // Sheet layout: row 0 is a title merged across both columns, row 1 is the headers and rows
        // 2 to 4 are the data, so 项目3 is in row 4.
        ExcelReader reader = ExcelUtil.getReader(new ByteArrayInputStream(resp.getContentAsByteArray()));
        List<List<Object>> read = reader.read();
        assertEquals("在线查询导出结果", read.get(0).get(0));
        assertEquals(List.of("项目名称", "面积"), read.get(1));
        assertEquals("项目3", read.get(4).get(0));
        assertEquals(1, reader.getSheet().getNumMergedRegions());
        assertEquals(1, reader.getSheet().getMergedRegion(0).getLastColumn());

        // An empty list is refused with IllegalAccessException instead of producing an empty
        // workbook.
        assertThrows(IllegalAccessException.class,
                () -> fileService.exportExcel(new MockHttpServletResponse(), new ArrayList<>(), new String[0], new String[0]));
    }

    @Test
    void operateLogSaveAndFilteredPage() {
        // Two add entries and one del entry for the tagged user. Each save fills in the id.
        for (String type : new String[]{"add", "del", "add"}) {
            OperateLog log = new OperateLog();
            log.setName("文件库");
            log.setDetail(type + " " + tag);
            log.setOpType(type);
            log.setSystemId("yunwei");
            log.setUserid("u-" + tag);
            log.setCreatetime(new Date());
            operateLogService.save(log);
            assertNotNull(log.getId());
        }
        // Filtering on the user and opType add has to return exactly the two add entries.
        Page<OperateLog> page = operateLogService.queryByFilter("Q_userid_S_EQ=u-" + tag + ";Q_opType_S_EQ=add",
                "SORT_createtime_DESC", 0, 10);
        assertEquals(2, page.getTotalElements());
        assertTrue(page.getContent().stream().allMatch(l -> "add".equals(l.getOpType())));
    }

    @Test
    void permissionAspectRefusesMissingOrUnknownToken() {
        // The aspect reads the token from the request bound to RequestContextHolder, so a mock
        // request is bound before any call.
        MockHttpServletRequest request = new MockHttpServletRequest();
        RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(request));
        // 无token、未知token被拒绝
        assertThrows(SecurityException.class, () -> guardedBean.open());
        request.setParameter("token", "nope-" + tag);
        assertThrows(SecurityException.class, () -> guardedBean.open());

        String token = "t-" + tag;
        // A token is known when Redis holds TOKEN_KEY_PREFIX plus the token. The value lists the
        // granted menus, here only m-other, and the key expires after one minute.
        redis.opsForValue().set(ValidPermissionService.TOKEN_KEY_PREFIX + token, "m-other", 1, TimeUnit.MINUTES);
        request.setParameter("token", token);
        // The class-level check passes with any known token.
        assertEquals("ok", guardedBean.open());
        // 方法上要求的菜单不在token的权限内
        SecurityException denied = assertThrows(SecurityException.class, () -> guardedBean.secret());
        // The refusal message names the missing menu.
        assertTrue(denied.getMessage().contains("m-secret"));

        // 类级检查也读请求头 access_token
        MockHttpServletRequest headerOnly = new MockHttpServletRequest();
        // This request carries the token only in the access_token header and has no token
        // parameter.
        headerOnly.addHeader("access_token", token);
        RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(headerOnly));
        assertEquals("ok", guardedBean.open());
        // 方法级检查同样读请求头
        redis.opsForValue().set(ValidPermissionService.TOKEN_KEY_PREFIX + token, "m-secret", 1, TimeUnit.MINUTES);
        // The key's value now grants m-secret, so secret() passes with the header token.
        assertEquals("secret", guardedBean.secret());
        // Removes the token so that it does not outlive the test.
        redis.delete(ValidPermissionService.TOKEN_KEY_PREFIX + token);
    }
}
