/*
 * Manages attachment records and their files on disk under uploadDir. Uploads move an outside file
 * into a year/month/random-UUID folder, make a thumbnail for JPG, PNG and MP4 files, and store a
 * BaseFile whose createPath is relative to uploadDir. saveUUIDFiles instead promotes files staged
 * in a temp folder, looking up each folder's path in Redis by UUID. Deleting one file through
 * delete() clears its download-log rows before the file row, and downLoadFile adds such a row on
 * each download. Queries take QuerySpecification filter strings and parsed sort parameters, and
 * findPages turns each returned createPath into a download URL.
 */
package com.garralin.onemap.stxf.service;

import com.alibaba.fastjson.JSONObject;
import com.garralin.base.support.QueryParamUtil;
import com.garralin.base.support.QuerySpecification;
import com.garralin.onemap.biz.service.system.RedisService;
import com.garralin.onemap.core.domain.system.SysUser;
import com.garralin.onemap.stxf.utils.FileTypeUtils;
import com.garralin.onemap.stxf.utils.FileUtils2;
import com.garralin.onemap.stxf.utils.VideoUtil;
import com.garralin.onemap.zbph.supoort.FileUploadUtil;
import com.garralin.zhgd.dao.IBaseFileDao;
import com.garralin.zhgd.dao.IBaseFileDownloadDao;
import com.garralin.zhgd.domain.BaseFile;
import com.garralin.zhgd.domain.BaseFileDownload;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.stream.Collectors;

import net.coobird.thumbnailator.Thumbnails;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * The type Base file service.
 */
@Service
public class BaseFileService {
    /**
     * Holds the staged file path for each upload UUID read by saveUUIDFiles.
     */
    @Autowired
    RedisService redisService;
    /**
     * 文件上传根目录.
     */
    @Value("${project.uploadDir}")
    protected String uploadDir;

    @Autowired
    private IBaseFileDao iBaseFileDao;

    @Autowired
    private IBaseFileDownloadDao iBaseFileDownloadDao;

    /**
     * 模板文件根目录.
     */
    @Value("${project.templateDir}")
    protected String templateDir;

    /**
     * Turns a stored relative path into a download URL for findPages.
     */
    @Autowired
    private FileUploadUtil fileUploadUtil;


    /**
     * Save base file.
     *
     * @param baseFile the base file
     * @return the base file
     */
    @Transactional(
            rollbackFor = {Exception.class}
    )
    public BaseFile saveBaseFile(BaseFile baseFile) {
        return (BaseFile) this.iBaseFileDao.save(baseFile);
    }

    /**
     * Save base file.
     *
     * @param files the files
     * @return the base file
     */
    @Transactional(
            rollbackFor = {Exception.class}
    )
    public Iterable<BaseFile> saveBaseFile(List<BaseFile> files) {
        return this.iBaseFileDao.saveAll(files);
    }


    /**
     * Delete baseFile by id.
     *
     * @param id the id
     */
    @Transactional(
            rollbackFor = {Exception.class}
    )
    public void delBaseFile(String... id) {
        // Requires at least one id, since an empty array fails at id[0]. Each id goes through
        // delete(), so its download-log rows are removed as well.
        if (id.length > 1) {
            String[] ids = id;
            int count = id.length;

            for(int i = 0; i < count; ++i) {
                String tmp = ids[i];
                delete(tmp);
            }
        } else {
            delete(id[0]);
        }

    }

    /**
     * Delete.
     *
     * @param id the id
     */
    @Transactional(
            rollbackFor = {Exception.class}
    )
    public void delete(String id) {
        // Download-log rows that reference this file are removed before the file row itself.
        iBaseFileDownloadDao.deleteByFileId(id);
        this.iBaseFileDao.deleteById(id);
    }

    @Transactional(
            rollbackFor = {Exception.class}
    )
    public void deleteByRelationIdAndRelationType(String relationId, String relationType) {
        // Each match is deleted one at a time through delete(), so its download-log rows are
        // cleared too.
        List<BaseFile> list = iBaseFileDao.findByRelationIdAndRelationType(relationId, relationType);
        for (BaseFile file : list) {
            delete(file.getId());
        }
    }


    /**
     * 根据关联id删除
     *
     * @param relationId
     */
    @Transactional(
            rollbackFor = {Exception.class}
    )
    public void deleteByRelationId(String relationId) {
        // Goes straight to the DAO in one call rather than through delete() for each record.
        this.iBaseFileDao.deleteByRelationId(relationId);
    }

