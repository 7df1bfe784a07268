/*
 * Cuts land parcels by area ratio through an external split call and returns the resulting
 * geometries per parcel id. blockSplit takes a share from each parcel's remaining shape and
 * records the leftover in temporary blocks, and blockReduction adds returned area and geometry
 * back into those blocks. blockSplitFromSytjdk cuts the remaining gd, st or cnzb shape of use
 * details, and blockSplitForOutputDk runs it once per type to fill output records. Ratios below 1
 * go to geoserverUtil.httpSplitByRatios in one batch; a ratio of 1 or more takes the whole
 * remaining shape without a split.
 */
package com.garralin.onemap.zbph.service.base.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garralin.onemap.stxf.dto.TaskBlockDTO;
import com.garralin.onemap.zbph.constant.base.EnumGdType;
import com.garralin.onemap.zbph.domain.base.TempBlock;
import com.garralin.onemap.zbph.domain.zbkmanager.ZBKDkUseDetail;
import com.garralin.onemap.zbph.domain.zbkmanager.ZBKSpatialDetail;
import com.garralin.onemap.zbph.domain.zbkmanager.ZBKUseDetail;
import com.garralin.onemap.zbph.dto.base.SplitDTO;
import com.garralin.onemap.zbph.dto.zbkmanager.ZBKOutputDTO;
import com.garralin.onemap.zbph.service.base.BlockSplitService;
import com.garralin.onemap.zbph.service.base.TempBlockService;
import com.garralin.onemap.zbph.service.zbkmanager.ZBKDKSpatialDetailService;
import com.garralin.onemap.zbph.service.zbkmanager.ZBKDkUseDetailService;
import com.garralin.onemap.zbph.service.zbkmanager.ZBKUseDetailService;
import com.garralin.onemap.zbph.supoort.GeoserverUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.locationtech.jts.geom.Geometry;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class BlockSplitServiceImpl implements BlockSplitService {
    @Autowired
    private TempBlockService zbkTempBlockService;
    @Autowired
    private GeoserverUtil geoserverUtil;
    @Autowired
    private ZBKDKSpatialDetailService zbkdkSpatialDetailService;
    @Autowired
    private ZBKDkUseDetailService zbkdkUseDetailService;
    @Autowired
    private ZBKUseDetailService zbkUseDetailService;

    /**
     * 从入库图斑按比例切割上图，返回切割wkt
     */

    @Override
    @Transactional(rollbackFor = Exception.class)
    public Map<String, SplitDTO> blockSplit(List<SplitDTO> list) {
        // rkMap keys spatial details by dkid and tempMap keys temp blocks by id, and both are
        // looked up with the split's zbId; toMap rejects duplicate keys with
        // IllegalStateException.
        List<String> zbIds = list.stream().map(m -> m.getZbId()).collect(Collectors.toList());
        ArrayList<TaskBlockDTO> taskList = new ArrayList<>();
        List<String> deleteTemps=new ArrayList<>();
        List<TempBlock> tempBlocks=new ArrayList<>();
        Map<String, ZBKSpatialDetail> rkMap = zbkdkSpatialDetailService.findByZbids(zbIds).stream().collect(Collectors.toMap(ZBKSpatialDetail::getDkid, Function.identity()));
        Map<String, TempBlock> tempMap = zbkTempBlockService.findTempByZbids(zbIds).stream().collect(Collectors.toMap(TempBlock::getId, Function.identity()));
        double ratio=0;
        double dkmj=0;
        for (SplitDTO dto : list) {
            // Each zbId needs a spatial detail here, since detail is dereferenced without a check;
            // a temp block, when present, holds the remaining area and shape left by earlier
            // splits and takes precedence over tbmj.
            ZBKSpatialDetail detail= rkMap.get(dto.getZbId());
            TempBlock tempBlock=tempMap.get(dto.getZbId());
            dkmj = detail.getTbmj();
            if(tempBlock!=null){
                dkmj = tempBlock.getSymj();
            }
            // Example: area 30 of a remaining 90 gives 0.333333 after truncation to six places; a
            // remaining area of zero makes the quotient infinite or NaN, which BigDecimal.valueOf
            // rejects with NumberFormatException.
            ratio = dto.getArea()/dkmj;
            ratio=BigDecimal.valueOf(ratio).setScale(6, BigDecimal.ROUND_DOWN).doubleValue();
            // A ratio below 1 queues a split of the current remaining shape and sets the temp
            // block's symj to the area left, 90 - 30 = 60 in the example; the leftover shape is
            // only set once the split result arrives.
            if(ratio<1){
                TaskBlockDTO taskBlockDTO=new TaskBlockDTO();
                taskBlockDTO.setDk_id(dto.getZbId());
                taskBlockDTO.setSplitRatio(ratio);
                taskBlockDTO.setWkt(detail.getShape().toText());
                taskBlockDTO.setWkid("4490");
                if(tempBlock!=null){
                    taskBlockDTO.setWkt(tempBlock.getShape().toText());
                }else{
                    tempBlock=new TempBlock(dto.getZbId());
                }
                tempBlock.setSymj(dkmj-dto.getArea());
                tempBlocks.add(tempBlock);
                taskList.add(taskBlockDTO);
            }else{
                // A ratio of 1 or more hands over the whole remaining shape, and an existing temp
                // block is queued for deletion because no remainder is kept for that parcel.
                if(tempBlock!=null){
                    dto.setWkt(tempBlock.getShape());
                    deleteTemps.add(tempBlock.getId());
                    tempMap.remove(tempBlock.getId());
                }else{
                    dto.setWkt(detail.getShape());
                }
            }
        }
        // dtoMap holds the same dto objects as list, so shapes set before and after this line all
        // appear in the returned map.
        Map<String, SplitDTO> dtoMap = list.stream().collect(Collectors.toMap(SplitDTO::getZbId,Function.identity()));
        JSONObject object =null;
        // Each response entry names its parcel by DK_ID; the ratioPart geometry becomes the dto's
        // shape and the unRatioPart geometry becomes the leftover shape of the matching temp
        // block, found by a linear search of tempBlocks.
        JSONArray array = geoserverUtil.httpSplitByRatios(taskList);
        for (Object o : array) {
            object=(JSONObject)o;
            TaskBlockDTO ratioPart = object.getObject("ratioPart", TaskBlockDTO.class);
            TaskBlockDTO unRatioPart = object.getObject("unRatioPart", TaskBlockDTO.class);
            String dkId=object.getString("DK_ID");
            SplitDTO dto = dtoMap.get(dkId);
            dto.setWkt(GeoserverUtil.wktToGeo(ratioPart.getWkt()));
            TempBlock tempBlock=tempBlocks.stream().filter(f->dkId.equals(f.getId())).findFirst().orElse(null);
            if(tempBlock!=null){
                tempBlock.setShape(GeoserverUtil.wktToGeo(unRatioPart.getWkt()));
            }
        }
        // Temp blocks are saved only after their shapes are filled in, and blocks of fully taken
        // parcels are deleted afterwards.
        zbkTempBlockService.saves(tempBlocks);
        if(deleteTemps.size()>0){
            zbkTempBlockService.deletes(deleteTemps);
        }
        return  dtoMap;
    }

    /**
     * 切割上图，还原
     */

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void blockReduction(List<SplitDTO> list) {
        // Returns a piece to its parcel: without a temp block a new one is made from the piece's
        // shape and area; otherwise the area is added (60 + 30 = 90) and the shapes are merged
        // with unionGeometry. All blocks, new or changed, are saved together.
        ArrayList<TempBlock> blocks = new ArrayList<>();
        List<String> zbIds = list.stream().map(m -> m.getZbId()).collect(Collectors.toList());
        Map<String, TempBlock> tempMap = zbkTempBlockService.findTempByZbids(zbIds).stream().collect(Collectors.toMap(TempBlock::getId, Function.identity()));

        for (SplitDTO dto : list) {
            TempBlock tempBlock=tempMap.get(dto.getZbId());
            if(tempBlock==null){
                tempBlock=new TempBlock();
                tempBlock.setId(dto.getZbId());
                tempBlock.setShape(dto.getWkt());
                tempBlock.setSymj(dto.getArea());
            }else{
                tempBlock.setSymj(tempBlock.getSymj()+dto.getArea());
                Geometry geometry = GeoserverUtil.unionGeometry(tempBlock.getShape(), dto.getWkt());
                tempBlock.setShape(geometry);
            }
            blocks.add(tempBlock);
        }
        zbkTempBlockService.saves(blocks);
    }

    /**
     * 按类型（gdType）的面积比例切割使用地块，返回切割wkt
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public Map<String, SplitDTO> blockSplitFromSytjdk(List<SplitDTO> list,String gdType) {
        // rkMap supplies the remaining areas and rkDkMap the shapes, both keyed by zbid; a missing
        // rkDkMap entry is tolerated, a missing rkMap entry is not.
        List<String> zbIds = list.stream().map(m -> m.getZbId()).collect(Collectors.toList());
        ArrayList<TaskBlockDTO> taskList = new ArrayList<>();

        Map<String, ZBKUseDetail> rkMap = zbkUseDetailService.findByZbids(zbIds).stream().collect(Collectors.toMap(ZBKUseDetail::getZbid, Function.identity()));
        Map<String, ZBKDkUseDetail> rkDkMap = zbkdkUseDetailService.findByZbids(zbIds).stream().collect(Collectors.toMap(ZBKDkUseDetail::getZbid, Function.identity()));

        // gdType is compared case-insensitively with the three EnumGdType values; any other value
        // queues no task and returns the dtos unchanged. The three branches differ only in which
        // area and shape fields they read.
        if (gdType.equalsIgnoreCase(EnumGdType.Gd.toValue())){
            double ratio=0;
            double dkmj=0;
            for (SplitDTO dto : list) {
                ZBKUseDetail detail= rkMap.get(dto.getZbId());
                ZBKDkUseDetail detailDk= rkDkMap.get(dto.getZbId());
                // Remaining area is gdmjsy when set, else gdmj; the requested area is added back
                // before dividing, so remaining 70 and area 30 give 30 / 100 = 0.3. Dtos with an
                // area of zero or less are skipped and get no shape.
                dkmj = detail.getGdmj();
                if(detail.getGdmjsy()!=null){
                    dkmj = detail.getGdmjsy();
                }
                if(dto.getArea()>0){
                    dkmj += dto.getArea();
                    ratio = dto.getArea()/dkmj;
                    ratio=BigDecimal.valueOf(ratio).setScale(6, BigDecimal.ROUND_DOWN).doubleValue();
                    if(ratio<1){
                        TaskBlockDTO taskBlockDTO=new TaskBlockDTO();
                        taskBlockDTO.setDk_id(dto.getZbId());
                        taskBlockDTO.setSplitRatio(ratio);
                        // The shape to cut is gdShapeSy when present, else gdShape; with neither,
                        // the task is queued without a wkt.
                        if(detailDk!=null&&detailDk.getGdShape()!=null){
                            taskBlockDTO.setWkt(detailDk.getGdShape().toText());
                        }
                        taskBlockDTO.setWkid("4490");
                        if(detailDk!=null&&detailDk.getGdShapeSy()!=null){
                            taskBlockDTO.setWkt(detailDk.getGdShapeSy().toText());
                        }
                        taskList.add(taskBlockDTO);
                    }else{
                        //没有图斑的暂时不处理
                        if(detailDk!=null&&detailDk.getGdShapeSy()!=null){
                            // Because the area was added to the remainder, a ratio of 1 or more is
                            // reached only when the remaining area is zero or negative, and then
                            // the whole remaining shape is used directly.
                            dto.setWkt(detailDk.getGdShapeSy());
                        }
                    }
                }
            }
        }
        else if(gdType.equalsIgnoreCase(EnumGdType.St.toValue())){
            double ratio=0;
            double dkmj=0;
            for (SplitDTO dto : list) {
                ZBKUseDetail detail= rkMap.get(dto.getZbId());
                ZBKDkUseDetail detailDk= rkDkMap.get(dto.getZbId());
                // The st branch reads stmjsy or stmj and cuts only stShapeSy, with no fallback to
                // another shape.
                dkmj = detail.getStmj();
                if(detail.getStmjsy()!=null){
                    dkmj = detail.getStmjsy();
                }
                if(dto.getArea()>0){
                    dkmj += dto.getArea();
                    ratio = dto.getArea()/dkmj;
                    ratio=BigDecimal.valueOf(ratio).setScale(6, BigDecimal.ROUND_DOWN).doubleValue();
                    if(ratio<1){
                        TaskBlockDTO taskBlockDTO=new TaskBlockDTO();
                        taskBlockDTO.setDk_id(dto.getZbId());
                        taskBlockDTO.setSplitRatio(ratio);
                        taskBlockDTO.setWkid("4490");
                        if(detailDk!=null&&detailDk.getStShapeSy()!=null){
                            taskBlockDTO.setWkt(detailDk.getStShapeSy().toText());
                        }
                        taskList.add(taskBlockDTO);
                    }else{
                        //没有图斑的暂时不处理
                        if(detailDk!=null&&detailDk.getStShapeSy()!=null){
                            dto.setWkt(detailDk.getStShapeSy());
                        }
                    }
                }
            }
        }
        else if(gdType.equalsIgnoreCase(EnumGdType.Cn.toValue())){
            double ratio=0;
            double dkmj=0;
            for (SplitDTO dto : list) {
                ZBKUseDetail detail= rkMap.get(dto.getZbId());
                ZBKDkUseDetail detailDk= rkDkMap.get(dto.getZbId());
                // The cn branch works the same way with cnzbsy or cnzb and cnzbShapeSy.
                dkmj = detail.getCnzb();
                if(detail.getCnzbsy()!=null){
                    dkmj = detail.getCnzbsy();
                }
                if(dto.getArea()>0){
                    dkmj += dto.getArea();
                    ratio = dto.getArea()/dkmj;
                    ratio=BigDecimal.valueOf(ratio).setScale(6, BigDecimal.ROUND_DOWN).doubleValue();
                    if(ratio<1){
                        TaskBlockDTO taskBlockDTO=new TaskBlockDTO();
                        taskBlockDTO.setDk_id(dto.getZbId());
                        taskBlockDTO.setSplitRatio(ratio);
                        taskBlockDTO.setWkid("4490");
                        if(detailDk!=null&&detailDk.getCnzbShapeSy()!=null){
                            taskBlockDTO.setWkt(detailDk.getCnzbShapeSy().toText());
                        }
                        taskList.add(taskBlockDTO);
                    }else{
                        //没有图斑的暂时不处理
                        if(detailDk!=null&&detailDk.getCnzbShapeSy()!=null){
                            dto.setWkt(detailDk.getCnzbShapeSy());
                        }
                    }
                }
            }
        }

        Map<String, SplitDTO> dtoMap = list.stream().collect(Collectors.toMap(SplitDTO::getZbId,Function.identity()));
        JSONObject object =null;
        // The split service is called only when some task was queued; only the ratioPart of each
        // result is used, and no stored detail is updated.
        if(taskList.size()>0){
            JSONArray array = geoserverUtil.httpSplitByRatios(taskList);
            for (Object o : array) {
                object=(JSONObject)o;
                TaskBlockDTO ratioPart = object.getObject("ratioPart", TaskBlockDTO.class);
                TaskBlockDTO unRatioPart = object.getObject("unRatioPart", TaskBlockDTO.class);
                String dkId=object.getString("DK_ID");
                SplitDTO dto = dtoMap.get(dkId);
                dto.setWkt(GeoserverUtil.wktToGeo(ratioPart.getWkt()));
            }
        }
        return  dtoMap;
    }

    /**
     * 按gdmj、stmj、cnzb分别切割输出地块，并回填各自的wkt
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public List<ZBKOutputDTO> blockSplitForOutputDk(List<ZBKOutputDTO> outputDTOS) {
        // A null or empty input yields an empty list; otherwise the same output objects are
        // returned in input order with their shapes filled in.
        List<ZBKOutputDTO> ZBKOutputDTOResult = new ArrayList<>();
        if(outputDTOS!=null && outputDTOS.size()>0){
            List<SplitDTO> gdList = new ArrayList<>();
            List<SplitDTO> stList = new ArrayList<>();
            List<SplitDTO> cnList = new ArrayList<>();
            Map<String, SplitDTO> gdSplitMap = new HashMap<>();
            Map<String, SplitDTO> stSplitMap = new HashMap<>();
            Map<String, SplitDTO> cnSplitMap = new HashMap<>();
            for (ZBKOutputDTO zbkOutputDTO : outputDTOS){
                // Each type with a positive area becomes its own split request, so one parcel can
                // appear in up to three lists; a zbid repeated within outputDTOS would collide in
                // the toMap of blockSplitFromSytjdk.
                if (zbkOutputDTO.getGdmj() > 0){
                    SplitDTO gd = new SplitDTO();
                    gd.setZbId(zbkOutputDTO.getZbid());
                    gd.setArea(zbkOutputDTO.getGdmj());
                    gdList.add(gd);
                }
                if (zbkOutputDTO.getStmj() > 0){
                    SplitDTO st = new SplitDTO();
                    st.setZbId(zbkOutputDTO.getZbid());
                    st.setArea(zbkOutputDTO.getStmj());
                    stList.add(st);
                }
                if (zbkOutputDTO.getCnzb() > 0){
                    SplitDTO cn = new SplitDTO();
                    cn.setZbId(zbkOutputDTO.getZbid());
                    cn.setArea(zbkOutputDTO.getCnzb());
                    cnList.add(cn);
                }
            }
            // A skipped type keeps its empty map, so the lookups below find nothing for it.
            if (gdList.size() > 0){
                gdSplitMap = this.blockSplitFromSytjdk(gdList,EnumGdType.Gd.toValue());
            }
            if (stList.size() > 0){
                stSplitMap = this.blockSplitFromSytjdk(stList,EnumGdType.St.toValue());
            }
            if (cnList.size() > 0){
                cnSplitMap = this.blockSplitFromSytjdk(cnList,EnumGdType.Cn.toValue());
            }
            for (ZBKOutputDTO zbkOutputDTO : outputDTOS){
                String zbid = zbkOutputDTO.getZbid();
                // A shape is copied only when the split produced one; otherwise the existing gd,
                // st or cnzb shape is left as it was.
                if(gdSplitMap.get(zbid) != null){
                    SplitDTO gdSplitDTO = gdSplitMap.get(zbid);
                    if (gdSplitDTO.getWkt() != null){
                        zbkOutputDTO.setGdShape(gdSplitDTO.getWkt()); //设置耕地wkt
                    }
                }
                if(stSplitMap.get(zbid) != null){
                    SplitDTO stSplitDTO = stSplitMap.get(zbid);
                    if (stSplitDTO.getWkt() != null){
                        zbkOutputDTO.setStShape(stSplitDTO.getWkt()); //设置水田wkt
                    }
                }
                if(cnSplitMap.get(zbid) != null){
                    SplitDTO cnSplitDTO = cnSplitMap.get(zbid);
                    if (cnSplitDTO.getWkt() != null){
                        zbkOutputDTO.setCnzbShape(cnSplitDTO.getWkt()); //设置cnzb的wkt
                    }
                }
                ZBKOutputDTOResult.add(zbkOutputDTO);
            }
        }
        return ZBKOutputDTOResult;
    }

}
