/*
 * Row positions follow the inner adapter's, with one more position at the end while loadMoreView
 * is non-null. A position at or past the inner count gets ITEM_TYPE_LOAD_MORE and a holder around
 * that view; every other type, holder, bind and attach goes to the inner adapter. On a grid, the
 * span lookup handed to WrapperUtils gives the load-more position the full span count and asks the
 * old lookup for all others.
 */
package com.norrerix.tbituser.adapter.wrapper;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norrerix.uqbike.adapter.wrapper.WrapperUtils;

/**
 * Wraps a list adapter and adds the load-more view, while one is set, as a last row. Each time
 * that row is bound, that is scrolled into sight, the listener is asked for the next page.
 * Changes of the wrapped adapter reach the list.
 */
public class LoadMoreWrapper<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnLoadMoreListener {
        void onLoadMoreRequested();
    }

    /**
     * Must differ from every view type the inner adapter returns, or onCreateViewHolder would give
     * those rows the load-more view.
     */
    private static final int ITEM_TYPE_LOAD_MORE = Integer.MAX_VALUE - 2;

    private final RecyclerView.Adapter<T> innerAdapter;
    private View loadMoreView;
    private OnLoadMoreListener onLoadMoreListener;

    public LoadMoreWrapper(RecyclerView.Adapter<T> adapter) {
        innerAdapter = adapter;
        // Every kind of inner change is passed on as a whole-list change, so ranges are not
        // forwarded; a refresh that rebinds a visible load-more row asks for a page again.
        innerAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyDataSetChanged();
            }
        });
    }

    private boolean isLoadMorePosition(int position) {
        // With 10 inner items and a view set, only position 10 qualifies; with no view set, none
        // does.
        return loadMoreView != null && position >= innerAdapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return isLoadMorePosition(position) ? ITEM_TYPE_LOAD_MORE : innerAdapter.getItemViewType(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE_LOAD_MORE) {
            // ViewHolder is abstract, hence the empty subclass; all load-more holders wrap the one
            // shared view.
            return new RecyclerView.ViewHolder(loadMoreView) {
            };
        }
        return innerAdapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (isLoadMorePosition(position)) {
            if (onLoadMoreListener != null) {
                // Called on every bind, not once per page; with no listener the row is only shown.
                onLoadMoreListener.onLoadMoreRequested();
            }
            return;
        }
        // The cast holds because every holder of a non-load-more type came from
        // innerAdapter.onCreateViewHolder.
        innerAdapter.onBindViewHolder((T) holder, position);
    }

    @Override
    public int getItemCount() {
        return innerAdapter.getItemCount() + (loadMoreView != null ? 1 : 0);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        // The load-more row spans the whole width of a grid.
        WrapperUtils.INSTANCE.onAttachedToRecyclerView(innerAdapter, recyclerView,
                (layoutManager, oldLookup, position) -> isLoadMorePosition(position)
                        ? layoutManager.getSpanCount() : oldLookup.getSpanSize(position));
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        // Load-more holders never reach the inner adapter.
        if (holder.getItemViewType() == ITEM_TYPE_LOAD_MORE) {
            WrapperUtils.INSTANCE.setFullSpan(holder);
        } else {
            innerAdapter.onViewAttachedToWindow((T) holder);
        }
    }

    public View getLoadMoreView() {
        return loadMoreView;
    }

    /**
     * Null removes the load-more row, after the last page.
     */
    public void setLoadMoreView(View view) {
        // Setting the view that is already set does not refresh the list.
        if (view != loadMoreView) {
            loadMoreView = view;
            notifyDataSetChanged();
        }
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }
}
