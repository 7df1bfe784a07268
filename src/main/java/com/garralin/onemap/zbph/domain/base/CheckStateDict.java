/*
 * An entity for a dictionary table that pairs each check-state code with a second string value,
 * keyed by a string id.
 */
package com.garralin.onemap.zbph.domain.base;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

@Entity
@Table(name = "tb_zbph_process_checkstate_dict")
@Data
public class CheckStateDict {
    @Id
    @Column(name = "f_id")
    private String id;

    @Column(name = "f_checkstate")
    private String checkState;

    @Column(name = "f_checkstatestr")
    private String checkStateStr;
}
