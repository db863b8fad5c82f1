/*
 * Checks that RecyclerViewHelper.setupRecyclerView keeps a loading footer that LoadMoreHelper
 * added to the RecyclerView before any adapter was set. TextAdapter is a minimal
 * RecyclerViewHelper whose rows are bare TextViews. The test then inserts a row into the wrapped
 * adapter and lays out the RecyclerView to see that the new row appears through the
 * HeaderFooterAdapter wrapper and the footer stays last.
 */
package com.jalrolix.mocha.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrolix.mocha.ui.recyclerview.headerfooter.HeaderFooterAdapter;
import com.jalrolix.mocha.ui.view.load_more.LoadMoreHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class RecyclerViewHelperTest {

    /**
     * Each row is a plain TextView bound to its string, so a laid-out child can be read back
     * directly.
     */
    static class TextAdapter extends RecyclerViewHelper<RecyclerViewHelper.BaseViewHolder, String> {
        TextAdapter(Activity activity, ArrayList<String> items) {
            super(activity, items);
        }

        @NonNull
        @Override
        public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new BaseViewHolder(new TextView(parent.getContext())) {
                @Override
                public void bindData(Object data, int position) {
                    ((TextView) itemView).setText((String) data);
                }
            };
        }

        @Override
        public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
            // getItem reads the string at the position from the list passed to the constructor.
            holder.bindData(getItem(position), position);
        }
    }

    @Test
    public void footerAddedBeforeTheAdapterIsShownAfterTheRows() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        RecyclerView recyclerView = new RecyclerView(activity);
        activity.setContentView(recyclerView);
        View footer = new View(activity);
        // As the guide screens do: the loading footer first, the adapter afterwards.
        LoadMoreHelper.addFooterView(recyclerView, footer);
        TextAdapter adapter = new TextAdapter(activity, new ArrayList<>(Arrays.asList("a", "b")));
        // The adapter given here ends up wrapped in a HeaderFooterAdapter, which keeps the footer
        // added earlier.
        RecyclerViewHelper.setupRecyclerView(activity, recyclerView, null, adapter, true);

        assertTrue(recyclerView.getAdapter() instanceof HeaderFooterAdapter);
        HeaderFooterAdapter wrapper = (HeaderFooterAdapter) recyclerView.getAdapter();
        assertSame(adapter, wrapper.getAdapter());
        // Two rows plus one footer give 3 items, with the footer at index 2.
        assertEquals(3, wrapper.getItemCount());
        assertTrue(wrapper.isFooter(2));

        // Rows added to the wrapped list show up through the wrapper, footer kept last.
        adapter.getItems().add("c");
        // The insert is reported to the wrapped adapter only; the wrapper must pass it on for its
        // count to reach 4.
        adapter.notifyItemInserted(2);
        // Measuring at 480 by 800 and laying out creates views for all four items, rows "a", "b",
        // "c" and then the footer.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 480, 800);
        assertEquals(4, recyclerView.getChildCount());
        assertEquals("c", ((TextView) recyclerView.getChildAt(2)).getText().toString());
        // The last child is the very footer View instance added before the adapter, not a copy.
        assertSame(footer, recyclerView.getChildAt(3));
    }
}
