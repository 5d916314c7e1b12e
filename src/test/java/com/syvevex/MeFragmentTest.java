/*
 * Runs end-to-end checks of the me tab against RebateServer. A user is registered and logged in
 * through AccountTest's HTTP helpers, the returned token and uid are saved to SharedPreferences,
 * and MainActivity's me tab is opened. Each launched screen is found by clicking and reading the
 * next started intent, skipping update-dialog starts. Web screens are then built from that intent
 * to check their title and loaded URL. The second half logs out, logs a new user in, and pauses
 * and resumes the activity so the tab shows the new account.
 */
package com.syvevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.syvevex.base.activity.AlertDialogActivity;
import com.syvevex.base.activity.UpdateDialogActivity;
import com.syvevex.leaf.tbbrowser.R;
import com.syvevex.tbbrowser.activity.AliWebActivity;
import com.syvevex.tbbrowser.activity.MainActivity;
import com.syvevex.tbbrowser.activity.WebActivity;
import com.syvevex.tbbrowser.util.SharedPreferencesUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.RebateServer;

public class MeFragmentTest extends AppTest {

    /** Job 7: user info, order/cash pages with the token over https, trade cart/orders, dialing, logout back to the home tab, and a new login shows on return. */
    @Test
    public void meTab() throws Exception {
        // The phone comes from the created account, so seeing it on screen shows the tab loaded
        // this account rather than earlier data.
        String phone = AccountTest.newUser("secret1").getString("phone");
        JSONObject d = AccountTest.post("front/loginAction.jhtml", "phone=" + phone + "&pwd=secret1").getJSONObject("data");
        String token = d.getString("token");
        SharedPreferencesUtil.saveToken(token, app);
        SharedPreferencesUtil.saveUid(d.getString("uid"), app);
        ActivityController<MainActivity> c = openMe();
        MainActivity main = c.get();
        // The profile arrives asynchronously, so the test waits for the phone text; a new
        // account's three balances then read 0.00.
        assertTrue(Host.waitFor(() -> phone.equals(text(main, R.id.tv_center_phone))));
        for (int id : new int[] {R.id.tv_center_money, R.id.tv_center_tx_money, R.id.tv_center_yjsy_money}) {
            assertEquals("0.00", text(main, id));
        }
        assertEquals(RebateServer.servicePhone, text(main, R.id.tv_center_service_phone));

        // The token travels in the query string, so the expected URL changes with each login; the
        // same page is checked again later with the second token.
        webPage(main, R.id.ll_center_order, "订单跟踪", "https://rebate-app.example/front/user_tbkdd_index?token=" + token);
        webPage(main, R.id.ll_center_cash, "余额提现", "https://rebate-app.example/front/user_tx_index?token=" + token);
        // Both trade entries open the same screen and differ only by openType, 1 for the cart and
        // 2 for orders.
        assertEquals(1, opens(tap(main, R.id.ll_center_tbCart), AliWebActivity.class).getIntExtra("openType", -1));
        assertEquals(2, opens(tap(main, R.id.ll_center_tbOrder), AliWebActivity.class).getIntExtra("openType", -1));
        Intent dial = tap(main, R.id.ll_center_service_phone);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + RebateServer.servicePhone, dial.getDataString());

        // Logout goes through a confirmation activity, which the test builds from the captured
        // intent before pressing its confirm button, since Robolectric only records the start.
        Intent confirm = opens(tap(main, R.id.ll_exit), AlertDialogActivity.class);
        Robolectric.buildActivity(AlertDialogActivity.class, confirm).setup().get()
                .findViewById(R.id.pop_exitBtnSureRtn).performClick();
        // Confirming clears both token and uid and puts MainActivity back on the home tab.
        assertNull(SharedPreferencesUtil.getToken(app));
        assertNull(SharedPreferencesUtil.getUid(app));
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("HomeFragment").isVisible());
        assertFalse(main.getSupportFragmentManager().findFragmentByTag("MemberFragment").isVisible());

        String phone2 = AccountTest.newUser("secret2").getString("phone");
        String token2 = AccountTest.post("front/loginAction.jhtml", "phone=" + phone2 + "&pwd=secret2").getJSONObject("data").getString("token");
        SharedPreferencesUtil.saveToken(token2, app);
        // The pause and resume cycle lets the activity pick up the token saved while it was in
        // front; the me tab then has to show the second user's phone.
        c.pause().resume();
        main.findViewById(R.id.linear_me).performClick();
        assertTrue(Host.waitFor(() -> phone2.equals(text(main, R.id.tv_center_phone))));
        webPage(main, R.id.ll_center_order, "订单跟踪", "https://rebate-app.example/front/user_tbkdd_index?token=" + token2);
    }

    /** Job 7: a token the server does not know shows the server's msg as a toast. */
    @Test
    public void unknownToken() throws Exception {
        SharedPreferencesUtil.saveToken("no-such-token", app);
        openMe();
        // The toast text is the server's msg for the unknown token, so the wait ends only if the
        // app surfaced that message.
        assertTrue(Host.waitFor(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast())));
    }

    private ActivityController<MainActivity> openMe() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        c.get().findViewById(R.id.linear_me).performClick();
        return c;
    }

    private void webPage(Activity main, int id, String title, String url) {
        Activity web = Robolectric.buildActivity(WebActivity.class, opens(tap(main, id), WebActivity.class)).setup().get();
        assertEquals(title, text(web, R.id.tv_webTitle));
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    /** Clicks the view and returns the next started intent, skipping the update dialog's. */
    private Intent tap(Activity a, int id) {
        a.findViewById(id).performClick();
        Intent i;
        // Intents without a component, such as the dial intent, are returned rather than skipped,
        // which is why the null-component check comes before getClassName.
        do {
            i = shadowOf(app).getNextStartedActivity();
        } while (i != null && i.getComponent() != null
                && i.getComponent().getClassName().equals(UpdateDialogActivity.class.getName()));
        return i;
    }

    private static Intent opens(Intent i, Class<?> screen) {
        // Fails with both class names when the tap opened a different screen; a null intent throws
        // here instead.
        assertEquals(screen.getName(), i.getComponent().getClassName());
        return i;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
