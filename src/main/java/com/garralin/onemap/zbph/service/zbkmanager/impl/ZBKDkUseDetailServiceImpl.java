/*
 * Applies spatial edits to stored use records identified by an lsh value. Each mutating method
 * loads detail rows for that lsh, collects their zbid values and loads the matching ZBKDkUseDetail
 * rows. For each use row it takes the detail's gd, st and cnzb shapes. For each of these it merges
 * the shape into one of the Sd/Sy/Yy columns with JTS union, and passes another column with the
 * shape through geoserverUtil.KjccByFxfw. Each method then writes all nine shape columns back by
 * id. The methods differ only in which detail repository they read and which column gets which
 * operation.
 */
package com.garralin.onemap.zbph.service.zbkmanager.impl;

import com.garralin.onemap.zbph.dao.zbkmanager.ZBKDkOutputDetailGCRepository;
import com.garralin.onemap.zbph.dao.zbkmanager.ZBKDkOutputDetailRepository;
import com.garralin.onemap.zbph.dao.zbkmanager.ZBKDkUseDetailRepository;
import com.garralin.onemap.zbph.domain.zbkmanager.ZBKDkOutputDetail;
import com.garralin.onemap.zbph.domain.zbkmanager.ZBKDkOutputDetailGC;
import com.garralin.onemap.zbph.domain.zbkmanager.ZBKDkUseDetail;
import com.garralin.onemap.zbph.service.zbkmanager.ZBKDkUseDetailService;
import com.garralin.onemap.zbph.supoort.GeoserverUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.locationtech.jts.geom.Geometry;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Keeps no state between calls apart from the injected beans; every list below is local to a
 * single call.
 */
@Service
public class ZBKDkUseDetailServiceImpl implements ZBKDkUseDetailService {

	/**
	 * Used twice per mutating call: once, through findByZbids, to load rows by zbid, and once per
	 * loaded row to write its nine shape columns back by id.
	 */
	@Autowired
    private ZBKDkUseDetailRepository zbkDkUseDetailRepository;
    /**
     * Source of the ZBKDkOutputDetailGC rows read by the four lock and unlock methods.
     */
    @Autowired
    ZBKDkOutputDetailGCRepository zbkDkOutputDetailGCRepository;
    /**
     * Source of ZBKDkOutputDetail rows; only outputDkByLsh reads from it.
     */
    @Autowired
    ZBKDkOutputDetailRepository zbkDkOutputDetailRepository;
    /**
     * Provides KjccByFxfw, which each method applies to one column per shape family, storing
     * whatever geometry it returns.
     */
    @Autowired
    private GeoserverUtil geoserverUtil;
    /**
     * Every mutating method loads its use rows through this override rather than the repository
     * directly, so changing the lookup here changes all five of them.
     */
    @Override
    public List<ZBKDkUseDetail> findByZbids(List<String> zbIds) {
        return zbkDkUseDetailRepository.findByZbids(zbIds);
    }

