/*
 * Holds its own copy of the image list and binds each row through ImageViewHolder, passing the
 * weakly held activity, the limit flag and the shared listener. submitList swaps the whole list
 * and redraws. addItem appends with no notify call, so the caller must notify.
 */
package com.jalrolix.mocha.ui.chatviews;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrolix.mocha.helper.capture.ImageItem;
import com.vtg.app.mynatcom.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * The chat image picker's grid: one cell an image, with its selection order; loading placeholders
 * are blank cells. Taps go to the Listener.
 */
public class ImageAdapter extends RecyclerView.Adapter<ImageViewHolder> {
    private final WeakReference<FragmentActivity> activity;
    private ArrayList<ImageItem> items = new ArrayList<>();
    private Listener listener;
    private boolean limitReached;
    private int itemHeight;

    public interface Listener {
        void onImageSelected(ImageItem item);
    }

    public ImageAdapter(WeakReference<FragmentActivity> activity) {
        this.activity = activity;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setLimitReached(boolean limitReached) {
        // Read only at bind time, so cells that are already bound change after the next notify.
        this.limitReached = limitReached;
    }

    public void setItemHeight(int itemHeight) {
        this.itemHeight = itemHeight;
    }

    /** A copy of the list is shown, so footers added later do not change the album. */
    public void submitList(ArrayList<ImageItem> images) {
        items = images == null ? new ArrayList<>() : new ArrayList<>(images);
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's live list, not the album passed to submitList.
     */
    public ArrayList<ImageItem> getItems() {
        return items;
    }

    public void addItem(ImageItem item) {
        items.add(item);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image_picker, parent, false);
        // Zero, the default, keeps the layout's own height.
        if (itemHeight > 0) view.getLayoutParams().height = itemHeight;
        // The listener is captured when the holder is made; holders created before setListener
        // keep the listener that was set then.
        return new ImageViewHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(@NonNull ImageViewHolder holder, int position) {
        // Once the activity has been collected, get() returns null and the cell is shown blank.
        holder.bind(activity.get(), items.get(position), limitReached);
    }
}
