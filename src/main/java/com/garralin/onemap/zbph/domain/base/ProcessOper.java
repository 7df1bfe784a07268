/*
 * Plain value object with five string lists and no persistence mapping. All five lists start as
 * empty ArrayLists, two at declaration and three in the constructor, so a new object never returns
 * null from a getter; only a setter passed null can make one null. Getters hand out the stored
 * list itself and setters keep the caller's list, so changes made through either reference show up
 * in this object and in its equals and hashCode.
 */
package com.garralin.onemap.zbph.domain.base;

import java.util.ArrayList;
import java.util.List;

public class ProcessOper {
	private List<String> relatedStates;
	private List<String> relatedRoles = new ArrayList<>();
	private List<String> enableOpers;
	private List<String> disableOpers = new ArrayList<>();
	private List<String> displayOpers;
	
	/**
	 * The other two lists are already set by their field initializers, which run before this body.
	 */
	public ProcessOper() {
		enableOpers = new ArrayList<>();
	    relatedStates = new ArrayList<>();
	    displayOpers = new ArrayList<>();
	}

	public List<String> getRelatedStates() {
		return this.relatedStates;
	}

	public List<String> getRelatedRoles() {
		return this.relatedRoles;
	}

	public List<String> getEnableOpers() {
		return this.enableOpers;
	}

	public List<String> getDisableOpers() {
		return this.disableOpers;
	}

	public List<String> getDisplayOpers() {
		return this.displayOpers;
	}

	public void setRelatedStates(List<String> relatedStates) {
		this.relatedStates = relatedStates;
	}

	public void setRelatedRoles(List<String> relatedRoles) {
		this.relatedRoles = relatedRoles;
	}

	public void setEnableOpers(List<String> enableOpers) {
		this.enableOpers = enableOpers;
	}

	public void setDisableOpers(List<String> disableOpers) {
		this.disableOpers = disableOpers;
	}

	public void setDisplayOpers(List<String> displayOpers) {
		this.displayOpers = displayOpers;
	}

	/**
	 * Relies on List.equals, which is order-sensitive: lists holding the same strings in a
	 * different order make two objects unequal.
	 */
	@Override
	public boolean equals(Object o) {
		if (o == this)
			return true; 
		if (!(o instanceof ProcessOper))
			return false;
		ProcessOper other = (ProcessOper) o;
		if (!other.canEqual(this))
			return false; 
		Object this$relatedStates = getRelatedStates(), other$relatedStates = other.getRelatedStates();
		if ((this$relatedStates == null) ? (other$relatedStates != null) : !this$relatedStates.equals(other$relatedStates))
			return false;
		Object this$relatedRoles = getRelatedRoles(), other$relatedRoles = other.getRelatedRoles();
		if ((this$relatedRoles == null) ? (other$relatedRoles != null) : !this$relatedRoles.equals(other$relatedRoles))
			return false;
		Object this$enableOpers = getEnableOpers(), other$enableOpers = other.getEnableOpers();
		if ((this$enableOpers == null) ? (other$enableOpers != null) : !this$enableOpers.equals(other$enableOpers))
			return false;
		Object this$disableOpers = getDisableOpers(), other$disableOpers = other.getDisableOpers();
		if ((this$disableOpers == null) ? (other$disableOpers != null) : !this$disableOpers.equals(other$disableOpers))
			return false;
		Object this$displayOpers = getDisplayOpers(), other$displayOpers = other.getDisplayOpers();
		return !((this$displayOpers == null) ? (other$displayOpers != null) : !this$displayOpers.equals(other$displayOpers));
	}

	protected boolean canEqual(Object other) {
		return other instanceof ProcessOper;
	}

	/**
	 * Folds result*59 plus each list's hash, or 43 for null; a fresh object's five lists are
	 * empty, each with List hash 1, so the steps are 60, 3541, 208920, 12326281 and finally
	 * 727250580.
	 */
	@Override
	public int hashCode() {
		int PRIME = 59;
		int result = 1;
		Object $relatedStates = getRelatedStates();
		result = result * 59 + (($relatedStates == null) ? 43 : $relatedStates.hashCode());
		Object $relatedRoles = getRelatedRoles();
		result = result * 59 + (($relatedRoles == null) ? 43 : $relatedRoles.hashCode());
		Object $enableOpers = getEnableOpers();
		result = result * 59 + (($enableOpers == null) ? 43 : $enableOpers.hashCode());
		Object $disableOpers = getDisableOpers();
		result = result * 59 + (($disableOpers == null) ? 43 : $disableOpers.hashCode());
		Object $displayOpers = getDisplayOpers();
		return result * 59 + (($displayOpers == null) ? 43 : $displayOpers.hashCode());
	}

	@Override
	public String toString() {
		// Prints each list through List.toString, in stored order.
		return "ProcessOper(relatedStates=" + getRelatedStates() + ", relatedRoles=" + getRelatedRoles() + ", enableOpers=" + getEnableOpers() + ", disableOpers=" + getDisableOpers() + ", displayOpers=" + getDisplayOpers() + ")";
	}
}
