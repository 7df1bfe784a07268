/*
 * Spring service that stores file and folder records through a repository, builds parent–child
 * trees from them, saves uploaded files into dated folders on disk, and streams query results as
 * an Excel download. Queries take filter and sort strings that are handed to QuerySpecification
 * and QueryParamUtil. The name-aware variants first look up a level-1 record by name, then fetch
 * the records whose ids queryIdsByParentId returns for it. Tree building links each record to the
 * records whose pid equals its id, and returns those at the smallest level present. Database
 * writes made in a public method are rolled back when it throws any Exception; files written or
 * deleted on disk are not.
 */
package com.garralin.onemap.biz.service.file;

import cn.hutool.core.date.DateUtil;
import cn.hutool.core.io.IoUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.poi.excel.BigExcelWriter;
import cn.hutool.poi.excel.ExcelUtil;
import cn.hutool.poi.excel.ExcelWriter;
import cn.hutool.poi.excel.StyleSet;

import com.garralin.base.service.BaseService;
import com.garralin.base.support.QueryParamUtil;
import com.garralin.base.support.QuerySpecification;
import com.garralin.onemap.biz.dao.file.FileRepository;
import com.garralin.onemap.biz.domain.file.FileData;
import com.garralin.onemap.core.dao.SysConfigRepository;
import com.garralin.onemap.core.domain.SysConfig;
import com.garralin.onemap.core.domain.system.SysUser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.apache.pdfbox.io.IOUtils;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.multipart.MultipartFile;

/**
 * @Description 文件服务
 **/
@Service
@Transactional(rollbackFor = Exception.class)
public class FileService extends BaseService {
    /*********************变量初始化********************/

    @Value("${project.uploadDir}")
    protected String workDir;          //缓存文件所在目录

    /**
     * 系统配置类
     */
    @Autowired
    SysConfigRepository sysConfigDao;

    @Autowired
    FileRepository fileDao;
    /**
     * 日志
     */
    private Logger logger = Logger.getLogger(FileService.class);


    /**
     * 分页查询
     * @param filterParam
     * @param sortParam
     * @param start
     * @param limit
     * @return
     * @throws Exception
     */
    public Page<FileData> queryByFilter(String filterParam, String sortParam, int start, int limit) throws Exception {
        // start is the zero-based page number given to PageRequest.of, not a row offset, so
        // start=2 and limit=20 return rows 40 to 59 of the sorted result; a limit below 1 makes
        // PageRequest.of throw IllegalArgumentException.
        Page<FileData> pager = (Page<FileData>) fileDao.findAll(new QuerySpecification(filterParam),
                PageRequest.of(start, limit, QueryParamUtil.parseSortParams(sortParam)));
        return pager;
    }


    /**
     * 非分页查询
     * @param filterParam
     * @param sortParam
     * @return
     * @throws Exception
     */
    public List<FileData> queryByFilter(String filterParam, String sortParam) throws Exception {
        List<FileData> list = new ArrayList<>();
        // Unlike the paged variant, every matching record comes back in one list, ordered by the
        // parsed sort parameters.
        list = fileDao.findAll(new QuerySpecification(filterParam),QueryParamUtil.parseSortParams(sortParam));
        return list;
    }

    /**
     * 非分页查询（支持按根目录查询）
     * @param filterParam
     * @param sortParam
     * @param name
     * @return
     * @throws Exception
     */
    public List<FileData> queryByFilter(String filterParam, String sortParam, String name) throws Exception {
        List<FileData> list = new ArrayList<>();
        // With a name, the result is limited to the records queryIdsByParentId returns for the
        // level-1 record of exactly that name, with filterParam applied on top; if no such root
        // exists, the initial empty list is returned.
        if (StrUtil.isNotBlank(name)){
            FileData fileData = (FileData) fileDao.findOne(new QuerySpecification("Q_level_N_EQ=1;Q_name_S_EQ="+name)).orElse(null);
            if (ObjectUtil.isNotNull(fileData) && ObjectUtil.isNotNull(fileData.getId())){
                list = this.queryAllDataById(fileData.getId(),filterParam,sortParam);
            }
        }else{
            // A null or blank name falls back to the plain filtered query.
            list = fileDao.findAll(new QuerySpecification(filterParam),QueryParamUtil.parseSortParams(sortParam));
        }

        return list;
    }


