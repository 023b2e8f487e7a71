// Stands in for com.nikhilpanju.recyclerviewenhanced.RecyclerTouchListener, which no registry serves.
package com.nikhilpanju.recyclerviewenhanced;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Row taps, long presses and swipe-to-reveal for a RecyclerView. A tap inside one of the
 * independent views reports that view (the smallest one when they nest) instead of the row. A
 * swipe to the left slides the row's foreground view over the width of its option views; a tap
 * on an option of the open row reports it and closes the row.
 */
public class RecyclerTouchListener implements RecyclerView.OnItemTouchListener, OnActivityTouchListener {

    private static final long ANIMATION_MS = 150;

    private final RecyclerView mRecyclerView;
    private final GestureDetector mGestureDetector;
    private final int mTouchSlop;

    private OnRowClickListener mRowClickListener;
    private OnRowLongClickListener mRowLongClickListener;
    private boolean mLongClickable;
    private OnSwipeOptionsClickListener mSwipeOptionsClickListener;
    private boolean mSwipeable;
    private int mForegroundId;
    private int mBackgroundId;
    private List<Integer> mOptionViews = new ArrayList<>();
    private List<Integer> mIndependentViews = new ArrayList<>();
    private List<Integer> mUnSwipeableRows = new ArrayList<>();

    private View mTouchedRow;
    private int mTouchedPosition = RecyclerView.NO_POSITION;
    private float mDownX;
    private float mDownY;
    private boolean mSkipTap;
    private boolean mSwiping;
    private View mSwipeForeground;
    private float mStartTranslation;
    private float mMaxSwipe;
    private View mOpenRow;
    private View mOpenForeground;

    private long mLastEventTime = -1;
    private int mLastAction = -1;
    private float mLastX;
    private float mLastY;

