/*
 * Bundles a ProcessInstance with a free text, an EnumCheckResult, a SysUser, a tag, and a file
 * name and path, with no logic beyond accessors and the value methods. All fields start null and
 * nothing checks them, so readers must allow any of them to be absent. equals and hashCode cover
 * all seven fields and compare the instance through ProcessInstance.equals, which also compares
 * that instance's transient model, so two events match only when their whole instances do.
 */
package com.garralin.onemap.zbph.domain.base;

import com.garralin.onemap.core.domain.system.SysUser;
import com.garralin.onemap.zbph.constant.base.EnumCheckResult;

public class ProcessTaskEvent {
	private ProcessInstance instance;
	private String comemnt;
	private EnumCheckResult checkResult;
	private SysUser sysUser;
	private String tag;
	private String checkFileName;
	private String checkFilePath;

	public ProcessInstance getInstance() {
		return this.instance;
	}

	public String getComemnt() {
		return this.comemnt;
	}

	public EnumCheckResult getCheckResult() {
		return this.checkResult;
	}

	public SysUser getSysUser() {
		return this.sysUser;
	}

	public String getTag() {
		return this.tag;
	}

	public String getCheckFileName() {
		return this.checkFileName;
	}

	public String getCheckFilePath() {
		return this.checkFilePath;
	}

	/**
	 * Stores the reference, not a copy, so later changes to that instance show up here, including
	 * in equals and hashCode.
	 */
	public void setInstance(ProcessInstance instance) {
		this.instance = instance;
	}

	public void setComemnt(String comemnt) {
		this.comemnt = comemnt;
	}

	public void setCheckResult(EnumCheckResult checkResult) {
		this.checkResult = checkResult;
	}

	public void setSysUser(SysUser sysUser) {
		this.sysUser = sysUser;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public void setCheckFileName(String checkFileName) {
		this.checkFileName = checkFileName;
	}

	public void setCheckFilePath(String checkFilePath) {
		this.checkFilePath = checkFilePath;
	}

	/**
	 * For every field, nulls on both sides count as equal; canEqual is checked on the other
	 * object, so a subclass that narrows it cannot be equal in one direction only.
	 */
	@Override
	public boolean equals(Object o) {
		if (o == this)
			return true; 
		if (!(o instanceof ProcessTaskEvent))
			return false;
		ProcessTaskEvent other = (ProcessTaskEvent) o;
		if (!other.canEqual(this))
			return false; 
		Object this$instance = getInstance(), other$instance = other.getInstance();
		if ((this$instance == null) ? (other$instance != null) : !this$instance.equals(other$instance))
			return false;
		Object this$comemnt = getComemnt(), other$comemnt = other.getComemnt();
		if ((this$comemnt == null) ? (other$comemnt != null) : !this$comemnt.equals(other$comemnt))
			return false;
		Object this$checkResult = getCheckResult(), other$checkResult = other.getCheckResult();
		if ((this$checkResult == null) ? (other$checkResult != null) : !this$checkResult.equals(other$checkResult))
			return false;
		Object this$sysUser = getSysUser(), other$sysUser = other.getSysUser();
		if ((this$sysUser == null) ? (other$sysUser != null) : !this$sysUser.equals(other$sysUser))
			return false;
		Object this$tag = getTag(), other$tag = other.getTag();
		if ((this$tag == null) ? (other$tag != null) : !this$tag.equals(other$tag))
			return false;
		Object this$checkFileName = getCheckFileName(), other$checkFileName = other.getCheckFileName();
		if ((this$checkFileName == null) ? (other$checkFileName != null) : !this$checkFileName.equals(other$checkFileName))
			return false;
		Object this$checkFilePath = getCheckFilePath(), other$checkFilePath = other.getCheckFilePath();
		return !((this$checkFilePath == null) ? (other$checkFilePath != null) : !this$checkFilePath.equals(other$checkFilePath)); 
	}

	protected boolean canEqual(Object other) {
		return other instanceof ProcessTaskEvent;
	}

	/**
	 * Mixes in instance.hashCode(), which folds in every ProcessInstance field, so changing the
	 * held instance after the event goes into a hash-based collection leaves the event under a
	 * stale hash.
	 */
	@Override
	public int hashCode() {
		int PRIME = 59;
		int result = 1;
		Object $instance = getInstance();
		result = result * 59 + (($instance == null) ? 43 : $instance.hashCode());
		Object $comemnt = getComemnt();
		result = result * 59 + (($comemnt == null) ? 43 : $comemnt.hashCode());
		Object $checkResult = getCheckResult();
		result = result * 59 + (($checkResult == null) ? 43 : $checkResult.hashCode());
		Object $sysUser = getSysUser();
		result = result * 59 + (($sysUser == null) ? 43 : $sysUser.hashCode());
		Object $tag = getTag();
		result = result * 59 + (($tag == null) ? 43 : $tag.hashCode());
		Object $checkFileName = getCheckFileName();
		result = result * 59 + (($checkFileName == null) ? 43 : $checkFileName.hashCode());
		Object $checkFilePath = getCheckFilePath();
		return result * 59 + (($checkFilePath == null) ? 43 : $checkFilePath.hashCode());
	}

	/**
	 * Embeds the instance's full toString, and with it the model's, so the text grows with them.
	 */
	@Override
	public String toString() {
		return "ProcessTaskEvent(instance=" + getInstance() + ", comemnt=" + getComemnt() + ", checkResult=" + getCheckResult() + ", sysUser=" + getSysUser() + ", tag=" + getTag() + ", checkFileName=" + getCheckFileName() + ", checkFilePath=" + getCheckFilePath() + ")";
	}
}
