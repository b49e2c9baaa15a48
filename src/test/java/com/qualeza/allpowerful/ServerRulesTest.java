/*
 * Checks server rules through direct API calls, reading each reply's retcode through code(). Each
 * test logs in a fresh account and then steps through one rule in the order the server must
 * enforce it. pass() waits out red-packet countdowns. Retcode 0000 is success; each other code
 * asserted names the rule that refused the call.
 */
package com.qualeza.allpowerful;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import org.junit.Test;

/** The server's rules the app depends on: red steps and their waits, withdraw checks, once-only tasks and the daily sign. */
public class ServerRulesTest extends AppTestBase {

    private static String code(String path, String token, String... keysAndValues) throws Exception {
        return api(path, token, keysAndValues).get("retcode").getAsString();
    }

    @Test
    public void redStepIsPaidOnlyAfterItsWaitAndNoneIsLeftAfterTheLast() throws Exception {
        String token = login();
        String[] flow = {"flowName", "countDownFlow1"};
        JsonObject first = api("ap/red/nextRedFlow", token, flow).getAsJsonObject("data");
        assertEquals(1, first.get("timeLimit").getAsInt());
        assertEquals(1, first.get("sequenceNow").getAsInt());
        assertEquals(2, first.get("sequenceTotal").getAsInt());
        // Claiming before the one-second limit gives 2003, and doubling before any claim gives
        // 2004.
        assertEquals("2003", code("ap/red/awardCurrentRed", token, flow));
        assertEquals("2004", code("ap/red/awardCurrentRedDouble", token, flow));
        pass(1100);
        // After the wait the claim pays 10, and exactly one doubling is allowed; the second gets
        // 2004 again.
        assertEquals("10", api("ap/red/awardCurrentRed", token, flow).getAsJsonObject("data").get("amount").getAsString());
        assertEquals("0000", code("ap/red/awardCurrentRedDouble", token, flow));
        assertEquals("2004", code("ap/red/awardCurrentRedDouble", token, flow));

        JsonObject second = api("ap/red/nextRedFlow", token, flow).getAsJsonObject("data");
        assertEquals(2, second.get("sequenceNow").getAsInt());
        // The second step waits 2 seconds, and claiming early is refused again with 2003.
        assertEquals(2, second.get("serverCountDown").getAsInt());
        assertEquals("2003", code("ap/red/awardCurrentRed", token, flow));
        pass(1100);
        // Asking again does not restart the wait.
        assertTrue(api("ap/red/nextRedFlow", token, flow).getAsJsonObject("data").get("serverCountDown").getAsInt() < 2);
        pass(1000);
        assertEquals("0000", code("ap/red/awardCurrentRed", token, flow));
        // After the last of the two steps, both nextRedFlow and awardCurrentRed answer 2000.
        assertEquals("2000", code("ap/red/nextRedFlow", token, flow));
        assertEquals("2000", code("ap/red/awardCurrentRed", token, flow));
        // The two steps and the one doubling add up to 40 coins in all.
        assertEquals(40, api("ap/user/getUserInf", token).getAsJsonObject("data").get("goldBala").getAsInt());
    }

    @Test
    public void withdrawIsCheckedForTheAmountWeChatPhoneAndCashInThatOrder() throws Exception {
        String token = login();
        // The checks run in order: w1 fails the amount check with 6000, and a phone-login account
        // with no bound openid gets 6001.
        assertEquals("6000", code("ap/withdraw/withdraw", token, "withdrawId", "w1"));
        assertEquals("6001", code("ap/withdraw/withdraw", token, "withdrawId", "w30"));
        String seed = "seed-token-wechat-only";
        JsonObject before = api("ap/user/getUserInf", seed).getAsJsonObject("data");
        // This account is refused with 6002, and the refusal leaves its user info unchanged.
        assertEquals("6002", code("ap/withdraw/withdraw", seed, "withdrawId", "w30"));
        assertEquals(before, api("ap/user/getUserInf", seed).getAsJsonObject("data"));
        api("ap/user/bindingWechat", token, "openid", "openid_rules_" + token);
        // Once an openid is bound, the cash check refuses with 6003 and nothing is frozen.
        assertEquals("6003", code("ap/withdraw/withdraw", token, "withdrawId", "w30"));
        assertEquals(0, api("ap/user/getUserInf", token).getAsJsonObject("data").get("frozenAmount").getAsInt());
    }

    @Test
    public void onceOnlyTasksAndTheDailySignAreRefusedASecondTime() throws Exception {
        String token = login();
        for (String task : new String[]{"mobile", "downApp", "sign"}) {
            // Each task pays once; a repeat gets 3002.
            assertEquals(task, "0000", code("ap/task/doTask", token, "taskId", task));
            assertEquals(task, "3002", code("ap/task/doTask", token, "taskId", task));
        }
        JsonObject info = api("ap/user/getUserInf", token).getAsJsonObject("data");
        // Balances reflect one payment per task, 50 cash and 200 + 10 gold, so the repeats paid
        // nothing.
        assertEquals(50, info.get("cashBala").getAsInt());
        assertEquals(200 + 10, info.get("goldBala").getAsInt());
        JsonObject lists = api("ap/task/getAllTask", token).getAsJsonObject("data");
        // The first entries of the new-task list and the sign list both report canDo false
        // afterwards.
        assertFalse(lists.getAsJsonArray("newTaskList").get(0).getAsJsonObject().get("canDo").getAsBoolean());
        assertFalse(lists.getAsJsonArray("signTaskList").get(0).getAsJsonObject().get("canDo").getAsBoolean());
    }
}
