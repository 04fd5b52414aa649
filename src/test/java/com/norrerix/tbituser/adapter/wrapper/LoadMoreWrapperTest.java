/*
 * Checks that a LoadMoreWrapper around a plain record adapter calls its load-more listener when
 * its footer row is laid out, and stops calling it once the footer is removed. Rows are only built
 * when layOut() runs. The records list is shared with the inner adapter, so a new page is added by
 * appending to that list and notifying the inner adapter.
 */
package com.norrerix.tbituser.adapter.wrapper;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The record lists page: the row after the last record asks for the next page. */
@RunWith(RobolectricTestRunner.class)
public class LoadMoreWrapperTest {

    private final List<String> records = new ArrayList<>();
    /**
     * Reads records both when counting and when binding, so rows appended later show up after
     * notifyDataSetChanged.
     */
    private final RecyclerView.Adapter<RecyclerView.ViewHolder> recordAdapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // ViewHolder is abstract, hence the empty anonymous subclass around a bare TextView.
            return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(records.get(position));
        }

        @Override
        public int getItemCount() {
            return records.size();
        }
    };

    private RecyclerView list;
    private LoadMoreWrapper<RecyclerView.ViewHolder> wrapper;
    private int pagesAsked;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        list = new RecyclerView(app);
        list.setLayoutManager(new LinearLayoutManager(app));
        // The records are added after the adapter is set; nothing is bound before the first
        // layOut().
        wrapper = new LoadMoreWrapper<>(recordAdapter);
        wrapper.setOnLoadMoreListener(() -> pagesAsked++);
        list.setAdapter(wrapper);
        records.add("ride 1");
        records.add("ride 2");
    }

    private void layOut() {
        // Exact specs of 1000 by 2000 pixels leave room for every row, so each row becomes a child
        // of the list.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
    }

    @Test
    public void asksForTheNextPageUntilTheLastPageHasCome() {
        View footer = new View(RuntimeEnvironment.getApplication());
        wrapper.setLoadMoreView(footer);
        layOut();
        assertEquals(1, pagesAsked);
        // Two records plus the footer make three children.
        assertEquals(3, list.getChildCount());

        // the next page arrives and is the last one
        records.add("ride 3");
        // Removing the footer marks the last page; pagesAsked staying at 1 after the next layout
        // shows that no further page is asked for.
        wrapper.setLoadMoreView(null);
        recordAdapter.notifyDataSetChanged();
        layOut();
        assertEquals(1, pagesAsked);
        // Three records and no footer again make three children, with the new record third.
        assertEquals(3, list.getChildCount());
        assertEquals("ride 3", ((TextView) list.getChildAt(2)).getText().toString());
    }
}
