/*
 * Covers the update path from MainActivity's version check through UpdateDialogActivity to
 * UpgradeAppService's download and the package-install intent. The static fields of the stub
 * RebateServer choose the version it reports, whether the update is forced and the package bytes,
 * and every test that changes them restores them in finally. resetDownload clears
 * UpgradeAppService's private static flags by reflection and deletes the target file, so each
 * download starts from nothing. Service commands are issued while holding the UpgradeAppService
 * class lock, so those in one block go out together while the lock is held.
 */
package com.syvevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.syvevex.base.activity.UpdateDialogActivity;
import com.syvevex.base.data.GlobalData;
import com.syvevex.base.service.UpgradeAppService;
import com.syvevex.base.update.UpdateManage;
import com.syvevex.leaf.tbbrowser.R;
import com.syvevex.tbbrowser.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import stubserver.RebateServer;

public class UpdateTest extends AppTest {

    private ActivityController<MainActivity> main;
    private File apk;

    @Before
    public void resetDownload() throws Exception {
        // Each test starts with these static fields false and filePath empty, whatever an earlier
        // test left.
        for (String name : new String[] {"goingDownload", "downloaded", "exit"}) field(name).set(null, false);
        field("filePath").set(null, "");
        // assertInstalled compares against this file, so deleting it first means its length comes
        // only from this test's download.
        apk = new File(Environment.getExternalStorageDirectory(), "EDaiBao/EDaiBao.apk");
        apk.delete();
    }

    /** A newer server version opens the dialog; confirm downloads in the service under a notification, then installs. */
    @Test
    public void notForcedUpdateDownloadsWithNotificationThenInstalls() throws Exception {
        // The stub's default version 1.1 differs from the installed one, which updateCheckRules
        // shows to be 1.0, so launch yields the dialog intent.
        Activity dialog = openDialog(launch());
        assertEquals("【1.1版本】", text(dialog, R.id.pop_versionTV));
        assertTrue(text(dialog, R.id.pop_noteTV).contains("修复已知问题"));
        dialog.findViewById(R.id.pop_exitBtnSureRtn).performClick();
        assertTrue(dialog.isFinishing());
        // Confirming starts the service rather than downloading in the activity; the command is 0,
        // the same value the tests below use to start or resume.
        Intent service = shadowOf(app).peekNextStartedService();
        assertEquals(RebateServer.downloadUrl, service.getStringExtra("downloadUrl"));
        assertEquals(0, service.getIntExtra("downloadCmd", -1));
        synchronized (UpgradeAppService.class) {
            // The queued service start runs and the main looper idles while the lock is held, so
            // the notification text is read in that window.
            Host.startServices(app);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("正在下载", notificationText(R.id.download_state));
        }
        assertInstalled();
    }

    /** Pausing keeps the part downloaded and shows 继续; resuming fetches the rest into the same file. */
    @Test
    public void pausedDownloadResumesWhereItStopped() throws Exception {
        ServiceController<UpgradeAppService> service = Robolectric.buildService(UpgradeAppService.class).create();
        synchronized (UpgradeAppService.class) {
            // Command 0 starts the download, and waitFor sees the first bytes in the file before
            // command 1 pauses it.
            service.withIntent(command(RebateServer.downloadUrl, 0)).startCommand(0, 1);
            assertTrue(Host.waitFor(() -> apk.length() > 0));
            service.withIntent(command(null, 1)).startCommand(0, 2);
        }
        assertTrue(Host.waitFor(() -> "继续".equals(notificationText(R.id.control_hint_tv))));
        // The file is still short of APK_SIZE, so the pause left a partial download.
        assertTrue(apk.length() < RebateServer.APK_SIZE);
        service.withIntent(command(null, 0)).startCommand(0, 3);
        assertInstalled();
        byte[] bytes = Files.readAllBytes(apk.toPath());
        // Every byte must equal apkByte(i), so the resumed part must be appended at the right
        // offset with no gap or repeat.
        for (int i = 0; i < bytes.length; i++) assertEquals(RebateServer.apkByte(i), bytes[i]);
    }

    /** Resuming at once after a pause, before the paused download reads on, still ends in one whole package. */
    @Test
    public void quickResumeAfterPauseDownloadsOnce() throws Exception {
        ServiceController<UpgradeAppService> service = Robolectric.buildService(UpgradeAppService.class).create();
        synchronized (UpgradeAppService.class) {
            service.withIntent(command(RebateServer.downloadUrl, 0)).startCommand(0, 1);
            assertTrue(Host.waitFor(() -> apk.length() > 0));
            service.withIntent(command(null, 1)).startCommand(0, 2);
            // Resume follows the pause at once, before the paused download reads on;
            // assertInstalled then demands one complete file of APK_SIZE bytes.
            service.withIntent(command(null, 0)).startCommand(0, 3);
        }
        assertInstalled();
    }