    /**
     * 根据关联id删除
     *
     * @param relationIds
     */
    @Transactional(
            rollbackFor = {Exception.class}
    )
    public void deleteByRelationIds(List<String> relationIds) {
        this.iBaseFileDao.deleteByRelationIds(relationIds);
    }

    /**
     * 根据关联id删除
     *
     * @param relationIds
     */
    @Transactional(
            rollbackFor = {Exception.class}
    )
    public void deleteByRelationIds(List<String> relationIds, String relationType) {
        // Limits the bulk deletion to rows of the given relationType.
        this.iBaseFileDao.deleteByRelationIds(relationIds, relationType);
    }

    /**
     * Find all list .
     *
     * @param filterParam the filter param
     * @param sortParam   the sort param
     * @return the list
     */
    public List<BaseFile> findAll(String filterParam, String sortParam) {
        return this.iBaseFileDao.findAll(new QuerySpecification(filterParam), QueryParamUtil.parseSortParams(sortParam));
    }

    /**
     * Find by id base file.
     *
     * @param id the id
     * @return the base file
     */
    public BaseFile findById(String id) {
        return this.iBaseFileDao.findBaseFileById(id);
    }

    /**
     * 分页查询.
     *
     * @param filterParam the filter param
     * @param sortParam   the sort param
     * @param page        the page
     * @param size        the size
     * @return the page
     */
    public Page<BaseFile> findPages(String filterParam, String sortParam, int page, int size) {
        // page is zero-based here and is passed to PageRequest unchanged.
        Page<BaseFile> results = this.iBaseFileDao.findAll(new QuerySpecification(filterParam),
                PageRequest.of(page, size, QueryParamUtil.parseSortParams(sortParam)));
        //查询时将相对路径转换为下载地址
        List<BaseFile> content = results.getContent();
        // After this loop the returned entities hold download URLs in createPath, where uploadFile
        // stored paths relative to uploadDir.
        for (BaseFile file : content) {
            String url = fileUploadUtil.downloadUrl(file.getCreatePath());
            file.setCreatePath(url);
        }
        return results;
    }

    /**
     * A client-given path under uploadDir; one that leads outside it is refused.
     */
    public File uploadDirFile(String path) {
        // Resolves path against uploadDir, so a path such as "../x" normalizes to a location
        // outside it.
        File file = new File(uploadDir + File.separator + path);
        // Path.startsWith compares whole name elements. With uploadDir /data/up, a result under
        // /data/up2 is refused, and so is any ".." that climbs above uploadDir once normalize()
        // has run.
        if (!file.toPath().normalize().startsWith(new File(uploadDir).toPath().normalize())) {
            throw new RuntimeException("附件路径不合法!");
        }
        return file;
    }

    /**
     * Upload file to disk and save to DB
     *
     * @param file         the file
     * @param relationId   the relation id
     * @param relationType the relation type
     * @param user         the user
     * @return base file for given file
     */
    public BaseFile uploadFile2(File file, String relationId, String relationType, SysUser user, String mediaType) {
        // uploadFile has already saved the record once; the media type is then set and the record
        // is saved a second time.
        BaseFile baseFile = uploadFile(file, relationId, relationType, user);
        baseFile.setMediaType(mediaType);
        return this.iBaseFileDao.save(baseFile);
    }

