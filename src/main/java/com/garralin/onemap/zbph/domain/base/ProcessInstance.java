/*
 * Maps one row of tb_zbph_process_instance to a JPA entity holding an id, a model id, and two
 * pairs of state code plus text. The processModel field is @Transient, so the mapping never reads
 * it from the row or writes it back, and it stays null on a loaded entity until setProcessModel is
 * called. equals and hashCode compare every field, the transient model included, so two objects
 * loaded from the same row match only while their attached models also match.
 */
package com.garralin.onemap.zbph.domain.base;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(name = "tb_zbph_process_instance")
public class ProcessInstance {
	/**
	 * Primary key with no generator annotation, so the id must be assigned before the entity is
	 * persisted.
	 */
	@Id
	@Column(name = "f_id")
	private String id;
	@Column(name = "f_modelid")
	private String modelId;

	@Column(name = "f_processstate")
	private String processState;
	@Column(name = "f_processstatestr")
	private String processStateStr;

	@Column(name = "f_checkstate")
	private String checkstate;
	@Column(name = "f_checkstatestr")
	private String checkStateStr;
	/**
	 * Held only in memory; the mapping ignores it when reading or writing the row.
	 */
	@Transient
	private ProcessModel processModel;

	public String getId() {
		return this.id;
	}

	public String getModelId() {
		return this.modelId;
	}

	public String getProcessState() {
		return this.processState;
	}

	public String getProcessStateStr() {
		return this.processStateStr;
	}

	public String getCheckstate() {
		return this.checkstate;
	}

	public String getCheckStateStr() {
		return this.checkStateStr;
	}

	public ProcessModel getProcessModel() {
		return this.processModel;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setModelId(String modelId) {
		this.modelId = modelId;
	}

	public void setProcessState(String processState) {
		this.processState = processState;
	}

	public void setProcessStateStr(String processStateStr) {
		this.processStateStr = processStateStr;
	}

	public void setCheckstate(String checkstate) {
		this.checkstate = checkstate;
	}

	public void setCheckStateStr(String checkStateStr) {
		this.checkStateStr = checkStateStr;
	}

	public void setProcessModel(ProcessModel processModel) {
		this.processModel = processModel;
	}

	/**
	 * Compares field by field, with two nulls counting as equal; canEqual is asked of the other
	 * object, so a subclass that narrows canEqual cannot end up equal in one direction only.
	 */
	@Override
	public boolean equals(Object o) {
		if (o == this)
			return true; 
		if (!(o instanceof ProcessInstance))
			return false;
		ProcessInstance other = (ProcessInstance) o;
		if (!other.canEqual(this))
			return false; 
		Object this$id = getId(), other$id = other.getId();
		if ((this$id == null) ? (other$id != null) : !this$id.equals(other$id))
			return false; 
		Object this$modelId = getModelId(), other$modelId = other.getModelId();
		if ((this$modelId == null) ? (other$modelId != null) : !this$modelId.equals(other$modelId))
			return false; 
		Object this$processState = getProcessState(), other$processState = other.getProcessState();
		if ((this$processState == null) ? (other$processState != null) : !this$processState.equals(other$processState))
			return false; 
		Object this$processStateStr = getProcessStateStr(), other$processStateStr = other.getProcessStateStr();
		if ((this$processStateStr == null) ? (other$processStateStr != null)
				: !this$processStateStr.equals(other$processStateStr))
			return false; 
		Object this$checkstate = getCheckstate(), other$checkstate = other.getCheckstate();
		if ((this$checkstate == null) ? (other$checkstate != null) : !this$checkstate.equals(other$checkstate))
			return false; 
		Object this$checkStateStr = getCheckStateStr(), other$checkStateStr = other.getCheckStateStr();
		if ((this$checkStateStr == null) ? (other$checkStateStr != null) : !this$checkStateStr.equals(other$checkStateStr))
			return false; 
		Object this$processModel = getProcessModel(), other$processModel = other.getProcessModel();
		return !((this$processModel == null) ? (other$processModel != null) : !this$processModel.equals(other$processModel)); 
	}

	/**
	 * A subclass overrides this to refuse equality with plain ProcessInstance objects; equals
	 * calls it on the other side.
	 */
	protected boolean canEqual(Object other) {
		return other instanceof ProcessInstance;
	}

	/**
	 * Folds each field into result as result*59 plus the field's hash, or plus 43 when the field
	 * is null; with all fields null the first steps give 1*59+43=102, then 102*59+43=6061. Every
	 * field is mutable, so changing one after the object is stored in a hash-based set or map
	 * leaves it filed under the old hash.
	 */
	@Override
	public int hashCode() {
		int PRIME = 59;
		int result = 1;
		Object $id = getId();
		result = result * 59 + (($id == null) ? 43 : $id.hashCode());
		Object $modelId = getModelId();
		result = result * 59 + (($modelId == null) ? 43 : $modelId.hashCode());
		Object $processState = getProcessState();
		result = result * 59 + (($processState == null) ? 43 : $processState.hashCode());
		Object $processStateStr = getProcessStateStr();
		result = result * 59 + (($processStateStr == null) ? 43 : $processStateStr.hashCode());
		Object $checkstate = getCheckstate();
		result = result * 59 + (($checkstate == null) ? 43 : $checkstate.hashCode());
		Object $checkStateStr = getCheckStateStr();
		result = result * 59 + (($checkStateStr == null) ? 43 : $checkStateStr.hashCode());
		Object $processModel = getProcessModel();
		return result * 59 + (($processModel == null) ? 43 : $processModel.hashCode());
	}

	/**
	 * Includes the transient model, printed through its own toString.
	 */
	@Override
	public String toString() {
		return "ProcessInstance(id=" + getId() + ", modelId=" + getModelId() + ", processState=" + getProcessState() + ", processStateStr=" + getProcessStateStr() + ", checkstate=" + getCheckstate() + ", checkStateStr=" + getCheckStateStr() + ", processModel=" + getProcessModel() + ")";
	}
}
