/*
 * Checks MainActivity's reaction to connectivity broadcasts. The activity starts with no active
 * network, and each CONNECTIVITY_ACTION broadcast is delivered by idling the main looper. The
 * update flags and started activities are inspected before and after the network is restored.
 */
package com.syvevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.syvevex.base.activity.UpdateDialogActivity;
import com.syvevex.base.data.GlobalData;
import com.syvevex.tbbrowser.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class NetworkChangeTest extends AppTest {

    /** Started offline, the app checks for an update when connectivity comes back, not while it stays down. */
    @Test
    public void connectivityBackRunsUpdateCheck() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The default active network is kept so it can be put back later.
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        Robolectric.buildActivity(MainActivity.class).setup();
        connectivityChange();
        assertFalse(GlobalData.isUpdating);
        // While offline the broadcast must neither start an update check nor open any screen.
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(cm).setActiveNetworkInfo(network);
        connectivityChange();
        Intent[] next = new Intent[1];
        // The update check replies asynchronously, so the test polls for the next started activity
        // and stores it in a one-element array, which the lambda is allowed to assign.
        assertTrue(Host.waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null));
        assertEquals(UpdateDialogActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(GlobalData.isCheckedUpdate);
    }

    private void connectivityChange() {
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
