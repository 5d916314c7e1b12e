// Stand-in for the trade SDK's AlibcMyOrdersPage (the order list): only the members this app calls.
package com.alibaba.baichuan.android.trade.page;

public class AlibcMyOrdersPage extends AlibcBasePage {

    private final int status;
    private final boolean allOrder;

    public AlibcMyOrdersPage(int status, boolean allOrder) {
        this.status = status;
        this.allOrder = allOrder;
    }

    /** The orders url: tab "all" when all orders are asked for, otherwise the status number. */
    @Override
    public String getUrl() {
        return "https://h5.m.taobao.com/mlapp/olist.html?tabCode=" + (allOrder ? "all" : String.valueOf(status));
    }
}
