/*
 * Sets up a teacher and a student through the API: the student logs in with the code the test
 * server recorded, binds the teacher's invite code and does the mobile task. The UI path then runs
 * from the task tab's invite row into StudentActivity, checking the invite code, friend count and
 * total, the share reward toast and the friends page. Last, one row holder is bound first to a
 * student with an avatar and then to one without, and must keep its default drawable.
 */
package com.qualeza.allpowerful;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualeza.allpowerful.activity.MainActivity;
import com.qualeza.allpowerful.activity.StudentActivity;
import com.qualeza.allpowerful.adapter.MyStudentAdapter;
import com.qualeza.allpowerful.model.MyStudentListModel;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** Job 18: the invite page and the list of my students in StudentActivity, opened from the task page. */
public class StudentTest extends AppTestBase {

    /**
     * Depth-first in child order, returning the first TextView whose whole text equals the given
     * one, or null.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void invitePageAndMyStudentsShowTheStudentWhoBoundMyCode() throws Exception {
        String token = login();
        String inviteCode = api("ap/user/getStudentPageParas", token).getAsJsonObject("data").get("inviteCode").getAsString();
        String studentMobile = newMobile();
        api("ap/register/mobCode", null, "mobile", studentMobile);
        String student = api("ap/user/mobLogin", null, "mobile", studentMobile, "code", server.lastCode(studentMobile))
                .getAsJsonObject("data").get("token").getAsString();
        // The bind must answer retcode 0000, which is why the friend count shown later is 1.
        assertEquals("0000", api("ap/user/bindingTeacher", student, "teacherId", inviteCode).get("retcode").getAsString());
        api("ap/task/doTask", student, "taskId", "mobile");

        MainActivity main = open(MainActivity.class, null);
        click(main.findViewById(R.id.tv_main_task));
        LinearLayout newTasks = main.findViewById(R.id.ll_task_new);
        View row = waitFor(() -> withText(newTasks, "邀请好友"));
        // The match is the title text, so parents are climbed until one holds the row's button.
        while (row.findViewById(R.id.tv_task_btn) == null) {
            row = (View) row.getParent();
        }
        click(row.findViewById(R.id.tv_task_btn));
        Activity students = openNext(main);
        assertTrue(students instanceof StudentActivity);

        waitFor(() -> text(students, R.id.tv_getstudent_code).equals("我的邀请码：" + inviteCode));
        waitFor(() -> texts(students.findViewById(R.id.rv_getstudent)).containsAll(Arrays.asList("赚钱达人", "3560.00")));
        assertEquals("好友数：1", text(students, R.id.tv_getstudent_num));
        assertEquals("累计进贡：0.05", text(students, R.id.tv_getstudent_amount));

        click(students.findViewById(R.id.tv_getstudent_invite));
        // Only toasts with a custom view are searched, since the reward text is looked for inside
        // that view.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().stream().anyMatch(toast -> toast.getView() != null
                && withText(toast.getView(), "获得20极速币") != null));
        assertTrue(coinRecords(token).contains("分享收徒 20"));

        // The tab labelled "我的好友" moves the pager to its second page.
        click(withText(students.findViewById(R.id.mi_student), "我的好友"));
        assertEquals(1, ((ViewPager) students.findViewById(R.id.vp_student)).getCurrentItem());
        View myStudents = students.findViewById(R.id.rv_mystudent);
        // The name is "用户" plus the mobile from index 7 on, four digits for an eleven-digit
        // number.
        waitFor(() -> texts(myStudents).containsAll(Arrays.asList("用户" + studentMobile.substring(7), "进贡  5")));

        // A row that loaded an avatar and is reused for a student with none keeps the default one.
        MyStudentListModel.MyStudentModel withHead = new MyStudentListModel.MyStudentModel();
        withHead.headUrl = server.url() + "img/head.png";
        MyStudentAdapter rows = new MyStudentAdapter(students);
        rows.refreshData(Arrays.asList(withHead, new MyStudentListModel.MyStudentModel()));
        // The raw Adapter type lets createViewHolder and bindViewHolder take a plain ViewHolder.
        RecyclerView.Adapter adapter = rows;
        RecyclerView.ViewHolder reused = adapter.createViewHolder((RecyclerView) myStudents, 0);
        adapter.bindViewHolder(reused, 0);
        // Binding the same holder to position 0 and then 1 is what a recycled row goes through.
        adapter.bindViewHolder(reused, 1);
        ImageView avatar = reused.itemView.findViewById(R.id.iv_item_mystudent_avatar);
        Drawable shown = avatar.getDrawable();
        // Two clock seconds give the first student's avatar load time to finish; if it landed on
        // the reused row, the drawable would differ and assertSame would fail.
        pass(2000);
        assertSame(shown, avatar.getDrawable());
    }
}
