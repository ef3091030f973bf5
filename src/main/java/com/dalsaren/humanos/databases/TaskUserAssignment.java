/*
 * Holds three long ids: its own assignment id, a task id and a user id. Gson fills them from JSON
 * by the SerializedName keys, and TaskUserAssignmentDao stores and loads them through the getters
 * and setters.
 */
package com.dalsaren.humanos.databases;

import com.google.gson.annotations.SerializedName;

public class TaskUserAssignment {

    @SerializedName("TaskUserAssignmentID")
    private long taskUserAssignmentId;
    @SerializedName("TaskID")
    private long taskId;
    @SerializedName("UserID")
    private long userId;

    /**
     * Leaves all three ids at 0 until Gson or a caller fills them.
     */
    public TaskUserAssignment() {
    }

    public TaskUserAssignment(long taskUserAssignmentId, long taskId, long userId) {
        this.taskUserAssignmentId = taskUserAssignmentId;
        this.taskId = taskId;
        this.userId = userId;
    }

    public long getTaskUserAssignmentId() {
        return taskUserAssignmentId;
    }

    public void setTaskUserAssignmentId(long taskUserAssignmentId) {
        this.taskUserAssignmentId = taskUserAssignmentId;
    }

    public long getTaskId() {
        return taskId;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
