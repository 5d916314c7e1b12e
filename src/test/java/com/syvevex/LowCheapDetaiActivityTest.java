/*
 * Drives the low-price detail screen through one Robolectric activity lifecycle. The item is built
 * from JSON with Gson and passed as an intent extra. The WebView's shadow then shows which URL was
 * loaded. The page-finished callback is fired by hand to drive the loading overlay.
 */
package com.syvevex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.syvevex.leaf.tbbrowser.R;
import com.syvevex.tbbrowser.activity.LowCheapDetaiActivity;
import com.syvevex.tbbrowser.entity.LowPriceShopping;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

public class LowCheapDetaiActivityTest extends AppTest {

    /** Job 13: loads the item's url under an overlay until the page finishes; reload shows it again; back closes. */
    @Test
    public void loadsItemUrlWithOverlayReloadAndBack() {
        String url = "https://h5.m.taobao.com/awp/core/detail.htm?id=42";
        // Gson fills only num_iid and item_url, so every other field keeps its default; the
        // activity must load item_url exactly as given.
        LowPriceShopping shopping = new Gson().fromJson("{\"num_iid\":\"42\",\"item_url\":\"" + url + "\"}", LowPriceShopping.class);
        LowCheapDetaiActivity a = Robolectric.buildActivity(LowCheapDetaiActivity.class,
                new Intent(app, LowCheapDetaiActivity.class).putExtra("shopping", shopping)).setup().get();
        WebView web = a.findViewById(R.id.webview);
        ShadowWebView w = shadowOf(web);
        View overlay = a.findViewById(R.id.ly_background);
        assertEquals(url, w.getLastLoadedUrl());
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // Robolectric's WebView never finishes a page by itself, so the test calls the registered
        // client's onPageFinished directly, and that is what hides the overlay.
        w.getWebViewClient().onPageFinished(web, url);
        assertEquals(View.GONE, overlay.getVisibility());

        // Loading another URL first makes the reload check meaningful: reload must return to the
        // item's URL, not repeat the last one loaded.
        web.loadUrl("https://h5.m.taobao.com/other.htm");
        a.findViewById(R.id.iv_reload).performClick();
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals(url, w.getLastLoadedUrl());
        a.findViewById(R.id.linar_back).performClick();
        assertTrue(a.isFinishing());
    }
}
