// Stand-in for the sign-in SDK's CallbackContext: only the members this app calls.
package com.ali.auth.third.ui.context;

import android.content.Intent;

public class CallbackContext {

    private CallbackContext() {}

    /** There is no sign-in screen waiting for a result here, so nothing is handled. */
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
