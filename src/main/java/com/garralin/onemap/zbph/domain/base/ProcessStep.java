/*
 * Describes one step: a current state code and text, a check state, refused, stop and revert
 * states each with a text, plus lists of roles, states, ProcessOper entries and task listeners,
 * and a nextState map. The constructor gives every list and the map an empty instance, while the
 * string fields start null. refusedState and refusedStateStr hold parallel comma-separated lists,
 * which the three helpers near the end split into a map or into lists. No equals or hashCode is
 * defined, so steps compare by identity.
 */
package com.garralin.onemap.zbph.domain.base;

import cn.hutool.core.util.StrUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProcessStep {
	private String processState;
	private String processStateStr;
	private String checkState;
	private String checkStateStr;
	private String refusedState;

	private String refusedStateStr;

	private String stopState;

	private String stopStateStr;

	private String revertState;
	private String revertStateStr;
	private List<String> relatedRoles;
	private List<String> relateStates;
	private List<ProcessOper> relateOpers;
	private List<TaskListenerDetail> taskListeners;
	private Map<String, String> nextState;

	public String getProcessState() {
		return this.processState;
	}

	public void setProcessState(String processState) {
		this.processState = processState;
	}

	public String getProcessStateStr() {
		return this.processStateStr;
	}

	public void setProcessStateStr(String processStateStr) {
		this.processStateStr = processStateStr;
	}

	public String getCheckState() {
		return this.checkState;
	}

	public void setCheckState(String checkState) {
		this.checkState = checkState;
	}

	public String getCheckStateStr() {
		return this.checkStateStr;
	}

	public void setCheckStateStr(String checkStateStr) {
		this.checkStateStr = checkStateStr;
	}

	public String getRefusedState() {
		return this.refusedState;
	}

	public void setRefusedState(String refusedState) {
		this.refusedState = refusedState;
	}

	public String getRefusedStateStr() {
		return this.refusedStateStr;
	}

	public void setRefusedStateStr(String refusedStateStr) {
		this.refusedStateStr = refusedStateStr;
	}

	public String getStopState() {
		return this.stopState;
	}

	public void setStopState(String stopState) {
		this.stopState = stopState;
	}

	public String getStopStateStr() {
		return this.stopStateStr;
	}

	public void setStopStateStr(String stopStateStr) {
		this.stopStateStr = stopStateStr;
	}

	public String getRevertState() {
		return this.revertState;
	}

	public void setRevertState(String revertState) {
		this.revertState = revertState;
	}

	public String getRevertStateStr() {
		return this.revertStateStr;
	}

	public void setRevertStateStr(String revertStateStr) {
		this.revertStateStr = revertStateStr;
	}

	public List<String> getRelatedRoles() {
		return this.relatedRoles;
	}

	public void setRelatedRoles(List<String> relatedRoles) {
		this.relatedRoles = relatedRoles;
	}

	public List<String> getRelateStates() {
		return this.relateStates;
	}

	public void setRelateStates(List<String> relateStates) {
		this.relateStates = relateStates;
	}

	public List<ProcessOper> getRelateOpers() {
		return this.relateOpers;
	}

	public void setRelateOpers(List<ProcessOper> relateOpers) {
		this.relateOpers = relateOpers;
	}
	
	public List<TaskListenerDetail> getTaskListeners() {
		return taskListeners;
	}

	public void setTaskListeners(List<TaskListenerDetail> taskListeners) {
		this.taskListeners = taskListeners;
	}

	public Map<String, String> getNextState() {
		return this.nextState;
	}

	public void setNextState(Map<String, String> nextState) {
		this.nextState = nextState;
	}

	/**
	 * Pairs the i-th code with the i-th text: refusedState "A,B" with refusedStateStr "x,y" gives
	 * {A=x, B=y}. The loop runs over the codes, so refusedStateStr must be non-null and hold at
	 * least as many entries; extra texts are ignored, and a repeated code keeps the later text.
	 */
	public Map<String, String> getRefusedStatesMap() {
		// isBlank treats null, empty and whitespace-only as blank, so any of these yields an empty
		// map without touching refusedStateStr.
		if (StrUtil.isBlank(this.refusedState))
			return new HashMap<>(); 
		Map<String, String> result = new HashMap<>();
		String[] refusedStates = this.refusedState.split(",");
		String[] refusedStateStrs = this.refusedStateStr.split(",");
		for (int i = 0; i < refusedStates.length; i++) {
			result.put(refusedStates[i], refusedStateStrs[i]);
		}
		return result;
	}

	/**
	 * Returns a fixed-size list backed by the split array, so add or remove throw, unlike the
	 * modifiable empty ArrayList returned for a blank value. String.split drops trailing empty
	 * entries, so "A,B," gives [A, B].
	 */
	public List<String> getRefusedStates() {
		if (StrUtil.isBlank(this.refusedState))
			return new ArrayList<>(); 
		String[] refusedStates = this.refusedState.split(",");
		return Arrays.asList(refusedStates);
	}

	/**
	 * Splits refusedStateStr the same way getRefusedStates splits the codes, with the same
	 * fixed-size result.
	 */
	public List<String> getResusedStateStrs() {
		if (StrUtil.isBlank(this.refusedStateStr))
			return new ArrayList<>(); 
		String[] refusedStates = this.refusedStateStr.split(",");
		return Arrays.asList(refusedStates);
	}

	public ProcessStep() {
		this.nextState = new HashMap<>();
		
		this.relatedRoles = new ArrayList<>();
	    this.relateStates = new ArrayList<>();
	    this.relateOpers = new ArrayList<>();
	    this.taskListeners = new ArrayList<>();
	}
}
