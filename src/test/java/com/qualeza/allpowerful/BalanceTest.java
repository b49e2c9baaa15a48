package com.qualeza.allpowerful;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.qualeza.allpowerful.activity.MainActivity;
import com.qualeza.allpowerful.activity.MyBalanceActivity;

import org.junit.Test;

import java.util.Arrays;

/** Job 16: the cash and coin records of MyBalanceActivity, opened from the task page, ten a page. */
public class BalanceTest extends AppTestBase {

    /** Claims and doubles every step of the given red flows, whose waits run side by side. */
    private static void claimFlows(String token, String... flows) throws Exception {
        for (String flow : flows) {
            api("ap/red/nextRedFlow", token, "flowName", flow);
        }
        waitFor(() -> {
            boolean done = true;
            for (String flow : flows) {
                if (api("ap/red/awardCurrentRed", token, "flowName", flow).get("retcode").getAsString().equals("0000")) {
                    api("ap/red/awardCurrentRedDouble", token, "flowName", flow);
                }
                done &= api("ap/red/nextRedFlow", token, "flowName", flow).get("retcode").getAsString().equals("2000");
            }
            return done;
        });
    }

    private static int rows(RecyclerView list) {
        return list.getAdapter().getItemCount();
    }

    /** Scrolls to the end of the list, which asks for the next page, then on to the rows it brought. */
    private static void scrollToEnd(RecyclerView list) throws Exception {
        list.scrollBy(0, 100000);
        waitFor(() -> rows(list) > 10);
        pass(300);
        list.scrollBy(0, 100000);
        pass(300);
    }

    @Test
    public void cashAndCoinRecordsShowTheirEntriesTenAPage() throws Exception {
        String token = login();
        api("ap/user/bindingWechat", token, "openid", "openid_balance_" + token);
        api("ap/task/doTask", token, "taskId", "mobile");
        api("ap/task/doTask", token, "taskId", "wechat");
        claimFlows(token, "countDownFlow3", "countDownFlow8");
        api("ap/withdraw/withdraw", token, "withdrawId", "w100");
        api("ap/task/doTask", token, "taskId", "videoAD");
        for (int i = 0; i < 11; i++) {
            api("ap/task/doTask", token, "taskId", "mainRead");
        }

        MainActivity main = open(MainActivity.class, null);
        click(main.findViewById(R.id.tv_main_task));
        click(main.findViewById(R.id.ll_task_balance));
        Activity balance = openNext(main);
        assertTrue(balance instanceof MyBalanceActivity);

        // 11 cash entries: the newest first, the oldest (the phone binding) only on page 2.
        RecyclerView cash = balance.findViewById(R.id.rv_incomebalance);
        waitFor(() -> rows(cash) == 10);
        assertTrue(texts(cash).containsAll(Arrays.asList("提现申请", "-1.00")));
        assertFalse(texts(cash).contains("绑定手机号"));
        scrollToEnd(cash);
        assertEquals(11, rows(cash));
        assertTrue(texts(cash).containsAll(Arrays.asList("绑定微信", "绑定手机号", "+0.50")));

        // 12 coin entries (the global red packet may add its own on top), the video one oldest.
        click(balance.findViewById(R.id.tv_mybalance_tab_icon));
        RecyclerView coins = balance.findViewById(R.id.rv_incomeicon);
        waitFor(() -> rows(coins) == 10);
        assertFalse(texts(coins).contains("看视频"));
        scrollToEnd(coins);
        assertTrue(texts(coins).containsAll(Arrays.asList("看视频", "+50")));
        int all = rows(coins);
        scrollToEnd(coins);
        assertEquals(all, rows(coins));
    }
}
