// Stand-in for the refresh library's BGARefreshLayout: only the members this app calls.
// A vertical LinearLayout around one content child (its first child). Dragging down while the
// child cannot scroll up begins refreshing; dragging up while it cannot scroll down begins
// loading more (when the view holder enables it). No header or footer is drawn.
package cn.bingoogolapple.refreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public class BGARefreshLayout extends LinearLayout {

    /** A drag must go further than this many pixels to begin refreshing or loading more. */
    public static final int PULL_DISTANCE = 50;

    private final int mTouchSlop;
    private BGARefreshLayoutDelegate mDelegate;
    private BGARefreshViewHolder mRefreshViewHolder;
    private boolean mRefreshing;
    private boolean mLoadingMore;
    private float mDownY;

    public BGARefreshLayout(Context context) {
        this(context, null);
    }

    public BGARefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setDelegate(BGARefreshLayoutDelegate delegate) {
        mDelegate = delegate;
    }

    public void setRefreshViewHolder(BGARefreshViewHolder refreshViewHolder) {
        mRefreshViewHolder = refreshViewHolder;
    }

    /** Marks refreshing and tells the delegate at once; ignored while already refreshing. */
    public void beginRefreshing() {
        if (mRefreshing) {
            return;
        }
        mRefreshing = true;
        if (mDelegate != null) {
            mDelegate.onBGARefreshLayoutBeginRefreshing(this);
        }
    }

    public void endRefreshing() {
        mRefreshing = false;
    }

    public void endLoadingMore() {
        mLoadingMore = false;
    }

    public boolean isLoadingMore() {
        return mLoadingMore;
    }

    private void beginLoadingMore() {
        if (mRefreshViewHolder == null || !mRefreshViewHolder.isLoadingMoreEnabled()) {
            return;
        }
        mLoadingMore = true;
        if (mDelegate == null || !mDelegate.onBGARefreshLayoutBeginLoadingMore(this)) {
            mLoadingMore = false;
        }
    }

    /** Whether the drag dy (positive = finger moved down) goes where the content cannot scroll. */
    private boolean canPull(float dy) {
        if (mRefreshing || mLoadingMore) {
            return false;
        }
        View child = getChildCount() > 0 ? getChildAt(0) : null;
        if (dy > 0) {
            return child == null || !child.canScrollVertically(-1);
        }
        return dy < 0 && mRefreshViewHolder != null && mRefreshViewHolder.isLoadingMoreEnabled()
                && (child == null || !child.canScrollVertically(1));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                return false;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                return Math.abs(dy) > mTouchSlop && canPull(dy);
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                return true;
            case MotionEvent.ACTION_UP:
                float dy = ev.getY() - mDownY;
                if (Math.abs(dy) > Math.max(PULL_DISTANCE, mTouchSlop) && canPull(dy)) {
                    if (dy > 0) {
                        beginRefreshing();
                    } else {
                        beginLoadingMore();
                    }
                }
                return true;
            default:
                return true;
        }
    }

    public interface BGARefreshLayoutDelegate {
        void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout);

        boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout);
    }
}
