/*
 * Drives the buttons of TestActivity: those found by id either fail to log in or open trade pages
 * through ACTION_VIEW intents, and those wired through the layout's onClick handlers answer with
 * toasts. The activity is built in a field; opened clicks a view by id and returns the url of the
 * next started intent, while button finds a view by its label.
 */
package com.syvevex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.syvevex.leaf.tbbrowser.R;
import com.syvevex.tbbrowser.activity.TestActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class TestActivityTest extends AppTest {

    /**
     * JUnit builds a new test instance for each test method, so every test gets its own activity.
     */
    private final TestActivity a = Robolectric.buildActivity(TestActivity.class).setup().get();

    /**
     * Besides returning the url, it asserts that the started intent is ACTION_VIEW.
     */
    private String opened(int id) {
        a.findViewById(id).performClick();
        Intent it = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, it.getAction());
        return it.getDataString();
    }

    /**
     * Depth-first search from v that returns the first Button whose text equals text exactly, or
     * null; for a view that is not a ViewGroup the loop ends at once.
     */
    private static Button button(View v, String text) {
        if (v instanceof Button && ((Button) v).getText().toString().equals(text)) return (Button) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            Button b = button(((ViewGroup) v).getChildAt(i), text);
            if (b != null) return b;
        }
        return null;
    }

    /** Job 14: login fails without a sign-in service; cart and both detail buttons open their trade pages. */
    @Test
    public void buttonsOpenTradePages() {
        a.findViewById(R.id.btn_loginTB).performClick();
        // The expected toast keeps its trailing space.
        assertEquals("登录失败 ", ShadowToast.getTextOfLatestToast());
        assertEquals("https://h5.m.taobao.com/awp/base/bag.htm?pds=cart", opened(R.id.btn_cart));
        // The test and detail buttons must open the same url.
        assertEquals("https://h5.m.taobao.com/awp/core/detail.htm?id=AAHU92SwADoDMX-8Acs984CS", opened(R.id.btn_test));
        assertEquals("https://h5.m.taobao.com/awp/core/detail.htm?id=AAHU92SwADoDMX-8Acs984CS", opened(R.id.btn_detatil));
    }

    /** The layout's onClick handlers answer with their toasts. */
    @Test
    public void onClickHandlersToast() {
        String[][] cases = {{"退出", "退出登录成功"}, {"打开URL", "URL为空"}, {"H5", "H5"},
                {"淘宝", "淘宝"}, {"天猫", "天猫"}, {"默认", "默认"}};
        for (String[] c : cases) {
            button(a.getWindow().getDecorView(), c[0]).performClick();
            // The button label serves as the assert message, so a failure names its case.
            assertEquals(c[0], c[1], ShadowToast.getTextOfLatestToast());
        }
    }
}