    /**
     * 树形查询目录条件
     * @param filterParam
     * @return
     */
    public List<FileData> queryTreeByFilter(String filterParam, String sortParam) {
        // Records come back flat and the tree is assembled in memory, so a record appears in the
        // tree only if its parent chain up to a minimum-level record is also matched by the
        // filter.
        List<FileData> results = fileDao.findAll(new QuerySpecification(filterParam),QueryParamUtil.parseSortParams(sortParam));
        return constructCatalogTree(results);
    }


    /**
     * 树形查询目录条件（支持按根目录查询）
     * @param filterParam
     * @param sortParam
     * @param name
     * @return
     */
    public List<FileData> queryTreeByFilter(String filterParam, String sortParam, String name) {
        List<FileData> results = new ArrayList<>();
        // Same root-by-name narrowing as the list variant; when the name is not found, the tree is
        // built from an empty list and is itself empty.
        if (StrUtil.isNotBlank(name)){
            FileData fileData = (FileData) fileDao.findOne(new QuerySpecification("Q_level_N_EQ=1;Q_name_S_EQ="+name)).orElse(null);
            if (ObjectUtil.isNotNull(fileData) && ObjectUtil.isNotNull(fileData.getId())){
                results = this.queryAllDataById(fileData.getId(),filterParam,sortParam);
            }
        }else{
            results = fileDao.findAll(new QuerySpecification(filterParam),QueryParamUtil.parseSortParams(sortParam));
        }

        return constructCatalogTree(results);
    }


    /**
     * 树形目录结构生成
     * @param catalogs
     * @return
     */
    private List<FileData> constructCatalogTree(List<FileData> catalogs) {
        // Starts high so the first record sets the minimum; with an empty input it keeps this
        // value and no roots are returned.
        int minLevel = 999999;
        Map<String, List<FileData>> mapParam = new HashMap<>();
        for (FileData catalog : catalogs) {
            String key = catalog.getPid();
            // Records with no pid or pid "-1" join no child list, but they still take part in the
            // minimum-level check below.
            if (StringUtils.isEmpty(key) || key.equals("-1")) {
            } else {
                if (mapParam.containsKey(key)) {
                    mapParam.get(key).add(catalog);
                } else {
                    List<FileData> initCatalog = new ArrayList<>();
                    initCatalog.add(catalog);
                    mapParam.put(key, initCatalog);
                }
            }
            // Roots are chosen by level, not by pid: levels 2, 3 and 3 give minLevel 2, so only
            // the level-2 records are returned, whatever their pid holds.
            if (catalog.getLevel() < minLevel) {
                minLevel = catalog.getLevel();
            }
        }
        for (String key : mapParam.keySet()) {
            List<FileData> myCatalogs = mapParam.get(key);
            // Each sibling group is sorted in FileData's natural order through its compareTo, and
            // this sets the child order in the tree.
            Collections.sort(myCatalogs);
        }
        List<FileData> results = new ArrayList<>();
        for (FileData catalog : catalogs) {
            String key = catalog.getId();
            if (StringUtils.isEmpty(key) || !mapParam.containsKey(key)) {
                continue;
            }
            // Every record in the input gets its children here, so grandchildren are linked as
            // well and the tree has any depth. Records with no children keep whatever children
            // value they already had.
            catalog.setChildren(mapParam.get(key));
        }
        for (FileData catalog : catalogs) {
            // Only records at the smallest level become top-level entries; all others are
            // reachable only through their parent's children.
            if (catalog.getLevel() == minLevel) {
                results.add(catalog);
            }
        }
        return results;
    }


    /**
     * 查询所有文件信息
     * @param filterParam
     * @return
     * @throws Exception
     */
    public List<FileData> queryAll(String filterParam) throws Exception {
        List<FileData> results = fileDao.findAll(new QuerySpecification(filterParam));
        // The query is unsorted, and constructFileTree does not sort sibling groups, so children
        // keep the order the repository returned them in.
        return constructFileTree(results);
    }


