// Stand-in for the trade SDK's TradeResult: only the members this app calls.
package com.alibaba.baichuan.android.trade.model;

public class TradeResult {

    /** Whether the trade put something in the cart or paid for orders. */
    public ResultType resultType;

    /** The paid orders; used when resultType is TYPEPAY. */
    public AlibcPayResult payResult;
}
