// Stand-in for the trade SDK's AlibcLoginCallback: only the members this app calls.
package com.alibaba.baichuan.android.trade.callback;

public interface AlibcLoginCallback {

    void onSuccess();

    void onFailure(int code, String msg);
}
