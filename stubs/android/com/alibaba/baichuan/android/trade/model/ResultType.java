// Stand-in for the trade SDK's ResultType: only the members this app calls.
package com.alibaba.baichuan.android.trade.model;

public enum ResultType {
    TYPECART, TYPEPAY
}
