package com.syvevex;


import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.RebateServer;

/**
 * The start: Robolectric hosts the app as Android would. The Application from the manifest is
 * created by Robolectric; this class does the rest of the host's part (the service that the
 * Application started, the launcher activity) and prints the screen that shows.
 * Run with: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        RebateServer.startOnce();
        Host.foreground();
        Application app = RuntimeEnvironment.getApplication();
        Host.startServices(app);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity main = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        Host.waitFor(() -> Host.texts(main.getWindow().getDecorView()).contains("tv_price"));
        System.out.println("== " + main.getClass().getSimpleName());
        System.out.print(Host.texts(main.getWindow().getDecorView()));
    }
}
