// Replacement for CommonPullToRefresh's PtrFrameLayout: around a list, asks for the next page at its end and passes pulls to a PtrHandler.
package com.chanven.lib.cptr;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;

public class PtrFrameLayout extends FrameLayout {

    private PtrHandler mPtrHandler;
    private RecyclerView mRecyclerView;
    private OnLoadMoreListener mOnLoadMoreListener;
    private boolean mLoadMoreEnable;
    private boolean mAutoLoadMoreEnable;
    private boolean mLoadingMore;
    private float mDownY;
    private boolean mPullHandled;

    public PtrFrameLayout(Context context) {
        this(context, null);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mRecyclerView != null) {
            return;
        }
        mRecyclerView = findRecyclerView(this);
        if (mRecyclerView != null) {
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (mLoadMoreEnable && mAutoLoadMoreEnable && !mLoadingMore && mOnLoadMoreListener != null
                            && !recyclerView.canScrollVertically(1)) {
                        mLoadingMore = true;
                        mOnLoadMoreListener.loadMore();
                    }
                }
            });
        }
    }

    private RecyclerView findRecyclerView(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = findRecyclerView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * A downward move past the touch slop starts the refresh at once, with no header drawn and no
     * release needed, unlike the library's frame, which pulls a header down and refreshes on
     * release.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
            mPullHandled = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !mPullHandled && mPtrHandler != null
                && ev.getY() - mDownY > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
            mPullHandled = true;
            // The header argument is null here, where the library passes its header view.
            if (mPtrHandler.checkCanDoRefresh(this, getChildAt(0), null)) {
                mPtrHandler.onRefreshBegin(this);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setPtrHandler(PtrHandler ptrHandler) {
        mPtrHandler = ptrHandler;
    }

    public void setLoadMoreEnable(boolean loadMoreEnable) {
        mLoadMoreEnable = loadMoreEnable;
    }

    public void setAutoLoadMoreEnable(boolean autoLoadMoreEnable) {
        mAutoLoadMoreEnable = autoLoadMoreEnable;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        mOnLoadMoreListener = onLoadMoreListener;
    }

    public boolean isLoadingMore() {
        return mLoadingMore;
    }

    public void loadMoreComplete(boolean hasMore) {
        mLoadingMore = false;
        if (!hasMore) {
            mLoadMoreEnable = false;
        }
    }
}
