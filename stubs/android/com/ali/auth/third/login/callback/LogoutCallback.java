// Stand-in for the sign-in SDK's LogoutCallback: only the members this app calls.
package com.ali.auth.third.login.callback;

public interface LogoutCallback {

    void onSuccess();

    void onFailure(int code, String msg);
}
