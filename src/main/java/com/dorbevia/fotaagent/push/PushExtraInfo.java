/*
 * Value holder for the extra fields of a push message: a task id fixed at construction, plus
 * service type, priority, install type and maximum postpone count, each set separately. The
 * numeric fields are boxed, so a getter returns null until its setter has run, and callers can
 * tell an absent value from zero.
 */
package com.dorbevia.fotaagent.push;

/**
 * This class provides definition for push extra infomation.
 *
 * 
 */ 
public class PushExtraInfo {
    
    /**
     * Starts null and stays null unless setServiceType is called, so null marks the field as not
     * supplied.
     */
    private String serviceType = null;
    private Integer priority = null;
    private Integer installType = null;
    private Integer postponeMaxCount = null;
    /**
     * Final, so the task id can't change after construction, though it is null if the caller
     * passes null.
     */
    private final String taskId;

    public PushExtraInfo(String taskId){
        this.taskId = taskId;
    }

    /**
     * return TaskId of Push Message.
     *
     */ 
    public String getTaskId() {
        return taskId;
    }
    
    /**
     * return serviceType of Push Message.
     *
     */ 
    public String getServiceType() {
        return serviceType;
    }

    /**
     * set serviceType of Push Message.
     *
     * @param serviceType   installation service type
     */ 
    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    /**
     * return priority of Push Message.
     *
     */ 
    public Integer getPriority() {
        return priority;
    }

    /**
     * set priority of Push Message.
     *
     * @param priority   installation priority
     */ 
    public void setPriority(int priority) {
        // Autoboxes the int; once set, the field can be overwritten but not reset to null.
        this.priority = priority;
    }

    /**
     * return install Type of Push Message.
     *
     */ 
    public Integer getInstallType() {
        return installType;
    }

    /**
     * set installType of Push Message.
     *
     * @param installType   installation install type
     */ 
    public void setInstallType(int installType) {
        this.installType = installType;
    }

    /**
     * return postpone Max Count of Push Message.
     *
     */ 
    public Integer getPostponeMaxCount() {
        return postponeMaxCount;
    }

    /**
     * set postpone Max Count of Push Message.
     *
     * @param postponeMaxCount   installation postpone Max Count
     */ 
    public void setPostponeMaxCount(int postponeMaxCount) {
        this.postponeMaxCount = postponeMaxCount;
    }
}
