/*
 * Checks the alert dialog screen the way callers start it. It checks that the texts come from the
 * start call, that confirm opens login unless a listener replaces it, that cancel closes unless a
 * listener replaces it, and that back is ignored. open starts the dialog from a bare activity,
 * takes the intent that activity sent and builds the dialog from that intent, so the real hand-off
 * between screens is covered.
 */
package com.syvevex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.syvevex.base.activity.AlertDialogActivity;
import com.syvevex.leaf.tbbrowser.R;
import com.syvevex.tbbrowser.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

public class AlertDialogActivityTest extends AppTest {

    /**
     * Records which listeners ran, in order; shared by both dialogs in a test.
     */
    private final List<String> ran = new ArrayList<>();

    /** Starts the dialog as the app does, from a plain activity, and builds the started intent. */
    private AlertDialogActivity open(boolean confirmListener, boolean cancelListener) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // With neither listener the short overload is used; otherwise the long one is used, with
        // null for the listener not asked for.
        if (!confirmListener && !cancelListener) {
            AlertDialogActivity.startAlertDialogActivity(caller, "去登录", "先逛逛", "请登录", "溜溜");
        } else {
            AlertDialogActivity.startAlertDialogActivity(caller, "去登录", "先逛逛", "请登录", "溜溜",
                    confirmListener ? v -> ran.add("confirm") : null, cancelListener ? v -> ran.add("cancel") : null);
        }
        // Builds the dialog from the exact intent the caller started.
        return Robolectric.buildActivity(AlertDialogActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Shows the given texts; confirm opens login and closes, or runs the given listener instead of login and closes. */
    @Test
    public void confirmOpensLoginOrRunsListener() {
        AlertDialogActivity a = open(false, false);
        // The order title|note|confirm|cancel shows that each start argument lands in its own
        // view: the fourth argument becomes the title and the third the note.
        assertEquals("溜溜|请登录|去登录|先逛逛", text(a, R.id.pop_titleTV) + "|" + text(a, R.id.pop_noteTV) + "|"
                + text(a, R.id.pop_exitBtnSureRtn) + "|" + text(a, R.id.pop_exitBtnCancelRtn));
        a.findViewById(R.id.pop_exitBtnSureRtn).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());

        AlertDialogActivity b = open(true, false);
        b.findViewById(R.id.pop_exitBtnSureRtn).performClick();
        assertEquals("[confirm]", ran.toString());
        // The listener replaces the login launch, yet the dialog still closes.
        assertNull(shadowOf(b).getNextStartedActivity());
        assertTrue(b.isFinishing());
    }

    /** Back is ignored; cancel closes, or runs its listener instead. */
    @Test
    public void cancelClosesOrRunsListenerAndBackIsIgnored() {
        AlertDialogActivity a = open(false, false);
        // Back must not dismiss the dialog.
        a.onBackPressed();
        assertFalse(a.isFinishing());
        a.findViewById(R.id.pop_exitBtnCancelRtn).performClick();
        assertTrue(a.isFinishing());

        AlertDialogActivity b = open(false, true);
        b.findViewById(R.id.pop_exitBtnCancelRtn).performClick();
        assertEquals("[cancel]", ran.toString());
        // With a cancel listener, only the listener runs and the dialog stays open.
        assertFalse(b.isFinishing());
    }
}
