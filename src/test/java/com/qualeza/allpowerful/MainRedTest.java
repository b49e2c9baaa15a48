/*
 * Exercises the home screen's grid of countdown red packets together with the shared overlay that
 * shows either a packet's wait or its reward. The test taps through the app and checks the
 * server's record of each flow through flow(), so the screen and the server must agree on the step
 * reached. Cell positions map to flow numbers one higher, so position 0 is countDownFlow1.
 */
package com.qualeza.allpowerful;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.qualeza.allpowerful.activity.MainActivity;

import org.junit.Test;

/** The ten countdown red packets MainActivity's red icon opens (MainRedAdapter). */
public class MainRedTest extends AppTestBase {

    /** The cell at the position as it is bound now (a refresh may bind it to another holder). */
    private static View cell(RecyclerView cells, int position) {
        RecyclerView.ViewHolder holder = cells.findViewHolderForAdapterPosition(position);
        // When no holder is bound at that position, this returns the list itself instead of null,
        // so the callers' lookups still have a view to search.
        return holder == null ? cells : holder.itemView;
    }

    private static String flow(String path, String token, int cell) throws Exception {
        // Flow numbers start at 1, so the cell at adapter position p uses flow p + 1.
        return api(path, token, "flowName", "countDownFlow" + cell).toString();
    }

    @Test
    public void cellsCountDownThenClaimAndDoubleTheirRedPacket() throws Exception {
        String token = login();
        Activity main = open(MainActivity.class, null);
        RecyclerView icons = main.findViewById(R.id.rv_maintop);
        waitFor(() -> icons.getChildCount() > 0);
        click(icons.getChildAt(0).findViewById(R.id.ll_item_maintop));
        RecyclerView cells = main.findViewById(R.id.rv_main_red);
        View overlay = main.findViewById(R.id.layout_globalred_topred);
        waitFor(() -> cells.getChildCount() == 10);
        // Cell 6 is still counting down, so a tap on its timer shows the wait in the overlay, with
        // no amount.
        waitFor(() -> shown(cell(cells, 6), R.id.rl_item_mainred_time));
        assertTrue(text(cell(cells, 6), R.id.tv_item_mainred_time).matches("00:0[123]"));
        click(cell(cells, 6).findViewById(R.id.rl_item_mainred_time));
        assertTrue(overlay.isShown() && shown(overlay, R.id.ll_globalred_time) && !shown(overlay, R.id.ll_globalred_amount));
        waitFor(() -> text(overlay, R.id.tv_globalred_time).matches("00分0[012]秒"));
        click(overlay.findViewById(R.id.tv_globalred_define));
        assertFalse(overlay.isShown());

        // Cell 0's step becomes claimable once its timer reads 00:00: the packet image shows and
        // the timer row hides.
        waitFor(() -> "00:00".equals(text(cell(cells, 0), R.id.tv_item_mainred_time))
                && shown(cell(cells, 0), R.id.iv_item_mainred_red) && !shown(cell(cells, 0), R.id.rl_item_mainred_time));
        click(cell(cells, 0).findViewById(R.id.iv_item_mainred_red));
        waitFor(() -> overlay.isShown());
        // The claim pays 10 coins.
        assertEquals("+10", text(overlay, R.id.tv_globalred_amount));
        assertEquals("极速币", text(overlay, R.id.tv_globalred_amount_des));

        click(overlay.findViewById(R.id.ll_globalred_double));
        // Doubling then shows 20, and the server refuses a second doubling with 2004.
        waitFor(() -> "+20".equals(text(overlay, R.id.tv_globalred_amount_double)));
        assertTrue(flow("ap/red/awardCurrentRedDouble", token, 1).contains("2004"));
        assertTrue(!shown(overlay, R.id.ll_globalred_double) && shown(overlay, R.id.tv_globalred_define));

        click(overlay.findViewById(R.id.tv_globalred_define));
        assertFalse(overlay.isShown());
        // Closing the overlay moves cell 0 to its next step, which counts down again while the
        // server reports sequenceNow 2.
        waitFor(() -> shown(cell(cells, 0), R.id.rl_item_mainred_time));
        assertTrue(text(cell(cells, 0), R.id.tv_item_mainred_time).matches("00:0[12]"));
        assertTrue(flow("ap/red/nextRedFlow", token, 1).contains("\"sequenceNow\":2"));

        // A refresh may hand the last cell a holder that showed another cell; its tap claims nothing.
        RecyclerView.Adapter adapter = cells.getAdapter();
        // One holder bound to position 1 and then to position 9 stands for a recycled view. Its
        // tap must open nothing, and flow 2 must stay at step 1, showing the earlier binding
        // claimed nothing.
        RecyclerView.ViewHolder reused = adapter.createViewHolder(cells, 0);
        adapter.bindViewHolder(reused, 1);
        adapter.bindViewHolder(reused, 9);
        click(reused.itemView.findViewById(R.id.iv_item_mainred_red));
        assertFalse(overlay.isShown());
        assertTrue(flow("ap/red/nextRedFlow", token, 2).contains("\"sequenceNow\":1"));
    }
}
