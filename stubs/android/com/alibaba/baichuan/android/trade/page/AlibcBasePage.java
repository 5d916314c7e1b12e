// Stand-in for the trade SDK's AlibcBasePage: only the members this app calls.
package com.alibaba.baichuan.android.trade.page;

public abstract class AlibcBasePage {

    /** The web address of this page. */
    public abstract String getUrl();
}
