package com.syvevex;

import static android.os.Looper.getMainLooper;
import static com.syvevex.MainActivityTest.drag;
import static com.syvevex.MainActivityTest.noMore;
import static com.syvevex.MainActivityTest.pageThrough;
import static com.syvevex.MainActivityTest.rows;
import static com.syvevex.MainActivityTest.started;
import static com.syvevex.MainActivityTest.tap;
import static com.syvevex.MainActivityTest.tapWhileRefreshing;
import static com.syvevex.MainActivityTest.title;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.RadioButton;

import com.syvevex.base.activity.AlertDialogActivity;
import com.syvevex.leaf.tbbrowser.R;
import com.syvevex.tbbrowser.activity.AliWebActivity;
import com.syvevex.tbbrowser.activity.MainActivity;
import com.syvevex.tbbrowser.activity.SearchActivity;
import com.syvevex.tbbrowser.util.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HomeFragmentTest extends AppTest {

    private MainActivity main;

    private RecyclerView home() throws InterruptedException {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        return rows(main, R.id.lv_gridview_data, 4);
    }

    /** Job 3 and the paging rule: load more shows all 11 items then says "没有更多数据", pull refreshes, 热销 loads type 2. */
    @Test
    public void pagesRefreshesAndSwitchesType() throws Exception {
        RecyclerView rv = home();
        pageThrough(main, R.id.rl_gridview_refresh, rv, 8, 11, 11);
        noMore(rv, 11);
        rv.scrollToPosition(0);
        shadowOf(getMainLooper()).idle();
        drag(main.findViewById(R.id.rl_gridview_refresh), 200);
        rows(main, R.id.lv_gridview_data, 4);
        ((RadioButton) main.findViewById(R.id.btn_rexiao)).setChecked(true);
        assertEquals("法式复古方领连衣裙收腰显瘦", title(rows(main, R.id.lv_gridview_data, 4), 0, R.id.tv_name));
    }

    /** Job 3: without a uid the first tap prompts to log in, the next opens that row's item; the cart prompts; the search bar opens search. */
    @Test
    public void withoutUidPromptsOnceThenOpensItem() throws Exception {
        RecyclerView rv = home();
        tap(rv, 1);
        started(AlertDialogActivity.class);
        tap(rv, 1);
        Intent item = started(AliWebActivity.class);
        assertEquals("540000000004", item.getStringExtra("itemId"));
        assertEquals(0, item.getIntExtra("openType", -1));
        assertEquals("0", item.getStringExtra("isUpload"));
        main.findViewById(R.id.linear_cart2).performClick();
        started(AlertDialogActivity.class);
        main.findViewById(R.id.ly_home_search).performClick();
        started(SearchActivity.class);
    }

    /** Job 3: with a uid the first tap opens the trade page and the cart opens the cart page; a tap while a type loads opens nothing. */
    @Test
    public void withUidOpensItemAndCart() throws Exception {
        SharedPreferencesUtil.saveUid("10001", app);
        tap(home(), 0);
        assertEquals("540000000001", started(AliWebActivity.class).getStringExtra("itemId"));
        main.findViewById(R.id.linear_cart2).performClick();
        assertEquals(1, started(AliWebActivity.class).getIntExtra("openType", -1));
        RecyclerView rv = main.findViewById(R.id.lv_gridview_data);
        tapWhileRefreshing(rv, () -> ((RadioButton) main.findViewById(R.id.btn_rexiao)).setChecked(true));
    }
}
