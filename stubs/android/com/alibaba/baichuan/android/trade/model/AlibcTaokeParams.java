// Stand-in for the trade SDK's AlibcTaokeParams (affiliate ids): only the members this app calls.
package com.alibaba.baichuan.android.trade.model;

public class AlibcTaokeParams {

    private final String pid;
    private final String subPid;
    private final String unionId;

    public AlibcTaokeParams(String pid, String subPid, String unionId) {
        this.pid = pid;
        this.subPid = subPid;
        this.unionId = unionId;
    }
}
