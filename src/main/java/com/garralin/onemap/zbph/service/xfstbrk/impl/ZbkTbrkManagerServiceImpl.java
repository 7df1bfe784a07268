/*
 * Handles patch-storage files and figures. Uploads are saved under the upload directory and
 * registered as background tasks whose param holds the saved path and process group. The two
 * download methods read that param, or the task's status and message, back from the task record.
 * getStat reports area sums for a district prefix together with its config entries, and the
 * shapefile export writes stored patch rows per serial number into a temp folder that is then
 * zipped.
 */
package com.garralin.onemap.zbph.service.xfstbrk.impl;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.io.FileUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.core.util.ZipUtil;

import com.alibaba.fastjson.JSON;
import com.garralin.onemap.core.domain.system.SysUser;
import com.garralin.onemap.core.support.SpringContextUtil;
import com.garralin.onemap.zbph.constant.base.ConfigConstant;
import com.garralin.onemap.zbph.constant.base.EnumStatType;
import com.garralin.onemap.zbph.constant.base.EnumStatusType;
import com.garralin.onemap.zbph.dao.xfsgdtbrk.XfsgdtbrkBxtRepository;
import com.garralin.onemap.zbph.domain.base.BaseTaskManage;
import com.garralin.onemap.zbph.domain.xfsgdtbrk.ZbkTbrkDetail;
import com.garralin.onemap.zbph.domain.xfsgdtbrk.ZbkTbrkDetailBxt;
import com.garralin.onemap.zbph.dto.xfstbrk.TbrkInputDataCheckValidInfo;
import com.garralin.onemap.zbph.dto.xfstbrk.TbrkTaskParam;
import com.garralin.onemap.zbph.dto.xfstbrk.ZbkTbrkDTO;
import com.garralin.onemap.zbph.service.base.BaseTaskManageService;
import com.garralin.onemap.zbph.service.base.impl.AbstractXmxxManagerServiceImpl;
import com.garralin.onemap.zbph.service.xfstbrk.ZbkTbrkDetailService;
import com.garralin.onemap.zbph.service.xfstbrk.ZbkTbrkManagerService;
import com.garralin.onemap.zbph.service.zbkmanager.ZBKConfigDetailService;
import com.garralin.onemap.zbph.supoort.EasyExcelUtil;
import com.garralin.onemap.zbph.supoort.EasyShpUtil;
import com.garralin.onemap.zbph.supoort.PdfManageUtil;
import com.garralin.onemap.zbph.supoort.TempFileUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.multipart.MultipartFile;

/**
 * 图斑入库服务
 */
@Service
public class ZbkTbrkManagerServiceImpl extends AbstractXmxxManagerServiceImpl<ZbkTbrkDTO, ZbkTbrkDetail, ZbkTbrkDetailService> implements ZbkTbrkManagerService {

    /**
     * Root folder for saved uploads; the data download checks that a task's file path lies inside
     * it.
     */
    @Value("${project.uploadDir:''}")
    private String uploadPath;

    @Autowired
    private ZBKConfigDetailService zbkConfigDetailService;

    @Autowired
    private BaseTaskManageService baseTaskManageService;
    /**
     * Read by rksid in the shapefile export.
     */
    @Autowired
    XfsgdtbrkBxtRepository xfsgdtbrkBxtRepository;

    /**
     * The detail service passed here is what the base class exposes as service.
     */
    public ZbkTbrkManagerServiceImpl(ZbkTbrkDetailService service) {
        super(service);
    }

