// Replacement for the Tencent ad SDK's com.qq.e.comm.util.StringUtil: empty-string check.
package com.qq.e.comm.util;

public class StringUtil {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
