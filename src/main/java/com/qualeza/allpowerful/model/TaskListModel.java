/*
 * Payload of getAllTask, which holds three separate lists of TaskModel.
 */
package com.qualeza.allpowerful.model;

import java.util.List;

public class TaskListModel {
    public List<TaskModel> dailyTaskList;
    public List<TaskModel> newTaskList;
    public List<TaskModel> signTaskList;
}
