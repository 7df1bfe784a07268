/*
 * Imports, edits and audits land-block projects kept in the tb_project_gdbh_cbbcgd_* tables.
 * Shapefiles, txt geometry payloads and SQLite media lists are turned into project rows, boundary
 * rows and tb_base_file rows, mostly through ModelManageService calls that take a table name and a
 * where fragment built with escapeSql. The zbk table works as a quota ledger: lockZYGD and
 * unLockZYGD move f_bcmj between f_kyzb and f_yyzb, and approval paths append negative rows. Redis
 * holds upload paths by uuid and the setIfAbsent locks of importZYGD. Other methods package
 * project blocks as gty files for upload and manage yjk projects through JPA.
 */
package com.garralin.onemap.stxf.service;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.ObjectUtil;

import com.alibaba.excel.EasyExcel;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garralin.base.dto.BaseObjectResponse;
import com.garralin.base.dto.BaseResponse;
import com.garralin.base.metadata.service.ModelFieldsService;
import com.garralin.base.metadata.service.ModelManageService;
import com.garralin.onemap.biz.service.system.RedisService;
import com.garralin.onemap.core.domain.Region;
import com.garralin.onemap.core.domain.system.SysUser;
import com.garralin.onemap.core.service.RegionService;
import com.garralin.onemap.stxf.dto.FLZygdDTO;
import com.garralin.onemap.stxf.dto.FNZygdDTO;
import com.garralin.onemap.stxf.dto.UpBlockDTO;
import com.garralin.onemap.stxf.dto.UploadAttach;
import com.garralin.onemap.stxf.utils.ShpUtils;
import com.garralin.onemap.stxf.utils.SqlliteConnTool;
import com.garralin.onemap.zbph.constant.base.EnumLshType;
import com.garralin.onemap.zbph.constant.base.XmxxType;
import com.garralin.onemap.zbph.constant.zbkmanager.EnumZBKInputType;
import com.garralin.onemap.zbph.constant.zbkmanager.EnumZBKType;
import com.garralin.onemap.zbph.domain.zbkmanager.ZBKInputDetail;
import com.garralin.onemap.zbph.domain.zbkmanager.ZBKSpatialDetail;
import com.garralin.onemap.zbph.dto.zbkmanager.ZBKInputDTO;
import com.garralin.onemap.zbph.service.base.BaseLshService;
import com.garralin.onemap.zbph.service.zbkmanager.ZBKDKDetailService;
import com.garralin.onemap.zbph.service.zbkmanager.ZBKManagerService;
import com.garralin.onemap.zbph.supoort.FileManageUtil;
import com.garralin.onemap.zbph.supoort.LockUtil;
import com.garralin.onemap.zbph.supoort.PdfManageUtil;
import com.garralin.zhgd.dao.OutCheckGtyDao;
import com.garralin.zhgd.dao.ProjectGdbhCbbcgdYjkRepository;
import com.garralin.zhgd.dao.VerifyTaskDao;
import com.garralin.zhgd.domain.BaseFile;
import com.garralin.zhgd.domain.OutCheckGty;
import com.garralin.zhgd.domain.ProjectGdbhCbbcgdYjk;
import com.garralin.zhgd.dto.GdBlockDTO;
import com.garralin.zhgd.dto.XmqBlockDTO;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.persistence.criteria.Predicate;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang3.StringUtils;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.io.WKTReader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.interceptor.TransactionAspectSupport;
import org.springframework.web.multipart.MultipartFile;

/**
 * Because of this class-level annotation, every public method runs in a transaction that rolls
 * back on any exception, including methods with no annotation of their own such as queryBlocks or
 * inputZbk. Calls between methods of this class do not go through the Spring proxy, so checkZYGD
 * calling inputZbkZygd stays inside checkZYGD's transaction.
 */
@Transactional(rollbackFor = Exception.class)
@Service
public class GdbhService {

    /**
     * Only importZYGD and importZYGDBF use this logger. They write their start line, end line,
     * elapsed milliseconds and failures at error level, each tagged with the thread id and name.
     */
    private static final Logger log = LoggerFactory.getLogger(GdbhService.class);

    /**
     * Generic table gateway. findList, findOne and findObject return rows as maps, saveModel
     * inserts a row and returns its id, updateModel writes a map that carries f_id, and delObject
     * deletes rows by a where fragment. Those fragments are built by string concatenation in this
     * class, and the values placed in them are passed through escapeSql.
     */
    @Autowired
    ModelManageService modelManageService;

    /**
     * Supplies the column names of tb_project_gdbh_cbbcgd_fhk. parseShpFHK copies a shapefile
     * attribute onto the project only when a column with the matching f_ name exists.
     */
    @Autowired
    ModelFieldsService modelFieldsService;

    /**
     * Stores attachment rows in tb_base_file. uploadFile2 links a file on disk to a relation id
     * and a media type. saveBaseFile persists BaseFile entities built from folder files or from
     * SQLite media lists.
     */
    @Autowired
    BaseFileService baseFileService;

    /**
     * Looked up by the uuid of an upload. For boundary uploads the value is Base64 text of
     * semicolon-separated shapefile paths. For single attachments it is the stored file path
     * itself.
     */
    @Autowired
    RedisService redisService;
    @Autowired
    ProjectManageService projectManageService;

    @Autowired
    OutCheckGtyDao outCheckGtyDao;

    /**
     * Used directly for the spatial SQL in the gty export and block-lookup methods. There,
     * st_astext, ST_Intersects and ST_GeomFromText run with bound parameters.
     */
    @Autowired
    JdbcTemplate jdbcTemplate;

    /**
     * Holds the setIfAbsent keys of importZYGD: one key per project code and one per block number.
     * Each key is deleted in that method's finally block.
     */
    @Autowired
    private RedisTemplate redisTemplate;

    /**
     * Receives the ZBKInputDTO lists built by inputZbk and inputZbkZygd, one input call per
     * project.
     */
    @Autowired
    private ZBKManagerService zbkManagerService;

    /**
     * The gty export methods call the gtyService field declared below, not this one.
     */
    @Autowired
    private GtyService getGtyService;

    /**
     * generateLsh produces a serial from a region code and an EnumLshType. It supplies the project
     * codes in importJHK and importFHK and the yjbh numbers in saveYjkInfo.
     */
    @Autowired
    private BaseLshService baseSidService;

    /**
     * Root folder for generated gty packages. Exports write under gtyDir/jhk/JHK_<timestamp> or
     * gtyDir/fhk/FHK_<timestamp>.
     */
    @Value("${project.gty.dir}")
    protected String gtyDir;

    @Value("${project.uploadDir}")
    protected String uploadDir;

    /**
     * 是否开通非农指标库
     */
    @Value("${project.fnzbk:true}")
    protected boolean fnzbk;

    /**
     * Builds the gty package from block maps with generateGty, then sends it with uploadFile. The
     * JSON reply carries a code and the import id.
     */
    @Autowired
    protected GtyService gtyService;

    /**
     * Resolves a region code to a Region. The cretae*Project methods use it to assemble a
     * three-level region name.
     */
    @Autowired
    RegionService regionService;

    /**
     * JPA repository for yjk project headers. The range and block rows of a yjk project live in
     * separate tables reached through modelManageService.
     */
    @Autowired
    private ProjectGdbhCbbcgdYjkRepository yjkRepository;

    /**
     * deleteYjkById removes the verify tasks of a yjk project by its id.
     */
    @Autowired
    private VerifyTaskDao verifyTaskDao;

    /**
     * Holds a ZBKDKDetailService reference.
     */
    @Autowired
    private ZBKDKDetailService zbkdkDetailService;

    /**
     * saveNumber requests a lock from this utility, keyed by the ten-character code prefix, before
     * it counts existing codes.
     */
    @Autowired
    private LockUtil lockUtil;

    /**
     * 更新立项备案项目信息、附件信息
     */
    @Transactional(rollbackFor = Exception.class)
    public void updateJhk(String data, String attach, SysUser user) throws Exception {
        // The JSON must carry f_id. Its f_code is removed, so this update never rewrites the
        // project code. The same map later feeds the boundary writers, which read f_xzqmc and
        // xzqdm from it.
        Map<String, Object> xmxx = JSON.parseObject(data, Map.class);
        String projectId = xmxx.get("f_id").toString();
        xmxx.remove("f_code");
        modelManageService.updateModel(xmxx, "tb_project_gdbh_cbbcgd_jhk");
        if (StringUtils.isNotEmpty(attach)) {
            List<UploadAttach> attachs = JSON.parseArray(attach, UploadAttach.class);
            // findAny keeps one attachment per type: if the array holds two XZGD entries, only one
            // is applied. Types other than the four listed are ignored.
            UploadAttach attachXZGDOpt = attachs.stream().filter(f -> f.getType().equals("XZGD")).findAny().orElse(null);
            UploadAttach attachXMFWOpt = attachs.stream().filter(f -> f.getType().equals("XMFW")).findAny().orElse(null);
            UploadAttach attachImgOpt = attachs.stream().filter(f -> f.getType().equals("GDYX")).findAny().orElse(null);
            UploadAttach attachPFWJOpt = attachs.stream().filter(f -> f.getType().equals("PFWJ")).findAny().orElse(null);

            // Each attachment that is present replaces only its own part. The boundary writers
            // delete the project's existing rows first, and saveFj replaces the tb_base_file row
            // of that media type. Types that are absent leave the stored data untouched.
            if (attachXZGDOpt != null)
                saveJHKXZGD(xmxx, user, projectId, attachXZGDOpt);

            if (attachXMFWOpt != null)
                saveJHKXMFW(xmxx, user, projectId, attachXMFWOpt);

            if (attachImgOpt != null)
                saveFj(user, projectId, "GDYX", attachImgOpt);

            if (attachPFWJOpt != null)
                saveFj(user, projectId, "PFWJ", attachPFWJOpt);
        }
    }

    /**
     * 更新闭合库
     */
    @Transactional(rollbackFor = Exception.class)
    public void updateFhk(String data, String attach, SysUser user) throws Exception {
        // Same flow as updateJhk, run against the fhk tables with six attachment types.
        // saveFHKXMFW reads the region name from the key xzqmc while saveFHKXZGD reads f_xzqmc, so
        // the map needs both keys when both attachments are sent.
        Map<String, Object> xmxx = JSON.parseObject(data, Map.class);
        String projectId = xmxx.get("f_id").toString();
        xmxx.remove("f_code");
        modelManageService.updateModel(xmxx, "tb_project_gdbh_cbbcgd_fhk");
        if (StringUtils.isNotEmpty(attach)) {
            List<UploadAttach> attachs = JSON.parseArray(attach, UploadAttach.class);
            UploadAttach attachXZGDOpt = attachs.stream().filter(f -> f.getType().equals("XZGD")).findAny().orElse(null);
            UploadAttach attachXMFWOpt = attachs.stream().filter(f -> f.getType().equals("XMFW")).findAny().orElse(null);
            UploadAttach attachImgOpt = attachs.stream().filter(f -> f.getType().equals("GDYX")).findAny().orElse(null);
            UploadAttach attachYSPFWJOpt = attachs.stream().filter(f -> f.getType().equals("YSPFWJ")).findAny().orElse(null);
            UploadAttach attachZLDBPDOpt = attachs.stream().filter(f -> f.getType().equals("ZLDBPD")).findAny().orElse(null);
            UploadAttach attachXZGDHDOpt = attachs.stream().filter(f -> f.getType().equals("XZGDHD")).findAny().orElse(null);

            if (attachXZGDOpt != null)
                saveFHKXZGD(xmxx, user, projectId, attachXZGDOpt);

            if (attachXMFWOpt != null)
                saveFHKXMFW(xmxx, user, projectId, attachXMFWOpt);

            if (attachImgOpt != null)
                saveFj(user, projectId, "GDYX", attachImgOpt);

            if (attachYSPFWJOpt != null)
                saveFj(user, projectId, "YSPFWJ", attachYSPFWJOpt);

            if (attachZLDBPDOpt != null)
                saveFj(user, projectId, "ZLDBPD", attachZLDBPDOpt);

            if (attachXZGDHDOpt != null)
                saveFj(user, projectId, "XZGDHD", attachXZGDHDOpt);
        }
    }

    /**
     * 查询耕地信息
     */
    public List queryBlocks(String projectId, String type) {
        // type LX selects the jhk block table and YS the fhk one. Any other value, null included,
        // falls through to the yjk block table.
        String table = XmxxType.LX.type.equals(type) ? "tb_project_gdbh_cbbcgd_jhk_xzgdfw" :
                (XmxxType.YS.type.equals(type) ? "tb_project_gdbh_cbbcgd_fhk_xzgdfw" :  "tb_project_gdbh_cbbcgd_yjk_xzgdfw");
        // Rows come back as maps exactly as findList returns them. The project id is quoted
        // through escapeSql.
        return modelManageService.findList(table, null, " and f_project_id = '" + escapeSql(projectId) + "' ");
    }

    /**
     * 更新耕地信息
     */
    public void updateBlocks(String blockStr, String type) throws Exception {
        // Unlike queryBlocks there is no yjk branch here: any type other than LX updates the fhk
        // block table. Each UpBlockDTO is turned into a map keyed by its property names and
        // updated one row at a time.
        List<UpBlockDTO> blocks = JSON.parseArray(blockStr).toJavaList(UpBlockDTO.class);
        String table = XmxxType.LX.type.equals(type) ? "tb_project_gdbh_cbbcgd_jhk_xzgdfw" : "tb_project_gdbh_cbbcgd_fhk_xzgdfw";
        for (UpBlockDTO block : blocks) {
            modelManageService.updateModel(BeanUtil.beanToMap(block), table);
        }
    }

    public void inputZbk(String projectId, SysUser user) {
        List<String> pids = Arrays.asList(projectId.split(","));
        for (String pid : pids) {
            // The project row must exist, because its fields are read without a null check. The
            // region code comes from f_xzqhdm, which importJHK and importFHK fill from xzqdm.
            Map<String, Object> xmxx = modelManageService.findOne("tb_project_gdbh_cbbcgd_fhk", String.format("and f_id='%s'", escapeSql(pid)));

            ZBKInputDetail zbkInputDetail = new ZBKInputDetail();
            zbkInputDetail.setZbxzqdm(String.valueOf(xmxx.get("f_xzqhdm")));
            zbkInputDetail.setZbxzqmc(String.valueOf(xmxx.get("f_xzqmc")));
            zbkInputDetail.setCzxzqdm(user.getXzqdm());
            zbkInputDetail.setCzxzqmc(user.getFullXzqmc());
            zbkInputDetail.setCzlx(EnumZBKInputType.ZBBBRK.toValue());
            zbkInputDetail.setZblx(EnumZBKType.XFSRKBCGDZB.toValue());
            zbkInputDetail.setXmbh(String.valueOf(xmxx.get("f_code")));
            zbkInputDetail.setXmmc(String.valueOf(xmxx.get("f_name")));
            zbkInputDetail.setXmjgysrq((Date) xmxx.get("f_ys_ysrq"));
            zbkInputDetail.setDate(new Date());
            zbkInputDetail.setUserid(String.valueOf(user.getId()));
            zbkInputDetail.setUsername(String.valueOf(user.getAlisname()));
            // The lsh is the project code, so every block of one project carries the same lsh.
            zbkInputDetail.setLsh(zbkInputDetail.getXmbh());

            List<Map<String, Object>> gdList = modelManageService.findList("tb_project_gdbh_cbbcgd_fhk_xzgdfw", null, String.format("and f_project_id='%s'", escapeSql(pid)));
            List<ZBKInputDTO> zbkInputDTOS = new ArrayList<>();
            for (Map<String, Object> dk : gdList) {
                ZBKInputDTO zbkInputDTO = new ZBKInputDTO();

                ZBKInputDetail inputDetail = new ZBKInputDetail();
                // copyProperties gives each block its own detail object. Setting the block fields
                // on the shared template instead would leave every DTO with the last block's
                // values.
                BeanUtil.copyProperties(zbkInputDetail, inputDetail);
                // Areas come from f_xzgdmj and f_xzstmj, and the grade from f_gzhpjzldb. cnzb is
                // fixed at 0 on this path.
                inputDetail.setGdmj(toDouble(dk.get("f_xzgdmj")));
                inputDetail.setStmj(toDouble(dk.get("f_xzstmj")));
                inputDetail.setGddb(toDouble(dk.get("f_gzhpjzldb")));

                inputDetail.setDkbh(String.valueOf(dk.get("f_dkbh")));
                inputDetail.setDkid(String.valueOf(dk.get("f_id")));
                inputDetail.setDkmc(String.valueOf(dk.get("f_dkmc")));
                inputDetail.setDkxzqdm(String.valueOf(dk.get("xzqdm")));
                inputDetail.setDkxzqmc(String.valueOf(dk.get("xzqmc")));
                inputDetail.setCnzb(0d);

                ZBKSpatialDetail detail = new ZBKSpatialDetail();
                String wkt = String.valueOf(dk.get("wkt"));
                Geometry geo = getGeo(wkt);
                detail.setShape(geo);
                // The f_dlbm column value is stored as dlmc, and getDlbm then derives the code
                // from that name. For example, 旱地 gives 0103 and any unlisted name gives 0102.
                detail.setDlmc(String.valueOf(dk.get("f_dlbm")));
                detail.setDlbm(getDlbm(detail.getDlmc()));
                // tbmj is the block area f_dkmj, kept separate from the cultivated area gdmj set
                // above.
                detail.setTbmj(toDouble(dk.get("f_dkmj")));
                zbkInputDTO.setZbkInputDetail(inputDetail);
                zbkInputDTO.setZbkSpatialDetail(detail);
                zbkInputDTOS.add(zbkInputDTO);
            }
            zbkManagerService.input(zbkInputDTOS);
        }
    }

