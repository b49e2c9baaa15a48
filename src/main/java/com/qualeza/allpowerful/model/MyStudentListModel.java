/*
 * Payload of getStudent: the page number plus one entry per listed person, each with a head URL,
 * nick name, mobile, and yesterdayIncome and tribute as ints.
 */
package com.qualeza.allpowerful.model;

import java.util.List;

public class MyStudentListModel {
    public int pageNum;
    public List<MyStudentModel> list;

    public static class MyStudentModel {
        public String headUrl;
        public String nickName;
        public String mobile;
        public int yesterdayIncome;
        public int tribute;
    }
}
