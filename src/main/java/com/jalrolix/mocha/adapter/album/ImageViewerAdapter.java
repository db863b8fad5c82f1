/*
 * Shows the images of the album currently open in an ImageBrowserActivity as selectable cells and
 * reports taps to an ItemOptionListener. The action, the file-info flag and the selection limit
 * are read from the activity once, in the constructor. Each onBindViewHolder first tells the
 * holder whether the selection limit is reached, then binds the image, which sets the enabled,
 * selected and index state, loads the picture and attaches the click handler. The first three and
 * last three positions also get extra top or bottom padding.
 */
package com.jalrolix.mocha.adapter.album;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.ItemOptionListener;

import com.jalrolix.mocha.activity.ImageBrowserActivity;
import com.jalrolix.mocha.helper.TimeHelper;
import com.jalrolix.mocha.helper.capture.ImageItem;
import com.jalrolix.mocha.ui.image.ImageLoader;
import com.jalrolix.mocha.holder.BaseHolder;
import com.vtg.app.mynatcom.R;

public class ImageViewerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ItemOptionListener listener;
    private ImageBrowserActivity activity;
    private LayoutInflater inflater;
    /**
     * Read once from the activity; later changes to the activity's action are not seen.
     */
    private String action;
    /**
     * Copied from isShowAllVideo(); when true every cell shows file size and duration.
     */
    private boolean showFileInfo = false;
    /**
     * Maximum number of images that may be picked; 1 means single pick, which hides the index
     * label and leaves the enabled state alone.
     */
    int selectMode;

    public ImageViewerAdapter(ImageBrowserActivity activity, final ItemOptionListener listener) {
        this.activity = activity;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        action = activity.getAction();
        showFileInfo = activity.isShowAllVideo();
        this.listener = listener;
        selectMode = activity.getMaxImages();
    }


    @Override
    public int getItemCount() {
        return activity.getCurrentImages() != null && !activity.getCurrentImages().isEmpty() ? activity.getCurrentImages().size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ImageViewerHolder _holder = (ImageViewerHolder) holder;
        // True only when the selected count equals the limit; with a limit of 5 and 5 picked, bind
        // then disables every unselected cell.
        _holder.setSelectable(selectMode == activity.getSelectedCount());
        _holder.bind(activity.getCurrentImages().get(position));

        // The first three positions get top padding and the last three get bottom padding. With 10
        // items, positions 0 to 2 get top, 7 to 9 get bottom, and 3 to 6 get neither; since this
        // branch is tested first, with 4 items positions 0 to 2 get only top padding and position
        // 3 gets bottom.
        if (position <= 2) {
            _holder.setTopPaddingVisibility(View.VISIBLE);
            _holder.setBottomPaddingVisibility(View.GONE);
        } else if (position >= getItemCount() - 3) {
            _holder.setTopPaddingVisibility(View.GONE);
            _holder.setBottomPaddingVisibility(View.VISIBLE);
        } else {
            _holder.setTopPaddingVisibility(View.GONE);
            _holder.setBottomPaddingVisibility(View.GONE);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_image_viewer_v5, parent, false);
        return new ImageViewerHolder(view);
    }

    public class ImageViewerHolder extends BaseHolder {
        private boolean selectable;
        private View itemView;
        private ImageView imageView;
        AppCompatImageView selectedIcon;
        AppCompatTextView sizeView, durationView, indexView;
        View bottomPadding, topPadding;

        public ImageViewerHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView;
            imageView = itemView.findViewById(R.id.img_image);
            selectedIcon = itemView.findViewById(R.id.img_selected_simple_img);
            sizeView = itemView.findViewById(R.id.txt_media_size);
            durationView = itemView.findViewById(R.id.txt_media_duration);
            indexView = itemView.findViewById(R.id.tvIndexSelect);
            bottomPadding = itemView.findViewById(R.id.viewPaddingBottom);
            topPadding = itemView.findViewById(R.id.viewPaddingTop);
            // Done once at creation; bind never shows the label while selectMode is 1, so it stays
            // hidden.
            if (selectMode == 1) {
                indexView.setVisibility(View.GONE);
            }
        }


        /**
         * The listener gets null as its first argument, the image, and the position read at click
         * time.
         */
        private void setClickListener(final ImageItem imageItem) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onItemOptionSelected(null, imageItem, getAdapterPosition());
                }
            });
        }

        @Override
        public void bind(Object object) {
            final ImageItem imageItem = (ImageItem) object;
            // Cleared on every bind, so a recycled cell never keeps a stale check mark.
            selectedIcon.setVisibility(View.GONE);
            action.equals("action.SIMPLE_PICK");
            // In multi-pick mode, an unselected cell is disabled once the limit is reached and
            // re-enabled otherwise; the else branch also resets recycled cells that were disabled
            // earlier.
            if (selectable && !imageItem.isSelected()) {
                if (selectMode > 1) imageView.setEnabled(false);
                imageView.setSelected(imageItem.isSelected());
            } else {
                imageView.setSelected(imageItem.isSelected());
                if (selectMode > 1) imageView.setEnabled(true);
            }
            // The pick order from getSelectedIndex is shown only in multi-pick mode; an unselected
            // cell always hides the label because the view may be reused.
            if (imageItem.isSelected()) {
                if (selectMode > 1) {
                    indexView.setVisibility(View.VISIBLE);
                    indexView.setText(String.valueOf(imageItem.getSelectedIndex()));
                }
            } else {
                indexView.setVisibility(View.GONE);
            }
            String url = imageItem.getPath();
            // The thumbnail path is used when it is non-empty, otherwise the full path.
            if (imageItem.getThumbnailPath() != null && !TextUtils.isEmpty(imageItem.getThumbnailPath())) {
                ImageLoader.getInstance(activity).displayThumbnail(imageItem.getThumbnailPath(), imageView);
            } else {
                ImageLoader.getInstance(activity).displayImage(url, imageView);
            }
            setClickListener(imageItem);

            if (showFileInfo) {
                durationView.setVisibility(View.VISIBLE);
                sizeView.setVisibility(View.VISIBLE);
                // The size is divided by 1024 twice, so 5242880 becomes 5.0 before it is formatted
                // with the file_size_in_mb string.
                double sizeInMB = imageItem.getSize() / 1024.0 / 1024.0;
                sizeView.setText(String.format(activity.getString(R.string.file_size_in_mb), sizeInMB));
                long duration = imageItem.getDuration();
                durationView.setText(TimeHelper.formatDuration(duration));
            } else {
                durationView.setVisibility(View.GONE);
                sizeView.setVisibility(View.GONE);
            }
        }

        public void setBottomPaddingVisibility(int visibility) {
            bottomPadding.setVisibility(visibility);
        }

        public void setTopPaddingVisibility(int visibility) {
            topPadding.setVisibility(visibility);
        }

        /**
         * Must be called before bind, which reads this flag when it sets the enabled state.
         */
        public void setSelectable(boolean selectable) {
            this.selectable = selectable;
        }
    }
}
