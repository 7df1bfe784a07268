package com.garralin.onemap.zbph.domain.base;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;
import lombok.Getter;
import lombok.Setter;

/**
 * 审核意见实体，包括附件路径：
 * 附件路径：http://${ip}:${port}/upload/xxx....jpg路径或者Word URL
 */
@Entity
@Table(name = "tb_zbph_check")
@Data
@Getter
@Setter
public class BaseCheckDetail {

    /**
     * 主键id
     */
    @Id
    @Column(name = "f_id")
    private String id;

    /**
     * 流程id
     */
    @Column(name = "f_processid")
    private String processId;


    /**
     * 检查日期
     */
    @Column(name = "f_checkdate")
    private Date checkDate;

    /**
     * 审核意见
     */
    @Column(name = "f_checkcomment")
    private String checkComment;

    /**
     * 审核状态，1-驳回，2-通过，3-撤回，4-到期退回
     */
    @Column(name = "f_checkstate")
    private String checkState;

    /**
     * 审核状态，1-驳回，2-通过
     */
    @Column(name = "f_checkstatestr")
    private String checkStateStr;

    /**
     * 审核结果附件 json
     */
    @Column(name = "f_checkresult")
    private String checkResult;


    /**
     * 审核用户ID,即驳回或者申报的用户ID，或者退回的当前任务ID
     */
    @Column(name = "f_checkuserid")
    private String checkUserId;


    /**
     * 审核用户名称
     */
    @Column(name = "f_checkusername")
    private String checkUserName;

    /**
     * 审核用户等级：1-县级，2-省级
     */
    @Column(name = "f_checkuserlevel")
    private String checkUserLevel;

    /**
     * 审核附件，多个用；分隔
     */
    @Column(name = "f_checkfilename")
    private String checkFileName;

    /**
     * 审核附件，多个用；分隔,文件路径用；分隔
     */
    @Column(name = "f_checkfilepath")
    private String checkFilePath;

}
