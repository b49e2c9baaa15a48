/*
 * One task entry in TaskListModel's lists; the WechatApp field keeps its capitalised name because
 * Gson matches field names to JSON keys exactly.
 */
package com.qualeza.allpowerful.model;

public class TaskModel {
    public String WechatApp;
    public String url;
    public String h5Url;
    public String packageName;
    public String downLoadUrl;
    public String taskid;
    public String taskName;
    public String des;
    public String butName;
    public String amountExp;
    public boolean canDo;
    public boolean canAlwaysClick;
    public int amountIndex;
    public int awardType;
}
