/*
 * Parses an uploaded boundary file into geometry records and checks blocks for overlap through the
 * remote analysis service. analysis saves the upload in a fresh per-request directory under the
 * upload root. It then either reads .txt coordinates or unzips a shapefile archive, checks its
 * .prj, and maps each feature's attributes into a geometries list with fixed coordinate-system
 * metadata. queryRepeatBlocks sends WKT polygons to the configured block-verify service and
 * returns its Results array.
 */
package com.garralin.onemap.zbph.service.base.impl;

import cn.hutool.core.io.FileUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garralin.onemap.stxf.dto.TaskBlockDTO;
import com.garralin.onemap.stxf.utils.FileUnZipRar;
import com.garralin.onemap.stxf.utils.ShpUtils;
import com.garralin.onemap.zbph.constant.base.ConfigConstant;
import com.garralin.onemap.zbph.dto.base.GraphicAnalysisDTO;
import com.garralin.onemap.zbph.service.base.GraphicAnalysisService;
import com.garralin.onemap.zbph.supoort.ExceptionCustomUtil;
import com.garralin.onemap.zbph.supoort.GeoserverUtil;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

@Service
public class GraphicAnalysisServiceImpl implements GraphicAnalysisService {

    /**
     * Comma-separated attribute names to read from shapefiles, with spaces ignored. For example "
     * dkbh, dkmc" becomes [dkbh, dkmc]; when blank, no list is passed to the reader.
     */
    @Value("${project.xzgdfw.field:}")
    protected String xzgdfwField;

    @Autowired
    private GeoserverUtil geoserverUtil;

    @Override
    public GraphicAnalysisDTO analysis(MultipartFile mfile, String type) throws Exception {
        GraphicAnalysisDTO dto = new GraphicAnalysisDTO();
        ExceptionCustomUtil.isNull(mfile, "上传文件不能为空！");
        String fileName = mfile.getOriginalFilename();
        // The suffix is the text after the last dot and is case-sensitive: "a.b.zip" gives "zip",
        // while "A.ZIP" gives "ZIP" and is rejected below.
        String suf = fileName.substring(fileName.lastIndexOf(".") + 1);
        // A random UUID subdirectory keeps concurrent uploads of the same file name apart.
        String tempDirName = ConfigConstant.FileConfig.uploadDir + File.separator + "txjx" + File.separator + UUID.randomUUID();
        String tempFileName = tempDirName + File.separator + FileUtil.getName(fileName);
        File tempFile = new File(tempFileName);
        // The canonical parent must equal the canonical per-upload directory, so a name that
        // resolves anywhere else is rejected before anything is written.
        File tempParent = tempFile.getCanonicalFile().getParentFile();
        if (tempParent == null || !tempParent.equals(new File(tempDirName).getCanonicalFile())) {
            throw new RuntimeException("上传文件名称不合法！");
        }
        tempFile.getParentFile().mkdirs();
        try {
            mfile.transferTo(tempFile);
            Map map = new HashMap<>();
            if ("txt".equals(suf)) {
                map = txtManage(ShpUtils.readTxt2WKT(tempFile));
            } else if ("zip".equals(suf)) {
                // The archive is extracted beside itself into a directory named after the
                // lowercased path minus ".zip", e.g. ".../Plots.zip" becomes ".../plots".
                String destName = tempFileName.toLowerCase().replace(".zip", "");
                FileUnZipRar.unZipFiles(tempFileName, destName);
                File dir = new File(destName);
                String shpPath = FileUnZipRar.seachFirstFileBySuffix(dir);
                String prjPath = FileUnZipRar.seachFirstPrjBySuffix(dir);
                String cpgPath = FileUnZipRar.seachFirstCpgBySuffix(dir);
                // An archive must contain both a .shp and a .prj; a .cpg is optional and is passed
                // on as found.
                ExceptionCustomUtil.isNull(shpPath, "压缩包中没找到有效 .shp 文件！");
                ExceptionCustomUtil.isNull(prjPath, "压缩包中缺少空间定义 .prj 文件！！");
                verifyProjcs(prjPath);
                List<String> propList = null;
                if (StrUtil.isNotEmpty(xzgdfwField)) {
                    propList = Arrays.asList(xzgdfwField.replaceAll(" ", "").split(","));
                }
                // Only the extracted directory is deleted afterwards; the uploaded archive stays
                // in place and is reported as createPath.
                map = shpManage(ShpUtils.readValidShp2WKT2(shpPath, prjPath, cpgPath, propList), type);
                //清理临时文件
                FileUtil.del(dir);
            } else {
                throw new RuntimeException("暂不支持该文件类型！");
            }
            dto.setGeoJsonMap(map);
        } catch (Exception e) {
            e.printStackTrace();
            String errMsg = e.getMessage();
            if (errMsg.indexOf("LinearRing") > 0) {
                errMsg = "面状图形坐标有不封闭情况，请核实！";
            }
            throw new RuntimeException(errMsg);
        }
        dto.setFileName(fileName);
        dto.setFileType(suf);
        // createPath is the absolute path with the upload-root prefix cut off by length, e.g. root
        // "/data" and "/data/txjx/u/a.zip" give "/txjx/u/a.zip".
        dto.setCreatePath(tempFile.getAbsolutePath().substring(ConfigConstant.FileConfig.uploadDir.length()));
        return dto;
    }