    /**
     * 上传图斑文件，生成入库任务
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public String input(MultipartFile file, String processGroup, SysUser sysUser) throws Exception {
        // The file is written to disk first; the task only records its path.
        String filePath = saveFile(file);

        TbrkTaskParam param = new TbrkTaskParam();
        // Type and process group of the task are both set from processGroup.
        param.setType(processGroup);
        param.setProcessGroup(processGroup);
        param.setFilePath(filePath);
        return baseTaskManageService.create(BeanUtil.beanToMap(param), sysUser);
    }

    @Override
    public void downloadDataByTaskId(String id, HttpServletResponse response) {
        BaseTaskManage info = baseTaskManageService.queryInfo(id);
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            TbrkTaskParam param = TbrkTaskParam.convertFromString(info.getParam(), TbrkTaskParam.class);
            // The stored path is checked against uploadPath before the file is opened.
            PdfManageUtil.checkInsideDir(uploadPath, param.getFilePath());
            File file = new File(param.getFilePath());
            String fileName = file.getName();
            FileInputStream fileInputStream = new FileInputStream(file);
            inputStream = new BufferedInputStream(fileInputStream);
            // The file is read into one buffer and then written to the response in a single call.
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            // reset clears any earlier headers and buffered output before the attachment headers
            // are set.
            response.reset();
            // The file name is URL-encoded in UTF-8 for the header.
            response.setHeader("Content-Disposition", "attachment;filename=" + URLEncoder.encode(fileName, "UTF-8"));
            response.setHeader("Content-Length", "" + file.length());
            response.setCharacterEncoding("UTF-8");
            response.setContentType("application/octet-stream");

            outputStream = new BufferedOutputStream(response.getOutputStream());

            outputStream.write(buffer);
            outputStream.flush();
        } catch (Exception e) {
            // Any failure is rethrown as a runtime exception carrying only the cause's message.
            throw new RuntimeException("文件下载异常：" + e.getMessage());
        } finally {
            // Both streams are closed here; a failure while closing is rethrown with its cause.
            try {
                if (inputStream != null) inputStream.close();
                if (outputStream != null) outputStream.close();
            } catch (IOException e) {
                throw new RuntimeException(e.getMessage(), e);
            }
        }
    }

    @Override
    public void downloadLogByTaskId(String id, HttpServletResponse response) {
        BaseTaskManage info = baseTaskManageService.queryInfo(id);

        try {
            TbrkTaskParam param = TbrkTaskParam.convertFromString(info.getParam(), TbrkTaskParam.class);
            // The log file is named after the task's creation time.
            String fileName = "数据导入日志-" + DateUtil.format(info.getCreateTime(), "yyyy-MM-dd-HH-mm-ss");

            // A successful task gives a one-column sheet with its message; a failed task gives a
            // template sheet with one row per entry when the message is a JSON array, otherwise a
            // one-column sheet with the raw message; other statuses write nothing.
            if (EnumStatusType.SUCCESS.value.equals(info.getStatus())) {
                List<List<String>> headers = new ArrayList<>();
                headers.add(new ArrayList<String>() {{
                    add("日志信息");
                }});

                List<List<Object>> datas = new ArrayList<>();
                datas.add(new ArrayList<Object>() {{
                    add(info.getMsg());
                }});

                EasyExcelUtil.createExcel(response, fileName, headers, datas);
            } else if (EnumStatusType.FAILED.value.equals(info.getStatus())) {
                //需要下载错误信息
                if (JSON.isValidArray(info.getMsg())) {
                    List<TbrkInputDataCheckValidInfo> infos = JSON.parseArray(info.getMsg(), TbrkInputDataCheckValidInfo.class);
                    String templatePath = ConfigConstant.FileConfig.templateDir + File.separator + "图斑入库-数据导入日志.xlsx";
                    EasyExcelUtil.createExcel(response, fileName, templatePath, infos);
                } else {
                    List<List<String>> headers = new ArrayList<>();
                    headers.add(new ArrayList<String>() {{
                        add("异常信息");
                    }});

                    List<List<Object>> datas = new ArrayList<>();
                    datas.add(new ArrayList<Object>() {{
                        add(info.getMsg());
                    }});

                    EasyExcelUtil.createExcel(response, fileName, headers, datas);
                }
            }
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * 获取当前行政区的配置与入库上限
     */
    @Override
    public Map<String, Object> getStat(String xzq, String processGroup) {

        Map<String, Object> result = new HashMap<>();

        // Trailing "00" and "0000" are removed so that the LFK filter matches every lower-level
        // code under this district.
        xzq = getCutXzqDm(xzq);

        ZbkTbrkDetail t = service.getDefault();
        // Cutting again leaves the code unchanged, since the first cut already removed every
        // trailing 00.
        String filterParam = String.format("Q_%s_S_LFK=%s", t.getXmXzqdmFieldName(), getCutXzqDm(xzq));
        // The process group filter is added only when a non-blank group is given.
        if (StrUtil.isNotBlank(processGroup)) {
            filterParam += String.format(";Q_%s_S_EQ=%s", "processgroup", processGroup);
        }

        Map<String, EnumStatType> statFields = new HashMap<String, EnumStatType>() {{
            put("tbdlmj", EnumStatType.Sum);
            put("totalgddj", EnumStatType.Sum);
        }};

        // Sums tbdlmj and totalgddj over matching records; threshold holds every config entry for
        // the shortened code, not just the limit.
        result.put("stat", service.stat(filterParam, statFields, "rklx"));
        result.put("threshold", zbkConfigDetailService.findByXzqdm(xzq));
        return result;
    }