    /**
     * 文件目录树形结构生成
     * @param lists
     * @return
     */
    private List<FileData> constructFileTree(List<FileData> lists) {
        // Same grouping and root selection as constructCatalogTree, except that sibling lists are
        // not sorted.
        int minLevel = 999999;
        Map<String, List<FileData>> mapParam = new HashMap<>();
        for (FileData file : lists) {
            String key = file.getPid();
            if (StringUtils.isEmpty(key) || key.equals("-1")) {

            } else {
                if (mapParam.containsKey(key)) {
                    mapParam.get(key).add(file);
                } else {
                    List<FileData> initFile = new ArrayList<>();
                    initFile.add(file);
                    mapParam.put(key, initFile);
                }
            }
            if (file.getLevel() < minLevel) {
                minLevel = file.getLevel();
            }
        }


        List<FileData> results = new ArrayList<>();
        for (FileData file : lists) {
            String key = file.getId();
            if (StringUtils.isEmpty(key) || !mapParam.containsKey(key)) {
                continue;
            }
            file.setChildren(mapParam.get(key));
        }
        for (FileData file : lists) {
            if (file.getLevel() == minLevel) {
                results.add(file);
            }
        }
        return results;
    }

    /**
     * 新增目录条件
     * @param fileData
     * @return
     */
    public FileData addFile(FileData fileData,SysUser user) throws Exception {

        //判断是否为顶级目录（pid为空或-1）
        if (ObjectUtil.isNull(fileData.getPid()) || "-1".equals(fileData.getPid())){
            // Only top-level records get a sort value here: one more than the largest sort stored
            // for the given pid, so a largest of 4 gives 5, and null, no rows, or 0 or less gives
            // 1. Child records keep the sort they arrived with.
            Integer maxSort = fileDao.queryMaxSortByParentId(fileData.getPid());
            if(ObjectUtil.isEmpty(maxSort) || maxSort<=0){
                maxSort = 0;
            }
            fileData.setSort(maxSort+1);
        }



        // Only null is rejected here, before any query; an empty string passes this check.
        if (ObjectUtil.isNull(fileData.getName())){
            String message = "名称不能为空";
            throw new Exception(message);
        }

        //获取列表
        String filterParam = "Q_name_S_EQ=" + fileData.getName();
        // The duplicate check is scoped only by whichever of pid, level and filetype are set, so
        // the same name is allowed under another parent, at another level or with another
        // filetype; unset fields widen the check.
        if (StringUtils.isNotBlank(fileData.getPid())){
            filterParam = filterParam + ";Q_pid_S_EQ=" + fileData.getPid();
        }
        if (ObjectUtil.isNotEmpty(fileData.getLevel())){
            filterParam = filterParam + ";Q_level_N_EQ=" + fileData.getLevel();
        }

        if (ObjectUtil.isNotEmpty(fileData.getFiletype())){
            filterParam = filterParam + ";Q_filetype_N_EQ=" + fileData.getFiletype();
        }
        long nameCount = fileDao.count(new QuerySpecification(filterParam));

        //判断是否重名
        if (nameCount > 0) {
            String message = "同一级目录下名称不能重复，名称【" + fileData.getName() + "】已存在!";
            throw new Exception(message);
        }
        // Owner fields are overwritten from the supplied user, which must not be null.
        fileData.setUsername(user.getUsername());
        fileData.setUserid(user.getId());

        return fileDao.save(fileData);
    }


    /**
     * 单个文件删除
     * @param id
     * @throws Exception
     */
    public void deleteOne(String id) throws Exception {

        //查询目录下所有的id
        List<FileData> mapList = fileDao.queryFileDataByByParentId(id);
        // Each returned record adds one id and two paths, the file and its image; null values
        // become the literal "null", which the file loop below skips.
        List<String> ids = new ArrayList<>();
        List<String> absoluteUrls = new ArrayList<>();
        for(FileData map:mapList){
            ids.add(ObjectUtil.isNotNull(map.getId())?map.getId():"null");
            absoluteUrls.add(ObjectUtil.isNotNull(map.getAbsoluteurl())?map.getAbsoluteurl():"null");
            absoluteUrls.add(ObjectUtil.isNotNull(map.getAbsoluteimgurl())?map.getAbsoluteimgurl():"null");
        }
        if (ObjectUtil.isNull(ids)){
            return;
        }
        //删除目录
        fileDao.deleteFileDataByIds(ids);

        //删除文件
        if (ObjectUtil.isNotNull(absoluteUrls)){
            // deleteFile does not check the result of File.delete, so a file that cannot be
            // removed is left on disk without an error.
            for(String absoluteurl:absoluteUrls){
                if (ObjectUtil.isNotNull(absoluteurl)&&!"null".equals(absoluteurl)&&new File(absoluteurl).exists()){
                    // Records are deleted before files, and files already missing from disk are
                    // skipped.
                    deleteFile(absoluteurl);
                }
            }
        }


    }

