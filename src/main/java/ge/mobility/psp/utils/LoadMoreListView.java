package ge.mobility.psp.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

/**
 * ListView that asks its OnLoadMoreListener for the next page when the user scrolls to its end,
 * showing a progress footer until the caller reports the page with onLoadMoreComplete. Only one
 * request is made at a time: further scrolling to the end waits for onLoadMoreComplete.
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private OnLoadMoreListener mOnLoadMoreListener;
    private boolean mIsLoadingMore = false;
    private int mCurrentScrollState = SCROLL_STATE_IDLE;
    private ProgressBar mProgressBarLoadMore;

    public LoadMoreListView(Context context) {
        super(context);
        init(context);
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // The footer is added before any adapter is set, so it stays the last row of the list.
        FrameLayout footer = new FrameLayout(context);
        mProgressBarLoadMore = new ProgressBar(context);
        // Hidden until a load starts.
        mProgressBarLoadMore.setVisibility(View.GONE);
        footer.addView(mProgressBarLoadMore, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Not selectable, so tapping the footer is not an item click. It counts in totalItemCount,
        // so the end is reached only when the footer row is on screen.
        addFooterView(footer, null, false);
        // The list listens to its own scrolling; a scroll listener set later from outside replaces
        // this one and stops loading more.
        super.setOnScrollListener(this);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        mOnLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Called by the owner once the requested page has arrived (or the list was reset), so that the
     * next scroll to the end loads again.
     */
    public void onLoadMoreComplete() {
        mIsLoadingMore = false;
        mProgressBarLoadMore.setVisibility(View.GONE);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Kept so that onScroll can tell a user scroll from the calls layout makes while idle.
        mCurrentScrollState = scrollState;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Only a user scroll reaching the last row loads more; a list that fits on screen, or the
        // layout passes after setAdapter/notifyDataSetChanged, never do.
        if (mOnLoadMoreListener == null || visibleItemCount == totalItemCount) {
            return;
        }
        // Example: 20 rows plus the footer make total 21; first 15, visible 6 gives 21 >= 21.
        boolean reachedEnd = firstVisibleItem + visibleItemCount >= totalItemCount;
        if (!mIsLoadingMore && reachedEnd && mCurrentScrollState != SCROLL_STATE_IDLE) {
            // Set before the footer shows and the listener runs, so scroll events during
            // onLoadMore do not ask again.
            mIsLoadingMore = true;
            mProgressBarLoadMore.setVisibility(View.VISIBLE);
            mOnLoadMoreListener.onLoadMore();
        }
    }
}
