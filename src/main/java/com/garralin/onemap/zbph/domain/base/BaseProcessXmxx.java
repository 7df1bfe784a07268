/*
 * Adds process columns to a project record held as a map: a process id, a state and its text, and
 * a check flag, each stored through put and read through get. The static constants repeat the
 * names that the instance methods return, but the accessors use only the methods. A subclass that
 * overrides one of those methods therefore moves that value to another key.
 */
package com.garralin.onemap.zbph.domain.base;

public abstract class BaseProcessXmxx extends BaseXmxx {
    public static final String processIdFieldName = "f_processid";
    public static final String processstatestrFieldName = "f_processstatestr";
    public static final String processstateFieldName = "f_processstate";
    public static final String isCheckFieldName = "f_ischeck";


    public String getProcessIdFieldName(){return "f_processid";}

    public String getProcessstatestrFieldName(){return "f_processstatestr";}

    public String getProcessstateFieldName(){return "f_processstate";}

    public String getProcessModelGroup(){return  getLshType().toValue();}

    public String getIsCheckFieldName(){return "f_ischeck";}

    /**
     * The parameter shadows the static constant of the same name; it holds the state value, stored
     * under the key from getProcessstateFieldName.
     */
    public void setProcessState(String processstateFieldName){this.put(getProcessstateFieldName(), processstateFieldName);}
    public String getProcessState(){return obj2Str(get(getProcessstateFieldName()));}

    public void setProcessStateStr(String processStateStr){this.put(getProcessstatestrFieldName(), processStateStr);}
    public String getProcessStateStr(){return obj2Str(get(getProcessstatestrFieldName()));}

    public void setProcessId(String processId){this.put(getProcessIdFieldName(), processId);}
    public String getProcessId(){return obj2Str(get(getProcessIdFieldName()));}

    public void setIsCheck(Integer processId){this.put(getIsCheckFieldName(), processId);}
    /**
     * obj2Int returns an int, so the boxed Integer is never null.
     */
    public Integer getIsCheck(){return obj2Int(get(getIsCheckFieldName()));}
}
