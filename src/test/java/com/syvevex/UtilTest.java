/*
 * Unit checks for CommonUtil, NumberUtil, TextUtil, FileUtil and CommonNetUtil, driven through
 * Robolectric's shadows wherever they touch the platform: the main looper for toasts, StatFs and
 * Environment for storage, and ConnectivityManager for network state. Expected values are worked
 * examples of each helper's rounding, parsing, url classification and choice rules, so a changed
 * rule shows up as a specific failing case.
 */
package com.syvevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.google.gson.JsonParser;
import com.syvevex.base.util.FileUtil;
import com.syvevex.base.util.common.CommonNetUtil;
import com.syvevex.tbbrowser.entity.UserData;
import com.syvevex.tbbrowser.util.CommonUtil;
import com.syvevex.tbbrowser.util.NumberUtil;
import com.syvevex.tbbrowser.util.TextUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class UtilTest extends AppTest {

    /** CommonUtil: a posted toast, sizes rounded half up in their unit, url-encoded params, a JSON list of a class, a second click within 800 ms blocked. */
    @Test
    public void commonUtil() throws Exception {
        CommonUtil.showToast("已复制");
        // showToast posts to the main looper, which must idle before the toast can be read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已复制", ShadowToast.getTextOfLatestToast());

        // 1536 / 1024 = 1.5 gives 1.5KB and 1590 / 1024 ≈ 1.553 rounds to 1.6KB, while exactly
        // 1024 stays in bytes, so KB starts only above 1024.
        assertEquals("1.5KB", CommonUtil.getSize(1536, 1));
        assertEquals("1.6KB", CommonUtil.getSize(1590, 1));
        assertEquals("1024.0Byte", CommonUtil.getSize(1024, 1));
        // getMBSize reports 1536 KB of bytes as 1.5MB and falls back to KB for 1536 bytes.
        assertEquals("1.5MB", CommonUtil.getMBSize(1536 * 1024, 1));
        assertEquals("1.5KB", CommonUtil.getMBSize(1536, 1));
        // The JSON array is mapped to UserData objects, and phone is read from the first.
        assertEquals("1", CommonUtil.json2ObjList(JsonParser.parseString("[{\"phone\":\"1\"}]"), UserData.class).get(0).getPhone());

        Map<String, String> params = new LinkedHashMap<>();
        params.put("q", "a b&c");
        params.put("n", null);
        // Encoding turns the space into + and & into %26, a null value leaves n= empty, and an
        // empty map returns null rather than an empty string.
        assertEquals("q=a+b%26c&n=", CommonUtil.generatyParams(params, true));
        assertEquals("q=a b&c&n=", CommonUtil.generatyParams(params, false));
        assertNull(CommonUtil.generatyParams(new HashMap<>(), true));

        // The sleeps space the calls 900, 100 and 750 ms apart: the first is allowed, the second
        // falls inside the 800 ms window and is blocked, and the third, 850 ms after the last
        // allowed call, is allowed, so a blocked call does not restart the window.
        Thread.sleep(900);
        assertFalse(CommonUtil.isFastDoubleClick());
        Thread.sleep(100);
        assertTrue(CommonUtil.isFastDoubleClick());
        Thread.sleep(750);
        assertFalse(CommonUtil.isFastDoubleClick());
    }

    /** NumberUtil: two decimals truncated, non-numbers as 0.00, exact decimal arithmetic, number checks. */
    @Test
    public void numberUtil() {
        // Digits past the second decimal are cut, so 1.239 gives 1.23 rather than 1.24, and an
        // unparsable string gives 0.00.
        assertEquals("1.23", NumberUtil.fomatNumDOWN("1.239"));
        assertEquals("0.00", NumberUtil.fomatNumDOWN("1.2x"));
        // A delta of 0 demands exact results, and plain double addition of 0.1 and 0.2 does not
        // give exactly 0.3, so the operands go through decimal arithmetic.
        assertEquals(0.3, NumberUtil.add("0.1", "0.2"), 0);
        assertEquals(0.1, NumberUtil.sub("1.0", "0.9"), 0);
        assertEquals(3.3, NumberUtil.multiply("1.1", "3"), 0);
        assertEquals(0.25, NumberUtil.divide("1", "4"), 0);
        // The quotient of 1 and 3 must equal the double nearest one third.
        assertEquals(1.0 / 3, NumberUtil.divide("1", "3"), 0);
        assertTrue(NumberUtil.isInt("12") && !NumberUtil.isInt("1.5"));
        assertTrue(NumberUtil.isDouble("1.5") && !NumberUtil.isDouble("1.5x"));
    }

    /** TextUtil: detail pages with and without the tracking mark, order and submit pages, native schemes, login and cart pages. */
    @Test
    public void textUtilClassifiesUrls() {
        String detail = "https://h5.m.taobao.com/awp/core/detail.htm?id=1";
        String tracked = "https://detail.m.tmall.com/item.htm?id=1&ali_trackid=2:mm_1";
        // A detail page without the tracking parameter is a detail but not a tracked one, the
        // ali_trackid url is the reverse, detail.htm on another host is neither, and null is not
        // tracked.
        assertTrue(TextUtil.judgeIsDetail(detail) && !TextUtil.judgeIsDebateDetail(detail));
        assertTrue(!TextUtil.judgeIsDetail(tracked) && TextUtil.judgeIsDebateDetail(tracked));
        assertFalse(TextUtil.judgeIsDetail("https://m.example.com/detail.htm") || TextUtil.judgeIsDebateDetail(null));

        assertTrue(TextUtil.judgeIsOrder("https://maliprod.alipay.com/batch_payment.do?id=1"));
        assertFalse(TextUtil.judgeIsOrder("https://maliprod.alipay.com/w/other.do"));
        // A buy page counts as submitting an order only with a buyNow parameter, true or false.
        assertTrue(TextUtil.judgeIsSubmitOrder("https://buy.m.tmall.com/order/confirmOrderWap.htm?buyNow=true"));
        assertTrue(TextUtil.judgeIsSubmitOrder("https://h5.m.taobao.com/cart/order.html?buyNow=false"));
        assertFalse(TextUtil.judgeIsSubmitOrder("https://h5.m.taobao.com/cart/order.html?cartId=1"));

        assertTrue(TextUtil.judgeToNative("taobao://a") && TextUtil.judgeToNative("tmall://a"));
        assertFalse(TextUtil.judgeToNative(detail) || TextUtil.judgeToNative(null));
        // judgeIsNative rewrites either native scheme to http and returns other urls unchanged.
        assertEquals("http://h5.m.taobao.com/a", TextUtil.judgeIsNative("taobao://h5.m.taobao.com/a"));
        assertEquals("http://detail.m.tmall.com/a", TextUtil.judgeIsNative("tmall://detail.m.tmall.com/a"));
        assertEquals(detail, TextUtil.judgeIsNative(detail));

        assertTrue(TextUtil.judgeIsLogin_Cart("https://h5.m.taobao.com/awp/mtb/mtb.htm#!/awp/mtb/olist.htm"));
        assertTrue(TextUtil.judgeIsLogin_Cart("https://h5.m.taobao.com/awp/base/bag.htm?pds=cart"));
        assertFalse(TextUtil.judgeIsLogin_Cart(detail));
    }

    /** TextUtil: the first pay_order_id of the decoded query, the last id=, digits only, blank as empty. */
    @Test
    public void textUtilParsesIds() {
        String pay = "https://maliprod.alipay.com/batch_payment.do?a=1&pay_order_id=42%2C43&pay_order_id=9";
        // The query is decoded, so %2C becomes a comma, and the first pay_order_id wins over the
        // later 9; with no such parameter the result is null.
        assertEquals("42,43", TextUtil.getOrderId(pay));
        assertNull(TextUtil.getOrderId("https://maliprod.alipay.com/batch_payment.do?a=1"));
        // For id the last occurrence wins, 7 over 5, and skuId is not read as id.
        assertEquals("7", TextUtil.getGoodsId("https://detail.m.tmall.com/item.htm?id=5&skuId=3&id=7"));
        assertNull(TextUtil.getGoodsId("https://detail.m.tmall.com/item.htm?skuId=3"));
        assertTrue(TextUtil.isNumeric("123") && !TextUtil.isNumeric("12a"));
        // Whitespace-only text counts as empty, text with a letter after a leading space does not.
        assertTrue(TextUtil.isEmpty(null) && TextUtil.isEmpty("  ") && !TextUtil.isEmpty(" a"));
    }

    /** FileUtil: the card's EDaiBao folder while the card has room, else the files dir if it has 1 MB, else null. */
    @Test
    public void fileUtilChoosesStorage() {
        File card = Environment.getExternalStorageDirectory();
        // With the card mounted and having room, the result is the card's EDaiBao folder, which
        // the call also creates.
        assertEquals(card.getPath() + "/EDaiBao", FileUtil.getPath_Space(app));
        assertTrue(new File(card, "EDaiBao").isDirectory());

        String data = app.getFilesDir().getParent();
        // At ShadowStatFs's 4096-byte blocks, 256 available blocks are exactly 1 MB and 255 fall
        // one block short, so the files dir is chosen at 1 MB and null is returned just below it;
        // a card with no available blocks, or a removed card, is passed over.
        ShadowStatFs.registerStats(data, 1000, 256, 256);
        ShadowStatFs.registerStats(card, 1000, 0, 0);
        assertEquals(app.getFilesDir().getPath(), FileUtil.getPath_Space(app));
        ShadowStatFs.registerStats(card, 1000, 1000, 1000);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertEquals(app.getFilesDir().getPath(), FileUtil.getPath_Space(app));
        ShadowStatFs.registerStats(data, 1000, 255, 255);
        assertNull(FileUtil.getPath_Space(app));
    }

    /** CommonNetUtil: the active network decides connected / wifi / 2G; unavailable, disconnected or none is neither. */
    @Test
    public void commonNetUtilReadsTheActiveNetwork() {
        // Each result reads available, wifi and 2G in that order: EDGE counts as 2G while LTE does
        // not, and a network that is not connected, not available, or absent is none of the three.
        assertEquals("true true false", net(ConnectivityManager.TYPE_WIFI, 0, true, true));
        assertEquals("true false true", net(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE, true, true));
        assertEquals("true false false", net(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, true));
        assertEquals("false false false", net(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_GPRS, true, false));
        assertEquals("false false false", net(ConnectivityManager.TYPE_WIFI, 0, false, true));
        assertEquals("false false false", net(-1, 0, true, true));
    }

    /**
     * Sets a NetworkInfo built from the arguments as the active network, or none when type is
     * negative, and joins the three checks with spaces.
     */
    private String net(int type, int subType, boolean available, boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, type, subType,
                available, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        return CommonNetUtil.isSystemNetAvailable(app) + " " + CommonNetUtil.isWifi(app) + " " + CommonNetUtil.is2G(app);
    }
}