    /**
     * Sy columns go through KjccByFxfw and Yy columns absorb the detail shape by union; Sd columns
     * are written back unchanged.
     */
    @Override
    public void outputDkByLsh(String lsh) {
        // The lsh value is passed straight to findListBySid; this is the only method reading the
        // non-GC detail table.
        List<ZBKDkOutputDetail> zbkDkOutputDetails = zbkDkOutputDetailRepository.findListBySid(lsh);
        List<String> zbIds=new ArrayList<>();
        // A null or empty detail list ends the call with no reads of use rows and no writes.
        if(zbkDkOutputDetails!=null && zbkDkOutputDetails.size()>0){
            for(ZBKDkOutputDetail detail:zbkDkOutputDetails){
                // Null entries are skipped, but a non-null detail whose zbid is null still adds a
                // null id to the query list.
                if(detail!=null){
                    String zbid = detail.getZbid();
                    zbIds.add(zbid);
                }
            }
            List<ZBKDkUseDetail>  zbkDkUseDetails =new ArrayList<>();
            // The empty list built above is discarded; the result of the zbid query is what gets
            // iterated. If every detail was null, the query runs with an empty id list.
            zbkDkUseDetails=findByZbids(zbIds);
            if(zbkDkUseDetails.size()>0){
                for(ZBKDkUseDetail zbkDkUseDetail:zbkDkUseDetails){
                    // Linear scan over all details for each use row. When several details share a
                    // zbid, only the first in list order is applied, and the rest are ignored for
                    // that row.
                    ZBKDkOutputDetail zbkDkOutputDetail = zbkDkOutputDetails.stream().filter(detail -> detail != null && Objects.equals(zbkDkUseDetail.getZbid(), detail.getZbid())).findFirst().orElse(null);
                    // A use row with no matching detail skips all geometry work but is still
                    // written back below with its values as loaded.
                    if(zbkDkOutputDetail!=null){
                        // Each shape family is handled only when the detail carries that shape, so
                        // a detail with only a gd shape leaves the st and cnzb columns as they
                        // were.
                        if(zbkDkOutputDetail.getGdShape()!=null){
                            if(zbkDkUseDetail.getGdShapeSy()!=null){
                                // Runs only when Sy already holds a geometry; a null Sy stays
                                // null, unlike the Yy branch, which falls back to plain
                                // assignment.
                                Geometry gdShapeSy = geoserverUtil.KjccByFxfw(zbkDkUseDetail.getGdShapeSy(), zbkDkOutputDetail.getGdShape());
                                zbkDkUseDetail.setGdShapeSy(gdShapeSy);
                            }
                            if(zbkDkUseDetail.getGdShapeYy()!=null){
                                // Union of the existing Yy and the detail shape. For example, a Yy
                                // polygon of area 4 and a detail polygon of area 6 that overlap by
                                // 1 give a stored area of 9.
                                Geometry gdShapeYy = zbkDkUseDetail.getGdShapeYy().union(zbkDkOutputDetail.getGdShape());
                                zbkDkUseDetail.setGdShapeYy(gdShapeYy);
                            }else{
                                // With no existing Yy, the detail's own Geometry object is stored,
                                // so the use row and the detail hold the same reference.
                                zbkDkUseDetail.setGdShapeYy(zbkDkOutputDetail.getGdShape());
                            }
                        }
                        // Same pattern as the gd block, applied to the st columns with the
                        // detail's st shape.
                        if(zbkDkOutputDetail.getStShape()!=null){
                            if(zbkDkUseDetail.getStShapeSy()!=null){
                                Geometry gdShapeSy = geoserverUtil.KjccByFxfw(zbkDkUseDetail.getStShapeSy(), zbkDkOutputDetail.getStShape());
                                zbkDkUseDetail.setStShapeSy(gdShapeSy);
                            }
                            if(zbkDkUseDetail.getStShapeYy()!=null){
                                Geometry gdShapeYy = zbkDkUseDetail.getStShapeYy().union(zbkDkOutputDetail.getStShape());
                                zbkDkUseDetail.setStShapeYy(gdShapeYy);
                            }else{
                                zbkDkUseDetail.setStShapeYy(zbkDkOutputDetail.getStShape());
                            }
                        }
                        // Same pattern again for the cnzb columns.
                        if(zbkDkOutputDetail.getCnzbShape()!=null){
                            if(zbkDkUseDetail.getCnzbShapeSy()!=null){
                                Geometry gdShapeSy = geoserverUtil.KjccByFxfw(zbkDkUseDetail.getCnzbShapeSy(), zbkDkOutputDetail.getCnzbShape());
                                zbkDkUseDetail.setCnzbShapeSy(gdShapeSy);
                            }
                            if(zbkDkUseDetail.getCnzbShapeYy()!=null){
                                Geometry gdShapeYy = zbkDkUseDetail.getCnzbShapeYy().union(zbkDkOutputDetail.getCnzbShape());
                                zbkDkUseDetail.setCnzbShapeYy(gdShapeYy);
                            }else{
                                zbkDkUseDetail.setCnzbShapeYy(zbkDkOutputDetail.getCnzbShape());
                            }
                        }
                    }
                    // One update per use row, passing all nine columns. Columns this method never
                    // touches are written with whatever values were loaded.
                    zbkDkUseDetailRepository.updateZbkDkUseDetailById(zbkDkUseDetail.getId(), zbkDkUseDetail.getGdShapeSd(), zbkDkUseDetail.getGdShapeSy(), zbkDkUseDetail.getGdShapeYy(), zbkDkUseDetail.getStShapeSd(), zbkDkUseDetail.getStShapeSy(), zbkDkUseDetail.getStShapeYy(), zbkDkUseDetail.getCnzbShapeSd(), zbkDkUseDetail.getCnzbShapeSy(), zbkDkUseDetail.getCnzbShapeYy());
                }
            }
        }

    }

