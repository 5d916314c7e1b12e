// Stand-in for the trade SDK's AlibcTradeSDK: only the members this app calls.
package com.alibaba.baichuan.android.trade;

public class AlibcTradeSDK {

    private static String isvCode;

    private AlibcTradeSDK() {}

    /** Releases the SDK; nothing is held here, so it only forgets the ISV code. */
    public static void destory() {
        isvCode = null;
    }

    /** Remembers the ISV code; nothing in this build sends it anywhere. */
    public static void setISVCode(String code) {
        isvCode = code;
    }
}
