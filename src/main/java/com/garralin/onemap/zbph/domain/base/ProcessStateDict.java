/*
 * JPA entity for one row of tb_zbph_process_processstate_dict, pairing a state code with its text
 * under an id. equals and hashCode compare all three fields, with two nulls counting as equal.
 */
package com.garralin.onemap.zbph.domain.base;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "tb_zbph_process_processstate_dict")
public class ProcessStateDict {
	/**
	 * No generator annotation, so the id must be set before the entity is persisted.
	 */
	@Id
	@Column(name = "f_id")
	private String id;
	@Column(name = "f_processstate")
	private String processState;
	@Column(name = "f_processstatestr")
	private String processStateStr;
	
	public String getId() {
		return this.id;
	}

	public String getProcessState() {
		return this.processState;
	}

	public String getProcessStateStr() {
		return this.processStateStr;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setProcessState(String processState) {
		this.processState = processState;
	}

	public void setProcessStateStr(String processStateStr) {
		this.processStateStr = processStateStr;
	}

	/**
	 * A row with the same id but a different code or text is not equal, since every column is
	 * compared, not just the key.
	 */
	@Override
	public boolean equals(Object o) {
		if (o == this)
			return true; 
		if (!(o instanceof ProcessStateDict))
			return false;
		ProcessStateDict other = (ProcessStateDict) o;
		if (!other.canEqual(this))
			return false; 
		Object this$id = getId(), other$id = other.getId();
		if ((this$id == null) ? (other$id != null) : !this$id.equals(other$id))
			return false; 
		Object this$processState = getProcessState(), other$processState = other.getProcessState();
		if ((this$processState == null) ? (other$processState != null) : !this$processState.equals(other$processState))
			return false; 
		Object this$processStateStr = getProcessStateStr(), other$processStateStr = other.getProcessStateStr();
		return !((this$processStateStr == null) ? (other$processStateStr != null) : !this$processStateStr.equals(other$processStateStr)); 
	}

	protected boolean canEqual(Object other) {
		return other instanceof ProcessStateDict;
	}

	/**
	 * With all three fields null the fold gives 1*59+43=102, then 102*59+43=6061, then
	 * 6061*59+43=357642.
	 */
	@Override
	public int hashCode() {
		int PRIME = 59;
		int result = 1;
		Object $id = getId();
		result = result * 59 + (($id == null) ? 43 : $id.hashCode());
		Object $processState = getProcessState();
		result = result * 59 + (($processState == null) ? 43 : $processState.hashCode());
		Object $processStateStr = getProcessStateStr();
		return result * 59 + (($processStateStr == null) ? 43 : $processStateStr.hashCode());
	}

	@Override
	public String toString() {
		return "ProcessStateDict(id=" + getId() + ", processState=" + getProcessState() + ", processStateStr=" + getProcessStateStr() + ")";
	}
}
