/*
 * Generates, looks up and deletes PDF confirmation forms kept under the upload directory's "qrd"
 * folder, grouped by type. Generation fills a Word template, makes a barcode and an optional QR
 * image, inserts them into the document, converts it to PDF and then removes the intermediate
 * files. Every path is checked with resolveWithin before any file is read or written.
 */
package com.garralin.onemap.zbph.service.base.impl;

import cn.hutool.core.io.FileUtil;

import com.garralin.onemap.zbph.constant.base.ConfigConstant;
import com.garralin.onemap.zbph.dto.base.WordFillDTO;
import com.garralin.onemap.zbph.service.base.BaseQrdManageService;
import com.garralin.onemap.zbph.supoort.BarcodeUtil;
import com.garralin.onemap.zbph.supoort.FileManageUtil;
import com.garralin.onemap.zbph.supoort.GeoserverUtil;
import com.garralin.onemap.zbph.supoort.WordManageUtil;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class BaseQrdManageServiceImpl implements BaseQrdManageService {

    @Autowired
    private GeoserverUtil geoserverUtil;

    /**
     * Returns the PDF path. Any failure is rethrown as a RuntimeException carrying the cause's
     * message.
     */
    @Override
    public String getBcgdQrdPdf(List<WordFillDTO> WordFillDTOs,String qrd,String qrText,String tempName,String fileName,String type) {
        //模板地址
        String tempPath = ConfigConstant.FileConfig.templateDir+File.separator+(StringUtils.isEmpty(tempName)?"恢复耕地补充信息确认单-模板":tempName)+".docx";
        //文件地址
        String wordPath = ConfigConstant.FileConfig.uploadDir+ File.separator+"qrd"+File.separator+type+File.separator+fileName+"-补充耕地信息确认单.docx";
        //条形码地址
        String txmPath = ConfigConstant.FileConfig.uploadDir+ File.separator+"qrd"+File.separator+type+ File.separator+"txm"+ UUID.randomUUID()+".png";
       //二维码地址
        String qrPath = ConfigConstant.FileConfig.uploadDir+ File.separator+"qrd"+File.separator+type+ File.separator+"qr"+ UUID.randomUUID()+".png";
        //pdf地址
        String pdfPath = ConfigConstant.FileConfig.uploadDir+ File.separator+"qrd"+File.separator+type+ File.separator+fileName+"-补充耕地信息确认单.pdf";
        // type and fileName come from the caller, so each built path is normalized and must stay
        // under this folder. A value with ".." segments that leaves it is rejected before any file
        // work.
        String qrdDir = ConfigConstant.FileConfig.uploadDir+ File.separator+"qrd"+File.separator;
        resolveWithin(ConfigConstant.FileConfig.templateDir+File.separator,tempPath);
        resolveWithin(qrdDir,wordPath);
        resolveWithin(qrdDir,txmPath);
        resolveWithin(qrdDir,qrPath);
        resolveWithin(qrdDir,pdfPath);
        try {
            // The Word file must exist before the images are inserted into it. The barcode encodes
            // qrd.
            WordManageUtil.wordFill(tempPath,wordPath,WordFillDTOs);
            BarcodeUtil.create(qrd,txmPath);
            // With no QR text, only the barcode is inserted and qrPath is never written.
            if(qrText != null){
                BarcodeUtil.createQr(qrText,qrPath,100);
                WordManageUtil.inertImage(wordPath,qrPath,txmPath);
            }else {
                WordManageUtil.inertImage(wordPath,txmPath);
            }
            // The flag chooses between the HTTP conversion in wordToPdf and local conversion.
            if(ConfigConstant.TbrkConfig.userDocument){
                wordToPdf(wordPath,pdfPath);
            }else {
                WordManageUtil.toPdf2(wordPath,pdfPath);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException("补充耕地信息确认单获取失败："+e.getMessage());
        }finally {
            // Runs on success and failure alike, so only the PDF is left behind.
            FileUtil.del(wordPath);
            FileManageUtil.deleteForceFile(txmPath);
            FileUtil.del(txmPath);
            FileUtil.del(qrPath);
        }
        return pdfPath;
    }

    /**
     * Only looks up an existing PDF and never generates one; returns null when it is absent.
     */
    @Override
    public String getBcgdQrdPdf(String fileName,String type) {
        //文件地址
        String pdfPath = ConfigConstant.FileConfig.uploadDir+ File.separator+"qrd"+File.separator+type+ File.separator+fileName+"-补充耕地信息确认单.pdf";
        resolveWithin(ConfigConstant.FileConfig.uploadDir+ File.separator+"qrd"+File.separator,pdfPath);
        if(FileUtil.exist(pdfPath)){
            return pdfPath;
        }
        return null;
    }

    @Override
    public void deleteBcgdQrdPdf(String fileName,String type) {
        //文件地址
        String pdfPath = ConfigConstant.FileConfig.uploadDir+ File.separator+"qrd"+File.separator+type+ File.separator+fileName+"-补充耕地信息确认单.pdf";
        resolveWithin(ConfigConstant.FileConfig.uploadDir+ File.separator+"qrd"+File.separator,pdfPath);
        // A missing file is a no-op.
        if(FileUtil.exist(pdfPath)){
            FileUtil.del(pdfPath);
        }

    }

    /**
     * Compares normalized absolute paths component by component. For example, base /u/qrd and path
     * /u/qrd/../x.pdf normalize to /u/x.pdf, which is not under the base and throws. /u/qrdx is
     * not under /u/qrd either. A path equal to the base is rejected because it must name something
     * inside it.
     */
    private static void resolveWithin(String baseDir,String path){
        Path base = Paths.get(baseDir).toAbsolutePath().normalize();
        Path target = Paths.get(path).toAbsolutePath().normalize();
        if(!target.startsWith(base) || target.equals(base)){
            throw new IllegalArgumentException("文件路径无效："+path);
        }
    }

    /**
     * The converted PDF arrives as a stream from geoserverUtil and is written to pdfPath.
     */
    private void wordToPdf(String wordPath,String pdfPath){
        InputStream inputStream =geoserverUtil.httpWordToPdf(wordPath,pdfPath);
        FileManageUtil.createFiles(inputStream,pdfPath);
    }
}