    /**
     * On any exception the stack trace is printed and null is returned, so callers get null rather
     * than an exception.
     */
    public BaseFile uploadFile(File file, String relationId, String relationType, SysUser user) {
        BaseFile result = null;
        try {
            File targetFile = file;
            String name = file.getName();
            Long length = file.length();
            File uploadDirFile = new File(uploadDir);

            // A file already below uploadDir is recorded where it is, and any other file is moved
            // into a new folder. The test is a substring match on the two absolute paths.
            if (!file.getAbsolutePath().contains(uploadDirFile.getAbsolutePath())) {
                Calendar calendar = Calendar.getInstance();
                String year = calendar.get(Calendar.YEAR) + "";
                // Calendar.MONTH is zero-based, so one is added. The month is not zero-padded,
                // which gives folders like /<year>/3/<uuid>/.
                String month = calendar.get(Calendar.MONTH) + 1 + "";
                // A fresh UUID for each upload stops files with the same name from overwriting
                // each other.
                UUID uuid = UUID.randomUUID();
                String storePath = File.separator + year + File.separator + month + File.separator + uuid + File.separator;
                String upFilePath = uploadDir + storePath;
                // 生成文件路径
                File filedir = new File(upFilePath);
                if (!filedir.exists())
                    filedir.mkdirs();
                File storedFile = new File(upFilePath, name);
                // The source is copied and then deleted, so the caller's File no longer exists
                // afterwards. name and length were read before this step.
                FileUtils.copyInputStreamToFile(new FileInputStream(file), storedFile);
                file.delete();
                targetFile = storedFile;
            }

            BaseFile baseFile = new BaseFile();
            // 数据库中存用户id
            if (Objects.nonNull(user)) {
                baseFile.setUploadEmplId(user.getId());
            } else {
                baseFile.setUploadEmplId("");
            }

            // createPath is stored relative to uploadDir. With uploadDir /data/up and target
            // /data/up/2/3/u/a.JPG, the path is /2/3/u/a.JPG and the suffix is jpg. For a name
            // with no dot, lastIndexOf gives -1, so the whole path, lowercased, becomes the
            // suffix.
            String path = targetFile.getAbsolutePath().replace(uploadDirFile.getAbsolutePath(), "").trim();
            String suffix = path.substring(path.lastIndexOf(".") + 1).toLowerCase();
            String thumbPath = null;
            if ("jpg".equals(suffix) || "png".equals(suffix)) {
                // The thumbnail sits beside the file as thumb-<name>, for example thumb-a.JPG,
                // scaled to fit within 80 by 80 pixels.
                thumbPath = targetFile.getAbsolutePath().substring(0, targetFile.getAbsolutePath().lastIndexOf(name)) + "thumb" + "-" + name;
                Thumbnails.of(targetFile.getAbsolutePath()).size(80, 80).toFile(thumbPath);
            } else if ("mp4".equals(suffix)) {
                // For MP4 files the thumbnail path is whatever VideoUtil returns.
                thumbPath = VideoUtil.randomGrabberFFmpegImage(targetFile.getAbsolutePath(), 2);
            }
            baseFile.setCreatePath(path);
            baseFile.setRelationId(relationId);
            baseFile.setFileName(name);
            // Size in bytes, read before any move.
            baseFile.setFileSize(Double.parseDouble(length.toString()));
            baseFile.setRelationType(relationType);
            baseFile.setFileType(getFileType(name));
            baseFile.setFileFormat(suffix);
            baseFile.setUploadTime(new Date());
            if (StringUtils.isNotBlank(thumbPath)) {
                // Stored relative to uploadDir, like createPath.
                baseFile.setThumbPath(thumbPath.replace(uploadDirFile.getAbsolutePath(), ""));
            }
            result = this.iBaseFileDao.save(baseFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public Integer getFileType(String name) {
        // Codes are 1 by default, 3 for video as judged by FileTypeUtils, 2 for .mp3 and 4 for
        // .pdf. The extension tests are case-sensitive, so a.PDF yields 1.
        Integer type = 1;
        if (FileTypeUtils.isVedioFile(name)) {
            type = 3;
        } else if (name.endsWith(".mp3")) {
            type = 2;
        } else if (name.endsWith(".pdf")) {
            type = 4;
        }
        return type;
    }


    /**
     * Down load file.
     *
     * @param fileId           the file id
     * @param downloadEmplId the download emplId
     * @return the base file
     */
    public BaseFile downLoadFile(String fileId, String downloadEmplId) {
        BaseFile baseFile = null;
        try {
            // Any exception is printed and swallowed, and the result is whatever was loaded by
            // then. A download row is written even if the lookup returned null.
            baseFile = this.iBaseFileDao.findBaseFileById(fileId);
            BaseFileDownload baseFileDownload = new BaseFileDownload();
            baseFileDownload.setFileId(fileId);
            baseFileDownload.setDownloadEmplId(downloadEmplId);
            baseFileDownload.setDownloadTime(new Date());
            iBaseFileDownloadDao.save(baseFileDownload);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return baseFile;
    }

    /**
     * 保存UUID获取的文件
     *
     * @param relationId
     * @param baseFiles
     * @param user
     * @param uuids
     * @return
     */
    public List<BaseFile> saveUUIDFiles(String relationId, List<BaseFile> baseFiles,
                                        List<String> uuids, SysUser user) throws IOException {
        // uuids and baseFiles are matched by index, so baseFiles needs at least as many entries,
        // in the same order. user must be non-null.
        for (int i = 0; i < uuids.size(); i++) {
            String uuid = uuids.get(i);
            String filePath = redisService.get(uuid);
            File file = new File(filePath);
            // Every occurrence of temp in the parent path becomes result; for example,
            // /up/temp/abc becomes /up/result/abc.
            String destFolder = file.getParent().replace("temp","result");
            //复制整个文件夹到result目录
            FileUtils2.copyDir(file.getParent(), destFolder);
            //删除临时文件
            FileUtils2.delFile(file.getParentFile());
            // Continuing the example with uploadDir /up and file a.shp, destPath is
            // /up/result/abc/a.shp and the stored relative path is /result/abc/a.shp. The prefix
            // cut assumes the staged path begins with uploadDir.
            String destPath = destFolder + File.separator + file.getName();
            String relationPath = destPath.substring(uploadDir.length());
            BaseFile baseFile = baseFiles.get(i);
            baseFile.setRelationId(relationId);
            baseFile.setCreatePath(relationPath);
            baseFile.setUploadEmplId(user.getId());
            baseFile.setUploadTime(new Date());
        }
        // All records are saved together only after every folder has been moved, and this method
        // is not @Transactional.
        baseFiles = (List<BaseFile>) iBaseFileDao.saveAll(baseFiles);
        return baseFiles;
    }

    /**
     * Keeps only the five recognised source keys, renamed to the short target keys. Any other key
     * is dropped, and values are copied unchanged.
     */
    public JSONObject convertHJUpPropName(JSONObject origin) {
        JSONObject target = new JSONObject();
        for (String key : origin.keySet()) {
            String newKey = null;
            if ("坐标系".equals(key)) {
                newKey = "srcname";
            } else if ("几度分带".equals(key)) {
                newKey = "degress";
            } else if ("投影类型".equals(key)) {
                newKey = "protype";
            } else if ("带号".equals(key)) {
                newKey = "degressno";
            } else if ("精度".equals(key)) {
                newKey = "greenwich";
            }
            if (newKey != null) {
                target.put(newKey, origin.get(key));
            }
        }
        return target;
    }

    public List<File> searchTemplateFile(String fileName) {
        List<File> files = new ArrayList<>();
        // FileUtils2.findFiles fills the list with the matches it finds under templateDir.
        FileUtils2.findFiles(templateDir, fileName, files);
        return files;
    }

    public List<BaseFile> findByRelationId(String relationId, String relateType) {
        return this.iBaseFileDao.findByRelationIdAndRelationType(relationId, relateType);
    }

    public List<BaseFile> findByRelationId(String relationId) {
        return this.iBaseFileDao.findByRelationId(relationId);
    }

    /**
     * Only fills in fields derived from the existing createPath and the user; nothing is saved.
     * The file name is the text after the last File.separator, so a path that uses another
     * separator yields the whole path as the name.
     */
    public BaseFile fileManage(BaseFile baseFile, SysUser user) {
        String path = baseFile.getCreatePath();
        // 数据库中存用户id
        if (Objects.nonNull(user)) {
            baseFile.setUploadEmplId(user.getId());
        } else {
            baseFile.setUploadEmplId("");
        }
        int index = path.lastIndexOf(File.separator);
        String name = path.substring(index + 1);
        baseFile.setFileName(name);
        baseFile.setUploadTime(new Date());
        baseFile.setFileType(getFileType(name));
        baseFile.setFileFormat(path.substring(path.lastIndexOf(".") + 1).toLowerCase());
        return baseFile;
    }

    /**
     * Only records without an id are kept. For each one, every stored record with the same
     * relationId and relationType is deleted first, so the new records replace them. Records that
     * already have an id are neither deleted nor saved.
     */
    public void saveCover(List<BaseFile> baseFiles) {
        baseFiles = baseFiles.stream().filter(f -> StringUtils.isEmpty(f.getId())).collect(Collectors.toList());
        //删除旧文件
        for (BaseFile file : baseFiles) {
            iBaseFileDao.deleteByRelationIdAndRelationType(file.getRelationId(), file.getRelationType());
        }
        iBaseFileDao.saveAll(baseFiles);
    }
}
