/*
 * Tests MainActivity's launch and tab switching, and provides the static helpers that
 * HomeFragmentTest imports. The helpers wait for a RecyclerView to reach a row count, read a row's
 * text, and find the next started activity past update dialogs. Others send synthetic taps and
 * drags. They all share Robolectric's paused main looper, so each one idles or polls it after
 * acting. The tap helpers need the rows already laid out, which rows() provides by idling once
 * more after the count is reached.
 */
package com.syvevex;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.syvevex.base.activity.UpdateDialogActivity;
import com.syvevex.base.data.GlobalData;
import com.syvevex.base.service.BaseApplication;
import com.syvevex.leaf.tbbrowser.R;
import com.syvevex.tbbrowser.activity.LoginActivity;
import com.syvevex.tbbrowser.activity.MainActivity;
import com.syvevex.tbbrowser.util.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.stream.Collectors;

public class MainActivityTest extends AppTest {

    /** Job 1: the Application sets the app-wide state and its service, the launcher opens MainActivity on the home tab with the server's rows. */
    @Test
    public void startOpensHomeTab() throws Exception {
        // The app-wide statics must hold the very Application instance Robolectric created, which
        // shows the Application's setup ran before the test.
        assertSame(app, BaseApplication.application);
        assertSame(app, GlobalData.globalContext);
        assertSame(app, GlobalData.appContext.getApplication());
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        assertEquals("HomeFragment", shown(main));
        assertEquals("夏季新款碎花连衣裙女中长款雪纺裙", title(rows(main, R.id.lv_gridview_data, 4), 0, R.id.tv_name));
    }

    /** Job 2: each tab shows its fragment, me without a token opens login, the tab survives recreation, one back press toasts. */
    @Test
    public void tabsSwitchSurviveRecreationAndBackToasts() throws Exception {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        c.get().findViewById(R.id.linear_search).performClick();
        assertEquals("SearchFragment", shown(c.get()));
        c.get().findViewById(R.id.linear_super).performClick();
        c.get().findViewById(R.id.linear_me).performClick();
        started(LoginActivity.class);
        // recreate() builds a new activity instance, and the super tab must still be shown
        // afterwards; the earlier me click only started login without changing the tab.
        assertEquals("SuperBackFragment", shown(c.recreate().get()));
        SharedPreferencesUtil.saveToken("token", app);
        c.get().findViewById(R.id.linear_me).performClick();
        assertEquals("MeFragment", shown(c.get()));
        // isExit is static (set with a null target), so it is reset in finally; otherwise a value
        // left by this back press would carry into later tests.
        Field isExit = MainActivity.class.getDeclaredField("isExit");
        isExit.setAccessible(true);
        try {
            c.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            assertEquals("再按一次退出溜溜", ShadowToast.getTextOfLatestToast());
        } finally {
            isExit.set(null, false);
        }
    }

    /**
     * Joins the simple names of all visible fragments with commas, so one visible tab yields one
     * name and any overlap fails the equality checks.
     */
    static String shown(FragmentActivity a) {
        return a.getSupportFragmentManager().getFragments().stream().filter(Fragment::isVisible)
                .map(f -> f.getClass().getSimpleName()).collect(Collectors.joining(","));
    }

    static RecyclerView rows(Activity a, int id, int n) throws InterruptedException {
        RecyclerView rv = a.findViewById(id);
        // Waits through the server round trip until the adapter holds exactly n items, then idles
        // again so the posted layout places the view holders that title() and tap() look up.
        assertTrue("rows: " + n, Host.waitFor(() -> rv.getAdapter().getItemCount() == n));
        shadowOf(getMainLooper()).idle();
        return rv;
    }

    static String title(RecyclerView rv, int pos, int id) {
        // Works only for laid-out rows; findViewHolderForAdapterPosition returns null for
        // positions without a bound holder, and this line would then throw.
        return ((TextView) rv.findViewHolderForAdapterPosition(pos).itemView.findViewById(id)).getText().toString();
    }

    static Intent started(Class<? extends Activity> cls) {
        Intent i;
        // Skips update-dialog intents, since the app may start that dialog after its version
        // check; a null result means nothing else was started and fails with the expected class
        // name.
        do {
            i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (i != null && UpdateDialogActivity.class.getName().equals(i.getComponent().getClassName()));
        assertNotNull(cls.getSimpleName(), i);
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return i;
    }

    static void tap(RecyclerView rv, int pos) {
        View row = rv.findViewHolderForAdapterPosition(pos).itemView;
        // The tap goes to the row's centre in the RecyclerView's own frame, e.g. a row at left 0,
        // width 360, top 200, height 200 is hit at (180, 300).
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        touch(rv, MotionEvent.ACTION_DOWN, x, y);
        touch(rv, MotionEvent.ACTION_UP, x, y);
    }

    /** Starts a refresh and, after the next frame's layout but before its reply, taps where row 1 was: nothing opens. */
    static void tapWhileRefreshing(RecyclerView rv, Runnable refresh) {
        View row = rv.findViewHolderForAdapterPosition(1).itemView;
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null);
        refresh.run();
        // Measuring and laying out by hand runs the layout pass the refresh asks for without
        // idling the looper, so the server's reply is not yet delivered when the tap lands.
        rv.measure(View.MeasureSpec.makeMeasureSpec(rv.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(rv.getHeight(), View.MeasureSpec.EXACTLY));
        rv.layout(rv.getLeft(), rv.getTop(), rv.getRight(), rv.getBottom());
        touch(rv, MotionEvent.ACTION_DOWN, x, y);
        touch(rv, MotionEvent.ACTION_UP, x, y);
        Intent i;
        // Only update-dialog starts are allowed here; any other start means the tap opened an item
        // while the list was being replaced.
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            assertEquals(UpdateDialogActivity.class.getName(), i.getComponent().getClassName());
        }
    }

    static void drag(View v, float dy) {
        // A downward pull (positive dy) starts near the top edge, an upward push near the bottom,
        // e.g. dy -200 on an 800-tall view starts at y 799 and ends at 599 after four 50-pixel
        // moves.
        float x = v.getWidth() / 2f, y = dy > 0 ? 1 : v.getHeight() - 1;
        touch(v, MotionEvent.ACTION_DOWN, x, y);
        for (int i = 1; i <= 4; i++) touch(v, MotionEvent.ACTION_MOVE, x, y + dy * i / 4);
        touch(v, MotionEvent.ACTION_UP, x, y + dy);
    }

    static void pageThrough(Activity a, int layoutId, RecyclerView rv, int... counts) throws InterruptedException {
        for (int n : counts) {
            // Scrolling to the last item makes the upward drag read as load-more rather than list
            // scrolling; each entry of counts is the expected total after one more page, e.g. 8,
            // 11, 11 when the last page adds nothing.
            rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
            shadowOf(getMainLooper()).idle();
            drag(a.findViewById(layoutId), -200);
            assertTrue("rows: " + n, Host.waitFor(() -> rv.getAdapter().getItemCount() == n));
        }
    }

    static void noMore(RecyclerView rv, int n) {
        // Advances the clock 300 ms so a delayed toast gets shown, then checks that the count
        // stayed at n.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("没有更多数据", ShadowToast.getTextOfLatestToast());
        assertEquals(n, rv.getAdapter().getItemCount());
    }

    private static void touch(View v, int action, float x, float y) {
        // Down time and event time both take the current uptime; the final 0 is the meta state.
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }
}
