/*
 * Calls NetUtil's asynchronous requests against RebateServer and turns each callback into a
 * string. into() records the success body, or the word failure, in a list. call() idles the main
 * looper until that list has an entry. The first test checks short-link and rebate lookups. The
 * second disconnects every network in the ConnectivityManager shadow and checks that getSkipUrl
 * fails locally and that ToastForNetState toasts only when asked.
 */
package com.syvevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.syvevex.base.util.NetBaseUtil;
import com.syvevex.leaf.tbbrowser.R;
import com.syvevex.tbbrowser.util.NetCallBack;
import com.syvevex.tbbrowser.util.NetUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class NetUtilTest extends AppTest {

    private static final String LINK = "https://h5.m.taobao.com/awp/core/detail.htm?id=";

    /** Job 21: a link, whole with its own parameters, gets the server's short link (the same one again), a rebate query gets the matching items. */
    @Test
    public void skipUrlAndRebateAnswerThroughTheCallback() throws Exception {
        // System.nanoTime makes the link new on each run, so its short link is created fresh; the
        // spm parameter checks that the whole link, query included, is sent unchanged.
        String link = LINK + System.nanoTime() + "&spm=a1";
        assertEquals(link, new JSONObject(call(cb -> new NetUtil().getSkipUrl(app, link, cb))).getJSONObject("data").getString("sclick"));
        String first = shortLink(link);
        assertTrue(first, first.startsWith("http://server.example/s/"));
        // Asking again for the same link must return the same short link, while a link one
        // character longer gets a different one.
        assertEquals(first, shortLink(link));
        assertNotEquals(first, shortLink(link + "1"));

        String reply = call(cb -> new NetUtil().getRebate(app, "连衣裙", cb));
        JSONArray items = new JSONObject(reply).getJSONObject("data").getJSONArray("pageList");
        // A keyword query returns a page of 10 items, each with the keyword in its title.
        assertEquals(10, items.length());
        for (int i = 0; i < items.length(); i++) {
            assertTrue(items.getJSONObject(i).getString("title").contains("连衣裙"));
        }
        // A product link with another parameter before id must still resolve to that item as the
        // first result.
        reply = call(cb -> new NetUtil().getRebate(app, "https://detail.m.tmall.com/item.htm?spm=a1&id=540000000001", cb));
        items = new JSONObject(reply).getJSONObject("data").getJSONArray("pageList");
        assertEquals("540000000001", items.getJSONObject(0).getString("auctionId"));
    }

    /** With no connected network getSkipUrl fails at once with a toast and sends nothing; ToastForNetState reports the state. */
    @Test
    public void noNetworkFailsWithoutRequest() throws Exception {
        int shown = ShadowToast.shownToastCount();
        // With the default connected network the check passes and shows no toast.
        assertTrue(NetBaseUtil.ToastForNetState(app, true));
        assertEquals(shown, ShadowToast.shownToastCount());

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing networks alone is not enough: the active info is also nulled and each remaining
        // type marked disconnected, so every connectivity query the app makes sees no network.
        shadowOf(cm).clearAllNetworks();
        shadowOf(cm).setActiveNetworkInfo(null);
        for (NetworkInfo info : cm.getAllNetworkInfo()) {
            shadowOf(cm).setNetworkInfo(info.getType(), ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    info.getType(), 0, true, NetworkInfo.State.DISCONNECTED));
        }
        List<String> got = new ArrayList<>();
        new NetUtil().getSkipUrl(app, LINK + System.nanoTime(), into(got));
        // A fixed 20 rounds of idle plus a 50 ms sleep, about one second, give any background
        // thread time to call back; a single failure entry then shows no reply followed.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(List.of("failure"), got);
        assertEquals("网络异常！", ShadowToast.getTextOfLatestToast());

        shown = ShadowToast.shownToastCount();
        // The boolean only controls the toast: false reports the state quietly, true also shows
        // the unavailable-network string.
        assertFalse(NetBaseUtil.ToastForNetState(app, false));
        assertEquals(shown, ShadowToast.shownToastCount());
        assertFalse(NetBaseUtil.ToastForNetState(app, true));
        assertEquals(app.getString(R.string.net_unavailable), ShadowToast.getTextOfLatestToast());
    }

    private interface Request {
        void send(NetCallBack callBack) throws Exception;
    }

    private String shortLink(String link) throws Exception {
        String reply = call(cb -> new NetUtil().getSkipUrl(app, link, cb));
        return new JSONObject(reply).getJSONObject("data").getString("shortLinkUrl");
    }

    /**
     * Returns the first callback result; Request exists so the lambdas may throw checked
     * exceptions, which NetCallBack-based calls cannot declare otherwise.
     */
    private String call(Request request) throws Exception {
        List<String> got = new ArrayList<>();
        request.send(into(got));
        assertTrue(Host.waitFor(() -> !got.isEmpty()));
        return got.get(0);
    }

    private static NetCallBack into(List<String> got) {
        return new NetCallBack() {
            @Override
            public void onSuccess(String result) {
                got.add(result);
            }

            @Override
            public void onFailure() {
                got.add("failure");
            }
        };
    }
}
