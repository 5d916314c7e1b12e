// Stand-in for the trade SDK's AlibcMyCartsPage (the shopping cart): only the members this app calls.
package com.alibaba.baichuan.android.trade.page;

public class AlibcMyCartsPage extends AlibcBasePage {

    public AlibcMyCartsPage() {}

    @Override
    public String getUrl() {
        return "https://h5.m.taobao.com/awp/base/bag.htm?pds=cart";
    }
}
