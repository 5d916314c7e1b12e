/*
 * Exercises the in-app trade web page: page kinds and titles, back navigation through history,
 * order uploads from paid-order urls, a one-time login prompt when an order is submitted without a
 * stored uid, and uploads from the trade callback. Robolectric's web view loads no real pages, so
 * history is pushed by hand and url interception is driven by calling the page's client directly.
 * Uploads are checked against the orders the stub rebate server has recorded.
 */
package com.syvevex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.baichuan.android.trade.model.AlibcPayResult;
import com.alibaba.baichuan.android.trade.model.ResultType;
import com.alibaba.baichuan.android.trade.model.TradeResult;
import com.syvevex.base.activity.AlertDialogActivity;
import com.syvevex.leaf.tbbrowser.R;
import com.syvevex.tbbrowser.activity.AliTradeCallback;
import com.syvevex.tbbrowser.activity.AliWebActivity;
import com.syvevex.tbbrowser.util.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.Arrays;

import stubserver.RebateServer;

public class AliWebActivityTest extends AppTest {

    /**
     * Prefix of a paid-order url. The test appends the order id and one more parameter, so the
     * page must cut the id at the next ampersand.
     */
    private static final String PAID = "https://maliprod.alipay.com/w/trade_pay.do?pay_order_id=";
    /**
     * An order-submission url, which triggers the page's login check.
     */
    private static final String SUBMIT = "https://h5.m.taobao.com/cart/order.html?buyNow=true";

    private AliWebActivity open(int type, String isUpload) {
        Intent it = new Intent(app, AliWebActivity.class).putExtra("title", "标题").putExtra("itemId", "42")
                .putExtra("openType", type).putExtra("itemUrl", "http://shop.example/page").putExtra("isUpload", isUpload);
        AliWebActivity a = Robolectric.buildActivity(AliWebActivity.class, it).setup().get();
        ShadowWebView w = shadowOf(web(a));
        // Records the first loaded url as history entry one, so canGoBack becomes true only after
        // visit adds another entry.
        w.pushEntryToHistory(w.getLastLoadedUrl());
        return a;
    }

    private static WebView web(AliWebActivity a) {
        return a.findViewById(R.id.web_view);
    }

    private static void visit(AliWebActivity a, String url) {
        ShadowWebView w = shadowOf(web(a));
        // The page's client must claim each url and load it itself, which the last loaded url
        // confirms.
        assertTrue(w.getWebViewClient().shouldOverrideUrlLoading(web(a), url));
        assertEquals(url, w.getLastLoadedUrl());
        // Added by hand, because the shadow records loads but not history.
        w.pushEntryToHistory(url);
    }

    private static boolean recorded(String uid, String oid) {
        // Each recorded entry is read as the uid at index 0 and the order id at index 1.
        return RebateServer.orders.stream().anyMatch(o -> o[0].equals(uid) && o[1].equals(oid));
    }

    /** openType 0-3 load detail, cart, orders and the given url; the title starts from the extra, then follows the page. */
    @Test
    public void opensEachPageKindWithItsTitle() {
        String[] urls = {"detail.htm?id=42", "bag.htm", "olist.html", "http://shop.example/page"};
        for (int type = 0; type < 4; type++) {
            AliWebActivity a = open(type, null);
            // Type 3 loads the given url as it is, and the other types load fixed pages, matched
            // here by a fragment of their path.
            assertTrue(shadowOf(web(a)).getLastLoadedUrl().contains(urls[type]));
            TextView title = a.findViewById(R.id.tv_webTitle);
            assertEquals("标题", title.getText().toString());
            // The chrome client's title event replaces the title taken from the extra.
            shadowOf(web(a)).getWebChromeClient().onReceivedTitle(web(a), "页面" + type);
            assertEquals("页面" + type, title.getText().toString());
        }
    }

    /** The back button and the back key step through the page history before closing. */
    @Test
    public void backWalksHistoryThenFinishes() {
        // Runs twice: pass 0 uses the on-screen back button and pass 1 the back key.
        for (int key = 0; key < 2; key++) {
            AliWebActivity a = open(0, null);
            visit(a, "https://h5.m.taobao.com/awp/base/bag.htm?pds=cart");
            Runnable back = key == 0 ? () -> a.findViewById(R.id.ll_web_back).performClick() : a::onBackPressed;
            back.run();
            // The first back steps one page back in history, and the page stays open.
            assertEquals(1, shadowOf(web(a)).getGoBackInvocations());
            assertFalse(a.isFinishing());
            back.run();
            assertTrue(a.isFinishing());
        }
    }

    /** A paid-order url uploads its pay_order_id with the stored uid, except on a page opened with isUpload "0". */
    @Test
    public void paidOrderUrlUploadsItsId() throws Exception {
        // Ids unique to this run keep orders recorded by earlier runs from matching.
        String uid = "u" + System.nanoTime();
        SharedPreferencesUtil.saveUid(uid, app);
        String skipped = "s" + System.nanoTime(), paid = "p" + System.nanoTime();
        // With isUpload "0", this paid url must not reach the server.
        visit(open(0, "0"), PAID + skipped + "&x=1");
        visit(open(0, null), PAID + paid + "&x=1");
        assertTrue(Host.waitFor(() -> recorded(uid, paid)));
        // Checked only after the other upload is seen, which gives the skipped one the same time
        // to show up.
        assertFalse(recorded(uid, skipped));
    }

    /** A submit-order url prompts to log in once when no uid is stored, and not at all with one. */
    @Test
    public void submitOrderWithoutUidPromptsLoginOnce() {
        AliWebActivity a = open(0, null);
        visit(a, SUBMIT);
        // A second submit on the same page must not prompt again.
        visit(a, SUBMIT);
        assertEquals(AlertDialogActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(a).getNextStartedActivity());
        // With a uid stored, a fresh page does not prompt at all.
        SharedPreferencesUtil.saveUid("u1", app);
        AliWebActivity b = open(0, null);
        visit(b, SUBMIT);
        assertNull(shadowOf(b).getNextStartedActivity());
    }

    /** Job 12: a pay success uploads the paid order ids joined by commas; a cart result uploads nothing. */
    @Test
    public void tradeCallbackUploadsPaidOrders() throws Exception {
        // Three distinct ids built from one timestamp: the suffixes 0, 1 and 2 mark the cart order
        // and the two paid orders.
        String n = String.valueOf(System.nanoTime()), cart = n + "0", a = n + "1", b = n + "2";
        AliTradeCallback callback = new AliTradeCallback();
        callback.onTradeSuccess(result(ResultType.TYPECART, cart));
        callback.onTradeSuccess(result(ResultType.TYPEPAY, a, b));
        // The paid ids, joined by a comma, are also shown as a toast.
        assertEquals(a + "," + b, ShadowToast.getTextOfLatestToast());
        // These uploads are expected under an empty uid, because none was saved in this test.
        assertTrue(Host.waitFor(() -> recorded("", a) && recorded("", b)));
        assertFalse(recorded("", cart));
    }

    /**
     * Builds a trade result of the given type whose pay result lists the ids as successful orders.
     */
    private static TradeResult result(ResultType type, String... ids) {
        TradeResult r = new TradeResult();
        r.resultType = type;
        r.payResult = new AlibcPayResult();
        r.payResult.paySuccessOrders.addAll(Arrays.asList(ids));
        return r;
    }
}