    @Override
    public List<JSONObject> queryRepeatBlocks(List<String> wkts) {
        return queryRepeatBlocks(wkts, "zygd");
    }

    @Override
    public List<JSONObject> queryRepeatBlocks(List<String> wkts, String type) {
        // When the blockRepeatVerify switch is off, no request is made and an empty list is
        // returned.
        if (!ConfigConstant.TbrkConfig.blockRepeatVerify) {
            return Collections.emptyList();
        }
        String serviceName = getServiceName(type);
        // Each WKT is sent with wkid 4490 and a dk_id from incrementAndGet on a counter starting
        // at 1, so three polygons get ids "2", "3" and "4".
        AtomicInteger index = new AtomicInteger(1);
        HashMap<String, Object> map = new HashMap<String, Object>() {{
            put("Blocks", wkts.stream().map(m -> {
                return TaskBlockDTO.builder().wkt(m).wkid("4490").dk_id(String.valueOf(index.incrementAndGet())).build();
            }).collect(Collectors.toList()));
            put("ApplicationGUID", ConfigConstant.GeoServerConfig.Service_Key);
        }};
        JSONObject object = geoserverUtil.httpCreateByType(serviceName, "yzfx", JSON.toJSONString(map));
        return object.getJSONArray("Results").toJavaList(JSONObject.class);
    }

    /**
     * Every type maps to the one configured block-verify service name.
     */
    private String getServiceName(String type) {
        return ConfigConstant.GeoServerConfig.Block_verify_zgck;
    }

    private Map txtManage(Map<String, JSONObject> map) {
        // Returns only the geoJsonMap entry of the text reader's output, or null if it has none.
        return map.get("geoJsonMap");
    }

