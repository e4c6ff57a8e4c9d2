/*
 * Drives AtActivity, the mention picker, against the server's follow list. A newly registered
 * account follows the 25 seeded users, ids 1 to 25, named 同学1 and onward. The helpers open the
 * picker with earlier picks, wait for a row's holder, and confirm the picks to read back the
 * chosen user ids. WriteBlogTest reuses these helpers inside its own composer flow.
 */
package com.mibevio.hfnu;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.mibevio.hfnu.appui.main.ui.bean.SingleUserVO;
import com.mibevio.hfnu.appui.writeblog.ui.activity.AtActivity;
import com.mibevio.hfnu.appui.writeblog.ui.holderlogic.AtHolder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AtPickerTest extends AppTest {

    static AtActivity openPicker(List<SingleUserVO> earlier) {
        AtActivity activity = Robolectric.buildActivity(AtActivity.class,
                AtActivity.createIntent(RuntimeEnvironment.getApplication(), earlier)).setup().get();
        // The server holds 25 follows, so a first page of 20 rows shows that the first load has
        // finished.
        waitFor(() -> rows(activity).getAdapter().getItemCount() == 20);
        return activity;
    }

    static XRecyclerView rows(AtActivity activity) {
        return activity.findViewById(R.id.at_rv);
    }

    static AtHolder row(AtActivity activity, int position) {
        // A holder exists only once its row is laid out, so the helper waits for it.
        waitFor(() -> rows(activity).findViewHolderForAdapterPosition(position) != null);
        return (AtHolder) rows(activity).findViewHolderForAdapterPosition(position);
    }

    /**
     * Confirms the picks and returns their user ids.
     */
    static String confirm(AtActivity activity) throws Exception {
        click(activity.findViewById(R.id.tool_right_tv));
        List<String> ids = new ArrayList<>();
        // The picker returns its picks as a list of SingleUserVO under "atspan"; the ids keep that
        // list's order.
        for (Object vo : (List<?>) shadowOf(activity).getResultIntent().getSerializableExtra("atspan")) {
            ids.add(String.valueOf(((SingleUserVO) vo).getUserId()));
        }
        return ids.toString();
    }

    @Test
    public void pagesRefreshesAndReturnsTheCheckedUsers() throws Exception {
        login();
        AtActivity activity = openPicker(new ArrayList<>());
        XRecyclerView rv = rows(activity);
        // Follows are served from an ordered set, so row 0 holds user 1.
        assertEquals("同学1", row(activity, 0).at_txname.getText().toString());
        // Reaching the last of the 20 rows makes XRecyclerView ask for more, and the remaining 5
        // follows bring the list to 20 + 5 = 25.
        rv.scrollToPosition(19);
        waitFor(() -> rv.getAdapter().getItemCount() == 25);

        rv.scrollToPosition(0);
        // A pull only counts at the very top of the list.
        waitFor(() -> !rv.canScrollVertically(-1));
        long now = SystemClock.uptimeMillis();
        // The drag goes from y = 10 to half the height, which is more than the quarter of the
        // height that XRecyclerView needs before it calls onRefresh.
        rv.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 10, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 50, rv.getHeight() / 2f, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 50, rv.getHeight() / 2f, 0));
        // The refresh reloads the first page, so the list drops back to 20 rows.
        waitFor(() -> rv.getAdapter().getItemCount() == 20);

        // Tapping row 0 on, row 2 on and row 0 off again leaves only row 2, which is user 3.
        row(activity, 0).at_chx.performClick();
        row(activity, 2).at_chx.performClick();
        row(activity, 0).at_chx.performClick();
        assertEquals("[3]", confirm(activity));
    }

    @Test
    public void earlierPicksStartCheckedAndStay() throws Exception {
        login();
        SingleUserVO earlier = new SingleUserVO();
        earlier.setUserId(5);
        List<SingleUserVO> list = new ArrayList<>();
        list.add(earlier);
        AtActivity activity = openPicker(list);
        // User 5 sits on row 4 because rows are 0-based.
        assertTrue(row(activity, 4).at_chx.isChecked());
        row(activity, 1).at_chx.performClick();
        // Earlier picks come first, then new ones in tap order: user 5, then user 2 from row 1.
        assertEquals("[5, 2]", confirm(activity));
    }
}
