package androidx.recyclerview.widget;

import android.content.Context;
import android.view.View;

/**
 * A vertical GridLayoutManager that centres the items of a row that fills fewer than all its
 * spans, such as a short last row.
 */
public class CenterGridLayoutManager extends GridLayoutManager {

    /**
     * Named here too, so that callers can write CenterGridLayoutManager.SpanSizeLookup.
     */
    public abstract static class SpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    }

    public CenterGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
        centreShortRows();
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollVerticallyBy(dy, recycler, state);
        centreShortRows();
        return scrolled;
    }

    private void centreShortRows() {
        int count = getChildCount();
        int start = 0;
        while (start < count) {
            int top = getDecoratedTop(getChildAt(start));
            int end = start;
            int spans = 0;
            int left = Integer.MAX_VALUE;
            int right = Integer.MIN_VALUE;
            while (end < count && getDecoratedTop(getChildAt(end)) == top) {
                View child = getChildAt(end);
                spans += getSpanSizeLookup().getSpanSize(getPosition(child));
                left = Math.min(left, getDecoratedLeft(child));
                right = Math.max(right, getDecoratedRight(child));
                end++;
            }
            if (spans < getSpanCount()) {
                // Half the difference between the free space on the right and on the left
                int offset = ((getWidth() - getPaddingRight() - right) - (left - getPaddingLeft())) / 2;
                for (int i = start; i < end; i++) {
                    getChildAt(i).offsetLeftAndRight(offset);
                }
            }
            start = end;
        }
    }
}
