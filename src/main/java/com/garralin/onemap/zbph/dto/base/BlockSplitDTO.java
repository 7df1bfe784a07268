/*
 * Pairs an id with two TaskBlockDTO values, ratioPart and unRatioPart, and Lombok's @Data
 * generates their accessors, equals and hashCode.
 */
package com.garralin.onemap.zbph.dto.base;

import com.garralin.onemap.stxf.dto.TaskBlockDTO;
import lombok.Data;

@Data
public class BlockSplitDTO {

    private String id;

    private TaskBlockDTO ratioPart;

    private TaskBlockDTO unRatioPart;


    public BlockSplitDTO(String id, TaskBlockDTO ratioPart, TaskBlockDTO unRatioPart) {
        this.id = id;
        this.ratioPart = ratioPart;
        this.unRatioPart = unRatioPart;
    }

    /**
     * Declaring the three-argument constructor removes Java's implicit default one, so this one is
     * written out.
     */
    public BlockSplitDTO() {
    }
}