    /**
     * 根据id查询fileData
     * @param id
     * @return
     */
    public FileData findOne(String id){
        // Optional.get throws NoSuchElementException when no record has this id, so callers never
        // receive null.
        FileData fileData = fileDao.findById(id).get();

        return fileData;
    }

    /**
     * 保存
     * @param fileData
     */
    public void saveFileData(FileData fileData){
        fileDao.save(fileData);
    }

    /**
     * 删除文件
     * @param absoluteurl
     * @throws Exception
     */
    public void deleteFile(String absoluteurl) throws Exception {
        // A null or missing path throws instead of returning quietly.
        if (ObjectUtil.isNull(absoluteurl)){
            String message = "文件不存在，请联系管理员!";
            throw new Exception(message);
        }
        File file = new File(absoluteurl);
        if (!file.exists()) {
            String message = "文件不存在，请联系管理员!";
            throw new Exception(message);
        }
        file.delete();
    }

    /**
     * 查询数量
     * @param filterParam
     * @return
     */
    public long count(String filterParam){
        return fileDao.count(new QuerySpecification(filterParam));

    }

    /**
     * id查询
     * @param id
     * @return
     */
    public FileData findOneImage(String id) {
        // Behaves like findOne: an unknown id throws NoSuchElementException.
        FileData fileData = fileDao.findById(id).get();

        return fileData;
    }


