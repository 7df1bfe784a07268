package com.garralin.onemap.zbph.service.base;

import com.garralin.onemap.zbph.dto.base.SplitDTO;
import com.garralin.onemap.zbph.dto.zbkmanager.ZBKOutputDTO;

import java.util.List;
import java.util.Map;

/**
 * Geometry split and merge for conflicting blocks.
 */
public interface BlockSplitService{

    /**
     * 面存在冲突时，
     *如果冲突面积太小，则将其和其余面进行合并；
     * 如果冲突面积较大，在根据已处理好的面信息，对当前冲突面进行切分，并将切分好的面进行合并和命名等处理
     *
     * @param splitDTOs
     * @return
     */
    Map<String, SplitDTO> blockSplit(List<SplitDTO> splitDTOs);
    /**
     * 将拆分后合并的面还原，形成新的面
     *
     * @param splitDTOs
     */
    void blockReduction(List<SplitDTO> splitDTOs);
    /**
     * 从改造地块中,对传入的面进行切分，去掉改造地块面积，保留外业核实地块
     *
     * @param splitDTOs
     * @param subsectionId
     * @return
     */
    Map<String, SplitDTO> blockSplitFromSytjdk(List<SplitDTO> splitDTOs,String subsectionId);
    /**
     * 为输出初始图斑做分割处理
     *
     * @param zbkOutputDTOs
     * @return
     */
    List<ZBKOutputDTO> blockSplitForOutputDk(List<ZBKOutputDTO> zbkOutputDTOs);
}
