package com.qualeza.allpowerful.tool;

public class RedUtils {

    /**
     * awardType 1 is coins ("100极速币"); any other type is cash in cents shown in yuan ("1.50元").
     */
    public static String getAwardRedMessage(String amount, int awardType) {
        if (awardType == 1) {
            return amount + "极速币";
        }
        return MoneyUtils.getMoney(Integer.parseInt(amount)) + "元";
    }

    /**
     * isShort gives "MM:SS" (the small float label); otherwise "MM分SS秒" (the dialog label).
     */
    public static String getShowTime(int seconds, boolean isShort) {
        if (isShort) {
            return second2MMSS(seconds);
        }
        seconds = Math.max(seconds, 0);
        return String.format("%02d分%02d秒", seconds / 60, seconds % 60);
    }

    public static String second2MMSS(int seconds) {
        seconds = Math.max(seconds, 0);
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }
}