    /**
     * 根据file获取文件流
     *
     * @param file
     * @return
     */
    public byte[] getFile(FileData file) {
        byte[] fileStream = null;
        try {
            // Reads the path in the url field, not absoluteurl, and loads the whole file into
            // memory; on IOException, such as a missing file, the stack trace is printed and null
            // is returned.
            String path = file.getUrl();
            File file1 = new File(path);
            InputStream input = new FileInputStream(file1);

            fileStream = IOUtils.toByteArray(input);
            input.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return fileStream;
    }

    /**
     * 根据根目录id递归查询所有记录
     */
    public List<FileData> queryAllDataById(String id,String filterParam,String sortParam){
        List<FileData> fileDataList = new ArrayList<>();
        // A null or empty id list returns an empty list without a further query.
        List<String> ids = fileDao.queryIdsByParentId(id);

        if (ids != null && ids.size()>0){
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append(filterParam);
            if (ids.size()==1){
                stringBuffer.append(";Q_id_S_EQ="+ids.get(0));
            }else if(ids.size()>1){
                // With several ids the first one is written twice: ids [a, b] give filterParam +
                // ";Q_id_S_IN=a,a,b". A single id uses an EQ term instead.
                for (int i=0;i<ids.size();i++){
                    if (i==0){
                        stringBuffer.append(";Q_id_S_IN="+ids.get(i));
                    }
                    stringBuffer.append(","+ids.get(i));
                }
            }
            fileDataList = fileDao.findAll(new QuerySpecification(stringBuffer.toString()),QueryParamUtil.parseSortParams(sortParam));
            return fileDataList;
        }
        return fileDataList;
    }

    /**
     * 根据根目录id递归查询所有记录
     */
    public Page<FileData> queryAllDataById(String id,String filterParam,String sortParam,int start,int limit){
        // Builds the same id term as the list variant but returns a page; when no ids are found it
        // returns null instead of an empty page, so callers must check for null.
        List<String> ids = fileDao.queryIdsByParentId(id);

        if (ids != null && ids.size()>0){
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append(filterParam);
            if (ids.size()==1){
                stringBuffer.append(";Q_id_S_EQ="+ids.get(0));
            }else if(ids.size()>1){
                for (int i=0;i<ids.size();i++){
                    if (i==0){
                        stringBuffer.append(";Q_id_S_IN="+ids.get(i));
                    }
                    stringBuffer.append(","+ids.get(i));
                }
            }
            Page<FileData> file = fileDao.findAll(new QuerySpecification(stringBuffer.toString()),PageRequest.of(start, limit, QueryParamUtil.parseSortParams(sortParam)));
            return file;
        }
        return null;
    }


    /**
     * Returns the value stored under key, or an empty string when the key is absent or its value
     * is blank, so callers never receive null.
     */
    public String querySysConfig(String key){
        SysConfig config = sysConfigDao.queryByKey(key);

        if (config == null || StringUtils.isBlank(config.getValue())) {
            return "";
        }
        return config.getValue();
    }


    /**
     * Writes the upload under the configured upload directory, then fileResource, then a
     * yyyy-MM-dd folder. Returns the absolute path of the written file, or an empty string if
     * copying fails. Only the name is read from fileData.
     */
    public String uploadFile(MultipartFile file,FileData fileData) throws  Exception{
        String sourceFileName = file.getOriginalFilename();

        // Without an explicit name, the client file name minus its last extension is used. A name
        // without a dot is used whole, with an empty type. The extension
        // keeps its leading dot, for example "a.b.pdf" gives name "a.b" and type ".pdf".
        String uploadFileName  = ObjectUtil.isNotNull(fileData.getName())?fileData.getName():(sourceFileName.lastIndexOf(".") < 0 ? sourceFileName : sourceFileName.substring(0, sourceFileName.lastIndexOf(".")));
        String uploadFileType = sourceFileName.lastIndexOf(".") < 0 ? "" : sourceFileName.substring(sourceFileName.lastIndexOf("."));
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");//指定格式
        StringBuffer sysConfig = new StringBuffer();
        // mkdir creates only the last directory level and its result is not checked, so the
        // configured base directory must already exist for these folders to be created.
        sysConfig.append(querySysConfig("uploadFile-dir") + File.separator+"fileResource");
        File file1 = new File(sysConfig.toString());
        if (!file1.exists()){
            file1.mkdir();
        }
        // Uploads are grouped into one folder per day, named yyyy-MM-dd. A name already taken there
        // gets a numbered suffix.
        sysConfig.append(File.separator + sdf.format(new Date()));
        file1 = new File(sysConfig.toString());
        if (!file1.exists()){
            file1.mkdir();
        }
        String tempFileName = sysConfig.append(File.separator + uploadFileName + uploadFileType).toString();
        File uploadFileSave = new File(tempFileName);
        // Tries numbered suffixes until a free name is found: if "plan.pdf" and "plan(1).pdf"
        // exist, the upload is saved as "plan(2).pdf".
        for (int n = 1; uploadFileSave.exists(); n++) {
            uploadFileSave = new File(file1, uploadFileName + "(" + n + ")" + uploadFileType);
        }
        // Names that resolve outside the day folder, such as ones containing "..", are rejected
        // before any bytes are written.
        if (!isInsideDir(file1, uploadFileSave)) {
            throw new Exception("文件名称不合法");
        }
        InputStream in = file.getInputStream();
        FileOutputStream out = new FileOutputStream(uploadFileSave);
        try {
            // Copies in 1 MiB chunks until read reports the end of the stream.
            byte[] buffer2 = new byte[1024 * 1024];
            int len = 0;
            while ((len = in.read(buffer2)) > 0) {
                out.write(buffer2, 0, len);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A copy error is not propagated: the stack trace is printed and an empty string is
            // returned, and the finally block still closes both streams.
            return "";
        } finally {
            in.close();
            out.close();
        }
        return uploadFileSave.getAbsolutePath();
    }

    /**
     * Same storage layout, suffixing and directory check as the FileData overload, but the name
     * comes from fileName; a null fileName falls back to the client file name without its
     * extension.
     */
    public String uploadFile(MultipartFile file,String fileName) throws  Exception{
        String sourceFileName = file.getOriginalFilename();

        String uploadFileName  = ObjectUtil.isNotNull(fileName)?fileName:(sourceFileName.lastIndexOf(".") < 0 ? sourceFileName : sourceFileName.substring(0, sourceFileName.lastIndexOf(".")));
        String uploadFileType = sourceFileName.lastIndexOf(".") < 0 ? "" : sourceFileName.substring(sourceFileName.lastIndexOf("."));
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");//指定格式
        StringBuffer sysConfig = new StringBuffer();
        sysConfig.append(querySysConfig("uploadFile-dir") + File.separator+"fileResource");
        File file1 = new File(sysConfig.toString());
        if (!file1.exists()){
            file1.mkdir();
        }
        sysConfig.append(File.separator + sdf.format(new Date()));
        file1 = new File(sysConfig.toString());
        if (!file1.exists()){
            file1.mkdir();
        }
        String tempFileName = sysConfig.append(File.separator + uploadFileName + uploadFileType).toString();
        File uploadFileSave = new File(tempFileName);
        for (int n = 1; uploadFileSave.exists(); n++) {
            uploadFileSave = new File(file1, uploadFileName + "(" + n + ")" + uploadFileType);
        }
        if (!isInsideDir(file1, uploadFileSave)) {
            throw new Exception("文件名称不合法");
        }
        InputStream in = file.getInputStream();
        OutputStream out = new FileOutputStream(uploadFileSave);
        try {
            byte[] buffer2 = new byte[1024 * 1024];
            int len = 0;
            while ((len = in.read(buffer2)) > 0) {
                out.write(buffer2, 0, len);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            in.close();
            out.close();
        }
        return uploadFileSave.getAbsolutePath();
    }


    /**
     * Compares canonical paths, which resolve ".." and symbolic links. The added trailing
     * separator stops "/data/day" from accepting "/data/day2/x", which a bare prefix match would
     * allow.
     */
    private static boolean isInsideDir(File dir, File target) throws IOException {
        String base = dir.getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        return target.getCanonicalPath().startsWith(base);
    }

    /**
     * Builds an .xlsx with a streaming writer and sends it as an attachment. Titles and names are
     * paired by index, so templateNameArray must be at least as long as templateTitleArray.
     */
    public void exportExcel(HttpServletResponse response, List<Map<String, Object>> mapList, String[] templateTitleArray, String[] templateNameArray) throws Exception{
        if (mapList!=null && mapList.size()>0) {
            BigExcelWriter bigWriter = ExcelUtil.getBigWriter();
            // 设置表头别名
            for(int i=0;i<templateTitleArray.length;i++){
                // Row-map keys equal to templateTitleArray[i] are shown in the header as
                // templateNameArray[i].
                bigWriter.addHeaderAlias(templateTitleArray[i],templateNameArray[i]);
            }
            // 设置合并标题,这一步要放在write方法前面
            StyleSet style = bigWriter.getStyleSet();

            CellStyle headCellStyle = style.getHeadCellStyle();
            // 设置标题字体
            Font font = bigWriter.createFont();
            font.setBold(true);// 加粗
            font.setFontHeightInPoints((short) 12);
            // The bold 12-point font goes on the writer's shared header cell style, so every
            // header cell gets it.
            headCellStyle.setFont(font);

            // 默认宽度
            bigWriter.setColumnWidth(-1, 20);
            // 默认行高
            bigWriter.setDefaultRowHeight(20);
            // The title row spans the exported columns. It must be merged before write so the
            // data starts below it.
            bigWriter.merge(templateTitleArray.length - 1, "在线查询导出结果");
            // The merged title row covers columns 0 through templateTitleArray.length - 1, so five
            // titles give columns 0 to 4. write then adds a header row from the map keys through
            // their aliases, followed by one row per map.
            bigWriter.write(mapList, true);

            // 设置仅写入别名字段
            bigWriter.setOnlyAlias(true);
            // 导出名称设置
            String fileName = "在线查询导出结果：" + mapList.size() + "条";
            ServletOutputStream out = null;
            try {
                response.setContentType("application/vnd.ms-excel;charset=utf-8");
                // The download name includes the row count: 37 rows give "在线查询导出结果：37条",
                // URL-encoded as UTF-8, with ".xlsx" added after encoding.
                response.setHeader("Content-Disposition", "attachment;Filename=" + URLEncoder.encode(fileName, "UTF-8")+ ".xlsx");
                response.setHeader("Content-Transfer-Encoding", "binary");
                out = response.getOutputStream();
                // Passing true makes flush close the servlet stream after writing; the finally
                // block then closes the writer and closes out again through IoUtil, which accepts
                // null.
                bigWriter.flush(out, true);
                System.out.println("导出成功");
            } catch (Exception e) {
                //记录导出数据异常信息
                logger.error(DateUtil.format(new Date(), "yyyy-MM-dd HH:mm:ss") + "######导出，Excel异常：" + e.getMessage());
                // Failures are logged with a timestamp and rethrown as IllegalAccessException,
                // which the class-level rollback rule also covers.
                throw new IllegalAccessException("######导出，Excel异常：" + e.getMessage().substring(0, e.getMessage().length() - 1));
            } finally {
                bigWriter.close();
                IoUtil.close(out);
            }
        }else {
            // A null or empty list writes nothing to the response and ends in
            // IllegalAccessException.
            logger.error(DateUtil.format(new Date(), "yyyy-MM-dd HH:mm:ss") + "导出的数据为空，请联系管理官！");
            //导出的数据为空
            throw new IllegalAccessException("导出的数据为空，请联系管理官！");
        }
    }
}
