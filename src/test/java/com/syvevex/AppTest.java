package com.syvevex;

import android.app.Application;

import com.syvevex.base.data.GlobalData;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.RebateServer;

/** Each test starts as a fresh process would: the server stand-in up, the app in front, its service created. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected Application app;

    @BeforeClass
    public static void server() {
        RebateServer.startOnce();
    }

    @Before
    public void host() throws Exception {
        GlobalData.isCheckedUpdate = false;
        GlobalData.isUpdating = false;
        GlobalData.isUpdate = false;
        GlobalData.upgradeUrlHeader = "";
        app = RuntimeEnvironment.getApplication();
        Host.foreground();
        Host.startServices(app);
    }
}
