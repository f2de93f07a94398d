package ge.mobility.psp.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.GridView;

/**
 * GridView that asks its OnLoadMoreListener for the next page when the user scrolls to its end.
 * Only one request is made at a time: further scrolling to the end waits for onLoadMoreComplete.
 */
public class LoadMoreGridView extends GridView implements AbsListView.OnScrollListener {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private OnLoadMoreListener mOnLoadMoreListener;
    private boolean mIsLoadingMore = false;
    private int mCurrentScrollState = SCROLL_STATE_IDLE;

    public LoadMoreGridView(Context context) {
        super(context);
        // The grid listens to its own scrolling; a scroll listener set later from outside replaces
        // this one and stops loading more.
        super.setOnScrollListener(this);
    }

    public LoadMoreGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(this);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        mOnLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Called by the owner once the requested page has arrived (or the grid was reset), so that the
     * next scroll to the end loads again.
     */
    public void onLoadMoreComplete() {
        mIsLoadingMore = false;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Kept so that onScroll can tell a user scroll from the calls layout makes while idle.
        mCurrentScrollState = scrollState;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Only a user scroll reaching the last row loads more; a grid that fits on screen, or the
        // layout passes after setAdapter, never do.
        if (mOnLoadMoreListener == null || visibleItemCount == totalItemCount) {
            return;
        }
        // Example: first 8, visible 4, total 12 gives 12 >= 12, so the end is reached.
        boolean reachedEnd = firstVisibleItem + visibleItemCount >= totalItemCount;
        if (!mIsLoadingMore && reachedEnd && mCurrentScrollState != SCROLL_STATE_IDLE) {
            // Set before calling the listener, so scroll events during onLoadMore do not ask
            // again.
            mIsLoadingMore = true;
            mOnLoadMoreListener.onLoadMore();
        }
    }
}
