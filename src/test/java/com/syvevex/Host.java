package com.syvevex;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.util.Collections;
import java.util.function.BooleanSupplier;

/** The OS's part that Robolectric leaves to its caller, for the start and the tests. */
public class Host {

    /** The app in the foreground, a mounted card with 1 GB free. */
    public static void foreground() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), android.os.Process.myPid(), null);
        info.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(info));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 18, 1 << 18, 1 << 18);
    }

    /** Creates and starts each service that was asked for, as the OS would. */
    public static void startServices(Application app) throws Exception {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
            Class<? extends Service> cls = Class.forName(info.serviceInfo.name).asSubclass(Service.class);
            Robolectric.buildService(cls, intent).create().startCommand(0, 1);
        }
    }

    /** Runs the main looper until the condition holds, at most 20 s; each message runs as soon as it is posted. */
    public static boolean waitFor(BooleanSupplier condition) {
        ShadowPausedLooper looper = Shadow.extract(Looper.getMainLooper());
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; looper.poll(50)) {
            looper.idle();
            if (condition.getAsBoolean()) return true;
        }
        return false;
    }

    /** Each shown view with an id, and its text: "id: text". */
    public static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        if (!view.isShown()) return "";
        if (view.getId() >>> 24 == 0x7f) {
            sb.append(view.getResources().getResourceEntryName(view.getId()));
            if (view instanceof TextView) sb.append(": ").append(((TextView) view).getText());
            sb.append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }
}
