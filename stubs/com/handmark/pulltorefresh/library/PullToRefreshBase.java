// Stand-in for the PullToRefresh library (com.handmark.pulltorefresh.library) written for this
// project: a vertical container around a scrolling view; a drag down at its top or up at its end
// shows an indicator and calls the OnRefreshListener2 until onRefreshComplete().
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * This stub has only two modes, while the library also has PULL_FROM_START, PULL_FROM_END and
     * MANUAL_REFRESH_ONLY.
     */
    public enum Mode { DISABLED, BOTH }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T mRefreshableView;
    private final TextView mHeader, mFooter;
    private final int mTouchSlop, mIndicatorHeight;
    /**
     * This stub defaults to BOTH and ignores any mode set in the layout, whereas the library
     * defaults to PULL_FROM_START unless ptrMode says otherwise.
     */
    private Mode mMode = Mode.BOTH;
    private OnRefreshListener2<T> mListener;
    private float mDownX, mDownY;
    /** +1 while pulling down at the start, -1 while pulling up at the end, 0 otherwise. */
    private int mPullDirection;
    private boolean mRefreshing;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mIndicatorHeight = (int) (48 * getResources().getDisplayMetrics().density);
        mHeader = createIndicator(context);
        mFooter = createIndicator(context);
        // the list takes the list attributes of the XML tag (divider, selector...), not its id
        mRefreshableView = createRefreshableView(context, attrs);
        mRefreshableView.setId(NO_ID);
        addView(mHeader);
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(mFooter);
    }

    private TextView createIndicator(Context context) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setVisibility(GONE);
        tv.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        return tv;
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final void setMode(Mode mode) {
        mMode = mode;
    }

    @SuppressWarnings("unchecked")
    public final void setOnRefreshListener(OnRefreshListener2 listener) {
        mListener = listener;
    }

    /**
     * This stub hides the indicators at once, whereas the library scrolls its header or footer
     * back with an animation.
     */
    public final void onRefreshComplete() {
        mRefreshing = false;
        mPullDirection = 0;
        mHeader.setVisibility(GONE);
        mFooter.setVisibility(GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return detectPull(ev);
    }

    /** Records where a gesture starts and decides whether it is a pull at the top or the end. */
    private boolean detectPull(MotionEvent ev) {
        if (mMode == Mode.DISABLED || mRefreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mPullDirection = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                if (mPullDirection == 0 && Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(ev.getX() - mDownX)) {
                    if (dy > 0 && isReadyForPullStart()) {
                        mPullDirection = 1;
                    } else if (dy < 0 && isReadyForPullEnd()) {
                        mPullDirection = -1;
                    }
                }
                break;
        }
        return mPullDirection != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mMode == Mode.DISABLED || mRefreshing) {
            return false;
        }
        if (mPullDirection == 0) {
            // a gesture no child took (e.g. below the last row): keep it, it may become a pull
            detectPull(ev);
            return true;
        }
        TextView indicator = mPullDirection > 0 ? mHeader : mFooter;
        int distance = (int) Math.max(0, (ev.getY() - mDownY) * mPullDirection / 2);
        boolean released = distance >= mIndicatorHeight;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                indicator.setText(released ? "松开刷新" : mPullDirection > 0 ? "下拉刷新" : "上拉加载更多");
                setIndicatorHeight(indicator, Math.min(distance, 2 * mIndicatorHeight));
                return true;
            case MotionEvent.ACTION_UP:
                if (released && mListener != null) {
                    mRefreshing = true;
                    indicator.setText("正在加载...");
                    setIndicatorHeight(indicator, mIndicatorHeight);
                    if (mPullDirection > 0) {
                        mListener.onPullDownToRefresh(this);
                    } else {
                        mListener.onPullUpToRefresh(this);
                    }
                    return true;
                }
                // fall through: not pulled far enough
            case MotionEvent.ACTION_CANCEL:
                onRefreshComplete();
                return true;
        }
        return true;
    }

    private void setIndicatorHeight(View indicator, int height) {
        indicator.getLayoutParams().height = height;
        indicator.setVisibility(VISIBLE);
        indicator.requestLayout();
    }
}