    /**
     * Runs only when project.fnzbk is true, which is the default. It reads the zygd project
     * through getZYGDDetail, whose block maps already carry the zbk columns for each f_dikuai_no,
     * and sends them in as type FFGDZB. With no blocks it returns before calling input.
     */
    public void inputZbkZygd(SysUser user, String projectId) {
        if (fnzbk) {
            FLZygdDTO detail = getZYGDDetail(projectId);
            Map<String, Object> xmxx = detail.getXmxx();
            ZBKInputDetail zbkInputDetail = new ZBKInputDetail();
            zbkInputDetail.setZbxzqdm(String.valueOf(xmxx.get("f_xzqdm")));
            zbkInputDetail.setZbxzqmc(String.valueOf(xmxx.get("f_xzqmc")));
            zbkInputDetail.setCzxzqdm(user.getXzqdm());
            zbkInputDetail.setCzxzqmc(user.getFullXzqmc());
            zbkInputDetail.setZblx(EnumZBKType.FFGDZB.toValue());
            zbkInputDetail.setCzlx(EnumZBKInputType.ZBBBRK.toValue());
            zbkInputDetail.setDate(new Date());
            zbkInputDetail.setUserid(String.valueOf(user.getId()));
            zbkInputDetail.setUsername(String.valueOf(user.getAlisname()));
            // Both lsh and xmbh are the project code. The region code here comes from f_xzqdm, not
            // f_xzqhdm as in inputZbk.
            zbkInputDetail.setLsh(String.valueOf(xmxx.get("f_code")));
            zbkInputDetail.setXmbh(String.valueOf(xmxx.get("f_code")));
            zbkInputDetail.setXmmc(String.valueOf(xmxx.get("f_name")));
            zbkInputDetail.setCnzb(0d);
            List<Map<String, Object>> bcgdDetails = detail.getBcgdDetails();
            if (bcgdDetails == null || bcgdDetails.isEmpty()) {
                return;
            }

            List<ZBKInputDTO> zbkInputDTOS = new ArrayList<>();
            for (Map<String, Object> dk : bcgdDetails) {
                String dkbh = String.valueOf(dk.get("f_dikuai_no"));
                ZBKInputDTO zbkInputDTO = new ZBKInputDTO();

                ZBKInputDetail inputDetail = new ZBKInputDetail();
                BeanUtil.copyProperties(zbkInputDetail, inputDetail);
                inputDetail.setGddb(toDouble(dk.get("f_gddb")));
                inputDetail.setDkbh(dkbh);
                inputDetail.setDkid(String.valueOf(dk.get("f_id")));
                // ObjectUtil.isEmpty treats null and the empty string as empty. A block without
                // f_pl_name is therefore named by its number: block 0007 gets dkmc 0007.
                inputDetail.setDkmc(ObjectUtil.isEmpty(dk.get("f_pl_name")) ? dkbh : String.valueOf(dk.get("f_pl_name")));
                inputDetail.setDkxzqdm(String.valueOf(dk.get("xzqdm")));
                inputDetail.setDkxzqmc(String.valueOf(dk.get("xzqmc")));

                ZBKSpatialDetail dkDetail = new ZBKSpatialDetail();
                String wkt = String.valueOf(dk.get("wkt"));
                Geometry geo = getGeo(wkt);
                dkDetail.setShape(geo);
                dkDetail.setDlmc(String.valueOf(dk.get("f_dlmc")));
                dkDetail.setDlbm(String.valueOf(dk.get("f_dlbm")));
                // tbmj is the requested f_bcmj, while gdmj is the zbk row's f_gdmj, so the two can
                // differ for a partial request. stmj is 0 on this path.
                dkDetail.setTbmj(toDouble(dk.get("f_bcmj")));
                inputDetail.setGdmj(toDouble(dk.get("f_gdmj")));
                inputDetail.setStmj(0d);
                zbkInputDTO.setZbkInputDetail(inputDetail);
                zbkInputDTO.setZbkSpatialDetail(dkDetail);
                zbkInputDTOS.add(zbkInputDTO);
            }

            zbkManagerService.input(zbkInputDTOS);
        }

    }

