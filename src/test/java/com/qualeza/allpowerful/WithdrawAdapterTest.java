package com.qualeza.allpowerful;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.qualeza.allpowerful.activity.WithdrawActivity;
import com.qualeza.allpowerful.adapter.WithdrawAdapter;
import com.qualeza.allpowerful.model.WithdrawListModel;

import org.junit.Test;

import java.util.Arrays;

/** WithdrawAdapter's selection: what stays chosen after refreshData, also in another order, what getSelectId gives, disabled amounts. */
public class WithdrawAdapterTest extends AppTestBase {

    private static final int RED = Color.parseColor("#FFFE0118");
    private static final int GREY = Color.parseColor("#FF8C8C8C");

    private static WithdrawListModel.WithdrawModel amount(String id, String canClick, String des) {
        WithdrawListModel.WithdrawModel model = new WithdrawListModel.WithdrawModel();
        model.withdrawId = id;
        model.canClick = canClick;
        model.des = des;
        model.amount = 100;
        return model;
    }

    /** Checks that only the given row is marked, and the adapter and the description agree with it. */
    private static void assertChosen(RecyclerView amounts, int row, String id, String des, int color) throws Exception {
        pass(100);
        for (int i = 0; i < amounts.getAdapter().getItemCount(); i++) {
            View item = amounts.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(i == row, item.findViewById(R.id.rl_item_withdraw_main).isSelected());
            assertEquals(i == row ? View.VISIBLE : View.INVISIBLE, item.findViewById(R.id.iv_item_withdraw_right).getVisibility());
        }
        assertEquals(id, ((WithdrawAdapter) amounts.getAdapter()).getSelectId());
        TextView text = ((View) amounts.getParent()).findViewById(R.id.tv_withdraw_des);
        assertEquals(des, text.getText().toString());
        assertEquals(color, text.getCurrentTextColor());
    }

    @Test
    public void selectionStaysOnItsRowAfterARefreshAndFallsBackToTheFirst() throws Exception {
        login();
        WithdrawActivity activity = open(WithdrawActivity.class, null);
        RecyclerView amounts = activity.findViewById(R.id.rl_withdraw_amount);
        waitFor(() -> amounts.getAdapter().getItemCount() == 6);
        WithdrawAdapter adapter = (WithdrawAdapter) amounts.getAdapter();

        adapter.refreshData(Arrays.asList(amount("a", "true", "A"), amount("b", "true", "B"), amount("c", "false", "C")));
        assertChosen(amounts, 0, "a", "A", GREY);

        // A disabled amount can be chosen; its description turns red.
        click(amounts.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.rl_item_withdraw_main));
        assertChosen(amounts, 2, "c", "C", RED);

        // The same amounts again: the choice stays and shows the new state.
        adapter.refreshData(Arrays.asList(amount("a", "true", "A"), amount("b", "true", "B"), amount("c", "true", "C2")));
        assertChosen(amounts, 2, "c", "C2", GREY);

        // Fewer amounts than the chosen row: back to the first one.
        adapter.refreshData(Arrays.asList(amount("a", "false", "A2"), amount("b", "true", "B")));
        assertChosen(amounts, 0, "a", "A2", RED);

        // The same amounts in another order: the choice follows its amount.
        adapter.refreshData(Arrays.asList(amount("b", "true", "B"), amount("a", "true", "A3")));
        assertChosen(amounts, 1, "a", "A3", GREY);
    }
}
