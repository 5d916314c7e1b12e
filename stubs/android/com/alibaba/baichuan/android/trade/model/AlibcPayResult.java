// Stand-in for the trade SDK's pay result: only the members this app calls.
package com.alibaba.baichuan.android.trade.model;

import java.util.ArrayList;
import java.util.List;

public class AlibcPayResult {

    /** Ids of the orders that were paid, as strings. */
    public List<String> paySuccessOrders = new ArrayList<String>();
}