    @Override
    public Map<String, Map<String, Object>> getStat(List<String> xzqdms, String processGroup) {
        Map<String, Map<String, Object>> results = new HashMap<>();
        // Each code is computed separately; a repeated code simply overwrites its earlier entry.
        for (String xzq : xzqdms)
            results.put(xzq, getStat(xzq, processGroup));
        return results;
    }

    @Override
    public List<List<String>> readExcel(MultipartFile multipartFile) {
        try {
            // Every row, header row included, comes back as a list of strings.
            return EasyExcelUtil.readWithoutHead(multipartFile.getInputStream());
        } catch (Exception exception) {
            throw new RuntimeException(exception.getMessage(), exception);
        }
    }

    /**
     * 去地级、省级的xzqdm
     */
    private String getCutXzqDm(String xzqDm) {
        // Pairs of zeros are stripped recursively: 330000 becomes 33, 330100 becomes 3301, and
        // 330102 is left as is.
        if (xzqDm.endsWith("0000"))
            xzqDm = getCutXzqDm(xzqDm.substring(0, xzqDm.length() - 4));
        else if (xzqDm.endsWith("00"))
            xzqDm = getCutXzqDm(xzqDm.substring(0, xzqDm.length() - 2));
        return xzqDm;
    }

    /**
     * 将文件上传到本地
     *
     * @return 文件路径
     */
    private String saveFile(MultipartFile multipartFile) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

            //只保留文件名，去掉客户端传来的目录部分
            String name = FileUtil.getName(multipartFile.getOriginalFilename());
            //避免重复
            name = name.replace(".", "-" + UUID.randomUUID() + ".");

            // Files are stored as uploadPath/tbrk/yyyy-MM-dd/name, and this full path goes into
            // the task param.
            String path = File.separator + "tbrk" + File.separator + sdf.format(new Date()) + File.separator + name;
            String filePath = uploadPath + path;
            File file = new File(filePath);
            InputStream inputStream = multipartFile.getInputStream();
            //交由hutool处理，hutool帮忙创建文件夹
            if (!FileUtil.exist(file)) {
                file = FileUtil.file(filePath);
            }

            FileUtil.writeFromStream(inputStream, file);
            return filePath;
        } catch (Exception e) {
            // Any failure is rethrown as a runtime exception with only the cause's message.
            throw new RuntimeException("文件处理失败：" + e.getMessage());
        }
    }

    /**
     * 导出恢复耕地shp文件
     */
    @Override
    public File exportHfgdShpForBxt(List<Map<String, Object>> tbrkRksidList) {
        //组装数据
        TempFileUtil tempFileUtil = SpringContextUtil.getBean(TempFileUtil.class);
        // One temp folder receives all serial-number subfolders and is zipped at the end.
        File tempFile = tempFileUtil.getTempDir();

        // An empty list skips the loop and yields a zip of the empty temp folder.
        if (tbrkRksidList.size() > 0) {
            for (Map<String, Object> ysxm : tbrkRksidList) {
                // Each map supplies rksid to find rows and bxt_lsh to name the output.
                String rksid = ysxm.get("rksid").toString();
                String lsh = ysxm.get("bxt_lsh").toString();
                List<ZbkTbrkDetailBxt> lxXzgdfws = xfsgdtbrkBxtRepository.findByRksid(rksid);
                // A single rksid with no stored rows aborts the whole export.
                if (lxXzgdfws.size() == 0) {
                    throw new RuntimeException("未上传恢复耕地图斑！");
                }
                //处理数据
                lxXzgdfws.forEach(obj -> {
                            obj.setXtbsm(lsh);
                            //缺省值
                            obj.setGdlx("新增");
                            obj.setPchxmmc("2024");
                            obj.setSftgzlys("是");
                            if (obj.getGdpdjb() != null) {
                                obj.setGdpdjbStr(String.valueOf(obj.getGdpdjb()));
                            }
                        }
                );
                EasyShpUtil easyShpUtil = new EasyShpUtil<ZbkTbrkDetailBxt>();
                try {
                    // Each serial number gets its own lsh-<serial> subfolder and shapefile base
                    // name.
                    String lxXzgdfwsDir = tempFile.getPath() + File.separator + "lsh-" + lsh;
                    if (!new File(lxXzgdfwsDir).exists()) {
                        new File(lxXzgdfwsDir).mkdirs();
                    }
                    easyShpUtil.write(lxXzgdfws, "lsh-" + lsh, lxXzgdfwsDir);
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new RuntimeException("写入shp失败");
                }
            }
        }
        //打包为压缩包
        File zipFile = ZipUtil.zip(tempFile.getPath(), tempFile.getPath() + ".zip", Charset.forName("UTF-8"), false);
        return zipFile;
    }

}