    /**
     * Sd columns absorb the GC detail shape by union, and Sy columns go through KjccByFxfw; Yy
     * columns are written back unchanged.
     */
    @Override
    public void lockDkByLsh(String lsh) {
        // From here on the four remaining methods read the GC detail table, so they act on a
        // different set of rows than outputDkByLsh for the same lsh.
        List<ZBKDkOutputDetailGC> zbkDkOutputDetailGCs = zbkDkOutputDetailGCRepository.findListBySid(lsh);
        List<String> zbIds=new ArrayList<>();
        // Null or empty GC list ends the call without any write.
        if(zbkDkOutputDetailGCs!=null && zbkDkOutputDetailGCs.size()>0){
            for(ZBKDkOutputDetailGC detail:zbkDkOutputDetailGCs){
                if(detail!=null){
                    String zbid = detail.getZbid();
                    zbIds.add(zbid);
                }
            }
            List<ZBKDkUseDetail>  zbkDkUseDetails =new ArrayList<>();
            // Use rows are fetched only for the zbids of non-null GC details.
            zbkDkUseDetails=findByZbids(zbIds);
            if(zbkDkUseDetails.size()>0){
                for(ZBKDkUseDetail zbkDkUseDetail:zbkDkUseDetails){
                    // First GC detail with the same zbid wins; Objects.equals lets a null zbid on
                    // both sides count as a match.
                    ZBKDkOutputDetailGC zbkDkOutputDetailGC = zbkDkOutputDetailGCs.stream().filter(detail -> detail != null && Objects.equals(zbkDkUseDetail.getZbid(), detail.getZbid())).findFirst().orElse(null);
                    if(zbkDkOutputDetailGC!=null){
                        if(zbkDkOutputDetailGC.getGdShape()!=null){
                            // Sd merge and Sy change both use the same detail shape but touch
                            // different columns, so their order inside the block does not affect
                            // the result.
                            if(zbkDkUseDetail.getGdShapeSd()!=null){
                                Geometry gdShapeSd = zbkDkUseDetail.getGdShapeSd().union(zbkDkOutputDetailGC.getGdShape());
                                zbkDkUseDetail.setGdShapeSd(gdShapeSd);
                            }else{
                                // Null Sd takes the detail's gd Geometry object itself.
                                zbkDkUseDetail.setGdShapeSd(zbkDkOutputDetailGC.getGdShape());
                            }
                            // Skipped when Sy is null. For example, a row with Sd null and Sy set
                            // to A, given detail shape B, ends with Sd = B and Sy = KjccByFxfw(A,
                            // B).
                            if(zbkDkUseDetail.getGdShapeSy()!=null){
                                Geometry gdShapeSy = geoserverUtil.KjccByFxfw(zbkDkUseDetail.getGdShapeSy(), zbkDkOutputDetailGC.getGdShape());
                                zbkDkUseDetail.setGdShapeSy(gdShapeSy);
                            }
                        }
                        // The st block mirrors the gd block using the detail's st shape.
                        if(zbkDkOutputDetailGC.getStShape()!=null){
                            if(zbkDkUseDetail.getStShapeSd()!=null){
                                Geometry stShapeSd = zbkDkUseDetail.getStShapeSd().union(zbkDkOutputDetailGC.getStShape());
                                zbkDkUseDetail.setStShapeSd(stShapeSd);
                            }else{
                                zbkDkUseDetail.setStShapeSd(zbkDkOutputDetailGC.getStShape());
                            }
                            if(zbkDkUseDetail.getStShapeSy()!=null){
                                Geometry stShapeSy = geoserverUtil.KjccByFxfw(zbkDkUseDetail.getStShapeSy(), zbkDkOutputDetailGC.getStShape());
                                zbkDkUseDetail.setStShapeSy(stShapeSy);
                            }
                        }
                        // The cnzb block mirrors it once more using the detail's cnzb shape.
                        if(zbkDkOutputDetailGC.getCnzbShape()!=null){
                            if(zbkDkUseDetail.getCnzbShapeSd()!=null){
                                Geometry cnzbShapeSd = zbkDkUseDetail.getCnzbShapeSd().union(zbkDkOutputDetailGC.getCnzbShape());
                                zbkDkUseDetail.setCnzbShapeSd(cnzbShapeSd);
                            }else{
                                zbkDkUseDetail.setCnzbShapeSd(zbkDkOutputDetailGC.getCnzbShape());
                            }
                            if(zbkDkUseDetail.getCnzbShapeSy()!=null){
                                Geometry cnzbShapeSy = geoserverUtil.KjccByFxfw(zbkDkUseDetail.getCnzbShapeSy(), zbkDkOutputDetailGC.getCnzbShape());
                                zbkDkUseDetail.setCnzbShapeSy(cnzbShapeSy);
                            }
                        }
                    }
                    // Writes every use row returned by the zbid query, including rows whose GC
                    // detail carried no shapes.
                    zbkDkUseDetailRepository.updateZbkDkUseDetailById(zbkDkUseDetail.getId(), zbkDkUseDetail.getGdShapeSd(), zbkDkUseDetail.getGdShapeSy(), zbkDkUseDetail.getGdShapeYy(), zbkDkUseDetail.getStShapeSd(), zbkDkUseDetail.getStShapeSy(), zbkDkUseDetail.getStShapeYy(), zbkDkUseDetail.getCnzbShapeSd(), zbkDkUseDetail.getCnzbShapeSy(), zbkDkUseDetail.getCnzbShapeYy());
                }
            }
        }
    }

