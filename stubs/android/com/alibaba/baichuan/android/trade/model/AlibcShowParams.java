// Stand-in for the trade SDK's AlibcShowParams (how a page is opened): only the members this app calls.
package com.alibaba.baichuan.android.trade.model;

public class AlibcShowParams {

    private final OpenType openType;
    private final boolean isClose;
    private String clientType;

    public AlibcShowParams(OpenType openType, boolean isClose) {
        this.openType = openType;
        this.isClose = isClose;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }
}