    public RecyclerTouchListener(Activity activity, RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        mTouchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        mGestureDetector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                onTap(e.getX(), e.getY());
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (!mSkipTap && mLongClickable && mRowLongClickListener != null
                        && mTouchedPosition != RecyclerView.NO_POSITION && mTouchedRow != mOpenRow) {
                    mRowLongClickListener.onRowLongClicked(mTouchedPosition);
                }
            }
        });
        if (activity instanceof RecyclerTouchListenerHelper) {
            ((RecyclerTouchListenerHelper) activity).setOnActivityTouchListener(this);
        }
    }

    public RecyclerTouchListener setClickable(OnRowClickListener listener) {
        mRowClickListener = listener;
        return this;
    }

    public RecyclerTouchListener setLongClickable(boolean longClickable, OnRowLongClickListener listener) {
        mLongClickable = longClickable;
        mRowLongClickListener = listener;
        return this;
    }

    public RecyclerTouchListener setSwipeOptionViews(Integer... viewIds) {
        mOptionViews = new ArrayList<>(Arrays.asList(viewIds));
        return this;
    }

    public RecyclerTouchListener setIndependentViews(Integer... viewIds) {
        mIndependentViews = new ArrayList<>(Arrays.asList(viewIds));
        return this;
    }

    /** Replaces the list of rows that cannot be swiped. */
    public RecyclerTouchListener setUnSwipeableRows(Integer... rows) {
        mUnSwipeableRows = new ArrayList<>(Arrays.asList(rows));
        return this;
    }

    public RecyclerTouchListener setSwipeable(int foregroundId, int backgroundId, OnSwipeOptionsClickListener listener) {
        mSwipeable = true;
        mForegroundId = foregroundId;
        mBackgroundId = backgroundId;
        mSwipeOptionsClickListener = listener;
        return this;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        if (isRepeat(e)) {
            return mSwiping;
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = e.getX();
                mDownY = e.getY();
                mSwiping = false;
                mSkipTap = false;
                mTouchedRow = rv.findChildViewUnder(mDownX, mDownY);
                mTouchedPosition = mTouchedRow == null ? RecyclerView.NO_POSITION : rv.getChildAdapterPosition(mTouchedRow);
                if (mOpenRow != null && mOpenRow != mTouchedRow) {
                    closeOpenRow(true);
                    mSkipTap = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mSwiping && canSwipe()) {
                    float dx = e.getX() - mDownX;
                    float dy = e.getY() - mDownY;
                    if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)
                            && (dx < 0 || mTouchedRow == mOpenRow)) {
                        startSwipe(rv, e);
                    }
                }
                break;
            default:
                break;
        }
        if (!mSwiping) {
            mGestureDetector.onTouchEvent(e);
        }
        return mSwiping;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        if (isRepeat(e) || !mSwiping) {
            return;
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float translation = mStartTranslation + e.getX() - mDownX;
                mSwipeForeground.setTranslationX(Math.max(-mMaxSwipe, Math.min(0, translation)));
                break;
            case MotionEvent.ACTION_UP:
                settle(mSwipeForeground.getTranslationX() < -mMaxSwipe / 2);
                break;
            case MotionEvent.ACTION_CANCEL:
                settle(mStartTranslation < 0);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    /** Closes the open row when a touch on the screen starts outside the list. */
    @Override
    public void getTouchCoordinates(MotionEvent ev) {
        if (ev.getActionMasked() != MotionEvent.ACTION_DOWN || mOpenRow == null) {
            return;
        }
        int[] loc = new int[2];
        mRecyclerView.getLocationOnScreen(loc);
        float x = ev.getRawX();
        float y = ev.getRawY();
        if (x < loc[0] || x >= loc[0] + mRecyclerView.getWidth() || y < loc[1] || y >= loc[1] + mRecyclerView.getHeight()) {
            closeOpenRow(true);
        }
    }

    /** The same event can arrive twice when this listener is added to the list twice. */
    private boolean isRepeat(MotionEvent e) {
        boolean repeat = e.getEventTime() == mLastEventTime && e.getActionMasked() == mLastAction
                && e.getX() == mLastX && e.getY() == mLastY;
        mLastEventTime = e.getEventTime();
        mLastAction = e.getActionMasked();
        mLastX = e.getX();
        mLastY = e.getY();
        return repeat;
    }

    private boolean canSwipe() {
        return mSwipeable && mTouchedRow != null && mTouchedPosition != RecyclerView.NO_POSITION
                && !mUnSwipeableRows.contains(mTouchedPosition)
                && mTouchedRow.findViewById(mForegroundId) != null;
    }

    private void startSwipe(RecyclerView rv, MotionEvent e) {
        View foreground = mTouchedRow.findViewById(mForegroundId);
        float maxSwipe = optionsWidth(mTouchedRow);
        if (maxSwipe <= 0) {
            return;
        }
        mSwiping = true;
        mSwipeForeground = foreground;
        mMaxSwipe = maxSwipe;
        mStartTranslation = foreground.getTranslationX();
        mDownX = e.getX();
        if (rv.getParent() != null) {
            rv.getParent().requestDisallowInterceptTouchEvent(true);
        }
        MotionEvent cancel = MotionEvent.obtain(e);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        mGestureDetector.onTouchEvent(cancel);
        cancel.recycle();
    }

    /** How far the foreground slides: from the leftmost option view to the row's right edge. */
    private float optionsWidth(View row) {
        int[] rowLoc = new int[2];
        row.getLocationOnScreen(rowLoc);
        int rowRight = rowLoc[0] + row.getWidth();
        int left = rowRight;
        int[] loc = new int[2];
        for (int id : mOptionViews) {
            View option = row.findViewById(id);
            if (option != null && option.getVisibility() == View.VISIBLE) {
                option.getLocationOnScreen(loc);
                left = Math.min(left, loc[0]);
            }
        }
        if (left == rowRight) {
            View background = row.findViewById(mBackgroundId);
            return background == null ? 0 : background.getWidth();
        }
        return rowRight - left;
    }

    private void settle(boolean open) {
        mSwiping = false;
        mSwipeForeground.animate().translationX(open ? -mMaxSwipe : 0).setDuration(ANIMATION_MS);
        if (open) {
            if (mOpenRow != null && mOpenRow != mTouchedRow) {
                closeOpenRow(true);
            }
            mOpenRow = mTouchedRow;
            mOpenForeground = mSwipeForeground;
        } else if (mOpenRow == mTouchedRow) {
            mOpenRow = null;
            mOpenForeground = null;
        }
    }

    private void closeOpenRow(boolean animate) {
        if (mOpenForeground != null) {
            mOpenForeground.animate().cancel();
            if (animate) {
                mOpenForeground.animate().translationX(0).setDuration(ANIMATION_MS);
            } else {
                mOpenForeground.setTranslationX(0);
            }
        }
        mOpenRow = null;
        mOpenForeground = null;
    }

    private void onTap(float x, float y) {
        if (mSkipTap || mTouchedRow == null || mTouchedPosition == RecyclerView.NO_POSITION) {
            return;
        }
        if (mTouchedRow == mOpenRow) {
            View option = findHit(mTouchedRow, mOptionViews, x, y);
            if (option != null && isInside(mOpenForeground, x, y)) {
                option = null;
            }
            closeOpenRow(option == null);
            if (option != null && mSwipeOptionsClickListener != null) {
                mSwipeOptionsClickListener.onSwipeOptionClicked(option.getId(), mTouchedPosition);
            }
            return;
        }
        if (mRowClickListener == null) {
            return;
        }
        View independent = findHit(mTouchedRow, mIndependentViews, x, y);
        if (independent != null) {
            mRowClickListener.onIndependentViewClicked(independent.getId(), mTouchedPosition);
        } else {
            mRowClickListener.onRowClicked(mTouchedPosition);
        }
    }

    /** The smallest shown view among the given ids in the row that contains the point. */
    private View findHit(View row, List<Integer> ids, float x, float y) {
        View hit = null;
        long hitArea = Long.MAX_VALUE;
        for (int id : ids) {
            View view = row.findViewById(id);
            if (view != null && view.isShown() && isInside(view, x, y)) {
                long area = (long) view.getWidth() * view.getHeight();
                if (area < hitArea) {
                    hit = view;
                    hitArea = area;
                }
            }
        }
        return hit;
    }

    /** x and y are in the RecyclerView's coordinates. */
    private boolean isInside(View view, float x, float y) {
        if (view == null) {
            return false;
        }
        int[] listLoc = new int[2];
        mRecyclerView.getLocationOnScreen(listLoc);
        int[] loc = new int[2];
        view.getLocationOnScreen(loc);
        float sx = x + listLoc[0];
        float sy = y + listLoc[1];
        return sx >= loc[0] && sx < loc[0] + view.getWidth() && sy >= loc[1] && sy < loc[1] + view.getHeight();
    }

    public interface OnRowClickListener {
        void onRowClicked(int position);

        void onIndependentViewClicked(int independentViewID, int position);
    }

    public interface OnRowLongClickListener {
        void onRowLongClicked(int position);
    }

    public interface OnSwipeOptionsClickListener {
        void onSwipeOptionClicked(int viewID, int position);
    }

    public interface RecyclerTouchListenerHelper {
        void setOnActivityTouchListener(OnActivityTouchListener listener);
    }
}