    /**
     * Sd columns go through KjccByFxfw and Sy columns absorb the GC detail shape by union; Yy
     * columns are written back unchanged.
     */
    @Override
    public void unLockDkNotOutputByLsh(String lsh) {
        List<ZBKDkOutputDetailGC> zbkDkOutputDetailGCs = zbkDkOutputDetailGCRepository.findListBySid(lsh);
        List<String> zbIds=new ArrayList<>();
        // Empty or null GC lists produce no reads of use rows and no writes.
        if(zbkDkOutputDetailGCs!=null && zbkDkOutputDetailGCs.size()>0){
            for(ZBKDkOutputDetailGC detail:zbkDkOutputDetailGCs){
                if(detail!=null){
                    String zbid = detail.getZbid();
                    zbIds.add(zbid);
                }
            }
            List<ZBKDkUseDetail>  zbkDkUseDetails =new ArrayList<>();
            zbkDkUseDetails=findByZbids(zbIds);
            if(zbkDkUseDetails.size()>0){
                for(ZBKDkUseDetail zbkDkUseDetail:zbkDkUseDetails){
                    // Matching follows the same first-match rule as the other methods.
                    ZBKDkOutputDetailGC zbkDkOutputDetailGC = zbkDkOutputDetailGCs.stream().filter(detail -> detail != null && Objects.equals(zbkDkUseDetail.getZbid(), detail.getZbid())).findFirst().orElse(null);
                    if(zbkDkOutputDetailGC!=null){
                        if(zbkDkOutputDetailGC.getGdShape()!=null){
                            // A null Sd is left null; only an existing Sd is passed to KjccByFxfw
                            // with the detail shape.
                            if(zbkDkUseDetail.getGdShapeSd()!=null){
                                Geometry gdShapeSd = geoserverUtil.KjccByFxfw(zbkDkUseDetail.getGdShapeSd(), zbkDkOutputDetailGC.getGdShape());
                                zbkDkUseDetail.setGdShapeSd(gdShapeSd);
                            }
                            // Existing Sy is unioned with the detail shape. Otherwise, the next
                            // branch stores the detail shape itself. For example, a null Sy with
                            // detail shape B ends as B.
                            if(zbkDkUseDetail.getGdShapeSy()!=null){
                                Geometry gdShapeSy = zbkDkUseDetail.getGdShapeSy().union(zbkDkOutputDetailGC.getGdShape());
                                zbkDkUseDetail.setGdShapeSy(gdShapeSy);
                            }else{
                                zbkDkUseDetail.setGdShapeSy(zbkDkOutputDetailGC.getGdShape());
                            }
                        }
                        // st columns follow the gd pattern with the detail's st shape.
                        if(zbkDkOutputDetailGC.getStShape()!=null){
                            if(zbkDkUseDetail.getStShapeSd()!=null){
                                Geometry stShapeSd = geoserverUtil.KjccByFxfw(zbkDkUseDetail.getStShapeSd(), zbkDkOutputDetailGC.getStShape());
                                zbkDkUseDetail.setStShapeSd(stShapeSd);
                            }
                            if(zbkDkUseDetail.getStShapeSy()!=null){
                                Geometry stShapeSy = zbkDkUseDetail.getStShapeSy().union(zbkDkOutputDetailGC.getStShape());
                                zbkDkUseDetail.setStShapeSy(stShapeSy);
                            }else{
                                zbkDkUseDetail.setStShapeSy(zbkDkOutputDetailGC.getStShape());
                            }
                        }
                        // cnzb columns follow the same pattern with the detail's cnzb shape.
                        if(zbkDkOutputDetailGC.getCnzbShape()!=null){
                            if(zbkDkUseDetail.getCnzbShapeSd()!=null){
                                Geometry cnzbShapeSd = geoserverUtil.KjccByFxfw(zbkDkUseDetail.getCnzbShapeSd(), zbkDkOutputDetailGC.getCnzbShape());
                                zbkDkUseDetail.setCnzbShapeSd(cnzbShapeSd);
                            }
                            if(zbkDkUseDetail.getCnzbShapeSy()!=null){
                                Geometry cnzbShapeSy = zbkDkUseDetail.getCnzbShapeSy().union(zbkDkOutputDetailGC.getCnzbShape());
                                zbkDkUseDetail.setCnzbShapeSy(cnzbShapeSy);
                            }else{
                                zbkDkUseDetail.setCnzbShapeSy(zbkDkOutputDetailGC.getCnzbShape());
                            }
                        }
                    }
                    // Full nine-column write for each loaded row, whether or not a detail matched.
                    zbkDkUseDetailRepository.updateZbkDkUseDetailById(zbkDkUseDetail.getId(), zbkDkUseDetail.getGdShapeSd(), zbkDkUseDetail.getGdShapeSy(), zbkDkUseDetail.getGdShapeYy(), zbkDkUseDetail.getStShapeSd(), zbkDkUseDetail.getStShapeSy(), zbkDkUseDetail.getStShapeYy(), zbkDkUseDetail.getCnzbShapeSd(), zbkDkUseDetail.getCnzbShapeSy(), zbkDkUseDetail.getCnzbShapeYy());
                }
            }
        }
    }

