/*
 * Binds RedFlowAdapter's step strip off-screen and reduces each cell to a left-right-icon string,
 * then compares whole strips with the pattern expected at a flow position. A twelve-step flow is
 * shown in halves of six cells. The current step is the yellow cell, earlier steps are green, with
 * the one just before the current step half grey, and later steps are grey circles. isFromAward
 * moves the current mark one step on.
 */
package com.qualeza.allpowerful;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.qualeza.allpowerful.adapter.RedFlowAdapter;
import com.qualeza.allpowerful.model.RedsFromFlowListModel;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RedFlowAdapterTest extends AppTestBase {

    private static final String DONE = "green-green-gou", LAST_DONE = "green-grey-gou", NOW = "grey-grey-yellow", NEXT = "grey-grey-circle";

    @Test
    public void halvesMarkDoneCurrentAndNextSteps() {
        // Step 3 without the award flag marks cell 2 as current; with the flag, cell 3.
        assertEquals(Arrays.asList(DONE, LAST_DONE, NOW, NEXT, NEXT, NEXT), cells(12, 3, false));
        assertEquals(Arrays.asList(DONE, DONE, LAST_DONE, NOW, NEXT, NEXT), cells(12, 3, true));
        assertEquals(Arrays.asList(NOW, NEXT, NEXT, NEXT, NEXT, NEXT), cells(12, 1, false));
        // At step 6 with the flag, no current cell is left in the first half, so all six show done
        // and the last is half grey.
        assertEquals(Arrays.asList(DONE, DONE, DONE, DONE, DONE, LAST_DONE), cells(12, 6, true));
        // Step 9 falls in the second half (steps 7 to 12), so it becomes cell 2 there, just as
        // step 3 does in the first half.
        assertEquals(Arrays.asList(DONE, LAST_DONE, NOW, NEXT, NEXT, NEXT), cells(12, 9, false));
        assertEquals(Arrays.asList(LAST_DONE, NOW, NEXT, NEXT, NEXT, NEXT), cells(12, 7, true));
        // Thirteen steps at step 7 show seven cells, with step 7 as the first of them.
        assertEquals(Arrays.asList(NOW, NEXT, NEXT, NEXT, NEXT, NEXT, NEXT), cells(13, 7, false));
        assertEquals(Arrays.asList(DONE, DONE, DONE, DONE, DONE, LAST_DONE), cells(12, 12, true));
    }

    /** The cells the strip shows for a flow of the given size at the given step, as left-right-centre. */
    @SuppressWarnings("unchecked")
    private static List<String> cells(int size, int sequenceNow, boolean isFromAward) {
        Context context = context();
        List<RedsFromFlowListModel.Red> reds = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            reds.add(new RedsFromFlowListModel.Red());
        }
        RedFlowAdapter adapter = new RedFlowAdapter(context, 0, isFromAward);
        adapter.refreshData(reds, sequenceNow);
        List<String> cells = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Each position gets a fresh holder, so no colour from an earlier bind carries over.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(context), 0);
            ((RecyclerView.Adapter) adapter).bindViewHolder(holder, i);
            cells.add(colour(holder, R.id.view_red_item_left) + "-" + colour(holder, R.id.view_red_item_right) + "-" + icon(holder));
        }
        return cells;
    }

    private static String colour(RecyclerView.ViewHolder holder, int id) {
        int colour = ((ColorDrawable) holder.itemView.findViewById(id).getBackground()).getColor();
        // Colours that match neither name come back as hex, so a failing assertion shows the
        // actual value.
        return colour == context().getResources().getColor(R.color.green_global) ? "green"
                : colour == context().getResources().getColor(R.color.grey_global) ? "grey" : "#" + Integer.toHexString(colour);
    }

    private static String icon(RecyclerView.ViewHolder holder) {
        // The shadow reports which resource the centre drawable was created from. An id that
        // matches none comes back after "?".
        int res = shadowOf(((ImageView) holder.itemView.findViewById(R.id.iv_red_item_center)).getDrawable()).getCreatedFromResId();
        return res == R.mipmap.green_gou ? "gou" : res == R.mipmap.yellow_circle ? "yellow" : res == R.mipmap.grey_circle ? "circle" : "?" + res;
    }
}
