// Stand-in for the trade SDK's AlibcLogin: only the members this app calls.
// There is no sign-in service in this build, so sign-in always fails and sign-out always succeeds.
package com.alibaba.baichuan.android.trade.adapter.login;

import android.app.Activity;

import com.ali.auth.third.login.callback.LogoutCallback;
import com.alibaba.baichuan.android.trade.callback.AlibcLoginCallback;

public class AlibcLogin {

    private static final AlibcLogin INSTANCE = new AlibcLogin();

    private AlibcLogin() {}

    public static AlibcLogin getInstance() {
        return INSTANCE;
    }

    /** Answers at once with onFailure(-1, ...): nobody can sign in here. */
    public void showLogin(Activity activity, AlibcLoginCallback callback) {
        if (callback != null) {
            callback.onFailure(-1, "not signed in: no sign-in service here");
        }
    }

    /** Answers at once with onSuccess(): nobody is signed in, so there is nothing to undo. */
    public void logout(Activity activity, LogoutCallback callback) {
        if (callback != null) {
            callback.onSuccess();
        }
    }
}