    /**
     * Sd columns go through KjccByFxfw and Yy columns absorb the GC detail shape by union; Sy
     * columns are written back unchanged.
     */
    @Override
    public void unLockDkOutputByLsh(String lsh) {

        List<ZBKDkOutputDetailGC> zbkDkOutputDetailGCs = zbkDkOutputDetailGCRepository.findListBySid(lsh);
        List<String> zbIds=new ArrayList<>();
        // Null or empty GC list means nothing is queried or written.
        if(zbkDkOutputDetailGCs!=null && zbkDkOutputDetailGCs.size()>0){
            for(ZBKDkOutputDetailGC detail:zbkDkOutputDetailGCs){
                if(detail!=null){
                    String zbid = detail.getZbid();
                    zbIds.add(zbid);
                }
            }
            List<ZBKDkUseDetail>  zbkDkUseDetails =new ArrayList<>();
            zbkDkUseDetails=findByZbids(zbIds);
            if(zbkDkUseDetails.size()>0){
                for(ZBKDkUseDetail zbkDkUseDetail:zbkDkUseDetails){
                    // For each use row, the first GC detail with an equal zbid is chosen, scanning
                    // the whole detail list.
                    ZBKDkOutputDetailGC zbkDkOutputDetailGC = zbkDkOutputDetailGCs.stream().filter(detail -> detail != null && Objects.equals(zbkDkUseDetail.getZbid(), detail.getZbid())).findFirst().orElse(null);
                    if(zbkDkOutputDetailGC!=null){
                        if(zbkDkOutputDetailGC.getGdShape()!=null){
                            // KjccByFxfw runs only for a non-null Sd; a null Sd stays null.
                            if(zbkDkUseDetail.getGdShapeSd()!=null){
                                Geometry gdShapeSd = geoserverUtil.KjccByFxfw(zbkDkUseDetail.getGdShapeSd(), zbkDkOutputDetailGC.getGdShape());
                                zbkDkUseDetail.setGdShapeSd(gdShapeSd);
                            }
                            // Yy is unioned with the detail shape when present, or set to that
                            // shape's own object when null.
                            if(zbkDkUseDetail.getGdShapeYy()!=null){
                                Geometry gdShapeYy = zbkDkUseDetail.getGdShapeYy().union(zbkDkOutputDetailGC.getGdShape());
                                zbkDkUseDetail.setGdShapeYy(gdShapeYy);
                            }else{
                                zbkDkUseDetail.setGdShapeYy(zbkDkOutputDetailGC.getGdShape());
                            }
                        }
                        // st columns use the same two steps with the detail's st shape.
                        if(zbkDkOutputDetailGC.getStShape()!=null){
                            if(zbkDkUseDetail.getStShapeSd()!=null){
                                Geometry stShapeSd = geoserverUtil.KjccByFxfw(zbkDkUseDetail.getStShapeSd(), zbkDkOutputDetailGC.getStShape());
                                zbkDkUseDetail.setStShapeSd(stShapeSd);
                            }
                            if(zbkDkUseDetail.getStShapeYy()!=null){
                                Geometry stShapeYy = zbkDkUseDetail.getStShapeYy().union(zbkDkOutputDetailGC.getStShape());
                                zbkDkUseDetail.setStShapeYy(stShapeYy);
                            }else{
                                zbkDkUseDetail.setStShapeYy(zbkDkOutputDetailGC.getStShape());
                            }
                        }
                        // cnzb columns use the same two steps with the detail's cnzb shape.
                        if(zbkDkOutputDetailGC.getCnzbShape()!=null){
                            if(zbkDkUseDetail.getCnzbShapeSd()!=null){
                                Geometry cnzbShapeSd = geoserverUtil.KjccByFxfw(zbkDkUseDetail.getCnzbShapeSd(), zbkDkOutputDetailGC.getCnzbShape());
                                zbkDkUseDetail.setCnzbShapeSd(cnzbShapeSd);
                            }
                            if(zbkDkUseDetail.getCnzbShapeYy()!=null){
                                Geometry cnzbShapeYy = zbkDkUseDetail.getCnzbShapeYy().union(zbkDkOutputDetailGC.getCnzbShape());
                                zbkDkUseDetail.setCnzbShapeYy(cnzbShapeYy);
                            }else{
                                zbkDkUseDetail.setCnzbShapeYy(zbkDkOutputDetailGC.getCnzbShape());
                            }
                        }
                    }
                    // Every loaded row is written back, so Sy values reach the repository exactly
                    // as loaded.
                    zbkDkUseDetailRepository.updateZbkDkUseDetailById(zbkDkUseDetail.getId(), zbkDkUseDetail.getGdShapeSd(), zbkDkUseDetail.getGdShapeSy(), zbkDkUseDetail.getGdShapeYy(), zbkDkUseDetail.getStShapeSd(), zbkDkUseDetail.getStShapeSy(), zbkDkUseDetail.getStShapeYy(), zbkDkUseDetail.getCnzbShapeSd(), zbkDkUseDetail.getCnzbShapeSy(), zbkDkUseDetail.getCnzbShapeYy());
                }
            }
        }
    }

