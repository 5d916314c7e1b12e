/*
 * Exercises the tab MainActivity opens through linear_super: its two-page category pager, paging
 * one category to its end, an empty category, and what row and icon taps open. superTab builds a
 * fresh MainActivity, selects the tab and waits for its first rows, keeping the activity in main
 * so each test goes on clicking that same activity's views. Items are read from
 * recycle_superback_view and paged with rl_superback_refresh through MainActivityTest's helpers.
 */
package com.syvevex;

import static com.syvevex.MainActivityTest.noMore;
import static com.syvevex.MainActivityTest.pageThrough;
import static com.syvevex.MainActivityTest.rows;
import static com.syvevex.MainActivityTest.started;
import static com.syvevex.MainActivityTest.tap;
import static com.syvevex.MainActivityTest.tapWhileRefreshing;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.syvevex.base.activity.AlertDialogActivity;
import com.syvevex.leaf.tbbrowser.R;
import com.syvevex.tbbrowser.activity.AliWebActivity;
import com.syvevex.tbbrowser.activity.MainActivity;
import com.syvevex.tbbrowser.activity.SearchActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;

public class SuperBackFragmentTest extends AppTest {

    private MainActivity main;

    /**
     * Assigns main, so each test calls it before touching main.
     */
    private RecyclerView superTab() throws InterruptedException {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.linear_super).performClick();
        return rows(main, R.id.recycle_superback_view, 4);
    }

    /** Job 6: two pager pages and dots, all items, category 1 paged to its 10 items then "没有更多数据", empty category 10 says "没有数据". */
    @Test
    public void categoriesPageToTheEndAndEmptySaysSo() throws Exception {
        RecyclerView rv = superTab();
        // The pager's page count and the dots in linear_dot must agree at two.
        assertEquals(2, ((ViewPager) main.findViewById(R.id.pager_type)).getAdapter().getCount());
        assertEquals(2, ((ViewGroup) main.findViewById(R.id.linear_dot)).getChildCount());
        main.findViewById(R.id.iv_kind1).performClick();
        // Choosing category 1 reloads the list, so rows is fetched again before pageThrough gets
        // the counts 8, 10 and 10, and noMore then checks the end at ten rows.
        pageThrough(main, R.id.rl_superback_refresh, rows(main, R.id.recycle_superback_view, 4), 8, 10, 10);
        noMore(rv, 10);
        main.findViewById(R.id.iv_kind10).performClick();
        // An empty category is reported by toast, and the list keeps none of category 1's rows.
        assertTrue(Host.waitFor(() -> "没有数据".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(0, rv.getAdapter().getItemCount());
    }

    /** Job 6: without a uid a row tap prompts once, then opens the row's short url; the cart prompts once, then opens; search opens SearchActivity; a tap while a category loads opens nothing. */
    @Test
    public void tapOpensShortUrlAndIcons() throws Exception {
        // With no uid saved, the first tap on row 0 only opens AlertDialogActivity and the second
        // opens the item.
        tap(superTab(), 0);
        started(AlertDialogActivity.class);
        tap((RecyclerView) main.findViewById(R.id.recycle_superback_view), 0);
        Intent item = started(AliWebActivity.class);
        // Row items open with openType 3 and the fetched short url, while the cart button below
        // opens with openType 1.
        assertEquals(3, item.getIntExtra("openType", -1));
        assertEquals(firstShortUrl(), item.getStringExtra("itemUrl"));
        main.findViewById(R.id.iv_buycar).performClick();
        started(AlertDialogActivity.class);
        main.findViewById(R.id.iv_buycar).performClick();
        assertEquals(1, started(AliWebActivity.class).getIntExtra("openType", -1));
        main.findViewById(R.id.iv_search).performClick();
        started(SearchActivity.class);
        // tapWhileRefreshing then expects a tap made while category 1 reloads to start nothing.
        RecyclerView rv = main.findViewById(R.id.recycle_superback_view);
        tapWhileRefreshing(rv, () -> main.findViewById(R.id.iv_kind1).performClick());
    }

    /**
     * Reads page 1 of the same stub endpoint, so the expected url is whatever the server sends
     * rather than a fixed string.
     */
    private static String firstShortUrl() throws Exception {
        try (InputStream in = new URL("http://server.example/app/super_shop?pageNo=1&type=").openStream()) {
            // (?s) lets .*? cross newlines; the lazy prefix stops at the first short_url, and the
            // trailing .* makes the replacement drop the rest of the text.
            return new String(in.readAllBytes(), UTF_8).replaceFirst("(?s).*?\"short_url\":\"([^\"]*)\".*", "$1");
        }
    }
}
