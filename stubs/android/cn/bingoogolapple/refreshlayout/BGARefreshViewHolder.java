// Stand-in for the refresh library's BGARefreshViewHolder: only the members this app calls.
// It draws nothing; it only holds the Context and whether loading more is enabled.
package cn.bingoogolapple.refreshlayout;

import android.content.Context;

public class BGARefreshViewHolder {

    protected final Context mContext;
    private final boolean mLoadingMoreEnabled;

    public BGARefreshViewHolder(Context context, boolean loadingMoreEnabled) {
        mContext = context;
        mLoadingMoreEnabled = loadingMoreEnabled;
    }

    public boolean isLoadingMoreEnabled() {
        return mLoadingMoreEnabled;
    }
}