    /**
     * Parses WKT with the locationtech JTS reader and stamps SRID 4490, the same SRID the spatial
     * SQL in this class passes to ST_GeomFromText. Malformed text, including the word null
     * produced by String.valueOf on a missing wkt column, becomes a RuntimeException that aborts
     * the caller.
     */
    private Geometry getGeo(String wkt) {
        WKTReader reader = new WKTReader();
        try {
            Geometry geometry = reader.read(wkt);
            geometry.setSRID(4490);
            return geometry;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * null gives 0.0. A String is parsed, so "12.5" gives 12.5 and non-numeric text throws
     * NumberFormatException. BigDecimal and other Number values convert directly, and any other
     * type throws ClassCastException.
     */
    private double toDouble(Object obj) {
        if (obj == null) return 0.0;
        if (obj instanceof String) {
            return Double.valueOf(obj.toString());
        } else if (obj instanceof BigDecimal) {
            return ((BigDecimal) obj).doubleValue();
        } else {
            return ((Number) obj).doubleValue();
        }

    }

    private BigDecimal toBigDecima(Object obj) {
        double val = 0;
        if (obj == null) val = 0;

        if (obj instanceof String) {
            val = Double.valueOf(obj.toString());
        } else if (obj instanceof BigDecimal) {
            return (BigDecimal) obj;
        } else if (obj instanceof Number) {
            val = ((Number) obj).doubleValue();
        }
        return BigDecimal.valueOf(val);
    }

    /**
     * 水田 maps to 0101 and 旱地 to 0103. Every other value, null included, maps to 0102.
     */
    private String getDlbm(String dlmc) {
        return "水田".equals(dlmc) ? "0101" : ("旱地".equals(dlmc) ? "0103" : "0102");
    }

    /**
     * 保存地块信息
     */
    private void saveJHKXMFW(Map<String, Object> data, SysUser user, String projectId, UploadAttach attachXMFW) {
        try {
            // data must hold f_xzqmc and xzqdm. Calling toString on a missing key throws before
            // anything is deleted.
            String xzqmc = data.get("f_xzqmc").toString();
            String xzqdm = data.get("xzqdm").toString();

            // Existing rows are removed first, so a repeated upload replaces rows rather than
            // appending. The delete shares the caller's transaction and is undone if a later step
            // fails.
            modelManageService.delObject("tb_project_gdbh_cbbcgd_jhk_xmfw", String.format("and f_project_id='%s'", escapeSql(projectId)));
            if (!"txt".equalsIgnoreCase(attachXMFW.getFileType())) {
                String base64 = redisService.get(attachXMFW.getUuid());
                //分号；分隔的字符串，即文件地址
                String shpPathXZGD = new String(Base64.decodeBase64(base64));
                //获取每个shp文件
                String[] pathList = shpPathXZGD.split(";");
                for (String path : pathList) {
                    // The extension test ignores case. For "a.dbf;b.SHP;c.shp" only b.SHP is read,
                    // because of the break after the first match.
                    if (path.toLowerCase().endsWith(".shp")) {
                        List<Map<String, Object>> shpInfo = ShpUtils.getShpGCSProperties(path);
                        // A null result from ShpUtils becomes an error, while an empty list simply
                        // writes no rows.
                        if (shpInfo == null) {
                            throw new RuntimeException("地块shape文件解析失败!");
                        }
                        for (Map<String, Object> map : shpInfo) {
                            Map<String, Object> gd = new HashMap<>();
                            gd.put("f_project_id", projectId);
                            gd.put("xzqmc", xzqmc);
                            gd.put("xzqdm", xzqdm);
                            gd.put("f_jbxx_xmmc", data.get("f_name"));
                            gd.put("f_jbxx_xzqmc", xzqmc);
                            gd.put("f_jbxx_xzqdm", xzqdm);
                            gd.put("f_ys_xmbh", data.get("f_code"));
                            gd.put("f_xmlx", data.get("f_type"));
                            gd.put("f_shape", map.get("the_geom"));
                            gd.put("f_dkmj", 0);
                            gd.put("f_shp_name", new File(path).getName());
                            modelManageService.saveModel(gd, "tb_project_gdbh_cbbcgd_jhk_xmfw", user.getId(), true);
                        }
                        break;
                    }
                }
            } else {
                Map<String, Object> geoJsonMap = attachXMFW.getGeoJsonMap();
                List<Map<String, Object>> geometries = (List<Map<String, Object>>) geoJsonMap.get("geometries");
                // get(0) throws on an empty geometry list. Further geometries in a txt upload are
                // not stored in the range table.
                Map<String, Object> map = geometries.get(0);
                Map<String, Object> gd = new HashMap<>();
                gd.put("f_project_id", projectId);
                gd.put("xzqmc", xzqmc);
                gd.put("xzqdm", xzqdm);
                gd.put("f_jbxx_xmmc", data.get("f_name"));
                gd.put("f_jbxx_xzqmc", xzqmc);
                gd.put("f_jbxx_xzqdm", xzqdm);
                gd.put("f_ys_xmbh", data.get("f_code"));
                gd.put("f_xmlx", data.get("f_type"));
                gd.put("f_shape", map.get("wkt"));

                gd.put("f_dkmj", map.get("dkmj"));
                gd.put("f_dkbh", map.get("dkbh"));
                gd.put("f_dkmc", map.get("dkmc"));
                gd.put("f_dkyt", map.get("dkyt"));
                gd.put("f_tfh", map.get("tfh"));
                gd.put("f_bz", map.get("bz"));

                gd.put("f_shp_name", attachXMFW.getFileName());
                modelManageService.saveModel(gd, "tb_project_gdbh_cbbcgd_jhk_xmfw", user.getId(), true);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }


    /**
     * Replaces the project's block rows in tb_project_gdbh_cbbcgd_jhk_xzgdfw. It then stores on
     * the jhk project a coordinate-system description and the total vertex count of the saved
     * blocks. Shapefile attributes such as DIKUAI_NO, LANDTYPE and AVGGRADE1/2 are renamed to f_
     * columns, while txt payloads arrive with short keys. The com.vividsolutions JTS reader is
     * used only to count points.
     */
    private void saveJHKXZGD(Map<String, Object> data, SysUser user, String projectId, UploadAttach attachXZGD) {
        try {

            String xzqmc = data.get("f_xzqmc").toString();
            String xzqdm = data.get("xzqdm").toString();
            // Sum of getNumPoints over every saved block. A polygon ring of 5 points plus one of 7
            // gives 12, and the repeated closing point of each ring is counted.
            int cordCount = 0;
            com.vividsolutions.jts.io.WKTReader wktReader = new com.vividsolutions.jts.io.WKTReader();
            modelManageService.delObject("tb_project_gdbh_cbbcgd_jhk_xzgdfw", String.format("and f_project_id='%s'", escapeSql(projectId)));

            if (!"txt".equalsIgnoreCase(attachXZGD.getFileType())) {
                String base64 = redisService.get(attachXZGD.getUuid());
                //分号；分隔的字符串，即文件地址
                String shpPathXZGD = new String(Base64.decodeBase64(base64));
                //获取每个shp文件
                String[] pathList = shpPathXZGD.split(";");
                for (String path : pathList) {
                    if (path.toLowerCase().endsWith(".shp")) {
                        List<Map<String, Object>> shpInfo = ShpUtils.getShpGCSProperties(path);
                        if (shpInfo == null) {
                            throw new RuntimeException("地块shape文件解析失败!");
                        }

                        for (Map<String, Object> map : shpInfo) {
                            Map<String, Object> gd = new HashMap<>();
                            gd.put("f_project_id", projectId);
                            gd.put("xzqmc", xzqmc);
                            gd.put("xzqdm", xzqdm);
                            gd.put("f_ys_xmbh", data.get("f_code"));
                            gd.put("f_jbxx_xmmc", data.get("f_name"));
                            gd.put("f_shape", map.get("the_geom"));
                            gd.put("f_dkbh", map.get("DIKUAI_NO"));
                            gd.put("f_dkmc", map.get("PL_NAME"));
                            gd.put("f_dkmj", map.get("DIKUAIAREA"));
                            gd.put("f_dkyt", map.get("PURPOSE"));
                            gd.put("f_tfh", map.get("MAP_NO"));
                            gd.put("f_tblx", map.get("PATCHTYPE"));
                            gd.put("f_dlbm", map.get("LANDTYPE"));
                            gd.put("f_gzqpjzldb", map.get("AVGGRADE1"));
                            gd.put("f_gzhpjzldb", map.get("AVGGRADE2"));
                            gd.put("f_shp_name", new File(path).getName());
                            modelManageService.saveModel(gd, "tb_project_gdbh_cbbcgd_jhk_xzgdfw", user.getId(), true);

                            // Parsing happens after saveModel, so an unreadable the_geom throws
                            // only after the row is written. The wrapping RuntimeException then
                            // rolls the whole save back.
                            com.vividsolutions.jts.geom.Geometry geometry = wktReader.read(map.get("the_geom").toString());
                            int np = geometry.getNumPoints();
                            cordCount += np;
                        }


                        // The project metadata is written once per shapefile, after all its
                        // features, so the count covers every feature of that file. The break then
                        // stops any later paths.
                        Map crs = ShpUtils.getShpCRSInfo(path);
                        String csrJson = JSONObject.toJSONString(crs);
                        //更新项目数据
                        Map<String, Object> upProject = new HashMap<>();
                        upProject.put("f_id", projectId);
                        upProject.put("f_xzgd_shp_meta", csrJson);
                        upProject.put("f_xzgd_cord_count", cordCount);
                        modelManageService.updateModel(upProject, "tb_project_gdbh_cbbcgd_jhk");
                        break;
                    }
                }
            } else {
                //加载图斑字段转换map
                Map<String, Object> geoJsonMap = attachXZGD.getGeoJsonMap();
                List<Map<String, Object>> geometries = (List<Map<String, Object>>) geoJsonMap.get("geometries");
                for (Map<String, Object> map : geometries) {
                    Map<String, Object> gd = new HashMap<>();
                    gd.put("f_project_id", projectId);
                    gd.put("xzqmc", xzqmc);
                    gd.put("xzqdm", xzqdm);
                    gd.put("f_ys_xmbh", data.get("f_code"));
                    gd.put("f_jbxx_xmmc", data.get("f_name"));
                    gd.put("f_shape", map.get("wkt"));
                    gd.put("f_dkbh", map.get("dkbh"));
                    gd.put("f_dkmc", map.get("dkmc"));
                    gd.put("f_dkmj", map.get("dkmj"));
                    gd.put("f_dkyt", map.get("dkyt"));
                    gd.put("f_tfh", map.get("tfh"));
                    gd.put("f_tblx", map.get("tblx"));
                    gd.put("f_dlbm", map.get("dlbm"));
                    gd.put("f_gzqpjzldb", map.get("gzqpjzldb"));
                    gd.put("f_gzhpjzldb", map.get("gzhpjzldb"));

                    // The two area fields are read from keys already prefixed with f_ in the txt
                    // payload. The reserved field is read from key yuliu.
                    gd.put("f_xzgdmj", map.get("f_xzgdmj"));
                    gd.put("f_xzstmj", map.get("f_xzstmj"));
                    gd.put("f_yuliu", map.get("yuliu"));
                    gd.put("f_shp_name", attachXZGD.getFileName());
                    modelManageService.saveModel(gd, "tb_project_gdbh_cbbcgd_jhk_xzgdfw", user.getId(), true);

                    com.vividsolutions.jts.geom.Geometry geometry = wktReader.read(map.get("wkt").toString());
                    int np = geometry.getNumPoints();
                    cordCount += np;
                }

                // geometries is removed from the attachment's own map before it is serialised.
                // f_xzgd_shp_meta therefore holds only the remaining top-level keys, and the
                // caller's UploadAttach loses its geometry list.
                geoJsonMap.remove("geometries");
                //更新项目数据
                Map<String, Object> upProject = new HashMap<>();
                upProject.put("f_id", projectId);
                upProject.put("f_xzgd_shp_meta", JSON.toJSONString(geoJsonMap));
                upProject.put("f_xzgd_cord_count", cordCount);
                modelManageService.updateModel(upProject, "tb_project_gdbh_cbbcgd_jhk");

            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 保存地块信息
     */
    private void saveFHKXMFW(Map<String, Object> data, SysUser user, String projectId, UploadAttach attachXMFW) {
        try {
            String xzqmc = data.get("xzqmc").toString();
            String xzqdm = data.get("xzqdm").toString();

            modelManageService.delObject("tb_project_gdbh_cbbcgd_fhk_xmfw", String.format("and f_project_id='%s'", escapeSql(projectId)));
            if (!"txt".equalsIgnoreCase(attachXMFW.getFileType())) {
                String base64 = redisService.get(attachXMFW.getUuid());

                //分号；分隔的字符串，即文件地址
                String shpPathXZGD = new String(Base64.decodeBase64(base64));
                //获取每个shp文件
                String[] pathList = shpPathXZGD.split(";");
                for (String path : pathList) {
                    if (path.toLowerCase().endsWith(".shp")) {
                        List<Map<String, Object>> shpInfo = ShpUtils.getShpGCSProperties(path);
                        if (shpInfo == null) {
                            throw new RuntimeException("地块shape文件解析失败!");
                        }
                        for (Map<String, Object> map : shpInfo) {
                            Map<String, Object> gd = new HashMap<>();
                            gd.put("f_project_id", projectId);
                            gd.put("xzqmc", xzqmc);
                            gd.put("xzqdm", xzqdm);
                            gd.put("f_jbxx_xmmc", data.get("f_name"));
                            gd.put("f_jbxx_xzqmc", xzqmc);
                            gd.put("f_jbxx_xzqdm", xzqdm);
                            gd.put("f_ys_xmbh", data.get("f_code"));
                            gd.put("f_xmlx", data.get("f_type"));
                            gd.put("f_shape", map.get("the_geom"));
                            gd.put("f_dkmj", 0);
                            gd.put("f_shp_name", new File(path).getName());
                            modelManageService.saveModel(gd, "tb_project_gdbh_cbbcgd_fhk_xmfw", user.getId(), true);
                        }
                        break;
                    }
                }
            } else {
                Map<String, Object> geoJsonMap = attachXMFW.getGeoJsonMap();
                List<Map<String, Object>> geometries = (List<Map<String, Object>>) geoJsonMap.get("geometries");
                Map<String, Object> map = geometries.get(0);
                Map<String, Object> gd = new HashMap<>();
                gd.put("f_project_id", projectId);
                gd.put("xzqmc", xzqmc);
                gd.put("xzqdm", xzqdm);
                gd.put("f_jbxx_xmmc", data.get("f_name"));
                gd.put("f_jbxx_xzqmc", xzqmc);
                gd.put("f_jbxx_xzqdm", xzqdm);
                gd.put("f_ys_xmbh", data.get("f_code"));
                gd.put("f_xmlx", data.get("f_type"));
                gd.put("f_shape", map.get("wkt"));

                gd.put("f_dkmj", map.get("dkmj"));
                gd.put("f_dkbh", map.get("dkbh"));
                gd.put("f_dkmc", map.get("dkmc"));
                gd.put("f_dkyt", map.get("dkyt"));
                gd.put("f_tfh", map.get("tfh"));
                gd.put("f_bz", map.get("bz"));

                gd.put("f_shp_name", attachXMFW.getFileName());
                modelManageService.saveModel(gd, "tb_project_gdbh_cbbcgd_fhk_xmfw", user.getId(), true);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 保存地块信息
     */
    private void saveFHKXZGD(Map<String, Object> data, SysUser user, String projectId, UploadAttach attachXZGD) {
        try {
            String xzqmc = data.get("f_xzqmc").toString();
            String xzqdm = data.get("xzqdm").toString();
            int cordCount = 0;
            com.vividsolutions.jts.io.WKTReader wktReader = new com.vividsolutions.jts.io.WKTReader();
            modelManageService.delObject("tb_project_gdbh_cbbcgd_fhk_xzgdfw", String.format("and f_project_id='%s'", escapeSql(projectId)));
            if (!"txt".equalsIgnoreCase(attachXZGD.getFileType())) {
                String base64 = redisService.get(attachXZGD.getUuid());
                //分号；分隔的字符串，即文件地址
                String shpPathXZGD = new String(Base64.decodeBase64(base64));
                modelManageService.delObject("tb_project_gdbh_cbbcgd_fhk_xzgdfw", String.format("and f_project_id='%s'", escapeSql(projectId)));
                //获取每个shp文件
                String[] pathList = shpPathXZGD.split(";");
                for (String path : pathList) {
                    if (path.toLowerCase().endsWith(".shp")) {
                        List<Map<String, Object>> shpInfo = ShpUtils.getShpGCSProperties(path);
                        if (shpInfo == null) {
                            throw new RuntimeException("地块shape文件解析失败!");
                        }

                        for (Map<String, Object> map : shpInfo) {
                            Map<String, Object> gd = new HashMap<>();
                            gd.put("f_project_id", projectId);
                            gd.put("xzqmc", xzqmc);
                            gd.put("xzqdm", xzqdm);
                            gd.put("f_ys_xmbh", data.get("f_code"));
                            gd.put("f_jbxx_xmmc", data.get("f_name"));
                            gd.put("f_shape", map.get("the_geom"));
                            gd.put("f_dkbh", map.get("DIKUAI_NO"));
                            gd.put("f_dkmc", map.get("PL_NAME"));
                            gd.put("f_dkmj", map.get("DIKUAIAREA"));
                            gd.put("f_dkyt", map.get("PURPOSE"));
                            gd.put("f_tfh", map.get("MAP_NO"));
                            gd.put("f_tblx", map.get("PATCHTYPE"));
                            gd.put("f_dlbm", map.get("LANDTYPE"));
                            gd.put("f_gzqpjzldb", map.get("AVGGRADE1"));
                            gd.put("f_gzhpjzldb", map.get("AVGGRADE2"));
                            gd.put("f_shp_name", new File(path).getName());
                            modelManageService.saveModel(gd, "tb_project_gdbh_cbbcgd_fhk_xzgdfw", user.getId(), true);

                            com.vividsolutions.jts.geom.Geometry geometry = wktReader.read(map.get("the_geom").toString());
                            int np = geometry.getNumPoints();
                            cordCount += np;
                        }

                        Map crs = ShpUtils.getShpCRSInfo(path);
                        String csrJson = JSONObject.toJSONString(crs);
                        //更新项目数据
                        Map<String, Object> upProject = new HashMap<>();
                        upProject.put("f_id", projectId);
                        upProject.put("f_xzgd_shp_meta", csrJson);
                        upProject.put("f_xzgd_cord_count", cordCount);
                        modelManageService.updateModel(upProject, "tb_project_gdbh_cbbcgd_fhk");
                        break;
                    }
                }

            } else {
                // A txt payload stores every geometry as a block, unlike the range writers, which
                // keep only the first.
                Map<String, Object> geoJsonMap = attachXZGD.getGeoJsonMap();
                List<Map<String, Object>> geometries = (List<Map<String, Object>>) geoJsonMap.get("geometries");
                for (Map<String, Object> map : geometries) {
                    Map<String, Object> gd = new HashMap<>();
                    gd.put("f_project_id", projectId);
                    gd.put("xzqmc", xzqmc);
                    gd.put("xzqdm", xzqdm);
                    gd.put("f_ys_xmbh", data.get("f_code"));
                    gd.put("f_jbxx_xmmc", data.get("f_name"));
                    gd.put("f_shape", map.get("wkt"));
                    gd.put("f_dkbh", map.get("dkbh"));
                    gd.put("f_dkmc", map.get("dkmc"));
                    gd.put("f_dkmj", map.get("dkmj"));
                    gd.put("f_dkyt", map.get("dkyt"));
                    gd.put("f_tfh", map.get("tfh"));
                    gd.put("f_tblx", map.get("tblx"));
                    gd.put("f_dlbm", map.get("dlbm"));
                    gd.put("f_gzqpjzldb", map.get("gzqpjzldb"));
                    gd.put("f_gzhpjzldb", map.get("gzhpjzldb"));

                    gd.put("f_xzgdmj", map.get("f_xzgdmj"));
                    gd.put("f_xzstmj", map.get("f_xzstmj"));
                    gd.put("f_yuliu", map.get("yuliu"));
                    gd.put("f_shp_name", attachXZGD.getFileName());
                    modelManageService.saveModel(gd, "tb_project_gdbh_cbbcgd_fhk_xzgdfw", user.getId(), true);

                    com.vividsolutions.jts.geom.Geometry geometry = wktReader.read(map.get("wkt").toString());
                    int np = geometry.getNumPoints();
                    cordCount += np;
                }

                geoJsonMap.remove("geometries");
                //更新项目数据
                Map<String, Object> upProject = new HashMap<>();
                upProject.put("f_id", projectId);
                upProject.put("f_xzgd_shp_meta", JSON.toJSONString(geoJsonMap));
                upProject.put("f_xzgd_cord_count", cordCount);
                modelManageService.updateModel(upProject, "tb_project_gdbh_cbbcgd_fhk");
            }
        } catch (Exception exception) {
            throw new RuntimeException(exception);
        }
    }

    /**
     * 删除原附件保存新附件
     */
    private void saveFj(SysUser user, String projectId, String fjType, UploadAttach fj) {
        // For single attachments the Redis value is the file path itself, not Base64. addBaseFile
        // deletes this project's tb_base_file rows of media type fjType before uploading, so each
        // type keeps one file. The relation type passed is GDYX whatever fjType is.
        String path = new String(redisService.get(fj.getUuid()));
        addBaseFile(projectId, fjType, path, "GDYX", user);
    }

    @Transactional(rollbackFor = Exception.class)
    public BaseResponse importJHK(Map<String, Object> data, List<UploadAttach> attach, SysUser user) {
        try {
            //数据保存
            String sid = baseSidService.generateLsh(user.getXzqdm(), EnumLshType.BCGDLX);
            data.put("f_code", sid);
            Optional<UploadAttach> attachXZGDOpt = attach.stream().filter(f -> f.getType().equals("XZGD")).findAny();
            Optional<UploadAttach> attachXMFWOpt = attach.stream().filter(f -> f.getType().equals("XMFW")).findAny();
            Optional<UploadAttach> attachImgOpt = attach.stream().filter(f -> f.getType().equals("GDYX")).findAny();
            Optional<UploadAttach> attachPFWJOpt = attach.stream().filter(f -> f.getType().equals("PFWJ")).findAny();

            if (!attachXZGDOpt.isPresent()) return BaseResponse.buildFailuaResponse("获取耕地地块数据失败!");
            if (!attachXMFWOpt.isPresent()) return BaseResponse.buildFailuaResponse("获取项目范围数据失败!");

            String xmbh = data.get("f_code").toString();
            String xzqmc = data.get("f_xzqmc").toString();
            String xzqdm = data.get("xzqdm").toString();
            // The region fields are copied under the keys that the boundary writers and inputZbk
            // read: xzqmc, xzqdm and f_xzqhdm.
            data.put("xzqmc", xzqmc);
            data.put("xzqdm", xzqdm);
            data.put("f_xzqhdm", xzqdm);
            List<Map<String, Object>> existProject = modelManageService.findList("tb_project_gdbh_cbbcgd_jhk", null, "and f_code='" + escapeSql(xmbh) + "'");
            String projectId = "";
            if (existProject.size() > 0) {
                projectId = existProject.get(0).get("f_id").toString();
                data.put("f_id", projectId);
                modelManageService.updateModel(data, "tb_project_gdbh_cbbcgd_jhk");
            } else {
                projectId = modelManageService.saveModel(data, "tb_project_gdbh_cbbcgd_jhk", user.getId(), false).toString();
            }

            // Blocks are written before the range, and both before the attachments. Each writer
            // first clears its own rows for projectId.
            saveJHKXZGD(data, user, projectId, attachXZGDOpt.get());
            saveJHKXMFW(data, user, projectId, attachXMFWOpt.get());
            if (attachImgOpt.isPresent()) {
                saveFj(user, projectId, "GDYX", attachImgOpt.get());
            }

            if (attachPFWJOpt.isPresent()) {
                saveFj(user, projectId, "PFWJ", attachPFWJOpt.get());
            }


            return BaseResponse.buildSuccessResponse(projectId);
        } catch (Exception ex) {
            // The exception is caught and turned into a response. Without marking the transaction
            // rollback-only, the normal return would commit the partial writes.
            TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
            return BaseResponse.buildFailuaResponse(ex);
        }
    }

    @Transactional(rollbackFor = Exception.class)
    public BaseResponse importFNZYGD(FNZygdDTO fnZygdDTO, SysUser user) {
        try {
            //数据保存
            Map<String, Object> xmxx = fnZygdDTO.getXmxx();
            xmxx.put("f_create_time", new Date());
            xmxx.put("f_user_id", user.getId());
            xmxx.put("f_tbrxm", user.getAlisname());
            xmxx.put("f_tbrdh", user.getTel());

            String projectId = "";
            if (!ObjectUtil.isEmpty(xmxx.get("f_id"))) {
                projectId = xmxx.get("f_id").toString();
                modelManageService.updateModel(xmxx, "tb_project_gdbh_cbbcgd_fnzygd");
            } else {
                xmxx.put("f_id", "");
                projectId = modelManageService.saveModel(xmxx, "tb_project_gdbh_cbbcgd_fnzygd", user.getId(), false).toString();
            }

            String where = String.format(" and relation_id='%s' ", escapeSql(projectId));
            // Every attachment of the project is deleted and re-uploaded from the paths in
            // fjDetails. An attachment left out of the request is therefore removed.
            modelManageService.delObject("tb_base_file", where);

            if (fnZygdDTO.getFjDetails() != null) {
                for (UploadAttach attach1 : fnZygdDTO.getFjDetails()) {
                    baseFileService.uploadFile2(baseFileService.uploadDirFile(attach1.getPath()), projectId, "1", user, attach1.getType());
                }
            }

            //暂清空后保存
            where = String.format(" and f_procjectid='%s' ", escapeSql(projectId));
            modelManageService.delObject("tb_project_gdbh_cbbcgd_fnzygd_bcgddetail", where);
            // Each bcgd detail stores only these four fields under f_procjectid, the column name
            // as spelled in the table. f_zbkid links the detail to a zbk row, which
            // getFNZYGDDetail merges back in.
            for (Map<String, Object> bcgdDetail : fnZygdDTO.getBcgdDetails()) {
                Map<String, Object> tempDetail = new HashMap<>();
                tempDetail.put("f_id", "");
                tempDetail.put("f_procjectid", projectId);
                tempDetail.put("f_bcgdmj", bcgdDetail.get("f_bcgdmj"));
                tempDetail.put("f_bcstmj", bcgdDetail.get("f_bcstmj"));
                tempDetail.put("f_bcgdcn", bcgdDetail.get("f_bcgdcn"));
                tempDetail.put("f_zbkid", bcgdDetail.get("f_zbkid"));
                modelManageService.saveModel(tempDetail, "tb_project_gdbh_cbbcgd_fnzygd_bcgddetail", user.getId(), false);
            }
            //暂清空后保存
            where = String.format(" and f_procjectid='%s' ", escapeSql(projectId));
            modelManageService.delObject("tb_project_gdbh_cbbcgd_fnzygd_zygddetail", where);
            for (Map<String, Object> zygdDetail : fnZygdDTO.getZygdDetails()) {
                // Each zygd detail map is saved whole, after its f_id is blanked and its project
                // link is set.
                zygdDetail.put("f_id", "");
                zygdDetail.put("f_procjectid", projectId);
                modelManageService.saveModel(zygdDetail, "tb_project_gdbh_cbbcgd_fnzygd_zygddetail", user.getId(), false);
            }

            return BaseResponse.buildSuccessResponse(projectId);
        } catch (Exception ex) {
            TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
            return BaseResponse.buildFailuaResponse(ex);
        }
    }

    /**
     * Wraps getFNZYGDDetail. A missing project or any read error becomes a failure response
     * instead of an exception.
     */
    public BaseResponse detailFNZYGD(String projectId) {
        try {
            FNZygdDTO fnZygdDTO = getFNZYGDDetail(projectId);
            BaseObjectResponse baseObjectResponse = new BaseObjectResponse();
            baseObjectResponse.setData(fnZygdDTO);
            return baseObjectResponse;
        } catch (Exception ex) {
            return BaseResponse.buildFailuaResponse(ex);
        }
    }

    @Transactional(rollbackFor = Exception.class)
    public void lockAllZygd() {
        List<Map<String, Object>> existProject = modelManageService.findList("tb_project_gdbh_cbbcgd_zygd", null, "");
        for (Map<String, Object> project : existProject) {
            String projectId = project.get("f_id").toString();
            FLZygdDTO exsitFLZygdDTO = getZYGDDetail(projectId);
            exsitFLZygdDTO.getBcgdDetails().forEach(f -> lockZYGD(f));
        }
    }

    @Transactional(rollbackFor = Exception.class)
    public BaseResponse importZYGDBF(FLZygdDTO flZygdDTO, SysUser user) {
        try {
            log.error(String.format("线程id:%s,线程名称：%s,importZYGD方法开始执行时间:%s", Thread.currentThread().getId(), Thread.currentThread().getName(), DateUtil.now()));
            long start = System.currentTimeMillis();
            Map<String, Object> xmxx = flZygdDTO.getXmxx();
            xmxx.put("f_create_time", DateUtil.now());
            xmxx.put("f_user_id", user.getId());
            xmxx.put("f_tbrxm", user.getAlisname());
            xmxx.put("f_tbrdh", user.getTel());
            // f_id is cleared so saveModel inserts for a new code. For an existing code it is
            // reset below to the found id before updateModel.
            xmxx.put("f_id", "");


            String xmbh = xmxx.get("f_code").toString();
            List<Map<String, Object>> existProject = modelManageService.findList("tb_project_gdbh_cbbcgd_zygd", null, "and f_code='" + escapeSql(xmbh) + "'");
            String projectId = "";
            if (existProject.size() > 0) {
                projectId = existProject.get(0).get("f_id").toString();
                xmxx.put("f_id", projectId);
                modelManageService.updateModel(xmxx, "tb_project_gdbh_cbbcgd_zygd");
                FLZygdDTO exsitFLZygdDTO = getZYGDDetail(projectId);
                exsitFLZygdDTO.getBcgdDetails().forEach(f -> unLockZYGD(f));
            } else {
                projectId = modelManageService.saveModel(xmxx, "tb_project_gdbh_cbbcgd_zygd", user.getId(), false).toString();
            }

            // Attachments and bcgd rows of zygd projects are keyed by project code, not by project
            // id.
            String where = String.format(" and relation_id='%s' ", escapeSql(xmbh));
            modelManageService.delObject("tb_base_file", where);

            if (flZygdDTO.getFjDetails() != null) {
                for (UploadAttach attach1 : flZygdDTO.getFjDetails()) {
                    baseFileService.uploadFile2(baseFileService.uploadDirFile(attach1.getPath()), xmbh, "1", user, attach1.getType());
                }
            }

            where = String.format(" and f_code='%s' ", escapeSql(xmbh));
            modelManageService.delObject("tb_project_gdbh_cbbcgd_zygd_bcgd", where);
            for (Map<String, Object> bcgdDetail : flZygdDTO.getBcgdDetails()) {
                Map<String, Object> tempDetail = new HashMap<>();
                tempDetail.put("f_id", "");
                tempDetail.put("f_code", xmbh);
                tempDetail.put("f_dikuai_no", bcgdDetail.get("f_dikuai_no"));
                tempDetail.put("f_bcmj", bcgdDetail.get("f_bcmj"));
                modelManageService.saveModel(tempDetail, "tb_project_gdbh_cbbcgd_zygd_bcgd", user.getId(), false);
                // lockZYGD throws when a block lacks kyzb. The catch then marks the transaction so
                // everything saved above rolls back.
                lockZYGD(bcgdDetail);
            }
            long end = System.currentTimeMillis();
            log.error(String.format("线程id:%s,线程名称：%s,importZYGD方法结束执行时间:%s，总耗时:%s", Thread.currentThread().getId(), Thread.currentThread().getName(), DateUtil.now(), (end - start)));
            return BaseResponse.buildSuccessResponse(projectId);
        } catch (Exception ex) {
            TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
            log.error(String.format("线程id:%s,线程名称：%s,importZYGD方法异常", Thread.currentThread().getId(), Thread.currentThread().getName()), ex);
            return BaseResponse.buildFailuaResponse(ex);
        }
    }

    @Transactional(rollbackFor = Exception.class)
    public BaseResponse importZYGD(FLZygdDTO flZygdDTO, SysUser user) {
        // Project key example: code ABC gives lock-xm-ABC. Only the first caller's setIfAbsent
        // succeeds, and a concurrent save of the same code gets the failure response. This check
        // runs before the try, so a refused attempt never reaches the finally block and cannot
        // delete the other caller's key.
        String code = "lock-xm-" + flZygdDTO.getXmxx().get("f_code").toString();
        Boolean lock = redisTemplate.opsForValue().setIfAbsent(code, "2");
        if (!lock) {
            return BaseResponse.buildFailuaResponse("项目已被使用，请重新选择项目！");
        }
        // Block keys take the form lock-block-0007. They are acquired one by one below and
        // recorded in lockedIds, so the finally block deletes only keys this call acquired.
        List<String> ids = flZygdDTO.getBcgdDetails().stream().map(m -> "lock-block-" + m.get("f_dikuai_no").toString()).collect(Collectors.toList());
        List<String> lockedIds = new ArrayList<>();
        try {
            log.error(String.format("线程id:%s,线程名称：%s,importZYGD方法开始执行时间:%s", Thread.currentThread().getId(), Thread.currentThread().getName(), DateUtil.now()));
            long start = System.currentTimeMillis();

            // The project and block checks run only for a new submission without f_id. Edits of a
            // saved project skip them.
            if (flZygdDTO.getXmxx().get("f_id") == null) {
                // 检查项目，地块
                checkXm(flZygdDTO.getXmxx().get("f_code").toString());
                checkDk(flZygdDTO.getBcgdDetails());
            }

            for (String id : ids) {
                lock = redisTemplate.opsForValue().setIfAbsent(id, "1");
                // Returning here still runs the finally block, which releases the block keys taken
                // so far and the project key.
                if (!lock) return BaseResponse.buildFailuaResponse("选择的地块正在被使用，请稍后保存");
                lockedIds.add(id);
            }

            Map<String, Object> xmxx = flZygdDTO.getXmxx();
            xmxx.put("f_create_time", DateUtil.now());
            xmxx.put("f_user_id", user.getId());
            xmxx.put("f_tbrxm", user.getAlisname());
            xmxx.put("f_tbrdh", user.getTel());
            // The f_id check above has already run, so clearing f_id here only affects the
            // insert-or-update choice below.
            xmxx.put("f_id", "");

            String xmbh = xmxx.get("f_code").toString();
            List<Map<String, Object>> existProject = modelManageService.findList("tb_project_gdbh_cbbcgd_zygd", null, "and f_code='" + escapeSql(xmbh) + "'");
            String projectId = "";
            if (existProject.size() > 0) {
                projectId = existProject.get(0).get("f_id").toString();
                xmxx.put("f_id", projectId);
                modelManageService.updateModel(xmxx, "tb_project_gdbh_cbbcgd_zygd");
                FLZygdDTO exsitFLZygdDTO = getZYGDDetail(projectId);
                // The old blocks are unlocked before the loop below locks the submitted ones. A
                // block that appears in both lists ends with one deduction.
                exsitFLZygdDTO.getBcgdDetails().forEach(f -> unLockZYGD(f));
            } else {
                projectId = modelManageService.saveModel(xmxx, "tb_project_gdbh_cbbcgd_zygd", user.getId(), false).toString();
            }

            String where = String.format(" and relation_id='%s' ", escapeSql(xmbh));
            modelManageService.delObject("tb_base_file", where);

            if (flZygdDTO.getFjDetails() != null) {
                for (UploadAttach attach1 : flZygdDTO.getFjDetails()) {
                    baseFileService.uploadFile2(baseFileService.uploadDirFile(attach1.getPath()), xmbh, "1", user, attach1.getType());
                }
            }

            where = String.format(" and f_code='%s' ", escapeSql(xmbh));
            modelManageService.delObject("tb_project_gdbh_cbbcgd_zygd_bcgd", where);
            for (Map<String, Object> bcgdDetail : flZygdDTO.getBcgdDetails()) {
                Map<String, Object> tempDetail = new HashMap<>();
                tempDetail.put("f_id", "");
                tempDetail.put("f_code", xmbh);
                tempDetail.put("f_dikuai_no", bcgdDetail.get("f_dikuai_no"));
                tempDetail.put("f_bcmj", bcgdDetail.get("f_bcmj"));
                modelManageService.saveModel(tempDetail, "tb_project_gdbh_cbbcgd_zygd_bcgd", user.getId(), false);
                lockZYGD(bcgdDetail);
            }
            long end = System.currentTimeMillis();
            log.error(String.format("线程id:%s,线程名称：%s,importZYGD方法结束执行时间:%s，总耗时:%s", Thread.currentThread().getId(), Thread.currentThread().getName(), DateUtil.now(), (end - start)));
            return BaseResponse.buildSuccessResponse(projectId);
        } catch (Exception ex) {
            log.error(String.format("线程id:%s,线程名称：%s,importZYGD方法异常", Thread.currentThread().getId(), Thread.currentThread().getName()), ex);
            // Marking the transaction undoes the database writes, while the Redis keys are still
            // released in finally.
            TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
            return BaseResponse.buildFailuaResponse(ex);
        } finally {
            // Runs on every path inside the try, exceptions and early returns included. No Redis
            // key taken by this call remains after it returns.
            redisTemplate.delete(code);
            lockedIds.forEach(f -> redisTemplate.delete(f));
        }
    }

    /**
     * Rejects a code that already has a zygd project. importZYGD calls this only for new
     * submissions.
     */
    private void checkXm(String code) {
        List<Map<String, Object>> list = modelManageService.findList("tb_project_gdbh_cbbcgd_zygd", null, " and f_code = '" + escapeSql(code) + "' ");
        if (list.size() > 0) {
            throw new RuntimeException("项目已被使用，请重新选择项目！");
        }
    }

    /**
     * For each zbk row whose f_id matches a request's f_id, compares the requested f_bcmj with the
     * row's f_kyzb; bcmj 2.5 against kyzb 2.0 throws. Unlike lockZYGD, there is no 0.0001
     * allowance. Collectors.toMap throws IllegalStateException when two requests share an f_id.
     */
    private void checkDk(List<Map<String, Object>> dkList) {
        Map<String, Map<String, Object>> map = dkList.stream().collect(Collectors.toMap(a -> a.get("f_id").toString(), Function.identity()));
        Set<String> ids = map.keySet();
        // Each id is escaped before joining. Ids a and b give the clause in ('a','b'), and an
        // empty list gives in ('').
        String join = ids.stream().map(GdbhService::escapeSql).collect(Collectors.joining("','"));
        List<Map<String, Object>> list = modelManageService.findList("tb_project_gdbh_cbbcgd_zbk", null, " and f_id in ('" + join + "')");

        for (Map<String, Object> m : list) {
            Map<String, Object> objectMap = map.get(m.get("f_id"));
            double bcmj = toDouble(objectMap.get("f_bcmj"));
            double kyzb = toDouble(m.get("f_kyzb"));
            if (bcmj > kyzb) {
                throw new RuntimeException("【" + m.get("f_dikuai_no") + "】地块可用指标已被他人使用，当前可用指标已小于本次冻结，请重新选择图斑！");
            }
        }


    }

    @Transactional(rollbackFor = Exception.class)
    public synchronized void deleteZYGD(String projectId) {
        FLZygdDTO exsitFLZygdDTO = getZYGDDetail(projectId);
        String xmbh = exsitFLZygdDTO.getXmxx().get("f_code").toString();
        exsitFLZygdDTO.getBcgdDetails().forEach(f -> unLockZYGD(f));

        String where = String.format(" and relation_id='%s' ", escapeSql(xmbh));
        modelManageService.delObject("tb_base_file", where);

        where = String.format(" and f_id='%s' ", escapeSql(projectId));
        modelManageService.delObject("tb_project_gdbh_cbbcgd_zygd", where);


        where = String.format(" and f_code='%s' ", escapeSql(xmbh));
        modelManageService.delObject("tb_project_gdbh_cbbcgd_zygd_bcgd", where);
    }


    /**
     * Assembles an FNZygdDTO: the project row, which must exist; attachments whose relation_id is
     * the project id; bcgd details, each merged with its zbk row by f_zbkid; and zygd details. The
     * zbk row is merged last, so same-named columns such as f_id take the zbk value. checkFNZYGD
     * then uses that f_id to update zbk.
     */
    public FNZygdDTO getFNZYGDDetail(String projectId) {
        Map<String, Object> xmxx = modelManageService.findObject("tb_project_gdbh_cbbcgd_fnzygd", projectId, "");
        if (xmxx == null) {
            throw new RuntimeException("项目不存在！");
        }

        List<UploadAttach> uploadAttaches = new ArrayList<UploadAttach>();

        List<Map<String, Object>> fileInfos = modelManageService.findList("tb_base_file", "", String.format(" and relation_id='%s' ", escapeSql(projectId)));
        if (fileInfos != null) {
            for (Map<String, Object> fileInfo : fileInfos) {
                UploadAttach uploadAttach = new UploadAttach();
                // Each file row needs media_type, file_name, create_path and file_id. toString on
                // a null column throws.
                uploadAttach.setType(fileInfo.get("media_type").toString());
                uploadAttach.setName(fileInfo.get("file_name").toString());
                uploadAttach.setPath(fileInfo.get("create_path").toString());
                uploadAttach.setFile_id(fileInfo.get("file_id").toString());
                uploadAttaches.add(uploadAttach);
            }
        }

        List<Map<String, Object>> bcgdInfos = modelManageService.findList("tb_project_gdbh_cbbcgd_fnzygd_bcgddetail", "", String.format(" and f_procjectid='%s' ", escapeSql(projectId)));
        List<Map<String, Object>> bcgdDetails = new ArrayList<>();
        if (bcgdInfos != null) {
            for (Map<String, Object> bcgdInfo : bcgdInfos) {
                Map<String, Object> tempBcgd = new HashMap<>();
                tempBcgd.putAll(bcgdInfo);
                // Only the first matching zbk row is merged. A detail without a match keeps its
                // own columns, f_id included.
                List<Map<String, Object>> zbks = modelManageService.findList("tb_project_gdbh_cbbcgd_zbk", "", String.format(" and f_id='%s' ", escapeSql(bcgdInfo.get("f_zbkid"))));
                if (zbks != null & zbks.size() > 0) {
                    tempBcgd.putAll(zbks.get(0));
                }
                bcgdDetails.add(tempBcgd);
            }
        }
        List<Map<String, Object>> zygdDetails = modelManageService.findList("tb_project_gdbh_cbbcgd_fnzygd_zygddetail", "", String.format(" and f_procjectid='%s' ", escapeSql(projectId)));

        //拼装、返回最终的formData
        FNZygdDTO fnZygdDTO = new FNZygdDTO();
        fnZygdDTO.setBcgdDetails(bcgdDetails);
        fnZygdDTO.setFjDetails(uploadAttaches);
        fnZygdDTO.setXmxx(xmxx);
        fnZygdDTO.setZygdDetails(zygdDetails);
        return fnZygdDTO;
    }

    /**
     * Each block map starts with the requested f_bcmj and then takes every column of the first zbk
     * row with the same f_dikuai_no. f_kyzb, f_yyzb, f_id and f_dikuai_no therefore come from zbk,
     * and a block without a zbk row keeps only f_bcmj.
     */
    public FLZygdDTO getZYGDDetail(String projectId) {
        Map<String, Object> xmxx = modelManageService.findObject("tb_project_gdbh_cbbcgd_zygd", projectId, "");
        if (xmxx == null) {
            throw new RuntimeException("项目不存在！");
        }
        String xmbh = xmxx.get("f_code").toString();

        List<UploadAttach> uploadAttaches = new ArrayList<UploadAttach>();

        // The project row must have f_code, since attachments and bcgd rows are found through it.
        List<Map<String, Object>> fileInfos = modelManageService.findList("tb_base_file", "", String.format(" and relation_id='%s' ", escapeSql(xmbh)));
        if (fileInfos != null) {
            for (Map<String, Object> fileInfo : fileInfos) {
                UploadAttach uploadAttach = new UploadAttach();
                uploadAttach.setType(fileInfo.get("media_type").toString());
                uploadAttach.setName(fileInfo.get("file_name").toString());
                uploadAttach.setPath(fileInfo.get("create_path").toString());
                uploadAttach.setFile_id(fileInfo.get("file_id").toString());
                uploadAttaches.add(uploadAttach);
            }
        }

        List<Map<String, Object>> bcgdInfos = modelManageService.findList("tb_project_gdbh_cbbcgd_zygd_bcgd", "", String.format(" and f_code='%s' ", escapeSql(xmbh)));
        List<Map<String, Object>> bcgdDetails = new ArrayList<>();
        if (bcgdInfos != null) {
            for (Map<String, Object> bcgdInfo : bcgdInfos) {
                Map<String, Object> tempBcgd = new HashMap<>();
                tempBcgd.put("f_bcmj", bcgdInfo.get("f_bcmj"));
                List<Map<String, Object>> zbks = modelManageService.findList("tb_project_gdbh_cbbcgd_zbk", "", String.format(" and f_dikuai_no='%s' ", escapeSql(bcgdInfo.get("f_dikuai_no"))));
                assert zbks != null;
                if (zbks != null & zbks.size() > 0) {
                    tempBcgd.putAll(zbks.get(0));
                }
                bcgdDetails.add(tempBcgd);
            }
        }

        //拼装、返回最终的formData
        FLZygdDTO flZygdDTO = new FLZygdDTO();
        flZygdDTO.setBcgdDetails(bcgdDetails);
        flZygdDTO.setFjDetails(uploadAttaches);
        flZygdDTO.setXmxx(xmxx);
        return flZygdDTO;
    }

    /**
     * Wraps getZYGDDetail. A missing project or any read error becomes a failure response.
     */
    public BaseResponse detailZYGD(String projectId) {
        try {
            FLZygdDTO zygdDTO = getZYGDDetail(projectId);
            BaseObjectResponse baseObjectResponse = new BaseObjectResponse();
            baseObjectResponse.setData(zygdDTO);
            return baseObjectResponse;
        } catch (Exception ex) {
            return BaseResponse.buildFailuaResponse(ex);
        }
    }

    @Transactional(rollbackFor = Exception.class)
    public BaseResponse checkFNZYGD(String userId, List<Map<String, Object>> datas) {
        try {
            for (Map<String, Object> data : datas) {
                String projectId = data.get("f_id").toString();
                String checkState = "";
                if (data.get("f_check_state") != null) {
                    checkState = data.get("f_check_state").toString();
                }
                if (data.get("f_checkstate") != null) {
                    checkState = data.get("f_checkstate").toString();
                }
                // The detail is read before the switch, so an unknown project id fails even for a
                // p0 item.
                FNZygdDTO fnZygdDTO = getFNZYGDDetail(projectId);
                switch (checkState.toLowerCase()) {
                    //未审核
                    case "p0":
                        continue;
                    //退回申请人
                    case "p3":
                        //退回申请人，占用指标
                        for (Map<String, Object> map : fnZygdDTO.getBcgdDetails()) {
                            // f_id here is the zbk row's id, because getFNZYGDDetail merged the
                            // zbk columns over the detail. All nine numeric columns must be
                            // non-null, or toString throws.
                            String f_id = map.get("f_id").toString();
                            double f_bcgdmj = Double.parseDouble(map.get("f_bcgdmj").toString());
                            double f_bcgdcn = Double.parseDouble(map.get("f_bcgdcn").toString());
                            double f_bcstmj = Double.parseDouble(map.get("f_bcstmj").toString());

                            double f_yyzb = Double.parseDouble(map.get("f_yyzb").toString());
                            double f_yyzb_cn = Double.parseDouble(map.get("f_yyzb_cn").toString());
                            double f_yyzb_st = Double.parseDouble(map.get("f_yyzb_st").toString());

                            double f_kyzb = Double.parseDouble(map.get("f_kyzb").toString());
                            double f_kyzb_cn = Double.parseDouble(map.get("f_kyzb_cn").toString());
                            double f_kyzb_st = Double.parseDouble(map.get("f_kyzb_st").toString());

                            // Example: kyzb 10, yyzb 2 and bcgdmj 3 become kyzb 7 and yyzb 5. The
                            // _cn and _st pairs move the same way with bcgdcn and bcstmj, and no
                            // lower bound is checked.
                            f_yyzb = f_yyzb + f_bcgdmj;//已用指标增加
                            f_kyzb = f_kyzb - f_bcgdmj;//可用指标减少

                            f_yyzb_cn = f_yyzb_cn + f_bcgdcn;//已用指标增加
                            f_kyzb_cn = f_kyzb_cn - f_bcgdcn;//可用指标减少

                            f_yyzb_st = f_yyzb_st + f_bcstmj;//已用指标增加
                            f_kyzb_st = f_kyzb_st - f_bcstmj;//可用指标减少

                            Map<String, Object> zbk = new HashMap<>();
                            zbk.put("f_id", f_id);
                            zbk.put("f_yyzb", f_yyzb);
                            zbk.put("f_kyzb", f_kyzb);

                            zbk.put("f_yyzb_cn", f_yyzb_cn);
                            zbk.put("f_kyzb_cn", f_kyzb_cn);

                            zbk.put("f_yyzb_st", f_yyzb_st);
                            zbk.put("f_kyzb_st", f_kyzb_st);
                            modelManageService.updateModel(zbk, "tb_project_gdbh_cbbcgd_zbk");

                        }
                        break;
                    //退回初审
                    case "p31":
                        //退回初审，释放指标
                        for (Map<String, Object> map : fnZygdDTO.getBcgdDetails()) {
                            String f_id = map.get("f_id").toString();
                            double f_bcgdmj = Double.parseDouble(map.get("f_bcgdmj").toString());
                            double f_bcgdcn = Double.parseDouble(map.get("f_bcgdcn").toString());
                            double f_bcstmj = Double.parseDouble(map.get("f_bcstmj").toString());

                            double f_yyzb = Double.parseDouble(map.get("f_yyzb").toString());
                            double f_yyzb_cn = Double.parseDouble(map.get("f_yyzb_cn").toString());
                            double f_yyzb_st = Double.parseDouble(map.get("f_yyzb_st").toString());

                            double f_kyzb = Double.parseDouble(map.get("f_kyzb").toString());
                            double f_kyzb_cn = Double.parseDouble(map.get("f_kyzb_cn").toString());
                            double f_kyzb_st = Double.parseDouble(map.get("f_kyzb_st").toString());

                            // The reverse of p3: with the same numbers, kyzb 7 and yyzb 5 return
                            // to 10 and 2.
                            f_yyzb = f_yyzb - f_bcgdmj;//已用指标减少
                            f_kyzb = f_kyzb + f_bcgdmj;//可用指标增加

                            f_yyzb_cn = f_yyzb_cn - f_bcgdcn;//已用指标减少
                            f_kyzb_cn = f_kyzb_cn + f_bcgdcn;//可用指标增加

                            f_yyzb_st = f_yyzb_st - f_bcstmj;//已用指标减少
                            f_kyzb_st = f_kyzb_st + f_bcstmj;//可用指标增加

                            Map<String, Object> zbk = new HashMap<>();
                            zbk.put("f_id", f_id);
                            zbk.put("f_id", f_id);
                            zbk.put("f_yyzb", f_yyzb);
                            zbk.put("f_kyzb", f_kyzb);

                            zbk.put("f_yyzb_cn", f_yyzb_cn);
                            zbk.put("f_kyzb_cn", f_kyzb_cn);

                            zbk.put("f_yyzb_st", f_yyzb_st);
                            zbk.put("f_kyzb_st", f_kyzb_st);
                            modelManageService.updateModel(zbk, "tb_project_gdbh_cbbcgd_zbk");
                        }
                        break;
                    //审核通过
                    case "p51":

                        Map<String, Object> xmxx = fnZygdDTO.getXmxx();

                        for (Map<String, Object> bcdgDetail : fnZygdDTO.getBcgdDetails()) {
                            // zbkOut is the source row named by f_zbkid. The new row records that
                            // row's id, block number and code in its _out columns, while its own
                            // kyzb and yyzb start at 0.
                            Map<String, Object> zbkOut = modelManageService.findObject("tb_project_gdbh_cbbcgd_zbk", bcdgDetail.get("f_zbkid").toString(), null);

                            double f_bcgdmj = Double.parseDouble(bcdgDetail.get("f_bcgdmj").toString());
                            double f_bcgdcn = Double.parseDouble(bcdgDetail.get("f_bcgdcn").toString());
                            double f_bcstmj = Double.parseDouble(bcdgDetail.get("f_bcstmj").toString());
                            Map<String, Object> zbk = new HashMap<>();
                            zbk.put("f_id", "");
                            zbk.put("xzqdm", xmxx.get("f_xzqdm"));
                            zbk.put("xzqmc", xmxx.get("f_xzqmc"));
                            zbk.put("f_date", new Date());
                            zbk.put("f_type", "挂钩指标");
                            zbk.put("f_zy", "建设项目名称：" + xmxx.get("f_name"));
                            // Amounts are stored negated, so bcgdmj 3 becomes f_gdmj -3, and the
                            // same holds for stmj and cnzb.
                            zbk.put("f_gdmj", 0d - f_bcgdmj);
                            zbk.put("f_yyzb", 0);
                            zbk.put("f_kyzb", 0);
                            zbk.put("f_stmj", 0d - f_bcstmj);
                            zbk.put("f_cnzb", 0d - f_bcgdcn);
                            zbk.put("f_state", 0);
                            zbk.put("f_userid", xmxx.get("f_user_id"));
                            zbk.put("f_iscountry", 0);
                            zbk.put("f_isprovince", 0);
                            zbk.put("f_ishistory", 0);
                            zbk.put("f_sid", "");

                            zbk.put("f_dikuai_no", "");
                            zbk.put("f_pl_name", "");
                            zbk.put("f_gddb", "");
                            zbk.put("f_shape", "");
                            zbk.put("f_dlmc", "");
                            zbk.put("f_dlbm", "");
                            zbk.put("f_dikuai_no_out", zbkOut.get("f_dikuai_no"));
                            zbk.put("f_code", xmxx.get("f_code"));
                            zbk.put("f_code_out", zbkOut.get("f_code"));

                            zbk.put("f_yyzb_st", 0);
                            zbk.put("f_yyzb_cn", 0);
                            zbk.put("f_kyzb_st", 0);
                            zbk.put("f_kyzb_cn", 0);

                            zbk.put("f_zbkid_out", zbkOut.get("f_id"));
                            modelManageService.saveModel(zbk, "tb_project_gdbh_cbbcgd_zbk", xmxx.get("f_user_id").toString(), false);
                        }
                        break;
                    default:
                        return BaseResponse.buildSuccessResponse();
                }
            }
            return BaseResponse.buildSuccessResponse();
        } catch (Exception ex) {
            TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
            return BaseResponse.buildFailuaResponse(ex);
        }
    }

    /**
     * Adds f_bcmj back to f_kyzb and subtracts it from f_yyzb on the first zbk row with that
     * f_dikuai_no. For example, kyzb 1, yyzb 4 and bcmj 3 give kyzb 4 and yyzb 1. No bound is
     * checked. A missing zbk row throws, and the catch wraps it in RuntimeException.
     */
    private void unLockZYGD(Map<String, Object> bcgdDetail) {
        try {
            Map<String, Object> zbk = null;
            List<Map<String, Object>> zbks = modelManageService.findList("tb_project_gdbh_cbbcgd_zbk", "", String.format(" and f_dikuai_no='%s' ", escapeSql(bcgdDetail.get("f_dikuai_no"))));
            if (zbks == null || zbks.size() == 0) {
                throw new RuntimeException(String.format("不存在地块id为【%s】的补充耕地指标", bcgdDetail.get("f_dikuai_no")));
            }
            if (zbks != null & zbks.size() > 0) {
                zbk = zbks.get(0);
            }
            //解锁：可用指标增加申请指标，已用指标减少
            double f_bcmj = Double.parseDouble(bcgdDetail.get("f_bcmj").toString());
            double f_kyzb = Double.parseDouble(zbk.get("f_kyzb").toString());
            double f_yyzb = Double.parseDouble(zbk.get("f_yyzb").toString());
            f_kyzb = f_kyzb + f_bcmj;//可用指标增加
            f_yyzb = f_yyzb - f_bcmj;//已用指标减少

            Map<String, Object> tempZbk = new HashMap<>();
            tempZbk.put("f_id", zbk.get("f_id"));
            tempZbk.put("f_kyzb", f_kyzb);
            tempZbk.put("f_yyzb", f_yyzb);
            modelManageService.updateModel(tempZbk, "tb_project_gdbh_cbbcgd_zbk");
        } catch (Exception exception) {
            throw new RuntimeException(exception);
        }
    }

    /**
     * The inverse of unLockZYGD, guarded by an availability check. Only f_kyzb and f_yyzb change;
     * the _cn and _st columns are left as they are.
     */
    private void lockZYGD(Map<String, Object> bcgdDetail) {
        try {
            Map<String, Object> zbk = null;
            List<Map<String, Object>> zbks = modelManageService.findList("tb_project_gdbh_cbbcgd_zbk", "", String.format(" and f_dikuai_no='%s' ", escapeSql(bcgdDetail.get("f_dikuai_no"))));
            if (zbks == null || zbks.size() == 0) {
                throw new RuntimeException(String.format("不存在地块id为【%s】的补充耕地指标", bcgdDetail.get("f_dikuai_no")));
            }
            if (zbks != null & zbks.size() > 0) {
                zbk = zbks.get(0);
            }
            //锁定指标减少申请指标，已用指标增加
            double f_bcmj = Double.parseDouble(bcgdDetail.get("f_bcmj").toString());
            double f_kyzb = Double.parseDouble(zbk.get("f_kyzb").toString());
            // A shortfall of up to 0.0001 is accepted. kyzb 1.99995 with bcmj 2 passes, because
            // 1.99995 + 0.0001 ≥ 2, and leaves kyzb at -0.00005. kyzb 1.9998 fails.
            if ((f_kyzb + 0.0001) < f_bcmj) {
                //可用指标小于申请指标
                throw new RuntimeException(String.format("地块id为【%s】的补充耕地指标,可用指标只有%s，小于申请指标%s", bcgdDetail.get("f_dikuai_no"), f_kyzb, f_bcmj));
            }

            double f_yyzb = Double.parseDouble(zbk.get("f_yyzb").toString());
            f_kyzb = f_kyzb - f_bcmj;//可用指标减少
            f_yyzb = f_yyzb + f_bcmj;//已用指标增加

            Map<String, Object> tempZbk = new HashMap<>();
            tempZbk.put("f_id", zbk.get("f_id"));
            tempZbk.put("f_kyzb", f_kyzb);
            tempZbk.put("f_yyzb", f_yyzb);
            modelManageService.updateModel(tempZbk, "tb_project_gdbh_cbbcgd_zbk");
        } catch (Exception exception) {
            throw new RuntimeException(exception);
        }
    }

    @Transactional(rollbackFor = Exception.class)
    public String bacthCheckZYGD(String userId, String userName, MultipartFile excelFile) {
        try {
            // Reads the first sheet after one header row. Each row map is keyed by column index,
            // and index 1, the second column, holds the project code.
            List<Map<String, String>> list = EasyExcel.read(excelFile.getInputStream()).headRowNumber(1).sheet().doReadSync();

            List<String> codes = new ArrayList<>();
            // Duplicates are dropped and the first-seen order is kept, so each code is handled
            // once.
            for (Map<String, String> map : list) {
                if (codes.contains(map.get(1))) continue;
                codes.add(map.get(1));
            }
            String dateStr = DateUtil.now();
            List<String> notExsitsCode = new ArrayList<>();
            // now is taken once, so every check record of the batch shares one f_checkdate in
            // epoch milliseconds. downloadCheckCode reads that value back as a Long.
            long now = System.currentTimeMillis();
            // index only feeds the console print and never reaches stored data.
            int index = 20000;
            for (String code : codes) {
                index++;
                List<Map<String, Object>> existProjects = modelManageService.findList("tb_project_gdbh_cbbcgd_zygd", null, "and f_code='" + escapeSql(code) + "'");
                System.out.println(index);
                if (existProjects != null && existProjects.size() != 0) {
                    Map<String, Object> project = existProjects.get(0);
                    // Projects already at p51 are skipped, so running the same file twice adds no
                    // second set of rows.
                    if ("p51".equals(project.get("f_check_state"))) continue;

                    project.put("f_check_state", "p51");
                    project.put("f_check_remark", "审核通过");
                    project.put("f_check_user_name", userName);
                    project.put("f_check_time", dateStr);
                    // The whole project row, as read, is written back with the four review fields
                    // changed.
                    modelManageService.updateModel(project, "tb_project_gdbh_cbbcgd_zygd");
                    FLZygdDTO zygdDTO = getZYGDDetail(project.get("f_id").toString());
                    Map<String, Object> xmxx = zygdDTO.getXmxx();

                    index++;
                    for (Map<String, Object> bcdgDetail : zygdDTO.getBcgdDetails()) {
                        Map<String, Object> zbk = new HashMap<>();
                        zbk.put("f_id", "");
                        zbk.put("f_code", xmxx.get("f_code"));
                        zbk.put("xzqdm", xmxx.get("f_xzqdm"));
                        zbk.put("xzqmc", xmxx.get("f_xzqmc"));
                        zbk.put("f_date", dateStr);
                        zbk.put("f_type", "恢复耕地出库");
                        zbk.put("f_zy", "");
                        zbk.put("f_gdmj", 0d - Double.parseDouble(bcdgDetail.get("f_bcmj").toString()));
                        zbk.put("f_yyzb", 0);
                        zbk.put("f_kyzb", 0);
                        zbk.put("f_stmj", 0);
                        zbk.put("f_cnzb", 0);
                        zbk.put("f_userid", xmxx.get("f_user_id"));
                        zbk.put("f_iscountry", 0);
                        zbk.put("f_isprovince", 0);
                        zbk.put("f_gddb", null);
                        zbk.put("f_dikuai_no_out", bcdgDetail.get("f_dikuai_no"));
                        modelManageService.saveModel(zbk, "tb_project_gdbh_cbbcgd_zbk", xmxx.get("f_user_id").toString(), false);
                    }

                    Map<String, Object> checkObject = new HashMap<>();
                    checkObject.put("f_id", "");
                    checkObject.put("f_checkdate", now);
                    checkObject.put("f_checkcomment", "审核通过");
                    checkObject.put("f_checkstate", "p51");
                    checkObject.put("f_checkuserlevel", "1");
                    checkObject.put("f_checkuserid", userId);
                    checkObject.put("f_checkusername", userName);
                    checkObject.put("f_projectid", project.get("f_id").toString());
                    modelManageService.saveModel(checkObject, "tb_project_gdbh_cbbcgd_zygd_check", userId, false);
                } else {
                    notExsitsCode.add(code);
                }
            }
            return String.join(";", notExsitsCode);
        } catch (Exception exception) {
            throw new RuntimeException(exception);
        }
    }

    @Transactional(rollbackFor = Exception.class)
    public BaseResponse checkZYGD(SysUser user, List<Map<String, Object>> datas) {
        try {
            for (Map<String, Object> data : datas) {
                String projectId = data.get("f_id").toString();
                String checkState = "";
                if (data.get("f_check_state") != null) {
                    checkState = data.get("f_check_state").toString();
                }
                if (data.get("f_checkstate") != null) {
                    checkState = data.get("f_checkstate").toString();
                }
                // The detail is read before the switch, so a missing project fails even for states
                // that are skipped.
                FLZygdDTO zygdDTO = getZYGDDetail(projectId);
                Map<String, Object> xmxx = zygdDTO.getXmxx();
                switch (checkState.toLowerCase()) {
                    //未审核
                    case "p0":
                        //退至注销
                    case "p2":
                        //退回
                    case "p3":
                        continue;
                    //退回初审
                    case "p21":
                    case "p31":
                        continue;
                    //审核通过
                    case "p51":
                        for (Map<String, Object> bcdgDetail : zygdDTO.getBcgdDetails()) {
                            Map<String, Object> zbk = new HashMap<>();
                            zbk.put("f_id", "");
                            zbk.put("f_code", xmxx.get("f_code"));
                            zbk.put("xzqdm", xmxx.get("f_xzqdm"));
                            zbk.put("xzqmc", xmxx.get("f_xzqmc"));
                            zbk.put("f_date", new Date());
                            zbk.put("f_type", "恢复耕地出库");
                            zbk.put("f_zy", "");
                            zbk.put("f_gdmj", 0d - Double.parseDouble(bcdgDetail.get("f_bcmj").toString()));
                            zbk.put("f_yyzb", 0);
                            zbk.put("f_kyzb", 0);
                            zbk.put("f_stmj", 0);
                            zbk.put("f_cnzb", 0);
                            zbk.put("f_userid", xmxx.get("f_user_id"));
                            zbk.put("f_iscountry", 0);
                            zbk.put("f_isprovince", 0);
                            zbk.put("f_gddb", null);
                            zbk.put("f_dikuai_no_out", bcdgDetail.get("f_dikuai_no"));
                            modelManageService.saveModel(zbk, "tb_project_gdbh_cbbcgd_zbk", xmxx.get("f_user_id").toString(), false);
                        }

                        // Both calls run in this transaction. If the ZBK input or the numbering
                        // throws, the catch rolls back the ledger rows written above.
                        inputZbkZygd(user, projectId);
                        saveNumber(zygdDTO);
                        break;
                    default:
                        return BaseResponse.buildSuccessResponse();
                }
            }
            return BaseResponse.buildSuccessResponse();
        } catch (Exception ex) {
            TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
            return BaseResponse.buildFailuaResponse(ex);
        }
    }

    /**
     * Assigns f_check_code as region prefix + 0000 + year + two-digit month + six-digit serial.
     * For f_xzqdm 123456 in month 3, with 41 existing codes for that prefix and year, the result
     * is 120000 + year + 03 + 000042. The count key is the first ten characters, prefix and year
     * only, so the serial keeps running across months. f_xzqdm must be a String of at least two
     * characters.
     */
    private String saveNumber(FLZygdDTO zygdDTO) throws Exception {

        // 编号规则：行政区代码前2位+0000+年份+两位月份+6位流水号

        String checkCode = "";
        Map<String, Object> xmxx = zygdDTO.getXmxx();
        String xzqdm = (String) xmxx.get("f_xzqdm");

        checkCode = xzqdm.substring(0, 2) + "0000";
        LocalDateTime date = LocalDateTime.now();
        checkCode += date.getYear() + "" + (date.getMonthValue() < 10 ? "0" + date.getMonthValue() : date.getMonthValue());

        String key = checkCode.substring(0, 10);

        lockUtil.getLock(key);
        JdbcTemplate jdbc = modelManageService.getJdbcTemplate();
        Integer counts = jdbc.queryForObject("select count(*) from tb_project_gdbh_cbbcgd_zygd where f_check_code like ?", Integer.class, key + "%");
        // "00000" + 42 gives 0000042, and its last six characters give 000042. A serial of 1000000
        // keeps only its last six digits, 000000.
        String code = "00000" + (counts + 1);
        checkCode += code.substring(code.length() - 6, code.length());

        Map<String, Object> m = new HashMap<>();
        m.put("f_check_code", checkCode);
        m.put("f_id", xmxx.get("f_id"));
        modelManageService.updateModel(m, "tb_project_gdbh_cbbcgd_zygd");

        return checkCode;
    }

    @Transactional(rollbackFor = Exception.class)
    public void downloadCheckCode(String projectId, HttpServletResponse response) throws Exception {
        HashMap<String, String> pdfForm = new HashMap<>();

        FLZygdDTO detail = getZYGDDetail(projectId);
        pdfForm.put("xmmc", detail.getXmxx().get("f_name").toString());
        String txm = ObjectUtil.isEmpty(detail.getXmxx().get("f_check_code")) ?
                saveNumber(detail) : String.valueOf(detail.getXmxx().get("f_check_code"));
        pdfForm.put("txm", txm);
        pdfForm.put("hfgd", String.valueOf(detail.getXmxx().get("f_xdjzbmj")));
        BigDecimal dkmj = new BigDecimal(0.0);
        List<Map<String, Object>> list = modelManageService.findList("tb_project_gdbh_cbbcgd_zygd_zyfw", null, " and f_code ='" + escapeSql(detail.getXmxx().get("f_code")) + "' ");
        for (Map<String, Object> f : list) {
            BigDecimal mj = toBigDecima(f.get("f_dikuaimj"));
            dkmj = dkmj.add(mj);
        }
        pdfForm.put("ydmj", dkmj.setScale(4, BigDecimal.ROUND_HALF_UP).toString());
        dkmj = new BigDecimal(0.0);
        for (Map<String, Object> bcgdDetail : detail.getBcgdDetails()) {
            BigDecimal bcmj = toBigDecima(bcgdDetail.get("f_bcmj"));
            dkmj = dkmj.add(bcmj);
        }
        pdfForm.put("yhfgd", dkmj.setScale(4, BigDecimal.ROUND_HALF_UP).toString());
        // Needs a p51 row in the check table whose f_checkdate holds epoch milliseconds. That
        // value is read as a Long and turned into a calendar date at UTC+8.
        Map<String, Object> check = modelManageService.findOne("tb_project_gdbh_cbbcgd_zygd_check", " and f_projectid = '" + escapeSql(projectId) + "' and f_checkstate = 'p51' limit 1");
        Long checkdate = (Long) check.get("f_checkdate");
        LocalDate date = Instant.ofEpochMilli(checkdate).atZone(ZoneOffset.ofHours(8)).toLocalDate();
        pdfForm.put("yyyy", String.valueOf(date.getYear()));
        pdfForm.put("mm", String.valueOf(date.getMonthValue()));
        pdfForm.put("dd", String.valueOf(date.getDayOfMonth()));
        pdfForm.put("hfst", "--");
        pdfForm.put("hfsjd", "--");
        pdfForm.put("pjgdzl", "--");
        pdfForm.put("yhfst", "--");
        pdfForm.put("yhfsjd", "--");
        pdfForm.put("ypjgdzl", "--");
        String pdfPath = PdfManageUtil.fillPdf(pdfForm, pdfForm.get("xmmc"), null, "占耕填报");
        FileManageUtil.downloadFile(pdfPath, response);
    }

    @Transactional(rollbackFor = Exception.class)
    public BaseResponse importFHK(Map<String, Object> data, List<UploadAttach> attach, SysUser user) {
        try {
            //数据保存
            String type = data.get("f_type").toString();

            String sid = baseSidService.generateLsh(user.getXzqdm(), EnumLshType.fromValue(type));
            data.put("f_code", sid);

            Optional<UploadAttach> attachXZGDOpt = attach.stream().filter(f -> f.getType().equals("XZGD")).findAny();
            Optional<UploadAttach> attachXMFWOpt = attach.stream().filter(f -> f.getType().equals("XMFW")).findAny();
            Optional<UploadAttach> attachImgOpt = attach.stream().filter(f -> f.getType().equals("GDYX")).findAny();
            Optional<UploadAttach> attachYSPFWJOpt = attach.stream().filter(f -> f.getType().equals("YSPFWJ")).findAny();
            Optional<UploadAttach> attachZLDBPDOpt = attach.stream().filter(f -> f.getType().equals("ZLDBPD")).findAny();
            Optional<UploadAttach> attachXZGDHDOpt = attach.stream().filter(f -> f.getType().equals("XZGDHD")).findAny();
            if (!attachXMFWOpt.isPresent() || !attachXZGDOpt.isPresent()) return BaseResponse.buildFailuaResponse("获取项目范围或耕地地块数据失败!");

            String xmbh = data.get("f_code").toString();
            // f_xzqhdm is filled from xzqdm, so saveFHK2ZBK and inputZbk find the region code
            // under the key they read first.
            data.put("f_xzqhdm", data.get("xzqdm").toString());
            List<Map<String, Object>> existProject = modelManageService.findList("tb_project_gdbh_cbbcgd_fhk", null, "and f_code='" + escapeSql(xmbh) + "'");
            String projectId = "";
            if (existProject.size() > 0) {
                projectId = existProject.get(0).get("f_id").toString();
                data.put("f_id", projectId);
                modelManageService.updateModel(data, "tb_project_gdbh_cbbcgd_fhk");
            } else {
                projectId = modelManageService.saveModel(data, "tb_project_gdbh_cbbcgd_fhk", user.getId(), false).toString();
            }

            saveFHKXMFW(data, user, projectId, attachXMFWOpt.get());
            saveFHKXZGD(data, user, projectId, attachXZGDOpt.get());
            if (attachImgOpt.isPresent()) {
                saveFj(user, projectId, "GDYX", attachImgOpt.get());
            }

            if (attachYSPFWJOpt.isPresent()) {
                saveFj(user, projectId, "YSPFWJ", attachYSPFWJOpt.get());
            }

            if (attachZLDBPDOpt.isPresent()) {
                saveFj(user, projectId, "ZLDBPD", attachZLDBPDOpt.get());
            }

            if (attachXZGDHDOpt.isPresent()) {
                saveFj(user, projectId, "XZGDHD", attachXZGDHDOpt.get());
            }

            return BaseResponse.buildSuccessResponse(projectId);
        } catch (Exception ex) {
            TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
            return BaseResponse.buildFailuaResponse(ex);
        }
    }

    @Transactional(rollbackFor = Exception.class)
    public BaseResponse importLSK(File[] shps, String userId, String datatype) {
        try {
            for (File one : shps) {
                if (one.getName().endsWith(".shp")) {
                    List<Map<String, Object>> list = ShpUtils.getShpGCSProperties(one.getAbsolutePath());
                    if ("XMFW".equals(datatype)) {
                        for (Map<String, Object> map : list) {
                            //先删除项目信息，再保存
                            String xmbh = map.get("YS_XMBH").toString();
                            List<Map<String, Object>> projects = modelManageService.findList("tb_project_gdbh_cbbcgd_lsk", null, " and f_ys_xmbh='" + escapeSql(xmbh) + "'");
                            if (projects.size() > 0) {
                                for (Map<String, Object> project : projects) {
                                    modelManageService.delObject("tb_project_gdbh_cbbcgd_lsk_xmfw", " and f_project_id='" + escapeSql(project.get("f_id")) + "'");
                                    modelManageService.delObjectById("tb_project_gdbh_cbbcgd_lsk", project.get("f_id").toString());
                                }
                            }

                            // Only the last dot-separated part of JBXX_XZQMC is kept as xzqmc,
                            // while the full text goes to f_jbxx_xzqmc.
                            String xzqmc = getXzqmc(map.get("JBXX_XZQMC").toString());

                            Map<String, Object> tb = new HashMap<>();
                            tb.put("f_xmmc", map.get("JBXX_XMMC"));
                            tb.put("f_jbxx_xzqmc", map.get("JBXX_XZQMC"));
                            tb.put("f_jbxx_xzqdm", map.get("JBXX_XZQDM"));
                            tb.put("xzqmc", xzqmc);
                            tb.put("xzqdm", map.get("JBXX_XZQDM"));
                            tb.put("f_type", map.get("JBXX_XMLX"));
                            tb.put("f_jbxx_xmlx", map.get("JBXX_XMLX"));
                            tb.put("f_sfgbz", map.get("SFGBZ"));
                            tb.put("f_ys_xmbh", map.get("YS_XMBH"));
                            tb.put("f_ys_ysdw", map.get("YS_YSDW"));
                            tb.put("f_ys_ysrq", map.get("YS_YSRQ"));
                            tb.put("f_ys_yswh", map.get("YS_YSWH"));
                            tb.put("f_ys_gm_zgm", map.get("YS_GM_ZGM"));
                            tb.put("f_ys_tz_ztz", map.get("YS_TZ_ZTZ"));
                            tb.put("f_ys_cx_jsqg", map.get("YS_CX_JSQG"));
                            tb.put("f_ys_cx_jshg", map.get("YS_CX_JSHG"));
                            tb.put("f_ys_gm_xzgd", map.get("YS_GM_XZGD"));
                            tb.put("f_xmfl", map.get("XMFL"));
                            tb.put("f_tzf", map.get("TZF"));
                            tb.put("f_wtlx", map.get("WTLX"));
                            tb.put("f_cnzb", map.get("CNZB"));
                            tb.put("f_gdmj", map.get("GDMJ"));
                            tb.put("f_stmj", map.get("STMJ"));
                            tb.put("f_fhjg", map.get("FHJG"));
                            tb.put("f_hjmj", map.get("HJMJ"));
                            tb.put("f_objectid", map.get("OBJECTID"));

                            String projectId = modelManageService.saveModel(tb, "tb_project_gdbh_cbbcgd_lsk", userId, true).toString();

                            Map<String, Object> shape = new HashMap<>();
                            shape.put("f_project_id", projectId);
                            shape.put("f_shape", map.get("the_geom"));
                            modelManageService.saveModel(shape, "tb_project_gdbh_cbbcgd_lsk_xmfw", userId, true);

                            //历史项目数据入库
                            if (!map.get("WTLX").toString().equals("删除项目") && !map.get("XMFL").toString().equals("重大工程") && !map.get("XMFL").toString().equals("基本农田整理项目")) {

                                // Features whose WTLX or XMFL matches one of the three excluded
                                // values get no zbk row. The others first delete any zbk row with
                                // the same summary text, so re-importing a project leaves one
                                // ledger row for it.
                                String summary = getProjectSummary("LSK", map);

                                modelManageService.delObject("tb_project_gdbh_cbbcgd_zbk", " and f_zy='" + escapeSql(summary) + "'");

                                Map<String, Object> zb = new HashMap<>();
                                zb.put("xzqdm", map.get("JBXX_XZQDM"));
                                zb.put("xzqmc", xzqmc);
                                zb.put("f_date", map.get("YS_YSRQ"));
                                zb.put("f_type", "历史项目入库");
                                zb.put("f_zy", summary);
                                zb.put("f_gdmj", map.get("GDMJ"));
                                zb.put("f_stmj", map.get("STMJ"));
                                zb.put("f_cnzb", map.get("CNZB"));
                                zb.put("f_state", "1");
                                zb.put("f_iscountry", 0);
                                zb.put("f_isprovince", 1);

                                // Rows from this path are marked f_isprovince 1 and f_state 1,
                                // unlike the project-entry rows, which use 0.
                                modelManageService.saveModel(zb, "tb_project_gdbh_cbbcgd_zbk", userId, true);
                            }
                        }

                    } else if ("XZGD".equals(datatype)) {
                        // Distinct YS_XMBH values, in first-seen order, form one group each.
                        List<String> xmbhs = new ArrayList<>();
                        for (Map<String, Object> xzgd : list) {
                            if (!xmbhs.contains(xzgd.get("YS_XMBH").toString())) {
                                xmbhs.add(xzgd.get("YS_XMBH").toString());
                            }
                        }

                        com.vividsolutions.jts.io.WKTReader wktReader = new com.vividsolutions.jts.io.WKTReader();
                        for (String xmbh : xmbhs) {
                            List<Map<String, Object>> oneXM = list.stream().filter(f -> f.get("YS_XMBH").toString().equals(xmbh)).collect(Collectors.toList());
                            int cordCount = 0;
                            Map<String, Object> project = null;
                            for (Map<String, Object> map : oneXM) {
                                //入库条件，项目信息中存在
                                List<Map<String, Object>> projects = modelManageService.findList("tb_project_gdbh_cbbcgd_lsk", null, " and f_ys_xmbh='" + escapeSql(xmbh) + "'");
                                if (projects.size() == 0) continue;
                                project = projects.get(0);
                                String dikuaino = map.get("DIKUAI_NO").toString();
                                //先删除，后入库
                                String where = " and f_ys_xmbh='" + escapeSql(xmbh) + "' and f_dikuai_no='" + escapeSql(dikuaino) + "'";
                                modelManageService.delObject("tb_project_gdbh_cbbcgd_lsk_xzgdfw", where);
                                Map<String, Object> gd = new HashMap<>();
                                gd.put("f_project_id", project.get("f_id"));
                                gd.put("xzqmc", project.get("xzqmc"));
                                gd.put("xzqdm", project.get("xzqdm"));
                                gd.put("f_ys_xmbh", map.get("YS_XMBH"));
                                gd.put("f_jbxx_xmmc", map.get("JBXX_XMMC"));
                                gd.put("f_shape", map.get("the_geom"));
                                gd.put("f_dikuai_no", map.get("DIKUAI_NO"));
                                gd.put("f_pl_name", map.get("PL_NAME"));
                                gd.put("f_dikuai_area", map.get("DIKUAIAREA"));
                                gd.put("f_purpose", map.get("PURPOSE"));
                                gd.put("f_map_no", map.get("MAP_NO"));
                                gd.put("f_patchtype", map.get("PATCHTYPE"));
                                gd.put("f_landtype", map.get("LANDTYPE"));
                                gd.put("f_avggrade1", map.get("AVGGRADE1"));
                                gd.put("f_avggrade2", map.get("AVGGRADE2"));
                                gd.put("f_shp_name", one.getName());
                                modelManageService.saveModel(gd, "tb_project_gdbh_cbbcgd_lsk_xzgdfw", userId, true);

                                com.vividsolutions.jts.geom.Geometry geometry = wktReader.read(map.get("the_geom").toString());
                                int np = geometry.getNumPoints();
                                cordCount += np;
                            }

                            // project stays null when no feature of the group found a project, and
                            // then no metadata is written. cordCount covers only the features that
                            // were saved.
                            if (project == null) continue;
                            Map crs = ShpUtils.getShpCRSInfo(one.getAbsolutePath());
                            String csrJson = JSONObject.toJSONString(crs);
                            //更新项目数据
                            Map<String, Object> upProject = new HashMap<>();
                            upProject.put("f_id", project.get("f_id"));
                            upProject.put("f_xzgd_shp_meta", csrJson);
                            upProject.put("f_xzgd_cord_count", cordCount);
                            modelManageService.updateModel(upProject, "tb_project_gdbh_cbbcgd_lsk");
                        }
                    }
                    break;
                }
            }
            return BaseObjectResponse.buildSuccessResponse();
        } catch (Exception ex) {
            TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
            return BaseObjectResponse.buildFailuaResponse(ex);
        }
    }

    //***************************************
    // 附件操作
    //***************************************

    private void addBaseFile(String projectId, String mediaType, String path, String relationType, SysUser user) {
        // Clears this relation's files of the given media type before uploading, so one file per
        // relation and media type remains from this path.
        String where = String.format(" and relation_id='%s' and media_type='%s'", escapeSql(projectId), escapeSql(mediaType));
        //清空文件
        modelManageService.delObject("tb_base_file", where);
        baseFileService.uploadFile2(new File(path), projectId, relationType, user, mediaType);
    }

    private void addBatchBaseFiles(String projectId, String mediaType, String path, String relationType, SysUser user) {
        // Has the same effect as addBaseFile: the existing files of that media type are deleted
        // and one file is uploaded from path.
        String where = String.format(" and relation_id='%s' and media_type='%s'", escapeSql(projectId), escapeSql(mediaType));
        //清空文件
        modelManageService.delObject("tb_base_file", where);
        baseFileService.uploadFile2(new File(path), projectId, relationType, user, mediaType);
    }

    /**
     * 功能描述: 接收外业成果，解析JHK/FHK文件夹中的shp文件，将其数据导入到项目表和其关联表中，
     * 然后解析db文件中的媒体信息，并将其余文件信息录入到附件表中
     */
    @Transactional(rollbackFor = Exception.class)
    public String importShpFile(File[] files, String fileUri, String userId, String type, Boolean check) throws Exception {
        // Receives a field-survey folder. For JHK, a subfolder whose name ends in JHK is parsed
        // into a new jhk project. For FHK, subfolders ending in FHK_XMFW and FHK_XZGDFW feed one
        // fhk project: the first one met creates it and the second reuses its id. Files lying
        // directly in the folder then become attachments, and a .db file is read as a SQLite media
        // list.
        if (files == null)
            throw new Exception("导入文件夹层级解析错误");
        Object projectId = null;
        //地块编号与入库记录id的对应关系
        Map<String, String> map = new HashMap<>();

        if ("JHK".equalsIgnoreCase(type)) {
            for (File file : files) {
                if (file.getName().endsWith("JHK")) {
                    projectId = parseShpJHK(file.listFiles(), userId);
                }
            }
        } else if ("FHK".equalsIgnoreCase(type)) {
            for (File file : files) {
                if (file.getName().endsWith("FHK_XMFW")) {
                    // The order of files decides which subfolder creates the project. Passing
                    // projectId on to the second call makes both sets of rows share it.
                    Map<String, String> map1 = parseShpFHK(file.listFiles(), userId, 1, projectId, check);
                    if (map1.containsKey("projectId")) {
                        projectId = map1.get("projectId");
                    }
                    map.putAll(map1);
                } else if (file.getName().endsWith("FHK_XZGDFW")) {
                    Map<String, String> map2 = parseShpFHK(file.listFiles(), userId, 2, projectId, check);
                    if (map2.containsKey("projectId")) {
                        projectId = map2.get("projectId");
                    }
                    map.putAll(map2);
                }
            }
        }

        // parseShpJHK returns an empty string, not null, for a JHK folder without a .shp. This
        // check therefore fires only when no matching folder was found or when type is neither JHK
        // nor FHK.
        if (projectId == null) {
            throw new Exception("shp文件解析错误");
        }

        // Only top-level files are stored as attachments here; isFile skips the subfolders parsed
        // above.
        for (File file : files) {
            //如果是文件，则保存解析
            if (file.isFile()) {
                String fileName = file.getName();
                if (fileName.endsWith(".db")) {
                    parseDB(file.getAbsolutePath(), fileUri, projectId.toString(), userId, type, map);
                } else {
                    saveBaseFile(file.getAbsolutePath(), fileUri, projectId.toString(), userId);
                }
            }
        }
        return projectId.toString();
    }

    /**
     * createPath keeps the absolute path from the first occurrence of fileUri onward: X/up/a.jpg
     * with fileUri up/ gives up/a.jpg. If fileUri does not occur, indexOf returns -1 and substring
     * throws. The name is cut at the last slash or backslash, and the format is the text after the
     * last dot.
     */
    public void saveBaseFile(String fileName, String fileUri, String projectId, String userId) {
        BaseFile baseFile = new BaseFile();
        baseFile.setRelationId(projectId);
        baseFile.setUploadEmplId(userId);
        //直接取当前时间
        baseFile.setUploadTime(new Date());
        baseFile.setCreatePath(fileName.substring(fileName.indexOf(fileUri)));
        baseFile.setFileName(fileName.substring(Math.max(fileName.lastIndexOf("\\"), fileName.lastIndexOf("/")) + 1));
        baseFile.setFileFormat(fileName.substring(fileName.lastIndexOf(".") + 1));
        baseFile.setFileType(1);
        baseFile.setRelationType("SHFJ");
        baseFile.setMediaType("WJ");
        baseFileService.saveBaseFile(baseFile);
    }

    /**
     * 写成一个公共的接口，以兼容FHK,JHK,LSK
     */
    public void parseDB(String fileName, String fileUri, String projectId, String userId, String type, Map<String, String> map) throws Exception {
        if (fileName.endsWith(".db")) {
            Connection conn = null;
            Statement statement = null;
            ResultSet rs = null;
            try {
                SqlliteConnTool tool = new SqlliteConnTool(fileName);
                conn = tool.getConnection();
                statement = conn.createStatement();
                String sql = "select * from media_Info";
                rs = statement.executeQuery(sql);
                List<BaseFile> listPrj = new ArrayList<>();
                while (rs.next()) {
                    BaseFile baseFile = new BaseFile();
                    if (map != null && map.size() != 0) {
                        try {
                            // If reading DIKUAI_NO throws, for example because the column is
                            // absent, the row is kept and linked to projectId instead of being
                            // skipped.
                            String dkbh = rs.getString("DIKUAI_NO");
                            if (map.containsKey(dkbh)) {
                                if (dkbh != null) {
                                    baseFile.setRelationId(map.get(dkbh));
                                } else {
                                    continue;
                                }
                            } else {
                                continue;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            baseFile.setRelationId(projectId);
                        }
                    } else {
                        baseFile.setRelationId(projectId);
                    }

                    baseFile.setUploadEmplId(userId);
                    //直接取当前时间
                    baseFile.setUploadTime(new Date());
                    String path = rs.getString("mediaPath");
                    // The create path is fileUri followed by mediaPath exactly as stored, with no
                    // separator added.
                    baseFile.setCreatePath(fileUri + path);
                    //获取文件名称
                    String name = path.substring(Math.max(path.lastIndexOf("\\"), path.lastIndexOf("/")) + 1);
                    baseFile.setFileName(name);
                    baseFile.setFileFormat(rs.getString("mediaFormat"));
                    //根据媒体类型设置文件类型
                    String mediaType = rs.getString("mediaType");
                    baseFile.setMediaType(mediaType);
                    // SP gives file type 3 and ZP gives 1. Any other media type leaves the file
                    // type unset.
                    if ("SP".equalsIgnoreCase(mediaType)) {
                        baseFile.setFileType(3);
                    } else if ("ZP".equalsIgnoreCase(mediaType)) {
                        baseFile.setFileType(1);
                    }
                    baseFile.setMetaData(rs.getString("mediaMeta"));
                    // JHK, FHK and LSK map to relation types ending in 1, RCJG keeps its name, and
                    // any other type is stored as given.
                    if ("JHK".equalsIgnoreCase(type)) {
                        baseFile.setRelationType("JHK1");
                    } else if ("FHK".equalsIgnoreCase(type)) {
                        baseFile.setRelationType("FHK1");
                    } else if ("LSK".equalsIgnoreCase(type)) {
                        baseFile.setRelationType("LSK1");
                    } else if ("RCJG".equalsIgnoreCase(type)) {
                        baseFile.setRelationType("RCJG");
                    } else {
                        baseFile.setRelationType(type);
                    }
                    listPrj.add(baseFile);
                }
                baseFileService.saveBaseFile(listPrj);

                tool.closeAll(conn, statement, null);
            } catch (Exception e) {
                e.printStackTrace();
                // The stack trace is printed, then the failure is rethrown as Exception carrying
                // only the original message.
                throw new Exception(e.getMessage());
            }
        }
    }

    /**
     * 解析shp文件，入库tb_project_gdbh_cbbcgd_jhk表和tb_project_gdbh_cbbcgd_jhk_xmfw表
     */
    private Object parseShpJHK(File[] shps, String userId) throws Exception {
        Object projectId = "";
        for (File one : shps) {
            //逐个分析shp,通过文件名称
            if (one.getName().endsWith(".shp")) {
                List<Map<String, Object>> list = ShpUtils.getShpProperties(one.getAbsolutePath(), null);
                //要保存的表
                List<Map<String, Object>> tbList = new ArrayList<>();
                Map<String, Object> project = new HashMap<>();
                for (Map<String, Object> map : list) {
                    if (!project.containsKey("f_name")) {
                        //f_name=JBXX_XMMC
                        project.put("f_name", map.get("JBXX_XMMC"));
                    }
                    if (!project.containsKey("f_type")) {
                        //f_type=XMLX
                        project.put("f_type", map.get("XMLX"));
                    }
                    if (!project.containsKey("f_code")) {
                        project.put("f_code", map.get("YS_XMBH"));
                    }
                    if (!project.containsKey("f_xzqhdm")) {
                        project.put("f_xzqhdm", map.get("XZQHDM"));
                    }
                    if (!project.containsKey("f_xzqmc")) {
                        project.put("f_xzqmc", map.get("JBXX_XZQMC"));
                    }
                    Map<String, Object> tb = new HashMap<>();
                    tb.put("f_shape", map.get("the_geom"));
                    tbList.add(tb);
                }
                projectId = modelManageService.saveModel(project, "tb_project_gdbh_cbbcgd_jhk", userId, true);
                for (Map<String, Object> map : tbList) {
                    map.put("f_project_id", projectId);
                    modelManageService.saveModel(map, "tb_project_gdbh_cbbcgd_jhk_xmfw", userId, true);
                }
            }
        }

        return projectId;
    }

    /**
     * 解析shp文件，入库tb_project_gdbh_cbbcgd_fhk表和tb_project_gdbh_cbbcgd_fhk_xmfw表，tag区分处理类型
     */
    private Map<String, String> parseShpFHK(File[] shps, String userId, Integer tag, Object projectId, Boolean check) throws Exception {
        if (check == null) check = true;
        String tableName = "tb_project_gdbh_cbbcgd_fhk";
        List<String> fields = modelFieldsService.findFieldNameByTableName(tableName);
        Map<String, String> result = new HashMap<>();
        for (File one : shps) {
            //逐个分析shp,通过文件名称
            if (one.getName().endsWith(".shp")) {
                List<Map<String, Object>> list = ShpUtils.getShpProperties(one.getAbsolutePath(), null);
                //要保存的表
                List<Map<String, Object>> tbList = new ArrayList<>();
                Map<String, Object> project = new HashMap<>();
                for (Map<String, Object> map : list) {
                    // 项目信息没录入
                    if (projectId == null) {
                        // JBXX_XMMC, JBXX_XZQMC and YS_XMBH, matched in any case, go to f_name,
                        // f_xzqmc and f_code, and each later feature overwrites them. Any other
                        // key is lowercased with an f_ prefix, so YS_GM_XZGD becomes f_ys_gm_xzgd.
                        // It is kept only if that column exists and no earlier non-null value was
                        // stored.
                        for (String key : map.keySet()) {
                            String f = "f_" + key;
                            f = f.toLowerCase();
                            if (key.equalsIgnoreCase("JBXX_XMMC")) {
                                project.put("f_name", map.get(key));
                            } else if (key.equalsIgnoreCase("JBXX_XZQMC")) {
                                project.put("f_xzqmc", map.get(key));
                            } else if (key.equalsIgnoreCase("YS_XMBH")) {
                                project.put("f_code", map.get(key));
                            } else if (fields.contains(f) && !project.containsKey(f) && map.get(key) != null) {
                                project.put(f, map.get(key));
                            }
                        }
                    }

                    Map<String, Object> tb = new HashMap<>();
                    // Optional attributes are copied only when the feature has them. Range
                    // features usually lack block numbers and then add nothing to the result map.
                    tb.put("f_shape", map.get("the_geom"));
                    if (map.containsKey("DIKUAI_NO")) {
                        tb.put("f_dkbh", map.get("DIKUAI_NO"));
                    }
                    if (map.containsKey("PL_NAME")) {
                        tb.put("f_dkmc", map.get("PL_NAME"));
                    }
                    if (map.containsKey("PATCHTYPE")) {
                        tb.put("f_patch_type", map.get("PATCHTYPE"));
                    }
                    if (map.containsKey("LANDTYPE")) {
                        tb.put("f_land_type", map.get("LANDTYPE"));
                    }
                    if (map.containsKey("AVGGRADE1")) {
                        tb.put("f_avggrade", map.get("AVGGRADE1"));
                    }
                    if (map.containsKey("AVGGRADE2")) {
                        tb.put("f_avggrade2", map.get("AVGGRADE2"));
                    }
                    tbList.add(tb);
                }

                // The project is created once. After the first .shp sets projectId, later
                // shapefiles attach their rows to it.
                if (projectId == null)
                    projectId = modelManageService.saveModel(project, tableName, userId, check);

                for (Map<String, Object> map : tbList) {
                    map.put("f_project_id", projectId);
                    map.put("f_tag", tag);
                    Object dbId = modelManageService.saveModel(map, "tb_project_gdbh_cbbcgd_fhk_xmfw", userId, true);
                    // Block number maps to the saved row id. When a block number repeats, the last
                    // row saved wins.
                    if (map.containsKey("f_dkbh")) {
                        result.put(map.get("f_dkbh").toString(), dbId.toString());
                    }
                }
            }
        }

        if (projectId != null) {
            result.put("projectId", projectId.toString());
        }
        return result;
    }


    /**
     * 功能描述: 闭合库项目数据入库到zbk
     * 主要逻辑
     * 1根据id读取闭合库项目
     * 2向zbk中写入数据
     * 3返回id
     */
    @Transactional(rollbackFor = Exception.class)
    public String saveFHK2ZBK(String projectId, String userId) {
        try {
            Map<String, Object> dbMap = modelManageService.findObject("tb_project_gdbh_cbbcgd_fhk", projectId, null);
            // A non-null value that is not numeric text throws NumberFormatException, which the
            // catch wraps and rethrows.
            Double gdmj = dbMap.get("f_rk_xzslzb") == null ? 0d : Double.parseDouble(dbMap.get("f_rk_xzslzb").toString());
            Double stmj = dbMap.get("f_rk_xzstzb") == null ? 0d : Double.parseDouble(dbMap.get("f_rk_xzstzb").toString());
            Double rkcl = dbMap.get("f_rk_xzclzb") == null ? 0d : Double.parseDouble(dbMap.get("f_rk_xzclzb").toString());
            Double gddb = dbMap.get("f_rk_bcgdpjzldb") == null ? 0d : Double.parseDouble(dbMap.get("f_rk_bcgdpjzldb").toString());

            //保存到zbk
            Map<String, Object> zbk = new HashMap<>();
            Date date = new Date();
            zbk.put("f_type", "项目入库");
            String xzqdm = dbMap.get("f_xzqhdm") == null ? dbMap.get("xzqdm").toString() : dbMap.get("f_xzqhdm").toString();
            zbk.put("xzqdm", xzqdm);
            zbk.put("xzqmc", dbMap.get("f_xzqmc"));
            zbk.put("f_zy", String.format("指标来源：%s，项目编号：%s，项目名称：%s", zbk.get("f_type"), dbMap.get("f_code"), dbMap.get("f_name")));
            zbk.put("f_state", "0");
            zbk.put("f_iscountry", 0);
            zbk.put("f_isprovince", 0);
            zbk.put("f_ishistory", 0);
            zbk.put("f_userid", userId);
            zbk.put("f_gdmj", gdmj);
            zbk.put("f_stmj", stmj);
            zbk.put("f_cnzb", rkcl);
            zbk.put("f_yyzb", 0);
            zbk.put("f_kyzb", gdmj);

            zbk.put("f_dikuai_no", "");
            zbk.put("f_pl_name", "");
            zbk.put("f_date", new Date());
            zbk.put("f_sid", "");
            zbk.put("f_gddb", gddb);
            zbk.put("f_dlmc", "");
            zbk.put("f_dlbm", "");
            zbk.put("f_dikuai_no_out", "");
            zbk.put("f_code", dbMap.get("f_code"));
            zbk.put("f_code_out", "");
            zbk.put("f_name", dbMap.get("f_name"));

            zbk.put("f_yyzb_st", 0);
            zbk.put("f_yyzb_cn", 0);
            zbk.put("f_kyzb_st", stmj);
            zbk.put("f_kyzb_cn", rkcl);

            zbk.put("f_zbkid_out", "");
            return modelManageService.saveModel(zbk, "tb_project_gdbh_cbbcgd_zbk", userId, true).toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 闭合库指标入库
     */
    public void saveFHK2ZBK(String projectId, String userId, String optionType, String type, Long oid) throws Exception {
        Map<String, Object> dbMap = modelManageService.findObject("tb_project_gdbh_cbbcgd_fhk", projectId, null);
        //补充地块
        Double bcgdmj = dbMap.get("f_bcgdmj") == null ? 0d : Double.parseDouble(dbMap.get("f_bcgdmj").toString());

        //建筑地块
        Double jzgdmj = dbMap.get("f_jzgdmj") == null ? 0d : Double.parseDouble(dbMap.get("f_jzgdmj").toString());
        Double jzstmj = dbMap.get("f_jzstmj") == null ? 0d : Double.parseDouble(dbMap.get("f_jzstmj").toString());

        //图斑更正地块
        Double tzgzgdmj = dbMap.get("f_tzgzgdmj") == null ? 0d : Double.parseDouble(dbMap.get("f_tzgzgdmj").toString());
        Double tzgzstmj = dbMap.get("f_tzgzstmj") == null ? 0d : Double.parseDouble(dbMap.get("f_tzgzstmj").toString());

        Double bcgdpjzldb = dbMap.get("f_bcgdpjzldb") == null ? 0d : Double.parseDouble(dbMap.get("f_bcgdpjzldb").toString());

        Double tzgzqzldb = dbMap.get("f_tzgzqzldb") == null ? 0d : Double.parseDouble(dbMap.get("f_tzgzqzldb").toString());
        Double tzgzhzldb = dbMap.get("f_tzgzhzldb") == null ? 0d : Double.parseDouble(dbMap.get("f_tzgzhzldb").toString());

        //保存到zbk
        Map<String, Object> zbk = new HashMap<>();
        if ("-".equals(optionType)) {
            zbk.put("f_gdmj", -1d * jzgdmj);
            zbk.put("f_stmj", -1d * (jzstmj + tzgzstmj));
            // Example: jzgdmj 2, bcgdpjzldb 10 and zero tzgz values give 2 × (16 − 10) × 1500 =
            // 18000, stored as −18000 when optionType is "-". The stmj term adds jzstmj and
            // tzgzstmj.
            zbk.put("f_cnzb", -1d * (jzgdmj * (16 - bcgdpjzldb) * 1500d + (tzgzgdmj + tzgzstmj) * (tzgzqzldb - tzgzhzldb) * 1500d));
            zbk.put("f_ishistory", 0);
        } else {
            zbk.put("f_gdmj", jzgdmj);
            zbk.put("f_stmj", jzstmj + tzgzstmj);
            zbk.put("f_cnzb", jzgdmj * (16 - bcgdpjzldb) * 1500d + (tzgzgdmj + tzgzstmj) * (tzgzqzldb - tzgzhzldb) * 1500d);
            zbk.put("f_ishistory", 1);
            if (oid != null) {
                modelManageService.updateZBKState(oid);
            }
        }
        zbk.put("f_type", type);
        String xzqdm = dbMap.get("f_xzqhdm") == null ? dbMap.get("xzqdm").toString() : dbMap.get("f_xzqhdm").toString();
        zbk.put("xzqdm", xzqdm);
        zbk.put("xzqmc", dbMap.get("f_xzqmc"));
        // An empty type gets the fixed source label in the summary; otherwise type is used as the
        // label.
        if (StringUtils.isNotEmpty(type)) {
            zbk.put("f_zy", String.format("指标来源：%s，项目编号：%s，项目名称：%s", type, dbMap.get("f_code"), dbMap.get("f_name")));
        } else {
            zbk.put("f_zy", String.format("指标来源：日常监管，项目编号：%s，项目名称：%s", dbMap.get("f_code"), dbMap.get("f_name")));
        }
        zbk.put("f_state", "0");
        zbk.put("f_iscountry", 0);
        zbk.put("f_isprovince", 1);
        zbk.put("f_userid", userId);

        zbk.put("f_sid", oid);
        modelManageService.saveModel(zbk, "tb_project_gdbh_cbbcgd_zbk", userId, true);
    }

    /**
     * 历史库指标入库
     */
    public void saveLSK2ZBK(String projectId, String userId, String optionType, String type, Long oid) throws Exception {
        Map<String, Object> dbMap = modelManageService.findObject("tb_project_gdbh_cbbcgd_lsk", projectId, null);
        Double gdmj = dbMap.get("f_gdmj") == null ? 0d : Double.parseDouble(dbMap.get("f_gdmj").toString());
        Double stmj = dbMap.get("f_stmj") == null ? 0d : Double.parseDouble(dbMap.get("f_stmj").toString());
        Double cnzb = dbMap.get("f_cnzb") == null ? 0d : Double.parseDouble(dbMap.get("f_cnzb").toString());

        //保存到zbk
        Map<String, Object> zbk = new HashMap<>();
        if ("-".equals(optionType)) {
            zbk.put("f_gdmj", -1d * gdmj);
            zbk.put("f_stmj", -1d * stmj);
            zbk.put("f_cnzb", -1d * cnzb);
            zbk.put("f_ishistory", 0);
        } else {
            zbk.put("f_gdmj", gdmj);
            zbk.put("f_stmj", stmj);
            zbk.put("f_cnzb", cnzb);
            zbk.put("f_ishistory", 1);
            modelManageService.updateZBKState(oid);
        }
        zbk.put("f_type", type);
        zbk.put("xzqdm", dbMap.get("xzqdm"));
        zbk.put("xzqmc", dbMap.get("f_jbxx_xzqmc"));
        zbk.put("f_zy", String.format("指标来源：日常监管，项目编号：%s，项目名称：%s", dbMap.get("f_ys_xmbh"), dbMap.get("f_xmmc")));
        zbk.put("f_state", "0");
        zbk.put("f_iscountry", 0);
        zbk.put("f_isprovince", 1);
        zbk.put("f_userid", userId);

        zbk.put("f_sid", oid);
        modelManageService.saveModel(zbk, "tb_project_gdbh_cbbcgd_zbk", userId, true);
    }


    /**
     * 按立项项目Id 生成国土云包
     */
    @Transactional(rollbackFor = Exception.class)
    public void generateJhkGty(String projectIds) throws Exception {
        String xmjd = "jhk";
        String[] projectIdArr = projectIds.split(",");
        List<Map<String, Object>> XZGDFW = new ArrayList<>();
        List<OutCheckGty> outCheckGties = new ArrayList<>();
        List<Map<String, Object>> PZD = new ArrayList<>();
        for (String projectId : projectIdArr) {
            List<Map<String, Object>> existProject = modelManageService.findList("tb_project_gdbh_cbbcgd_jhk", null, "and f_id='" + escapeSql(projectId) + "'");
            if (existProject == null || existProject.size() == 0) {
                continue;
            }
            Map<String, Object> projectMap = existProject.get(0);
            if (projectMap != null) {
                String ys_xmbh = projectMap.get("f_code").toString();
                String projectName = projectMap.get("f_name").toString();
                // The column aliases here become the package keys after the uppercasing below.
                // st_astext turns f_shape into WKT text.
                String sql = "select f_id as f_bsm, xzqdm as f_xzqdm, xzqmc, f_dkbh as dikuai_no, f_dkmc as pl_name, f_dkmj as dikuaiarea, f_dkyt as purpose, f_tfh as map_no, f_tblx as patchtype, f_dlbm as landtype, f_gzqpjzldb as avggrade1, f_gzhpjzldb as avggrade2, f_jbxx_xmmc as jbxx_xmmc, st_astext(f_shape) as wkt from tb_project_gdbh_cbbcgd_jhk_xzgdfw where f_project_id = ?";
                List<Map<String, Object>> xzdks = jdbcTemplate.queryForList(sql, projectId);
                for (Map<String, Object> xzdk : xzdks) {
                    Map<String, Object> map = new HashMap<>();
                    for (String key : xzdk.keySet()) {
                        if (Arrays.asList("f_bsm", "f_xzqdm", "xzqmc").contains(key)) {
                            map.put(key, xzdk.get(key));
                        } else {
                            map.put(key.toUpperCase(Locale.ROOT), xzdk.get(key));
                        }
                    }
                    map.put("xmjd", xmjd);
                    map.put("YS_XMBH", ys_xmbh);
                    XZGDFW.add(map);
                    // dikuai_no must be non-null, because toString is called on it for each block.
                    OutCheckGty outCheckGty = OutCheckGty.builder().bsm(xzdk.get("f_bsm").toString())
                            .yxxmbh(ys_xmbh)
                            .dikuaiNO(xzdk.get("dikuai_no").toString())
                            .projectId(projectId)
                            .xmjd(xmjd)
                            .state(1)
                            .createTime(new Date())
                            .build();
                    outCheckGties.add(outCheckGty);
                }
            }
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        // The timestamp has one-second resolution, so two exports started in the same second get
        // the same folder name.
        String time = sdf.format(new Date());
        String dir = gtyDir + "/jhk/JHK_" + time;
        //生成得到耕地云包
        File file = gtyService.generateGty(XZGDFW, PZD, dir);
        if (file == null) throw new IOException("生成外业核查包失败！");
        JSONObject importResult = gtyService.uploadFile(file);
        // Only code 200 counts as success. The OutCheckGty rows are saved after this check, so a
        // failed upload stores none.
        if (importResult.getInteger("code") != 200) {
            throw new Exception("gty上传到国土云出错！");
        }
        String logId = importResult.getString("data");
        if (outCheckGties.size() > 0) {
            outCheckGties.forEach(f -> f.setImportId(logId));
            outCheckGtyDao.saveAll(outCheckGties);
        }
    }

    /**
     * 按闭合项目Id 生成国土云包
     */
    @Transactional(rollbackFor = Exception.class)
    public BaseResponse generateFhkGty(String projectIds) throws Exception {
        // The fhk counterpart of generateJhkGty. It returns a failure response when no block rows
        // were found, and an empty success object otherwise.
        String xmjd = "fhk";
        BaseObjectResponse baseObjectResponse = new BaseObjectResponse();
        String[] projectIdArr = projectIds.split(",");
        List<Map<String, Object>> XZGDFW = new ArrayList<>();
        List<OutCheckGty> outCheckGties = new ArrayList<>();
        List<Map<String, Object>> PZD = new ArrayList<>();
        for (String projectId : projectIdArr) {
            List<Map<String, Object>> existProject = modelManageService.findList("tb_project_gdbh_cbbcgd_fhk", null, "and f_id='" + escapeSql(projectId) + "'");
            if (existProject == null || existProject.size() == 0) {
                continue;
            }
            Map<String, Object> projectMap = existProject.get(0);
            if (projectMap != null) {
                String ys_xmbh = projectMap.get("f_code").toString();
                String projectName = projectMap.get("f_name").toString();

                String sql = "select f_id as f_bsm, xzqdm as f_xzqdm, xzqmc, f_dkbh as dikuai_no, f_dkmc as pl_name, f_dkmj as dikuaiarea, f_dkyt as purpose, f_tfh as map_no, f_tblx as patchtype, f_dlbm as landtype, f_gzqpjzldb as avggrade1, f_gzhpjzldb as avggrade2, f_jbxx_xmmc as jbxx_xmmc, st_astext(f_shape) as wkt from tb_project_gdbh_cbbcgd_fhk_xzgdfw where f_project_id = ?";
                List<Map<String, Object>> xzdks = jdbcTemplate.queryForList(sql, projectId);
                for (Map<String, Object> xzdk : xzdks) {
                    Map<String, Object> map = new HashMap<>();
                    for (String key : xzdk.keySet()) {
                        if (Arrays.asList("f_bsm", "f_xzqdm", "xzqmc").contains(key)) {
                            map.put(key, xzdk.get(key));
                        } else {
                            map.put(key.toUpperCase(Locale.ROOT), xzdk.get(key));
                        }
                    }
                    map.put("xmjd", xmjd);
                    map.put("YS_XMBH", ys_xmbh);
                    XZGDFW.add(map);
                    OutCheckGty outCheckGty = OutCheckGty.builder().bsm(xzdk.get("f_bsm").toString()).yxxmbh(ys_xmbh).dikuaiNO(xzdk.get("dikuai_no").toString()).projectId(projectId).xmjd(xmjd).state(1).createTime(new Date()).build();
                    outCheckGties.add(outCheckGty);
                }
            }
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        String time = sdf.format(new Date());
        String dir = gtyDir + "/fhk/FHK_" + time;
        //生成得到耕地云包
        if (XZGDFW.size() == 0)
            return BaseObjectResponse.buildFailuaResponse("新增耕地范围坐标没有上传!");

        File file = gtyService.generateGty(XZGDFW, PZD, dir);
        JSONObject importResult = gtyService.uploadFile(file);
        if (importResult.getInteger("code") != 200) {
            throw new Exception("gty上传到国土云出错！");
        }
        String logId = importResult.getString("data");
        if (outCheckGties.size() > 0) {
            outCheckGties.forEach(f -> f.setImportId(logId));
            outCheckGtyDao.saveAll(outCheckGties);
        }
        return baseObjectResponse;
    }

    /**
     * 查询与某个图形相交的地块，没有则取项目下任一地块
     */
    public Map<String, Object> getDkByPzdWkt(String projectId, String wkt, String tableName) {
        String sql = "select f_dikuai_no from " + tableName + " where ST_Intersects(f_shape,ST_GeomFromText(?,4490)) and f_project_id=?";
        List<Map<String, Object>> list = jdbcTemplate.queryForList(sql, wkt, projectId);
        if (list.size() == 0) {
            sql = "select f_dikuai_no from " + tableName + " where f_project_id=?";
            list = jdbcTemplate.queryForList(sql, projectId);
        }
        if (list.size() > 0) {
            return list.get(0);
        } else {
            return null;
        }
    }

    /**
     * 查询某个坐标附近地块,
     */
    public Map<String, Object> getDkByPzd(String projectId, String tableName, Double lng, Double lat, Double radius) {
        // Coordinates are joined through Double.toString, giving for example POINT(120.5 30.25). A
        // null coordinate yields the text null and makes the database geometry parse fail.
        String wkt = "POINT(" + lng + " " + lat + ")";
        String sql = "select f_dikuai_no from " + tableName + " where ST_Intersects(f_shape,ST_GeomFromText(?,4490)) and f_project_id=?";
        List<Map<String, Object>> list = jdbcTemplate.queryForList(sql, wkt, projectId);
        if (list.size() == 0) {
            //根据半径生成多边形
            String around = getAround(lng, lat, radius);
            sql = "select f_dikuai_no from " + tableName + " where ST_Intersects(f_shape,ST_GeomFromText(?,4490)) and f_project_id=?";
            list = jdbcTemplate.queryForList(sql, around, projectId);
        }
        if (list.size() > 0) {
            return list.get(0);
        } else {
            return null;
        }
    }

    //根据经纬度和半径，计算附近的多边形坐标

    private String getAround(Double lng, Double lat, Double radius) {
        //计算（查询点）经度1° 的实际长度,角度需转换为弧度后求cos
        Double degree = (24901 * 1609) / 360.0;//先算出赤道经度1°的长度
        // degree is 24901 × 1609 / 360 ≈ 111293.6, and the constant converts lat to radians for
        // cos. At lat 30 with radius 100: 111293.6 × 0.866 ≈ 96380, so radiusLng ≈ 0.001038.
        // radiusLat is 100 / 111293.6 ≈ 0.000899.
        Double mpdLng = degree * Math.cos(lat * 0.017453292516666667);
        //然后计算1米占经度多少度
        Double dpmLng = 1 / mpdLng;
        //计算半径n米相当于多少度
        Double radiusLng = dpmLng * radius;
        //查询点的左右范围经度
        Double minLng = lng - radiusLng;
        Double maxLng = lng + radiusLng;

        //纬度1°的长度按赤道经度1°的长度计算
        Double dpmLat = 1 / (degree);
        Double radiusLat = dpmLat * radius;
        Double minLat = lat - radiusLat;
        Double maxLat = lat + radiusLat;

        // An axis-aligned box in degrees, closed by repeating the first corner as WKT polygons
        // require.
        return "POLYGON((" + minLng + " " + minLat +
                "," + maxLng + " " + minLat +
                "," + maxLng + " " + maxLat +
                "," + minLng + " " + maxLat +
                "," + minLng + " " + minLat +
                "))";
    }


    //***************************************
    // 新项目、修复、预检项目
    //***************************************
    public Map<String, String> cretaeJhkProject(SysUser user) throws Exception {
        // Returns defaults for a new project form: placeholder code text, the user's region code,
        // and a name joined from three region lookups. For code 123456 the lookups are 123456,
        // 123400 and 120000, giving root·parent·user. The code must have at least four characters
        // and each lookup must find a region, or substring or getName throws.
        Map<String, String> result = new HashMap<>();
        if (user == null || user.getXzqdm() == null) {
            throw new Exception("用户信息为空");
        }

        String userXzq = user.getXzqdm();

        Region userRegion = regionService.queryRegionByCode(userXzq, null);
        Region parentRegion = regionService.queryRegionByCode(userXzq.substring(0, 4) + "00", null);
        Region rootRegion = regionService.queryRegionByCode(userXzq.substring(0, 2) + "0000", null);

        result.put("code", "保存后生成");
        result.put("xzqdm", userXzq);
        result.put("xzqmc", rootRegion.getName() + "·" + parentRegion.getName() + "·" + userRegion.getName());
        return result;
    }

    public Map<String, String> cretaeFhkProject(SysUser user) throws Exception {
        // Returns the same map as cretaeJhkProject, built in the same way for the fhk form.
        Map<String, String> result = new HashMap<>();
        if (user == null || user.getXzqdm() == null) {
            throw new Exception("用户信息为空");
        }

        String userXzq = user.getXzqdm();

        Region userRegion = regionService.queryRegionByCode(userXzq, null);
        Region parentRegion = regionService.queryRegionByCode(userXzq.substring(0, 4) + "00", null);
        Region rootRegion = regionService.queryRegionByCode(userXzq.substring(0, 2) + "0000", null);

        result.put("code", "保存后生成");
        result.put("xzqdm", userXzq);
        result.put("xzqmc", rootRegion.getName() + "·" + parentRegion.getName() + "·" + userRegion.getName());
        return result;
    }

    public Map<String, String> cretaeYjkProject(SysUser user) throws Exception {
        // Returns the same map as cretaeJhkProject, built in the same way for the yjk form.
        Map<String, String> result = new HashMap<>();
        if (user == null || user.getXzqdm() == null) {
            throw new Exception("用户信息为空");
        }

        String userXzq = user.getXzqdm();

        Region userRegion = regionService.queryRegionByCode(userXzq, null);
        Region parentRegion = regionService.queryRegionByCode(userXzq.substring(0, 4) + "00", null);
        Region rootRegion = regionService.queryRegionByCode(userXzq.substring(0, 2) + "0000", null);

        result.put("code", "保存后生成");
        result.put("xzqdm", userXzq);
        result.put("xzqmc", rootRegion.getName() + "·" + parentRegion.getName() + "·" + userRegion.getName());
        return result;
    }

    @Transactional(rollbackFor = Exception.class)
    public ProjectGdbhCbbcgdYjk saveYjkInfo(ProjectGdbhCbbcgdYjk info) throws Exception {
        yjkCheck(info);
        ProjectGdbhCbbcgdYjk yjk = yjkRepository.findByYjbh(info.getYjbh());
        if (StringUtils.isEmpty(info.getId())) {
            info.setYjbh(baseSidService.generateLsh(info.getXzqdm(), EnumLshType.YJ));
            info.setId(UUID.randomUUID().toString());
            if (yjk != null) {
                throw new RuntimeException("预检编号已存在！");
            }
            // queryPageYjk sorts by this value descending, so newer records list first.
            Integer sort = yjkRepository.queryMaxSort();
            info.setSort(sort == null ? 1 : sort + 1);
            info.setCreateTime(new Date());
        } else {
            // The incoming yjbh must belong to the record being edited; otherwise the save is
            // refused as a duplicate number.
            if (!info.getId().equals(yjk.getId())) {
                throw new RuntimeException("预检编号已存在！");
            }
            modelManageService.delObject("tb_project_gdbh_cbbcgd_yjk_xmfw", " and f_project_id = '" + escapeSql(info.getId()) + "' ");
            modelManageService.delObject("tb_project_gdbh_cbbcgd_yjk_xzgdfw", " and f_project_id = '" + escapeSql(info.getId()) + "' ");
        }
        yjkRepository.save(info);
        List<XmqBlockDTO> xmqBlocks = info.getXmqBlocks();
        for (XmqBlockDTO blockDTO : xmqBlocks) {
            // Field names gain the f_ prefix. The wkt field moves to f_shape and f_wkt is removed,
            // so the table receives the geometry text under its column name.
            Map<String, Object> map = objToMap(blockDTO, "f_");
            map.put("f_id", UUID.randomUUID().toString());
            map.put("f_project_id", info.getId());
            map.put("f_shape", blockDTO.getWkt());
            map.remove("f_wkt");
            // Every block row gets a fresh UUID. saveModel is called with no user and check false.
            modelManageService.saveModel(map, "tb_project_gdbh_cbbcgd_yjk_xmfw", null, false);
        }
        List<GdBlockDTO> gdBlocks = info.getGdBlocks();
        for (GdBlockDTO blockDTO : gdBlocks) {
            Map<String, Object> map = objToMap(blockDTO, "f_");
            map.put("f_id", UUID.randomUUID().toString());
            map.put("f_project_id", info.getId());
            map.put("f_shape", blockDTO.getWkt());
            map.remove("f_wkt");
            modelManageService.saveModel(map, "tb_project_gdbh_cbbcgd_yjk_xzgdfw", null, false);
        }
        return info;
    }

    /**
     * Loads the header by id, throwing when it is missing, and attaches both block lists read from
     * their tables by project id.
     */
    public ProjectGdbhCbbcgdYjk queryYjkById(String id) {
        ProjectGdbhCbbcgdYjk yjk = yjkRepository.findById(id).orElse(null);
        if (yjk == null) {
            throw new RuntimeException("未查询到相关数据！");
        }
        List<XmqBlockDTO> xmqs = modelManageService.findList("tb_project_gdbh_cbbcgd_yjk_xmfw", null, " and f_project_id = '" + escapeSql(id) + "' ", XmqBlockDTO.class);
        yjk.setXmqBlocks(xmqs);
        List<GdBlockDTO> gds = modelManageService.findList("tb_project_gdbh_cbbcgd_yjk_xzgdfw", null, " and f_project_id = '" + escapeSql(id) + "' ", GdBlockDTO.class);
        yjk.setGdBlocks(gds);
        return yjk;
    }

    /**
     * Builds an AND of optional filters. yjbh and name match as substrings, so a % or _ in them
     * acts as a wildcard, and status and ruleStatus match exactly. A region code ending in 0000
     * matches by its first two digits, one ending in 00 by its first four, otherwise by the whole
     * code: 120000 → 12%, 120100 → 1201%, 120102 → 120102%.
     */
    public Page<ProjectGdbhCbbcgdYjk> queryPageYjk(String yjbh, String name, Integer status, Integer ruleStatus, String xzqdm, Integer page, Integer size) {
        Specification<ProjectGdbhCbbcgdYjk> specification = (root, criteriaQuery, criteriaBuilder) -> {
            List<Predicate> list = new ArrayList<>();
            if (StringUtils.isNotEmpty(yjbh)) {
                list.add(criteriaBuilder.like(root.get("yjbh").as(String.class), "%" + yjbh + "%"));
            }
            if (StringUtils.isNotEmpty(name)) {
                list.add(criteriaBuilder.like(root.get("name").as(String.class), "%" + name + "%"));
            }
            if (status != null) {
                list.add(criteriaBuilder.equal(root.get("status").as(Integer.class), status));
            }
            if (ruleStatus != null) {
                list.add(criteriaBuilder.equal(root.get("ruleStatus").as(Integer.class), ruleStatus));
            }
            if (StringUtils.isNotEmpty(xzqdm)) {
                String dm = xzqdm;
                if (xzqdm.endsWith("0000")) {
                    dm = xzqdm.substring(0, 2);
                } else if (xzqdm.endsWith("00")) {
                    dm = xzqdm.substring(0, 4);
                }
                list.add(criteriaBuilder.like(root.get("xzqdm").as(String.class), dm + "%"));
            }
            return criteriaBuilder.and(list.toArray(new Predicate[list.size()]));
        };
        // page is 1-based and must be at least 1: page 0 becomes -1 and PageRequest rejects it.
        PageRequest pageRequest = PageRequest.of(page - 1, size, Sort.by(Sort.Direction.DESC, "sort"));
        return yjkRepository.findAll(specification, pageRequest);
    }

    @Transactional(rollbackFor = Exception.class)
    public void deleteYjkById(String id) {
        // Removes the header, both block tables and the verify tasks for this id in one
        // transaction.
        yjkRepository.deleteById(id);
        modelManageService.delObject("tb_project_gdbh_cbbcgd_yjk_xmfw", " and f_project_id = '" + escapeSql(id) + "' ");
        modelManageService.delObject("tb_project_gdbh_cbbcgd_yjk_xzgdfw", " and f_project_id = '" + escapeSql(id) + "' ");
        verifyTaskDao.deleteByPid(id);
    }
    //***************************************
    // 工具函数
    //***************************************

    private void yjkCheck(ProjectGdbhCbbcgdYjk info) {
        // Requires a non-empty name, xmnf, and at least one range block and one cultivated block.
        // saveYjkInfo calls this before any lookup or write.
        if (StringUtils.isEmpty(info.getName())) throw new RuntimeException("项目名称不能为空！");
        if (info.getXmnf() == null) throw new RuntimeException("项目年份不能为空！");
        if (info.getXmqBlocks() == null || info.getXmqBlocks().isEmpty())
            throw new RuntimeException("项目区地块不能为空！");
        if (info.getGdBlocks() == null || info.getGdBlocks().isEmpty()) throw new RuntimeException("耕地地块不能为空！");
    }

    private String getXzqmc(String jbxx_xzqmc) {
        // Keeps the last dot-separated part: "A.B.C" gives C, and text without a dot comes back
        // whole.
        String[] split = jbxx_xzqmc.split("\\.");
        return split[split.length - 1];
    }

    private static String escapeSql(Object value) {
        // Doubles single quotes so a value fits inside a '...' literal: a'b becomes a''b. null
        // becomes the four-letter text null through String.valueOf.
        return String.valueOf(value).replace("'", "''");
    }

    private String getNextCode(String str) {
        // Increments the trailing four digits. AB0009 gives AB0010, and AB9999 gives AB10000
        // because all four digits are replaced. A string shorter than four characters makes
        // substring throw, and non-digits in the tail make parseInt throw.
        String numStr = str.substring(str.length() - 4);
        if (StringUtils.isEmpty(numStr)) {
            throw new NumberFormatException();
        } else {
            int n = numStr.length();
            int num = Integer.parseInt(numStr) + 1;
            String added = String.valueOf(num);
            n = Math.min(n, added.length());
            return str.subSequence(0, str.length() - n) + added;
        }
    }

    /**
     * Only LSK has a template; other types return null. importLSK uses the returned text both to
     * find earlier zbk rows to delete and as the new row's f_zy, so matching depends on the text
     * staying identical.
     */
    private String getProjectSummary(String type, Map<String, Object> map) {
        //示例：指标来源：历史项目入库，项目名称：XX项目，项目编号：XXXX
        if (type.equals("LSK")) {
            return String.format("指标来源：历史项目入库，项目名称：%s，项目编号：%s", map.get("JBXX_XMMC"), map.get("YS_XMBH"));
        }
        return null;
    }

    /**
     * Four-digit year of the current moment, in the JVM's default time zone.
     */
    private static String getCurrentYear() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
        Date date = new Date();
        return sdf.format(date);
    }

    /**
     * Reads only fields declared on the object's own class, static ones included, and skips
     * inherited fields. setAccessible lets private fields be read, and a null field value is put
     * as null.
     */
    private static Map<String, Object> objToMap(Object obj, String prefix) throws Exception {
        Map<String, Object> map = new HashMap<>();
        Class<?> clazz = obj.getClass();
        for (Field field : clazz.getDeclaredFields()) {
            field.setAccessible(true);
            String fieldName = StringUtils.isEmpty(prefix) ? field.getName() : prefix + field.getName();
            map.put(fieldName, field.get(obj));
        }
        return map;
    }

    /**
     * 删除文件
     */
    @Transactional(rollbackFor = Exception.class)
    public void deleteWyFileById(List<Map<String, Object>> list) {
        if (list != null && list.size() > 0) {
            List<String> relationIds = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                Map<String, Object> map = list.get(i);
                String id = map.get("f_id").toString();
                relationIds.add(id);
            }
            baseFileService.deleteByRelationIds(relationIds);
        }
    }
}
