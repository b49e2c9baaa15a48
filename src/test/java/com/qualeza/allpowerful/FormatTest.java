/*
 * Checks pure formatters. MoneyUtils.getMoney renders an integer amount as two-decimal yuan, so
 * 150 gives 1.50. RedUtils.getAwardRedMessage adds the coin label for type 1 and formats yuan for
 * type 2. The countdown helpers render seconds either as mm:ss or with unit characters.
 */
package com.qualeza.allpowerful;

import static org.junit.Assert.assertEquals;

import com.qualeza.allpowerful.tool.MoneyUtils;
import com.qualeza.allpowerful.tool.RedUtils;

import org.junit.Test;

public class FormatTest extends AppTestBase {

    @Test
    public void moneyInYuanAndAwardsInCoinsOrCash() {
        assertEquals("0.00", MoneyUtils.getMoney(0));
        assertEquals("0.05", MoneyUtils.getMoney(5));
        assertEquals("1.50", MoneyUtils.getMoney(150));
        assertEquals("1234.56", MoneyUtils.getMoney(123456));
        assertEquals("-0.05", MoneyUtils.getMoney(-5));
        assertEquals("100极速币", RedUtils.getAwardRedMessage("100", 1));
        assertEquals("1.50元", RedUtils.getAwardRedMessage("150", 2));
        assertEquals("0.05元", RedUtils.getAwardRedMessage("5", 2));
    }

    @Test
    public void countdownsInBothModes() {
        assertEquals("00:00", RedUtils.second2MMSS(0));
        assertEquals("00:59", RedUtils.second2MMSS(59));
        assertEquals("01:01", RedUtils.second2MMSS(61));
        assertEquals("59:59", RedUtils.second2MMSS(3599));
        // Negative seconds show as zero in both modes.
        assertEquals("00:00", RedUtils.second2MMSS(-3));
        // true selects the mm:ss form, false the form with unit characters.
        assertEquals("01:15", RedUtils.getShowTime(75, true));
        assertEquals("01分15秒", RedUtils.getShowTime(75, false));
        assertEquals("10分00秒", RedUtils.getShowTime(600, false));
        assertEquals("00分00秒", RedUtils.getShowTime(-1, false));
    }
}
