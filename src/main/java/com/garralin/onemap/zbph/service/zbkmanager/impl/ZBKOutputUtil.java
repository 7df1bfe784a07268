/*
 * Allocates requested amounts (gdmj, stmj and a cnzb quota) across plot records fetched in a given
 * sort order. From each plot it takes the smaller of what is still needed and what the plot has
 * left, and records one ZBKOutputDTO per plot it draws from. The multi-request entry runs one area
 * pass per request and carries everything allocated so far into the next pass, so a plot is used
 * at most once. When cnzb is left over, it runs a final cnzb-only pass over the last request's
 * query. Amounts are subtracted through BigDecimal.valueOf, and 0.0000001 is the threshold below
 * which a value counts as zero.
 */
package com.garralin.onemap.zbph.service.zbkmanager.impl;

import com.garralin.onemap.core.support.SpringContextUtil;
import com.garralin.onemap.zbph.domain.zbkmanager.ZBKDKDetail;
import com.garralin.onemap.zbph.dto.zbkmanager.ZBKOutputDTO;
import com.garralin.onemap.zbph.service.zbkmanager.ZBKDKDetailService;
import lombok.Data;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ZBKOutputUtil {
    @Data
    public static class ZBKOutputParam{
        //选中的图斑
        String filterParam;
        //选中的图斑的排序方式
        String sortParam;
        /**
         * A value above 0 also narrows the query to plots whose gdmjsy is above 0; the same holds
         * for stmj and stmjsy.
         */
        double gdmj;
        double stmj;
    }

    /**
     *
     * @param zbkOutputParams 出库参数集合
     * @param cnzb 出库耕地当量指标
     * @return 出库结果
     */
    public static List<ZBKOutputDTO> getZBKOutputDTOs(List<ZBKOutputParam> zbkOutputParams,
                                                        double cnzb){
        // The methods are static, so the plot service is fetched from the Spring context instead
        // of being injected.
        ZBKDKDetailService zbkdkDetailService= SpringContextUtil.getBean(ZBKDKDetailService.class);
        List<ZBKOutputDTO> zbkOutputDTOS = new ArrayList<>();
        Iterator<ZBKDKDetail> zbkdkDetails;
        //如果是耕地指标等进出，则到倒数第二步或者第一步就结束
        //如果是耕地当量指标出，那么就最后再把耕地当量指标减完
        int size = cnzb>=0.0000001?
                zbkOutputParams.size()-1:zbkOutputParams.size();
        // When cnzb is at least 0.0000001 the last request is held back for the cnzb-only pass
        // below; with three requests and cnzb 5 the loop runs twice, and with cnzb 0 it runs three
        // times.
        for(int i=0;i<size;i++){
            ZBKOutputParam zbkOutputParam = zbkOutputParams.get(i);
            //然后再查询出方案图斑的数据并进行本次出库（注意需要排除已经出库的）
            String filterParam = zbkOutputParam.getFilterParam();
            String sortParam = zbkOutputParam.getSortParam();
            // Extra conditions are appended with ";" so only plots that still hold the requested
            // kind of area are fetched.
            if(zbkOutputParam.getGdmj()>0)
                filterParam+=";Q_gdmjsy_N_GT=0";
            if(zbkOutputParam.getStmj()>0)
                filterParam+=";Q_stmjsy_N_GT=0";
            // Elapsed times for the query and the allocation go to standard output, not a logger.
            long start = System.currentTimeMillis();
            zbkdkDetails = zbkdkDetailService.
                    queryByFilter(filterParam, sortParam,false);
            System.out.println("出库耗时21:"+
                    (System.currentTimeMillis()-start)+"    "+filterParam+"    "+sortParam);
            start = System.currentTimeMillis();
            // Passing zbkOutputDTOS makes this pass skip plots taken by earlier passes; passing
            // cnzb makes it also draw cnzb from each plot it takes for area.
            List<ZBKOutputDTO> tempOutputDTOS = getZBKOutputDTOs(zbkdkDetails,zbkOutputDTOS,
                    zbkOutputParam.getGdmj(),zbkOutputParam.getStmj(),cnzb);
            System.out.println("出库耗时22:"+
                    (System.currentTimeMillis()-start)+"    "+zbkOutputParam.getFilterParam()+"    "+zbkOutputParam.getSortParam());
            //重新设定耕地当量指标的值
            cnzb = BigDecimal.valueOf(cnzb).subtract(BigDecimal.valueOf(tempOutputDTOS
                    .stream().mapToDouble(f->f.getCnzb()).sum())).doubleValue();
            // The lines above have already lowered cnzb by what this pass drew, e.g. 10 minus 4
            // leaves 6 for later passes. The list is extended only after the pass, so the
            // duplicate check sees earlier passes only.
            zbkOutputDTOS.addAll(tempOutputDTOS);
        }
        //如果需要根据耕地当量指标再一次出库
        if(cnzb>=0.0000001){
            // The final pass reuses the last request's filter and sort but ignores its gdmj and
            // stmj, filtering on cnzbsy above 0 instead.
            ZBKOutputParam zbkOutputParam = zbkOutputParams.get(zbkOutputParams.size()-1);
            String filterParam = zbkOutputParam.getFilterParam();
            String sortParam = zbkOutputParam.getSortParam();
            //首先查询到待出库数据
            filterParam+=";Q_cnzbsy_N_GT=0";
            zbkdkDetails = zbkdkDetailService.
                    queryByFilter(filterParam, sortParam,false);
            //然后出库掉好了
            List<ZBKOutputDTO> tempOutputDTOS = getZBKOutputDTOs(zbkdkDetails,zbkOutputDTOS,cnzb);
            zbkOutputDTOS.addAll(tempOutputDTOS);
        }
        return zbkOutputDTOS;
    }

    /**
     * Single-request form: it narrows the filter the same way as the loop above, then allocates
     * area only, with cnzb left at 0.
     */
    public static List<ZBKOutputDTO> getZBKOutputDTOs(String filterParam,
                                                      String sortParam,
                                                      double gdmj, double stmj){
        ZBKDKDetailService zbkdkDetailService= SpringContextUtil.getBean(ZBKDKDetailService.class);
        Iterator<ZBKDKDetail> zbkdkDetails;
        if(gdmj>0)
            filterParam+=";Q_gdmjsy_N_GT=0";
        if(stmj>0)
            filterParam+=";Q_stmjsy_N_GT=0";
        long start = System.currentTimeMillis();
        zbkdkDetails = zbkdkDetailService.
                queryByFilter(filterParam, sortParam,false);
        return getZBKOutputDTOs(zbkdkDetails, gdmj, stmj);
    }

    /**
     * 直接出库，不考虑耕地当量指标
     * @return
     */
    public static List<ZBKOutputDTO> getZBKOutputDTOs(List<ZBKDKDetail> zbkdkDetails,
                                                      double gdmj, double stmj){
        return getZBKOutputDTOs(zbkdkDetails.iterator(), gdmj, stmj);
    }

    /**
     * 直接出库，不考虑耕地当量指标
     * @return
     */
    public static List<ZBKOutputDTO> getZBKOutputDTOs(Iterator<ZBKDKDetail> zbkdkDetails,
                                                      double gdmj, double stmj){
        // Example: with gdmj 3 and stmj 0 and plots with gdmjsy 2 then 5, the first plot gives 2
        // and leaves 1 to find, the second gives 1, and the loop stops because both demands are at
        // zero.
        List<ZBKOutputDTO> result = new ArrayList<>();
        while (zbkdkDetails.hasNext()&&(gdmj>0.0000001||stmj>0.0000001)){
            ZBKDKDetail zbkdkDetail = zbkdkDetails.next();
            //首先再做一次判断
            if(zbkdkDetail.getStmjsy()<=0.0000001&&zbkdkDetail.getGdmjsy()<=0.0000001)
                continue;
            // Skips plots that would add nothing: plots with nothing left, or plots holding only
            // the kind whose demand is already met.
            if(gdmj<=0.0000001&&zbkdkDetail.getStmjsy()<=0.0000001)
                continue;
            if(stmj<=0.0000001&&zbkdkDetail.getGdmjsy()<=0.0000001)
                continue;
            //根据当前图斑的情况，要决出库的面积
            //解决办法就是 要出库的面积-当前图斑里剩余的面积与我该出库的面积中作对比，谁小我出库谁
            double outStmj = getOutValue(stmj, zbkdkDetail.getStmjsy());
            double outGdmj = getOutValue(gdmj, zbkdkDetail.getGdmjsy());
            //更新gdmj和stmj
            gdmj= BigDecimal.valueOf(gdmj).subtract(BigDecimal.valueOf(outGdmj)).doubleValue();
            stmj= BigDecimal.valueOf(stmj).subtract(BigDecimal.valueOf(outStmj)).doubleValue();
            //构造出库结果对象
            ZBKOutputDTO zbkOutputDTO = new ZBKOutputDTO();
            zbkOutputDTO.setZbid(zbkdkDetail.getId());
            zbkOutputDTO.setGdmj(outGdmj);
            zbkOutputDTO.setStmj(outStmj);
            // This variant ignores the quota, so every result carries cnzb 0.
            zbkOutputDTO.setCnzb(0);
            zbkOutputDTO.setZbkdkDetail(zbkdkDetail);
            result.add(zbkOutputDTO);
        }
        // Reached when the plots run out before the demand is met; the partial list is discarded
        // with the exception.
        if(gdmj>0.0000001||stmj>0.0000001)
            throw new RuntimeException("指标库库存不足！");
        return result;
    }

    /**
     * Same allocation as the public iterator form, with two differences. It skips plots whose id
     * already appears in tempOutputDTOS, and it also draws lscn from each chosen plot's cnzbsy.
     * lscn neither keeps the loop going nor is checked at the end, so any rest goes back to the
     * caller, which subtracts what was drawn.
     */
    private static List<ZBKOutputDTO> getZBKOutputDTOs(Iterator<ZBKDKDetail> zbkdkDetails,
                                                List<ZBKOutputDTO> tempOutputDTOS,
                                                double gdmj, double stmj,
                                                double lscn){
        List<ZBKOutputDTO> result = new ArrayList<>();
        while (zbkdkDetails.hasNext()&&(gdmj>0.0000001||stmj>0.0000001)) {
            ZBKDKDetail zbkdkDetail = zbkdkDetails.next();
            //首先再做一次判断
            //耕地已出库
            if(tempOutputDTOS.stream().filter(f->f.getZbid().equals(zbkdkDetail.getId())).count()>0)
                continue;
            if(zbkdkDetail.getStmjsy()<=0.0000001&&zbkdkDetail.getGdmjsy()<=0.0000001)
                continue;
            if(gdmj<=0.0000001&&zbkdkDetail.getStmjsy()<=0.0000001)
                continue;
            if(stmj<=0.0000001&&zbkdkDetail.getGdmjsy()<=0.0000001)
                continue;
            //根据当前图斑的情况，要决出库的面积
            //解决办法就是 要出库的面积-当前图斑里剩余的面积与我该出库的面积中作对比，谁小我出库谁
            double outStmj = getOutValue(stmj, zbkdkDetail.getStmjsy());
            double outGdmj = getOutValue(gdmj, zbkdkDetail.getGdmjsy());
            // lscn is drawn only from plots chosen for area; once lscn reaches 0, getOutValue
            // returns 0 for any non-negative cnzbsy.
            double outLscn = getOutValue(lscn, zbkdkDetail.getCnzbsy());
            //更新gdmj和stmj，lscn
            gdmj= BigDecimal.valueOf(gdmj).subtract(BigDecimal.valueOf(outGdmj)).doubleValue();
            stmj= BigDecimal.valueOf(stmj).subtract(BigDecimal.valueOf(outStmj)).doubleValue();
            lscn= BigDecimal.valueOf(lscn).subtract(BigDecimal.valueOf(outLscn)).doubleValue();
            //构造出库结果对象
            ZBKOutputDTO zbkOutputResult = new ZBKOutputDTO();
            zbkOutputResult.setZbid(zbkdkDetail.getId());
            zbkOutputResult.setGdmj(outGdmj);
            zbkOutputResult.setStmj(outStmj);
            zbkOutputResult.setCnzb(outLscn);
            zbkOutputResult.setZbkdkDetail(zbkdkDetail);
            result.add(zbkOutputResult);
        }
        if(gdmj>0.0000001||stmj>0.0000001)
            throw new RuntimeException("指标库库存不足！");
        return result;
    }

    /**
     * cnzb-only pass: it skips plots without cnzbsy and plots already allocated, records 0 gdmj
     * and stmj, and throws if lscn is still above the threshold when the plots run out.
     */
    private static List<ZBKOutputDTO> getZBKOutputDTOs(Iterator<ZBKDKDetail> zbkdkDetails,
                                                       List<ZBKOutputDTO> zbkOutputDTOS,
                                                       double lscn){
        List<ZBKOutputDTO> result = new ArrayList<>();
        while (zbkdkDetails.hasNext()&&lscn>0.0000001) {
            ZBKDKDetail zbkdkDetail = zbkdkDetails.next();
            //首先再做一次判断
            //没有耕地当量指标注册的图斑
            if(zbkdkDetail.getCnzbsy()<=0.0000001)
                continue;
            //耕地已出库
            if(zbkOutputDTOS.stream().filter(f->f.getZbid().equals(zbkdkDetail.getId())).count()>0)
                continue;
            double outLscn = getOutValue(lscn, zbkdkDetail.getCnzbsy());
            lscn= BigDecimal.valueOf(lscn).subtract(BigDecimal.valueOf(outLscn)).doubleValue();
            //构造出库结果对象
            ZBKOutputDTO zbkOutputResult = new ZBKOutputDTO();
            zbkOutputResult.setZbid(zbkdkDetail.getId());
            zbkOutputResult.setGdmj(0);
            zbkOutputResult.setStmj(0);
            zbkOutputResult.setCnzb(outLscn);
            zbkOutputResult.setZbkdkDetail(zbkdkDetail);
            result.add(zbkOutputResult);
        }
        if(lscn>0.0000001)
            throw new RuntimeException("指标库库存不足！");
        return result;
    }

    /**
     * Returns the smaller of the two, e.g. getOutValue(3, 2) is 2 and getOutValue(3, 5) is 3; on a
     * tie it returns outputZb.
     */
    private static double getOutValue(double outputZb, double syZb){
        if(syZb>=outputZb)
            return outputZb;
        return syZb;
    }
}
