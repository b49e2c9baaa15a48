/*
 * Payload of getWithdrawButtons; note that canClick is a String here, not a boolean.
 */
package com.qualeza.allpowerful.model;

import java.util.List;

public class WithdrawListModel {
    public List<WithdrawModel> list;

    public static class WithdrawModel {
        public String withdrawId;
        public String des;
        public String canClick;
        public String littleDes;
        public int amount;
    }
}
