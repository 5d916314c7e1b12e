/*
 * Tests SharedPreferencesUtil's once-a-day refresh of the proportion and the expiry of its
 * short-link cache. Both tests read and rewrite the preference files directly: the last fetch day
 * is a yyyyMMdd string in "myInfo_Data", and the cache's creation time is a yyyyMMddHHmmss number
 * in "shortLinkUrl_Cache". Backdating those stamps lets a test cross a day or the cache limit
 * without waiting.
 */
package com.syvevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.syvevex.tbbrowser.util.SharedPreferencesUtil;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;

import stubserver.RebateServer;

public class SharedPreferencesUtilTest extends AppTest {

    /** Job 19: the proportion is 0.4 until fetched, then the server's, fetched again only on a later day. */
    @Test
    public void proportionIsFetchedOncePerDay() throws Exception {
        assertEquals("0.4", SharedPreferencesUtil.getProportion(app));
        // Starts the fetch; the stub server answers 0.5 at this point, which waitFor must see
        // saved.
        SharedPreferencesUtil.isNeedGetProportion(app);
        assertTrue(Host.waitFor(() -> "0.5".equals(SharedPreferencesUtil.getProportion(app))));
        // The fetch day is stored as today's yyyyMMdd string.
        assertEquals(now("yyyyMMdd", 0), prefs("myInfo_Data").getString("saveProportionTime", null));
        try {
            // The server now answers 0.7, but today's stamp is set, so this call must not fetch;
            // finally restores 0.5 for later tests.
            RebateServer.proportion = "0.7";
            SharedPreferencesUtil.isNeedGetProportion(app);
            // Twenty rounds of idling and 50 ms sleeps give any fetch started by mistake time to
            // land before 0.5 is asserted.
            for (int i = 0; i < 20; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            assertEquals("0.5", SharedPreferencesUtil.getProportion(app));
            // Moving the stamp back one day, 86400000 ms, makes the next call fetch again.
            prefs("myInfo_Data").edit().putString("saveProportionTime", now("yyyyMMdd", -86400000L)).commit();
            SharedPreferencesUtil.isNeedGetProportion(app);
            assertTrue(Host.waitFor(() -> "0.7".equals(SharedPreferencesUtil.getProportion(app))));
        } finally {
            RebateServer.proportion = "0.5";
        }
    }

    /** Job 20: a short link is kept with the cache's creation time; a cache older than the limit is cleared, also before a new save. */
    @Test
    public void shortLinkCacheExpires() {
        // Taken as a yyyyMMddHHmmss number so it can be compared with the stored creation time.
        long before = Long.parseLong(now("yyyyMMddHHmmss", 0));
        SharedPreferencesUtil.saveUrlById("11", "http://server.example/s/1", app);
        assertEquals("http://server.example/s/1", SharedPreferencesUtil.getUrlById("11", app));
        assertTrue(created() >= before && created() <= Long.parseLong(now("yyyyMMddHHmmss", 0)));

        // Subtracting 100000000 from a yyyyMMddHHmmss number lowers the month field by one, and
        // 100000000000 lowers the year by ten, so the cache must survive the first age and be
        // cleared at the second.
        age(100000000L);
        SharedPreferencesUtil.isNeedToClear(app);
        assertEquals("http://server.example/s/1", SharedPreferencesUtil.getUrlById("11", app));
        age(100000000000L);
        SharedPreferencesUtil.isNeedToClear(app);
        assertNull(SharedPreferencesUtil.getUrlById("11", app));

        // The cache is refilled and aged past the limit, so saving another id must first clear id
        // 11 and start a new creation time, which is why created() is again at least before.
        SharedPreferencesUtil.saveUrlById("11", "http://server.example/s/1", app);
        age(100000000000L);
        SharedPreferencesUtil.saveUrlById("12", "http://server.example/s/2", app);
        assertNull(SharedPreferencesUtil.getUrlById("11", app));
        assertEquals("http://server.example/s/2", SharedPreferencesUtil.getUrlById("12", app));
        assertTrue(created() >= before);
    }

    private SharedPreferences prefs(String name) {
        return app.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private long created() {
        // A missing stamp reads as 0.
        return Long.parseLong(prefs("shortLinkUrl_Cache").getString("sp_file_create_time", "0"));
    }

    private void age(long amount) {
        // The stamp is aged by plain subtraction on the number, not by date arithmetic.
        long time = Long.parseLong(now("yyyyMMddHHmmss", 0)) - amount;
        prefs("shortLinkUrl_Cache").edit().putString("sp_file_create_time", String.valueOf(time)).commit();
    }

    private static String now(String format, long shiftMillis) {
        // Formats the current time moved by shiftMillis, using the default locale and time zone.
        return new SimpleDateFormat(format).format(new Date(System.currentTimeMillis() + shiftMillis));
    }
}
