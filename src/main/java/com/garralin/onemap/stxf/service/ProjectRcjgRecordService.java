/*
 * Manages project acceptance records. It creates a record together with a workflow instance,
 * reviews the record, tracks its state codes, exports project boundaries as zipped shapefiles, and
 * collects plot and point data for GTY output. addProjectRcjg first updates the per-project
 * ProjectRcjg counter and state through saveRcjg, then starts and advances a workflow and stores
 * its process id on the new record, then moves indicators through GdbhService according to the
 * project's library type, "fhk" or "lsk". checkRcjgRecord writes the review outcome onto the
 * record, copies it into a ProjectRcjgProcess history row, and then, depending on the result
 * state, moves indicators and resets the ProjectRcjg state. Database access mixes Spring Data DAOs
 * with raw JdbcTemplate queries written in PostgreSQL/PostGIS syntax (::text casts, strpos,
 * st_astext).
 */
package com.garralin.onemap.stxf.service;

import com.garralin.base.metadata.service.ModelFieldsService;
import com.garralin.base.metadata.service.ModelManageService;
import com.garralin.base.support.QueryParamUtil;
import com.garralin.base.support.QuerySpecification;
import com.garralin.onemap.core.domain.system.SysUser;
import com.garralin.onemap.core.support.ShapeUtil;
import com.garralin.onemap.core.support.Zip4jUtil;
import com.garralin.zhgd.dao.IProjectRcjgDao;
import com.garralin.zhgd.dao.IProjectRcjgProcessDao;
import com.garralin.zhgd.dao.IProjectRcjgRecordDao;
import com.garralin.zhgd.dao.IProjectRcjgVoDao;
import com.garralin.zhgd.domain.ProjectRcjg;
import com.garralin.zhgd.domain.ProjectRcjgProcess;
import com.garralin.zhgd.domain.ProjectRcjgRecord;
import com.garralin.zhgd.domain.ProjectRcjgVo;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.activiti.engine.RuntimeService;
import org.activiti.engine.TaskService;
import org.activiti.engine.runtime.ProcessInstance;
import org.activiti.engine.task.Task;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class ProjectRcjgRecordService {

    @Autowired
    private IProjectRcjgRecordDao iProjectRcjgRecordDao;

    @Autowired
    private IProjectRcjgProcessDao iProjectRcjgProcessDao;

    @Autowired
    private IProjectRcjgVoDao iProjectRcjgVoDao;

    @Autowired
    private IProjectRcjgDao iProjectRcjgDao;

    @Autowired
    private RuntimeService runtimeService;

    @Autowired
    private TaskService taskService;

    @Autowired
    private ModelManageService modelManageService;

    @Autowired
    private ModelFieldsService modelFieldsService;

    /**
     * Performs the indicator transfers between libraries, used by addProjectRcjg and
     * checkRcjgRecord, and parses uploaded files, used by importProjectRecord.
     */
    @Autowired
    private GdbhService gdbhService;
    @Autowired
    private BaseFileService baseFileService;

    @Transactional(rollbackFor = Exception.class)
    public ProjectRcjgRecord saveProjectRcjgRecord(ProjectRcjgRecord projectRcjgRecord) {
        return iProjectRcjgRecordDao.save(projectRcjgRecord);
    }

    /**
     * Sets the indicator-management state and keeps the result state in step with it. States 3 and
     * 4 also clear the judge-matter time and set result state 5, state 5 sets result state 6, and
     * any other value leaves the result state unchanged. findById(...).get() throws
     * NoSuchElementException for an unknown id, and a null state throws NullPointerException when
     * it is unboxed for the comparison.
     */
    public ProjectRcjgRecord updateZBGLState(String id, Integer state){
        ProjectRcjgRecord entity = iProjectRcjgRecordDao.findById(id).get();
        entity.setZbglState(state);
        //如果是已驳回、已退回，需要清空报告结构日期，修改为未提交
        if(state == 3 || state == 4){
            entity.setJudgeMatterTime(null);
            entity.setResultState(5);//未送审
        }else if(state == 5){
            entity.setResultState(6);//已送审
        }
        return iProjectRcjgRecordDao.save(entity);
    }

    @Transactional(rollbackFor = Exception.class)
    public void delProjectRcjgRecord(String... id) {
        if (id.length > 1) {
            for (String tmp : id) {
                iProjectRcjgRecordDao.deleteById(tmp);
            }
        } else {
            iProjectRcjgRecordDao.deleteById(id[0]);
        }
    }


    public List<ProjectRcjgRecord> findByIds(List<String> ids){
        return iProjectRcjgRecordDao.findProjectRcjgRecordsByIdIn(ids);
    }

    public ProjectRcjgRecord findById(String id) {
        return iProjectRcjgRecordDao.findProjectRcjgRecordById(id);
    }

    /**
     * QuerySpecification builds the dynamic filter from filterParam and QueryParamUtil parses
     * sortParam into a Sort; page is zero-based, as PageRequest.of expects.
     */
    public Page<ProjectRcjgRecord> findPages(String filterParam, String sortParam, int page, int size) {
        Page<ProjectRcjgRecord> results = iProjectRcjgRecordDao.findAll(new QuerySpecification(filterParam),
                PageRequest.of(page, size, QueryParamUtil.parseSortParams(sortParam)));

        return results;
    }

    @Autowired
    JdbcTemplate jdbcTemplate;

    /**
     * Returns f_judge_matter_time for each comma-separated id, in the order the ids were given.
     * One "?" placeholder is appended per id, the trailing comma is removed, and the raw ids
     * string is added as the last bind argument for the ORDER BY. Each element of the result is a
     * column-to-value map from queryForList.
     */
    public List getRecordMatterTime(String ids){
        String[] idArr = ids.split(",");
        StringBuilder sb = new StringBuilder();
        List<Object> args = new ArrayList<>();
        for(String id : idArr){
            sb.append("?").append(",");
            args.add(id);
        }
        String inIds = sb.deleteCharAt(sb.length()-1).toString();
        //按传入id的顺序排序
        args.add(ids);
        // strpos ranks each row by where its id first appears in the original string. For ids
        // "7,3", row 7 gets position 1 and row 3 gets position 3, so row 7 comes first.
        String sql = String.format("select f_judge_matter_time from tb_project_rcjg_record where f_id::text in(%s) order by strpos(?, f_id::text)", inIds);
        List result = jdbcTemplate.queryForList(sql, args.toArray());
        return result;
    }

    /**
     * Runs as one transaction. saveRcjg stores the counter row and a first record so the record
     * has an id, startWorkflow creates and advances the process, and the record is saved again
     * with the process id. The record id is then parsed as a long for the indicator transfer, so a
     * non-numeric id throws NumberFormatException and rolls the transaction back. A library type
     * other than fhk or lsk skips the transfer.
     */
    @Transactional(rollbackFor = Exception.class)
    public void addProjectRcjg(String projectId, String userId, String workflowKey) throws Exception {

        //保存入库记录表
        ProjectRcjgRecord record = saveRcjg(projectId, userId);

        // This empty variable map is used both to start the process and to complete its first
        // task.
        Map<String, Object> visiables = new HashMap<>();

        String processId = startWorkflow(workflowKey, userId, visiables);

        record.setProcessId(processId);

        //保存入库记录表
        iProjectRcjgRecordDao.save(record);

        //自动将管理库指标转至指标库
        ProjectRcjgVo recordVo = iProjectRcjgVoDao.findProjectRcjgVoByProjectVoId(record.getProjectId());
        // The project's view row decides which transfer applies; if no view row exists, recordVo
        // is null and getKlx throws.
        if("fhk".equalsIgnoreCase(recordVo.getKlx())){
            gdbhService.saveFHK2ZBK(record.getProjectId(), userId, "-", "省级锁定指标", Long.valueOf(Long.parseLong(record.getId())));
        }else if("lsk".equalsIgnoreCase(recordVo.getKlx())){
            gdbhService.saveLSK2ZBK(record.getProjectId(), userId, "-", "省级锁定指标", Long.parseLong(record.getId()));
        }
    }

    /**
     * Keeps one ProjectRcjg per project as a submission counter. It is created with num 1 on first
     * submission, otherwise incremented (a null num restarts at 1), and its state is set to 1
     * either way. The new record copies num as its number, so a project's third submission
     * produces record number 3; both rows share the same timestamp.
     */
    private ProjectRcjgRecord saveRcjg(String projectId, String userId) {
        ProjectRcjg rcjg = iProjectRcjgDao.findProjectRcjgByProjectId(projectId);
        Date date = new Date();

        if (rcjg == null) {
            rcjg = new ProjectRcjg();
            rcjg.setCreatetime(date);
            rcjg.setUpdatetime(date);
            rcjg.setNum(1);
            rcjg.setProjectId(projectId);

        } else {

            rcjg.setNum(rcjg.getNum() == null ? 1 : rcjg.getNum() + 1);
            rcjg.setUpdatetime(date);

        }
        rcjg.setState(1);
        iProjectRcjgDao.save(rcjg);

        //生成入库记录表
        ProjectRcjgRecord record = new ProjectRcjgRecord();
        record.setProjectId(projectId);
        record.setUserId(userId);
        record.setCreateTime(date);
        record.setResultState(2);//成果状态，待送审
        record.setNumber(rcjg.getNum());
        record.setUpdateTime(date);
        record.setZbglState(0);//指标管理待提交
        return iProjectRcjgRecordDao.save(record);
    }

    /**
     * Starts a process instance by key and sets its business key to that same key. It then claims
     * the single active task for the user and completes it, so the returned instance id already
     * points past the first step. singleResult throws if more than one task is active, and with no
     * active task, task is null.
     */
    private String startWorkflow(String key, String userId, Map<String, Object> visiables) {
        ProcessInstance processInstance = runtimeService.startProcessInstanceByKey(key, visiables);

        runtimeService.updateBusinessKey(processInstance.getId(), key);
        //完成第一个任务
        Task task = taskService.createTaskQuery()
                .processInstanceId(processInstance.getId())
                .active()
                .singleResult();
        taskService.claim(task.getId(), userId);
        taskService.complete(task.getId(), visiables);
        return processInstance.getId();
    }

    /**
     * Removes the attachments stored against the project and record, then passes each regular file
     * in the array to parseDB with type "RCJG-CGB". Directories are skipped, not searched.
     */
    public void importProjectRecord(ProjectRcjgRecord record, File[] files, String fileUri, String userId) throws Exception {
        //清除指标库相关的成果附件
        baseFileService.deleteByRelationIdAndRelationType(record.getProjectId(), record.getId());
        for (File file : files) {
            if (file.isFile()) {
                //单个文件读取
                String fileName = file.getAbsolutePath();
                gdbhService.parseDB(fileName, fileUri, record.getId(), userId, "RCJG-CGB", null);
            }
        }

    }

    private boolean checkRcjgFile(File[] files) {
        //目前不做检查，全部通过
        return true;
    }

    /**
     * Saves the record first, then looks the project up in the fhk table and, if no row is found
     * there, in the lsk table. It writes that project's boundary polygons as a shapefile under
     * path and returns zipShp's result. The two tables use different name and code columns, so
     * each branch passes its own pair to getFileName.
     */
    public String exportProjectShp(ProjectRcjgRecord record, String path) {


        iProjectRcjgRecordDao.save(record);

        String filePath = "";
        // Single quotes are doubled because the project id is spliced into a SQL text fragment
        // that is passed to findList as a filter.
        String projectIdFilter = "and f_project_id = '" + StringUtils.replace(record.getProjectId(), "'", "''") + "'";
        Map<String, Object> project = modelManageService.findObject("tb_project_gdbh_cbbcgd_fhk", record.getProjectId(), "");
        List<Map<String, Object>> list = null;
        if (project != null && project.size() > 0) {
            //复合块
            filePath = getFileName(project.get("f_name"), project.get("f_code"));
            list = modelManageService.findList("tb_project_gdbh_cbbcgd_fhk_xmfw", "", projectIdFilter);
            // path plus filePath gives, for example, out/A(12)/12.shp; zipShp then zips the folder
            // out/A(12).
            return zipShp(list, project, path + File.separator + filePath, "tb_project_gdbh_cbbcgd_fhk");
        } else {
            //零星块
            project = modelManageService.findObject("tb_project_gdbh_cbbcgd_lsk", record.getProjectId(), "");

            filePath = getFileName(project.get("f_xmmc"), project.get("f_ys_xmbh"));

            list = modelManageService.findList("tb_project_gdbh_cbbcgd_lsk_xmfw", "", projectIdFilter);
            return zipShp(list, project, path + File.separator + filePath, "tb_project_gdbh_cbbcgd_lsk");
        }

    }


    /**
     * path names the .shp file inside a project folder. That folder is created if missing, and it
     * is the folder that gets zipped. Each boundary row becomes one feature carrying every project
     * column plus its WKT under f_shape, so three boundary rows yield three features with
     * identical attributes. Attribute names come from the model field list for tableName, and the
     * file is written as GBK-encoded MultiPolygon geometry.
     */
    private String zipShp(List<Map<String, Object>> tbList, Map<String, Object> project, String path, String tableName) {
        //创建文件夹
        File file = new File(path.substring(0, path.lastIndexOf(File.separator)));
        if (!file.exists()) {
            file.mkdirs();
        }
        List<String> attrKeys = modelFieldsService.findFieldNameByTableName(tableName);

        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> map : tbList) {
            Map<String, Object> tmp = new HashMap<>();
            // A fresh map per row keeps each feature's attributes independent of the others.
            tmp.putAll(project);
            tmp.put("f_shape", map.get("wkt"));

            list.add(tmp);
        }
        ShapeUtil.write2Shape(path, "gbk", "MultiPolygon", "f_shape", attrKeys, list);
        return Zip4jUtil.zip(path.substring(0, path.lastIndexOf(File.separator)));
    }

    /**
     * Builds a relative path of the form name(code)/code.shp; for example, name A and code 12 give
     * A(12)/12.shp with the platform separator. The fixed placeholder path is used only when both
     * values are null; a single null value is printed as the text null.
     */
    private String getFileName(Object name, Object code) {
        String filePath = "";
        if (name == null && code == null) {
            filePath = String.format("项目名称{项目编号}%s项目编号.shp", File.separator);
        } else {
            filePath = String.format("%s(%s)%s%s.shp", name, code, File.separator, code);
        }
        return filePath;
    }

    /**
     * Applies a review. It copies the remark and result state onto the stored record, stamps the
     * reviewer and time, saves the record, and appends a history row. Result state 5 transfers
     * indicators with a '+' sign and resets ProjectRcjg state to 0. Result state 7 transfers with
     * a '-' sign and keeps the existing state. Any other value only resets the state to 0. A null
     * result state throws when it is unboxed.
     */
    @Transactional(rollbackFor = Exception.class)
    public ProjectRcjgRecord checkRcjgRecord(ProjectRcjgRecord projectRcjgRecord, SysUser user) throws Exception{
        ProjectRcjgRecord db = iProjectRcjgRecordDao.findProjectRcjgRecordById(projectRcjgRecord.getId());

        db.setUpdateTime(new Date());
        db.setCheckRemark(projectRcjgRecord.getCheckRemark());
        db.setResultState(projectRcjgRecord.getResultState());

        //审批用户保存
        db.setCheckUserId(user.getId());
        db.setCheckUserName(user.getUsername());
        db.setCheckTime(new Date());

        ProjectRcjgRecord projectRcjgRecordDb = iProjectRcjgRecordDao.save(db);

        //保存审核记录
        ProjectRcjgProcess db2 = new ProjectRcjgProcess();

        // copyProperties also copies the id, so the id is cleared to make the history row save as
        // a new row, and the link to the record is kept in recordId.
        BeanUtils.copyProperties(db, db2);
        db2.setId(null);
        db2.setRecordId(db.getId());

        //审核记录
        iProjectRcjgProcessDao.save(db2);

        ProjectRcjg rcjg = iProjectRcjgDao.findProjectRcjgByProjectId(db.getProjectId());
        if(projectRcjgRecord.getResultState() == 5){//通过
            //自动将指标库指标转至管理库
            ProjectRcjgVo recordVo = iProjectRcjgVoDao.findProjectRcjgVoByProjectVoId(db.getProjectId());
            if("fhk".equalsIgnoreCase(recordVo.getKlx())){
                gdbhService.saveFHK2ZBK(db.getProjectId(), user.getId(), "+", "省级解锁指标", Long.valueOf(Long.parseLong(projectRcjgRecordDb.getId())));
            }else if("lsk".equalsIgnoreCase(recordVo.getKlx())){
                gdbhService.saveLSK2ZBK(db.getProjectId(), user.getId(), "+", "省级解锁指标", Long.parseLong(projectRcjgRecordDb.getId()));
            }

            rcjg.setState(0);
        }else if(projectRcjgRecord.getResultState() == 7){ //不通过
            //冻结指标
            ProjectRcjgVo recordVo = iProjectRcjgVoDao.findProjectRcjgVoByProjectVoId(db.getProjectId());
            if("fhk".equalsIgnoreCase(recordVo.getKlx())){
                gdbhService.saveFHK2ZBK(db.getProjectId(), user.getId(), "-", "冻结指标", Long.valueOf(Long.parseLong(projectRcjgRecordDb.getId())));
            }else if("lsk".equalsIgnoreCase(recordVo.getKlx())){
                gdbhService.saveLSK2ZBK(db.getProjectId(), user.getId(), "-", "冻结指标", Long.parseLong(projectRcjgRecordDb.getId()));
            }

        }else{
            rcjg.setState(0);
        }

        iProjectRcjgDao.save(rcjg);

        return projectRcjgRecordDb;
    }

    /**
     * Overwrites only the result state and the update time; unlike updateZBGLState, it leaves the
     * indicator-management state and the judge-matter time as they are.
     */
    public void updateRcjgRecordState(Integer state, String recordId){
        ProjectRcjgRecord projectRcjgRecord = iProjectRcjgRecordDao.findById(recordId).get();
        projectRcjgRecord.setUpdateTime(new Date());
        projectRcjgRecord.setResultState(state);

        iProjectRcjgRecordDao.save(projectRcjgRecord);
    }

    /**
     * Root folder for generated GTY output, read from the project.gty.dir property.
     */
    @Value("${project.gty.dir}")
    protected  String gtyDir;

    @Autowired
    protected GtyService gtyService;
    /**
     * For each comma-separated project id, reads the project's attributes and collects its plots
     * into XZGDFW; for fhk projects it also collects survey points into PZD. Both lists go to
     * gtyService, which writes one output folder for the whole batch. The two library types read
     * different columns but alias them to shared names such as ys_xmbh, jbxx_xmmc and wkt, so
     * later steps treat the rows alike.
     */
    public void generateHsGty(String projectIds, String type) throws SQLException, IOException {
        String[] projectIdArr = projectIds.split(",");

        List<Map<String, Object>> XZGDFW = new ArrayList<>();
        List<Map<String, Object>> PZD = new ArrayList<>();

        for(String projectId : projectIdArr) {
            ProjectRcjgVo projectRcjgVo = iProjectRcjgVoDao.findProjectRcjgVoByProjectVoId(projectId);
            String sql = "";
            String xzgdfwTable = "";
            if ("lsk".equals(projectRcjgVo.getKlx())) {
                // The LEFT JOIN keeps the project row even without a boundary row, in which case
                // wkt is null; several boundary rows produce several result rows.
                sql = "SELECT\n" +
                        "    t1.xzqdm," +
                        "    t1.xzqmc," +
                        "    t1.f_jbxx_xmlx AS xmlx," +
                        "    t1.f_ys_xmbh AS ys_xmbh," +
                        "    t1.f_xmmc AS jbxx_xmmc," +
                        "    t1.f_jbxx_xzqdm AS jbxx_xzqdm," +
                        "    t1.f_ys_gm_zgm AS ys_gm_zgm," +
                        "    t1.f_ys_tz_ztz AS ys_tz_ztz," +
                        "    t1.f_ys_yswh AS ys_yswh," +
                        "    t1.f_ys_ysrq AS ys_ysrq," +
                        "    t1.f_gdmj AS bcgdmj," +
                        "    t1.f_stmj AS jzstmj," +
                        "    t1.f_ys_cx_jsqg AS tzgzqzldb," +
                        "    t1.f_ys_cx_jshg AS tzgzhzldb," +
                        "    st_astext ( t2.f_shape ) AS wkt " +
                        "FROM" +
                        "    tb_project_gdbh_cbbcgd_lsk t1" +
                        "    LEFT JOIN tb_project_gdbh_cbbcgd_lsk_xmfw t2 ON t1.f_id = t2.f_project_id  " +
                        "where t1.f_id::text = ?";
                xzgdfwTable = "tb_project_gdbh_cbbcgd_lsk_xzgdfw";
            } else if ("fhk".equals(projectRcjgVo.getKlx())) {
                sql = "SELECT " +
                        "    t1.xzqdm, " +
                        "    t1.xzqmc, " +
                        "    t2.f_xmlx AS xmlx," +
                        "    t1.f_xmzgbm AS xmzgbm," +
                        "    t2.f_ys_xmbh AS ys_xmbh, " +
                        "    t1.f_name AS jbxx_xmmc, " +
                        "    t1.f_xzqhdm AS jbxx_xzqdm, " +
                        "    t1.f_xzqmc AS jbxx_xzqmc, " +
                        "    t1.f_ys_gm_zgm AS ys_gm_zgm, " +
                        "    t1.f_ys_tz_ztz AS ys_tz_ztz, " +
                        "    t1.f_pf_pfwh AS pf_pfwh, " +
                        "    t1.f_pf_pfrq AS pf_pfrq, " +
                        "    t1.f_ys_yswh AS ys_yswh, " +
                        "    t1.f_ys_ysrq AS ys_ysrq, " +
                        "    t1.f_jgysfzr AS jgysfzr, " +
                        "    t1.f_bcgdmj AS bcgdmj, " +
                        "    t1.f_bcgdpjzldb AS bcgdpjzldb, " +
                        "    t1.f_jzgdmj AS jzgdmj, " +
                        "    t1.f_jzstmj AS jzstmj, " +
                        "    t1.f_tzgzgdmj AS tzgzgdmj, " +
                        "    t1.f_tzgzstmj AS tzgzstmj, " +
                        "    t1.f_tzgzqzldb AS tzgzqzldb, " +
                        "    t1.f_tzgzhzldb AS tzgzhzldb," +
                        "    st_astext(t2.f_shape) as wkt " +
                        " FROM tb_project_gdbh_cbbcgd_fhk t1" +
                        "    LEFT JOIN tb_project_gdbh_cbbcgd_fhk_xmfw t2 ON t1.f_id = t2.f_project_id " +
                        " where t1.f_id::text = ?";
                xzgdfwTable = "tb_project_gdbh_cbbcgd_fhk_xzgdfw";
            }

            // Only the first row is used, and only for ys_xmbh and jbxx_xmmc, which are the same
            // on every joined row of one project. get(0) throws IndexOutOfBoundsException when
            // nothing matches.
            Map<String, Object> xmMap = jdbcTemplate.queryForList(sql, projectId).get(0);
            Object ys_xmbh = xmMap.get("ys_xmbh");
            Object jbxx_xmmc = xmMap.get("jbxx_xmmc");

            //获取项目下拆上地块
            sql = "select xzqdm, xzqmc, f_dikuai_no as dikuai_no, f_pl_name as pl_name, f_dikuai_area as dikuaiarea, f_purpose as purpose, f_map_no as map_no, f_patchtype as patchtype, f_landtype as landtype, f_avggrade1 as avggrade1, f_avggrade2 as avggrade2, f_jbxx_xmmc as jbxx_xmmc, st_astext(f_shape) as wkt from " + xzgdfwTable + " where f_project_id::text = ?";
            List<Map<String, Object>> xzdks = jdbcTemplate.queryForList(sql, projectId);

                // Each plot row is copied and tagged with the library type and the project's
                // ys_xmbh, so plots from different projects can be told apart in the combined
                // list.
                for (Map<String, Object> xzdk : xzdks) {
                    Map<String, Object> map = new HashMap<>();
                    map.putAll(xzdk);
                    map.put("klx", projectRcjgVo.getKlx());
                    map.put("ys_xmbh", ys_xmbh);

                    XZGDFW.add(map);
                }


            // Only fhk projects are checked for a matching jhk row, linked through the shared
            // f_code; queryForList returns an empty list when none exists.
            if ("fhk".equals(projectRcjgVo.getKlx())) {
                //查询是否有基本库上拆下补地块,没有则略过
                sql = "select f_id as jhkid from tb_project_gdbh_cbbcgd_jhk where f_code = ( " +
                        "  select f_code from tb_project_gdbh_cbbcgd_fhk where f_id::text = ?)";

                List<String> jhkIds = jdbcTemplate.queryForList(sql, String.class, projectId);
                // If several jhk rows share the code, only the first is used.
                String jhkId = jhkIds.isEmpty() ? null : jhkIds.get(0);
                if (StringUtils.isNotBlank(jhkId)) {
                    //查询参评项目联系点信息
                    sql = "select f_id as id, f_lat as y, f_lng as x, f_radius as radius, f_dk_no as dikuai_no from tb_project_gdbh_cbbcgd_jhk_pzd where f_project_id::text = ?";

                    List<Map<String, Object>> pzds = jdbcTemplate.queryForList(sql, jhkId);
                    for (Map<String, Object> pzd : pzds) {
                        Map<String, Object> map = new HashMap<>();
                        map.putAll(pzd);
                        Object x = map.get("x");
                        Object y = map.get("y");
                        // Longitude is x and latitude is y, so lng 120.1 and lat 30.2 give
                        // POINT(120.1 30.2).
                        map.put("wkt", "POINT(" + x + " " + y + ")");
                        map.put("ys_xmbh", ys_xmbh);
                        map.put("jbxx_xmmc", jbxx_xmmc);
                        PZD.add(map);
                    }
                }

            }
        }
        //生成gty文件夹，以类型加当前时间命名
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        String time = sdf.format(new Date());

        // The folder is gtyDir/type/TYPE_timestamp; for example, type "hs" gives gtyDir/hs/HS_
        // followed by the 14-digit timestamp.
        String dir = gtyDir + "/" + type + "/" + type.toUpperCase() + "_" + time;

        gtyService.generateGty(XZGDFW, PZD, dir);

    }

}