    /** A forced update downloads under a progress dialog, then installs. */
    @Test
    public void forcedUpdateDownloadsWithProgressDialogThenInstalls() throws Exception {
        // With updating set to "1" the update is forced; finally restores "0" and clears
        // GlobalData.isUpdate.
        RebateServer.updating = "1";
        try {
            Activity dialog = openDialog(launch());
            dialog.findViewById(R.id.pop_exitBtnSureRtn).performClick();
            // A forced update shows a ProgressDialog instead of the notification.
            ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
            assertTrue(progress.isShowing());
            assertEquals("正在下载，请稍候...", shadowOf(progress).getMessage().toString());
            assertInstalled();
        } finally {
            RebateServer.updating = "0";
            GlobalData.isUpdate = false;
        }
    }

    /** A 404 download, an unknown host (service or forced dialog) toast 更新失败; message -100000 toasts 已是最新版本. */
    @Test
    public void failuresToast() throws Exception {
        // The first url gets a 404 from the stub host and the second names a host that does not
        // resolve; each service run must toast the failure.
        for (String url : new String[] {"http://server.example/download/none.apk", "http://nowhere.example/a.apk"}) {
            // Reset so waitFor cannot match the previous round's toast.
            ShadowToast.reset();
            Robolectric.buildService(UpgradeAppService.class, command(url, 0)).create().startCommand(0, 1);
            assertTrue(Host.waitFor(() -> "更新失败".equals(ShadowToast.getTextOfLatestToast())));
        }
        ShadowToast.reset();
        // The forced dialog's download, pointed at a host that does not resolve, must toast the
        // same failure.
        UpdateDialogActivity.startUpdateDialogActivity(app, "1.1", "http://nowhere.example/a.apk", "", true);
        openDialog(shadowOf(app).getNextStartedActivity()).findViewById(R.id.pop_exitBtnSureRtn).performClick();
        assertTrue(Host.waitFor(() -> "更新失败".equals(ShadowToast.getTextOfLatestToast())));
        // UPDATE_NO_NEED goes straight to the app's progressHandler, and idling the main looper
        // delivers it.
        GlobalData.appContext.progressHandler.sendEmptyMessage(UpdateManage.UPDATE_NO_NEED);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
    }

    /** Only a server version other than the installed one opens the dialog; only "1" forces, and a forced check reruns on resume. */
    @Test
    public void updateCheckRules() throws Exception {
        try {
            // A server version equal to the installed 1.0 opens nothing even when forced; 0.9 is
            // older but differs, so it opens the dialog without setting isUpdate, and resume opens
            // nothing; forced 2.0 sets isUpdate and the dialog returns on resume.
            assertNull(check("1.0", "1"));
            assertNotNull(check("0.9", "0"));
            assertFalse(GlobalData.isUpdate);
            assertNull(resume());
            assertNotNull(check("2.0", "1"));
            assertTrue(GlobalData.isUpdate);
            assertNotNull(resume());
        } finally {
            RebateServer.versionNum = "1.1";
            RebateServer.updating = "0";
            GlobalData.isUpdate = false;
        }
    }

    /**
     * Clearing isCheckedUpdate and isUpdating lets a fresh launch run the check again and makes
     * awaitDialog wait for that new result.
     */
    private Intent check(String version, String updating) throws Exception {
        RebateServer.versionNum = version;
        RebateServer.updating = updating;
        GlobalData.isCheckedUpdate = false;
        GlobalData.isUpdating = false;
        return launch();
    }

    /**
     * isUpdating is cleared so awaitDialog waits for a dialog only if the check rerun by resume
     * marks an update in progress.
     */
    private Intent resume() throws Exception {
        GlobalData.isUpdating = false;
        main.pause().resume();
        return awaitDialog();
    }

    private Intent launch() throws Exception {
        // The controller is kept so resume can pause and resume the same activity.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        return awaitDialog();
    }

    /**
     * Waits until the check has run and, if it marked an update in progress, until an activity
     * starts; with no update in progress it returns null without waiting for one.
     */
    private Intent awaitDialog() throws Exception {
        Intent[] next = new Intent[1];
        assertTrue(Host.waitFor(() -> GlobalData.isCheckedUpdate
                && (!GlobalData.isUpdating || (next[0] = shadowOf(app).getNextStartedActivity()) != null)));
        return next[0];
    }

    private Activity openDialog(Intent intent) {
        assertEquals(UpdateDialogActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(UpdateDialogActivity.class, intent).setup().get();
    }

    private void assertInstalled() throws Exception {
        Intent[] next = new Intent[1];
        // Captured inside the condition for the same reason as in awaitDialog.
        assertTrue(Host.waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null));
        assertEquals(Intent.ACTION_VIEW, next[0].getAction());
        assertEquals("application/vnd.android.package-archive", next[0].getType());
        assertEquals(Uri.fromFile(apk), next[0].getData());
        // A truncated or doubled download fails on this length check.
        assertEquals(RebateServer.APK_SIZE, apk.length());
    }

    private String notificationText(int id) {
        // Reads the notification with id 2001 and inflates its contentView to get a TextView's
        // text; null when no such notification is posted.
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(2001);
        return n == null ? null : ((TextView) n.contentView.apply(app, null).findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Intent command(String url, int cmd) {
        // A null url leaves the extra null, as the pause and resume commands send none.
        return new Intent().putExtra("downloadUrl", url).putExtra("downloadCmd", cmd);
    }

    private static Field field(String name) throws Exception {
        Field f = UpgradeAppService.class.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}
