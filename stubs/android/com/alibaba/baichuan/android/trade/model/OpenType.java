// Stand-in for the trade SDK's OpenType: only the members this app calls.
package com.alibaba.baichuan.android.trade.model;

public enum OpenType {
    Auto, H5, Native
}
