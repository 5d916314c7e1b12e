/*
 * Checks the trade helper's entry points from a plain caller activity. Login must report failure
 * and logout success through their callbacks. Each show method must start the expected page or
 * view intent, whose component, extras or data string are read back from the caller's queue of
 * started activities.
 */
package com.syvevex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.ali.auth.third.login.callback.LogoutCallback;
import com.alibaba.baichuan.android.trade.callback.AlibcLoginCallback;
import com.syvevex.leaf.tbbrowser.R;
import com.syvevex.tbbrowser.activity.AliWebActivity;
import com.syvevex.tbbrowser.util.AliUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

public class AliUtilTest extends AppTest {

    /**
     * Every intent started from here is recorded on this activity, and next takes them off in
     * order.
     */
    private final Activity caller = Robolectric.buildActivity(Activity.class).setup().get();

    private Intent next() {
        // Null once no further activity has been started.
        return shadowOf(caller).getNextStartedActivity();
    }

    private String viewed() {
        Intent it = next();
        // Cart, orders and detail open through a plain view intent, not the in-app page.
        assertEquals(Intent.ACTION_VIEW, it.getAction());
        return it.getDataString();
    }

    /** Job 22: login answers with a failure (nobody can sign in), logout with success. */
    @Test
    public void loginFailsAndLogoutSucceeds() {
        List<String> got = new ArrayList<>();
        AliUtil.mAliUtil.login(caller, new AlibcLoginCallback() {
            public void onSuccess() { got.add("login ok"); }
            public void onFailure(int code, String msg) { got.add("login failed"); }
        });
        AliUtil.mAliUtil.logout(caller, new LogoutCallback() {
            public void onSuccess() { got.add("logout ok"); }
            public void onFailure(int code, String msg) { got.add("logout failed"); }
        });
        // The list is read right away, so both callbacks are expected to run before their calls
        // return.
        assertEquals("[login failed, logout ok]", got.toString());
    }

    /** showUrl/showUrlNoUpload open the trade page on the url (the latter with isUpload "0"); cart, orders, detail open their pages. */
    @Test
    public void showMethodsOpenTradePages() {
        String url = "http://shop.example/page";
        // An empty url starts nothing.
        AliUtil.mAliUtil.showUrl(caller, "");
        assertNull(next());
        AliUtil.mAliUtil.showUrl(caller, url);
        Intent it = next();
        assertEquals(AliWebActivity.class.getName(), it.getComponent().getClassName());
        // openType 3 is the given-url page kind, and plain showUrl sets no isUpload extra.
        assertEquals(3, it.getIntExtra("openType", -1));
        assertEquals(url, it.getStringExtra("itemUrl"));
        assertNull(it.getStringExtra("isUpload"));
        AliUtil.mAliUtil.showUrlNoUpload(caller, url);
        it = next();
        assertEquals("0", it.getStringExtra("isUpload"));
        // The intent is replayed into the page to confirm that its web view loads exactly that
        // url.
        AliWebActivity page = Robolectric.buildActivity(AliWebActivity.class, it).setup().get();
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());

        // Each of the following calls must produce exactly one view intent, which viewed takes off
        // the queue.
        AliUtil.mAliUtil.showCart(caller);
        assertEquals("https://h5.m.taobao.com/awp/base/bag.htm?pds=cart", viewed());
        AliUtil.mAliUtil.showOrder(caller);
        assertEquals("https://h5.m.taobao.com/mlapp/olist.html?tabCode=0", viewed());
        // Spaces around the id are trimmed before it goes into the detail link.
        AliUtil.mAliUtil.showDetail(caller, " 42 ");
        assertEquals("https://h5.m.taobao.com/awp/core/detail.htm?id=42", viewed());
    }
}
