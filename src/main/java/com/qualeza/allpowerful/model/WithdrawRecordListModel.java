/*
 * Payload of getWithdrawRecord: for each entry, a description, apply time, state text and int
 * amount.
 */
package com.qualeza.allpowerful.model;

import java.util.List;

public class WithdrawRecordListModel {
    public List<WithdrawRecord> list;

    public static class WithdrawRecord {
        public String des;
        public String applyTime;
        public String stateDes;
        public int amount;
    }
}
