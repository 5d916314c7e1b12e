// Stand-in for the trade SDK's AlibcDetailPage (an item's detail page): only the members this app calls.
package com.alibaba.baichuan.android.trade.page;

public class AlibcDetailPage extends AlibcBasePage {

    private final String itemId;

    public AlibcDetailPage(String itemId) {
        this.itemId = itemId;
    }

    @Override
    public String getUrl() {
        return "https://h5.m.taobao.com/awp/core/detail.htm?id=" + itemId;
    }
}