    /**
     * Sd columns absorb the GC detail shape by union and Yy columns go through KjccByFxfw; Sy
     * columns are written back unchanged.
     */
    @Override
    public void un0utputDkLockByLsh(String lsh) {

        List<ZBKDkOutputDetailGC> zbkDkOutputDetailGCs = zbkDkOutputDetailGCRepository.findListBySid(lsh);
        List<String> zbIds=new ArrayList<>();
        // A null or empty GC list ends the call with nothing written.
        if(zbkDkOutputDetailGCs!=null && zbkDkOutputDetailGCs.size()>0){
            for(ZBKDkOutputDetailGC detail:zbkDkOutputDetailGCs){
                if(detail!=null){
                    String zbid = detail.getZbid();
                    zbIds.add(zbid);
                }
            }
            List<ZBKDkUseDetail>  zbkDkUseDetails =new ArrayList<>();
            zbkDkUseDetails=findByZbids(zbIds);
            if(zbkDkUseDetails.size()>0){
                for(ZBKDkUseDetail zbkDkUseDetail:zbkDkUseDetails){
                    // Same first-match lookup by zbid as the other GC methods; unmatched rows are
                    // still written below.
                    ZBKDkOutputDetailGC zbkDkOutputDetailGC = zbkDkOutputDetailGCs.stream().filter(detail -> detail != null && Objects.equals(zbkDkUseDetail.getZbid(), detail.getZbid())).findFirst().orElse(null);
                    if(zbkDkOutputDetailGC!=null){
                        if(zbkDkOutputDetailGC.getGdShape()!=null){
                            // Existing Sd is unioned with the detail shape; a null Sd takes the
                            // shape object directly.
                            if(zbkDkUseDetail.getGdShapeSd()!=null){
                                Geometry gdShapeSd = zbkDkUseDetail.getGdShapeSd().union(zbkDkOutputDetailGC.getGdShape());
                                zbkDkUseDetail.setGdShapeSd(gdShapeSd);
                            }else{
                                zbkDkUseDetail.setGdShapeSd(zbkDkOutputDetailGC.getGdShape());
                            }
                            // Yy is passed to KjccByFxfw only when non-null. For example, with Yy
                            // = C and detail shape B, the stored Yy becomes KjccByFxfw(C, B).
                            if(zbkDkUseDetail.getGdShapeYy()!=null){
                                Geometry gdShapeYy = geoserverUtil.KjccByFxfw(zbkDkUseDetail.getGdShapeYy(), zbkDkOutputDetailGC.getGdShape());
                                zbkDkUseDetail.setGdShapeYy(gdShapeYy);
                            }
                        }
                        // st columns apply the same Sd union and Yy KjccByFxfw steps with the
                        // detail's st shape.
                        if(zbkDkOutputDetailGC.getStShape()!=null){
                            if(zbkDkUseDetail.getStShapeSd()!=null){
                                Geometry stShapeSd = zbkDkUseDetail.getStShapeSd().union(zbkDkOutputDetailGC.getStShape());
                                zbkDkUseDetail.setStShapeSd(stShapeSd);
                            }else{
                                zbkDkUseDetail.setStShapeSd(zbkDkOutputDetailGC.getStShape());
                            }
                            if(zbkDkUseDetail.getStShapeYy()!=null){
                                Geometry stShapeYy = geoserverUtil.KjccByFxfw(zbkDkUseDetail.getStShapeYy(), zbkDkOutputDetailGC.getStShape());
                                zbkDkUseDetail.setStShapeYy(stShapeYy);
                            }
                        }
                        // cnzb columns apply the same steps with the detail's cnzb shape.
                        if(zbkDkOutputDetailGC.getCnzbShape()!=null){
                            if(zbkDkUseDetail.getCnzbShapeSd()!=null){
                                Geometry cnzbShapeSd = zbkDkUseDetail.getCnzbShapeSd().union(zbkDkOutputDetailGC.getCnzbShape());
                                zbkDkUseDetail.setCnzbShapeSd(cnzbShapeSd);
                            }else{
                                zbkDkUseDetail.setCnzbShapeSd(zbkDkOutputDetailGC.getCnzbShape());
                            }
                            if(zbkDkUseDetail.getCnzbShapeYy()!=null){
                                Geometry cnzbShapeYy = geoserverUtil.KjccByFxfw(zbkDkUseDetail.getCnzbShapeYy(), zbkDkOutputDetailGC.getCnzbShape());
                                zbkDkUseDetail.setCnzbShapeYy(cnzbShapeYy);
                            }
                        }
                    }
                    // One update per use row carrying all nine columns, changed or not.
                    zbkDkUseDetailRepository.updateZbkDkUseDetailById(zbkDkUseDetail.getId(), zbkDkUseDetail.getGdShapeSd(), zbkDkUseDetail.getGdShapeSy(), zbkDkUseDetail.getGdShapeYy(), zbkDkUseDetail.getStShapeSd(), zbkDkUseDetail.getStShapeSy(), zbkDkUseDetail.getStShapeYy(), zbkDkUseDetail.getCnzbShapeSd(), zbkDkUseDetail.getCnzbShapeSy(), zbkDkUseDetail.getCnzbShapeYy());
                }
            }
        }
    }
}
