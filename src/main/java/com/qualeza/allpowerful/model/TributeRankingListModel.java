/*
 * Payload of getTributeRanking; friendNum arrives as a string, while cashAmount arrives as an int.
 */
package com.qualeza.allpowerful.model;

import java.util.List;

public class TributeRankingListModel {
    public List<TributeRankingModel> list;

    public static class TributeRankingModel {
        public String name;
        public String friendNum;
        public int cashAmount;
    }
}
