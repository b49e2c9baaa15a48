/*
 * Payload shared by cashQueryRecord and goldQueryRecord; its list sits under the key "records".
 */
package com.qualeza.allpowerful.model;

import java.util.List;

public class RecordsListModel {
    public int pageNum;
    public List<Record> records;

    public static class Record {
        public String des;
        public String tradeTime;
        public int amount;
    }
}
