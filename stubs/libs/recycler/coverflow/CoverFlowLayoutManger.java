// Stands in for recycler.coverflow.CoverFlowLayoutManger (RecyclerCoverFlow library), which no registry serves.
package recycler.coverflow;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays the items out side by side in one horizontal row, with the selected item in the middle.
 * The selected item is the one nearest the centre. When a scroll comes to rest the row is eased so
 * that item is centred, and OnSelected hears of it if it changed. scrollToPosition selects the
 * item at once.
 */
public class CoverFlowLayoutManger extends RecyclerView.LayoutManager {

    private RecyclerView mRecyclerView;
    private OnSelected mSelectedListener;
    private boolean mAlphaItem;
    private int mOffset;
    private int mItemWidth;
    private int mItemHeight;
    private int mPendingPosition = RecyclerView.NO_POSITION;
    private int mSelectedPos;
    private int mReportedPos = RecyclerView.NO_POSITION;
    private int mFirstVisible;
    private int mLastVisible = -1;

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        mRecyclerView = view;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            mOffset = 0;
            mFirstVisible = 0;
            mLastVisible = -1;
            return;
        }
        detachAndScrapAttachedViews(recycler);
        View first = recycler.getViewForPosition(0);
        measureChildWithMargins(first, 0, 0);
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) first.getLayoutParams();
        mItemWidth = getDecoratedMeasuredWidth(first) + lp.leftMargin + lp.rightMargin;
        mItemHeight = getDecoratedMeasuredHeight(first) + lp.topMargin + lp.bottomMargin;
        recycler.recycleView(first);
        if (mPendingPosition != RecyclerView.NO_POSITION) {
            mOffset = mPendingPosition * mItemWidth;
            mPendingPosition = RecyclerView.NO_POSITION;
        }
        fill(recycler);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getItemCount() == 0 || mItemWidth == 0) {
            return 0;
        }
        int offset = Math.max(0, Math.min(maxOffset(), mOffset + dx));
        int consumed = offset - mOffset;
        mOffset = offset;
        fill(recycler);
        return consumed;
    }

    private int maxOffset() {
        return Math.max(0, (getItemCount() - 1) * mItemWidth);
    }

    /**
     * Every item is laid out at full size, side by side one item width apart, in this stub, unlike
     * the RecyclerCoverFlow library, whose layout manager shrinks the items away from the centre
     * and lets them overlap.
     */
    private void fill(RecyclerView.Recycler recycler) {
        mOffset = Math.max(0, Math.min(maxOffset(), mOffset));
        mSelectedPos = Math.round(mOffset / (float) Math.max(1, mItemWidth));
        detachAndScrapAttachedViews(recycler);
        int centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2;
        int top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - mItemHeight) / 2;
        mFirstVisible = -1;
        mLastVisible = -1;
        for (int i = 0; i < getItemCount(); i++) {
            int left = centerX + i * mItemWidth - mOffset - mItemWidth / 2;
            if (left + mItemWidth <= 0 || left >= getWidth()) {
                continue;
            }
            View child = recycler.getViewForPosition(i);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            layoutDecoratedWithMargins(child, left, top, left + mItemWidth, top + mItemHeight);
            float distance = Math.abs(i * mItemWidth - mOffset) / (float) Math.max(1, mItemWidth);
            child.setAlpha(mAlphaItem ? Math.max(0.3f, 1f - 0.5f * distance) : 1f);
            if (mFirstVisible < 0) {
                mFirstVisible = i;
            }
            mLastVisible = i;
        }
        if (mFirstVisible < 0) {
            mFirstVisible = 0;
        }
        List<RecyclerView.ViewHolder> scrap = new ArrayList<>(recycler.getScrapList());
        for (RecyclerView.ViewHolder holder : scrap) {
            recycler.recycleView(holder.itemView);
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != RecyclerView.SCROLL_STATE_IDLE) {
            return;
        }
        if (mRecyclerView == null) {
            reportSelection();
            return;
        }
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                if (mRecyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE
                        || mPendingPosition != RecyclerView.NO_POSITION) {
                    return;
                }
                int delta = mSelectedPos * mItemWidth - mOffset;
                if (delta != 0) {
                    mRecyclerView.smoothScrollBy(delta, 0);
                } else {
                    reportSelection();
                }
            }
        });
    }

    @Override
    public void scrollToPosition(int position) {
        if (position < 0) {
            return;
        }
        if (getItemCount() > 0) {
            position = Math.min(position, getItemCount() - 1);
        }
        mPendingPosition = position;
        mSelectedPos = position;
        requestLayout();
        reportSelection();
    }

    private void reportSelection() {
        if (mSelectedPos != mReportedPos) {
            mReportedPos = mSelectedPos;
            if (mSelectedListener != null) {
                mSelectedListener.onItemSelected(mSelectedPos);
            }
        }
    }

    public int getFirstVisiblePosition() {
        return mFirstVisible;
    }

    public int getLastVisiblePosition() {
        return mLastVisible;
    }

    public int getSelectedPos() {
        return mSelectedPos;
    }

    void setAlphaItem(boolean alphaItem) {
        mAlphaItem = alphaItem;
        requestLayout();
    }

    void setOnSelectedListener(OnSelected listener) {
        mSelectedListener = listener;
    }

    public interface OnSelected {
        void onItemSelected(int position);
    }
}