    /**
     * Copies each feature's attributes into a fixed set of output keys.
     */
    private Map shpManage(Map<String, Object> map, String type) {
        Map resultMap = new HashMap<>();
        ArrayList<HashMap<String, Object>> result = new ArrayList<>();
        List<Map<String, String>> list = (List) map.get("properties");
        for (Map<String, String> res : list) {
            HashMap<String, Object> hashMap = new HashMap<>();
            // For "zygdfw" the lowercase attribute names are read. Output keys can differ from
            // source names; for example gzqpjzldb is taken from the gddb attribute.
            if ("zygdfw".equals(type)) {
                hashMap.put("wkt", res.get("wkt"));
                hashMap.put("dkmj", toDouble(res.get("dkmj")));
                hashMap.put("dkbh", res.get("dkbh"));
                hashMap.put("dkmc", res.get("dkmc"));
                hashMap.put("tfh", res.get("tfh"));
                hashMap.put("yuliu", res.get("tbdlmj"));
                hashMap.put("gddb", res.get("gjlyd"));
                hashMap.put("tblx", res.get("dlmc"));
                hashMap.put("dkyt", res.get("dkyt"));
                hashMap.put("jzds", res.get("jzds"));
                hashMap.put("txsx", res.get("txsx"));
                hashMap.put("DKAREA", res.get("DKAREA"));
                hashMap.put("dlbm", res.get("dlbm"));
                hashMap.put("gzqpjzldb", toInt(res.get("gddb")));
                hashMap.put("gzhpjzldb", toInt(res.get("gdpdjb")));
            } else {
                // Other types read uppercase attribute names. BZ goes to "bz" for "xmq" and to
                // "yuliu" otherwise, and only non-"xmq" types get the patch type, land code and
                // grade fields.
                hashMap.put("wkt", res.get("wkt"));
                hashMap.put("dkbh", res.get("DIKUAI_NO"));
                hashMap.put("dkmc", res.get("PL_NAME"));
                hashMap.put("dkmj", toDouble(res.get("DIKUAIAREA")));
                hashMap.put("dkyt", res.get("PURPOSE"));
                hashMap.put("tfh", res.get("MAP_NO"));
                hashMap.put("txsx", res.get("TXSX"));
                hashMap.put("xmq".equals(type) ? "bz" : "yuliu", res.get("BZ"));
                if (!"xmq".equals(type)) {
                    hashMap.put("tblx", res.get("PATCHTYPE"));
                    hashMap.put("dlbm", res.get("LANDTYPE"));
                    hashMap.put("gzqpjzldb", toInt(res.get("AVGGRADE1")));
                    hashMap.put("gzhpjzldb", toInt(res.get("AVGGRADE2")));
                }
            }
            result.add(hashMap);
        }
        // The coordinate-system and zoning entries are always set to fixed values, and the other
        // metadata keys are present but null.
        resultMap.put("geometries", result);
        resultMap.put("坐标系", "2000国家大地坐标系");
        resultMap.put("几度分带", "3");
        resultMap.put("计量单位", null);
        resultMap.put("数据产生单位", null);
        resultMap.put("转换参数", null);
        resultMap.put("精度", null);
        resultMap.put("格式版本号", null);
        resultMap.put("投影类型", null);
        resultMap.put("带号", null);
        resultMap.put("数据产生日期", null);

        return resultMap;
    }

    /**
     * null becomes 0.0, a Double is returned as is, and a String is parsed. Any other value is
     * cast to BigDecimal.
     */
    private Double toDouble(Object obj) {
        if (obj == null) {
            return 0.0;
        }
        if (obj instanceof Double) {
            return (Double) obj;
        }
        if (obj instanceof String) {
            return Double.valueOf((String) obj);
        }
        return ((BigDecimal) obj).doubleValue();
    }

    /**
     * null or an empty String becomes 0, a Double is truncated (2.7 gives 2), and other Strings
     * are parsed as whole numbers. Any remaining value is cast to BigDecimal.
     */
    private Integer toInt(Object obj) {
        if (obj == null) {
            return 0;
        }
        if (obj instanceof Double) {
            return ((Double) obj).intValue();
        }
        if (obj instanceof String) {
            if (StringUtils.isEmpty((String) obj)) return 0;
            return Integer.valueOf((String) obj);
        }
        return ((BigDecimal) obj).intValue();
    }


    /**
     * When the verifyProjcs switch is on, the .prj must contain a line with "PROJC", which marks a
     * projected (plane) coordinate system in WKT. Otherwise the upload is rejected.
     */
    private void verifyProjcs(String filePath) {
        if (!ConfigConstant.TbrkConfig.verifyProjcs) {
            return;
        }

        try {
            Path path = Paths.get(filePath);
            List<String> list = Files.readAllLines(path);
            boolean match = false;
            for (String s : list) {
                if (s.contains("PROJC")) {
                    match = true;
                    break;
                }
            }
            if (!match) {
                throw new RuntimeException("上传失败，请上传平面直角坐标格式文件！");
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

}
