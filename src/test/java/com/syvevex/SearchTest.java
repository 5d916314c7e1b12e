/*
 * Robolectric tests for the search flow: MainActivity's search tab rejects a blank keyword and
 * hands a typed one to SearchActivity, which lists the results, re-sorts them when a radio button
 * is checked, pages, clears and closes. The helpers rows, title, tap, tapWhileRefreshing,
 * pageThrough and started come from MainActivityTest, so these tests rely on how those helpers
 * wait for rows and read started intents. The SearchActivity tests build that activity straight
 * from an Intent carrying the "key" extra.
 */
package com.syvevex;

import static com.syvevex.MainActivityTest.pageThrough;
import static com.syvevex.MainActivityTest.rows;
import static com.syvevex.MainActivityTest.started;
import static com.syvevex.MainActivityTest.tap;
import static com.syvevex.MainActivityTest.tapWhileRefreshing;
import static com.syvevex.MainActivityTest.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.RadioButton;

import com.syvevex.base.activity.AlertDialogActivity;
import com.syvevex.leaf.tbbrowser.R;
import com.syvevex.tbbrowser.activity.AliWebActivity;
import com.syvevex.tbbrowser.activity.MainActivity;
import com.syvevex.tbbrowser.activity.SearchActivity;
import com.syvevex.tbbrowser.util.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SearchTest extends AppTest {

    /** Job 4: a blank keyword toasts "请输入商品名称" and opens nothing; a keyword opens SearchActivity with it as "key". */
    @Test
    public void searchTabOpensResultsForKeyword() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The search tab is selected first, before its et_search field and btn_search button are
        // used.
        main.findViewById(R.id.linear_search).performClick();
        EditText key = main.findViewById(R.id.et_search);
        // Only spaces are typed, so the toast appears only if the check treats whitespace as
        // empty.
        key.setText("  ");
        main.findViewById(R.id.btn_search).performClick();
        assertEquals("请输入商品名称", ShadowToast.getTextOfLatestToast());
        key.setText("连衣裙");
        main.findViewById(R.id.btn_search).performClick();
        assertEquals("连衣裙", started(SearchActivity.class).getStringExtra("key"));
    }

    /** Job 5: matches of 连衣裙 in each sort's order, a tap prompts once then opens the row's item, paging to all 10, clear and back. */
    @Test
    public void resultsSortTapPageClearAndBack() throws Exception {
        Intent intent = new Intent(app, SearchActivity.class).putExtra("key", "连衣裙");
        SearchActivity s = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        // Each sort change is followed by rows asking for 4 rows of list_search before title reads
        // row 0, so the first title tells which order is shown.
        assertEquals("夏季新款碎花连衣裙女中长款雪纺裙", title(rows(s, R.id.list_search, 4), 0, R.id.tv_name));
        ((RadioButton) s.findViewById(R.id.rb_sales)).setChecked(true);
        assertEquals("纯棉T恤连衣裙宽松休闲长款", title(rows(s, R.id.list_search, 4), 0, R.id.tv_name));
        ((RadioButton) s.findViewById(R.id.rb_back)).setChecked(true);
        // The same RecyclerView is kept because the taps and the paging below all act on it.
        RecyclerView rv = rows(s, R.id.list_search, 4);
        assertEquals("真丝印花连衣裙高端桑蚕丝", title(rv, 0, R.id.tv_name));
        // The first tap on row 1 only opens AlertDialogActivity; repeating it opens AliWebActivity
        // with that row's itemId, so the prompt comes once.
        tap(rv, 1);
        started(AlertDialogActivity.class);
        tap(rv, 1);
        assertEquals("540000000007", started(AliWebActivity.class).getStringExtra("itemId"));
        // pageThrough pulls rl_list_refresh with the counts 8 and 10 until all ten matches are
        // listed.
        pageThrough(s, R.id.rl_list_refresh, rv, 8, 10);
        s.findViewById(R.id.iv_delete_icon).performClick();
        assertEquals("", ((EditText) s.findViewById(R.id.et_web_search22)).getText().toString());
        s.findViewById(R.id.back).performClick();
        assertTrue(s.isFinishing());
    }

    /** Job 5: a tap while a new sort loads opens nothing; of two sorts asked in turn, only the last one's rows show. */
    @Test
    public void newSortDropsEarlierRequests() throws Exception {
        // Unlike the previous test, a uid is saved before the activity starts.
        SharedPreferencesUtil.saveUid("10001", app);
        Intent intent = new Intent(app, SearchActivity.class).putExtra("key", "连衣裙");
        SearchActivity s = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        RecyclerView rv = rows(s, R.id.list_search, 4);
        // The row is tapped while the sales sort reloads, and tapWhileRefreshing expects nothing
        // to start.
        tapWhileRefreshing(rv, () -> ((RadioButton) s.findViewById(R.id.rb_sales)).setChecked(true));
        ((RadioButton) s.findViewById(R.id.rb_back)).setChecked(true);
        // The back sort is checked straight after the sales sort, so two requests overlap and only
        // the later one's rows may stay.
        rows(s, R.id.list_search, 4);
        // Ten rounds of a 50 ms sleep and main-looper idling give a late answer to the earlier
        // sort time to arrive before the checks.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Four rows headed by the back sort's first title show the sales answer neither replaced
        // nor added rows.
        assertEquals(4, rv.getAdapter().getItemCount());
        assertEquals("真丝印花连衣裙高端桑蚕丝", title(rv, 0, R.id.tv_name));
    }
}
