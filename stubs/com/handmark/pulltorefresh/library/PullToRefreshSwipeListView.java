// Stand-in for the PullToRefresh library (com.handmark.pulltorefresh.library) written for this
// project: a PullToRefreshListView whose rows slide left to show their right-hand action area
// (the row's last child); hiddenRight() slides the open row back.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;

public class PullToRefreshSwipeListView extends PullToRefreshListView {

    public PullToRefreshSwipeListView(Context context) {
        super(context);
    }

    public PullToRefreshSwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        return new SwipeListView(context, attrs);
    }

    /** Slides the open row, if any, back to show only its content. */
    public void hiddenRight() {
        ((SwipeListView) getRefreshableView()).hiddenRight();
    }

    static class SwipeListView extends ListView {
        private final int mTouchSlop;
        private float mDownX, mDownY;
        private View mTouchedRow, mOpenRow;
        private int mStartScroll;
        private boolean mSwiping;

        SwipeListView(Context context, AttributeSet attrs) {
            super(context, attrs);
            mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        void hiddenRight() {
            if (mOpenRow != null) {
                mOpenRow.scrollTo(0, 0);
                mOpenRow = null;
            }
        }

        private int rightWidth(View row) {
            if (!(row instanceof ViewGroup) || ((ViewGroup) row).getChildCount() < 2) {
                return 0;
            }
            ViewGroup group = (ViewGroup) row;
            return group.getChildAt(group.getChildCount() - 1).getWidth();
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mDownX = ev.getX();
                    mDownY = ev.getY();
                    mSwiping = false;
                    int position = pointToPosition((int) mDownX, (int) mDownY);
                    mTouchedRow = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
                    if (mOpenRow != null && mOpenRow != mTouchedRow) {
                        hiddenRight();
                    }
                    mStartScroll = mTouchedRow == null ? 0 : mTouchedRow.getScrollX();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (startsSwipe(ev)) {
                        return true;
                    }
                    break;
            }
            return super.onInterceptTouchEvent(ev);
        }

        /** A move mostly sideways on a row that has a right-hand area starts a swipe. */
        private boolean startsSwipe(MotionEvent ev) {
            float dx = ev.getX() - mDownX;
            if (!mSwiping && ev.getActionMasked() == MotionEvent.ACTION_MOVE && mTouchedRow != null
                    && rightWidth(mTouchedRow) > 0 && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
                mSwiping = true;
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            return mSwiping;
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            boolean wasSwiping = mSwiping;
            if (!startsSwipe(ev)) {
                if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getY() - mDownY) > mTouchSlop) {
                    hiddenRight(); // rows are recycled while the list scrolls
                }
                return super.onTouchEvent(ev);
            }
            if (!wasSwiping) {
                // the list's own tap and scroll handling ends here
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(cancel);
                cancel.recycle();
            }
            int max = rightWidth(mTouchedRow);
            int scroll = (int) Math.max(0, Math.min(max, mStartScroll - (ev.getX() - mDownX)));
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    mTouchedRow.scrollTo(scroll, 0);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mSwiping = false;
                    boolean open = scroll > max / 2;
                    mTouchedRow.scrollTo(open ? max : 0, 0);
                    mOpenRow = open ? mTouchedRow : null;
                    break;
            }
            return true;
        }
    }
}
