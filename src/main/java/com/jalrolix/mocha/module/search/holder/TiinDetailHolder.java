/*
 * Shows one ShareTarget search result: its title, source, description, publish date and cover
 * image, hiding each part that has no value. bindData keeps the item in a field that both click
 * handlers read, so a tap on the row or on the more button refers to the last ShareTarget bound. A
 * click does nothing until a ShareTarget has been bound and the listener has the type that handler
 * checks for.
 */
package com.jalrolix.mocha.module.search.holder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalrolix.mocha.adapter.RecyclerViewHelper;
import com.jalrolix.mocha.module.keeng.utils.DateUtils;
import com.jalrolix.mocha.ui.image.ImageUtils;
import com.jalrolix.mocha.module.search.listener.SearchListener;
import com.jalrolix.mocha.module.search.listener.KeengSearchListener;
import com.jalrolix.mocha.module.search.listener.SongSearchListener;
import com.jalrolix.mocha.module.video.share.model.ShareTarget;
import com.vtg.app.mynatcom.R;

public class TiinDetailHolder extends RecyclerViewHelper.BaseViewHolder{
    @BindView(R.id.layout_root) View viewRoot;
    @BindView(R.id.iv_cover) @Nullable
    ImageView ivCover;
    @BindView(R.id.tv_title) @Nullable TextView tvTitle;
    @BindView(R.id.tv_source) @Nullable TextView tvSource;
    @BindView(R.id.tv_description) @Nullable TextView tvDescription;
    @BindView(R.id.tv_created_date) @Nullable TextView tvCreatedDate;
    @BindView(R.id.tv_fixed_dot) @Nullable TextView tvDot;

    private SearchListener listener;
    /**
     * Only assigned inside the type check, so it keeps its previous value when bindData receives
     * some other object.
     */
    private ShareTarget item;

    public TiinDetailHolder(View itemView, Activity activity, SearchListener listener, int spaceLeft) {
        super(itemView);
        this.listener = listener;
    }

    /**
     * Objects that are not ShareTarget leave every view exactly as it was.
     */
    public void bindData(Object object, boolean isPlaying, String query) {
        if (object instanceof ShareTarget) {
            item = (ShareTarget) object;

            if (tvTitle != null) tvTitle.setText(item.getTitle());

            if (tvSource != null) {
                tvSource.setText(item.getSource());
                tvSource.setVisibility(TextUtils.isEmpty(item.getSource())
                        ? View.GONE : View.VISIBLE);
            }

            if (tvDescription != null) {
                tvDescription.setText(item.getDescription());
                tvDescription.setVisibility(TextUtils.isEmpty(item.getDescription())
                        ? View.GONE : View.VISIBLE);
            }

            if (tvCreatedDate != null) {
                // The publish time is multiplied by 1000 before formatting, so it is treated as
                // seconds; for example, 1700 becomes 1700000 ms. The text is set even when the
                // time is zero or negative, but the view is then hidden.
                tvCreatedDate.setText(DateUtils.formatDate(tvCreatedDate.getResources(),
                        item.getPublishTime() * 1000l));
                tvCreatedDate.setVisibility(item.getPublishTime() <= 0 ? View.GONE : View.VISIBLE);
            }

            // The dot is shown only when both the source and the date are shown. For example, an
            // empty source with a positive time hides it.
            if (tvDot != null) {
                tvDot.setVisibility(TextUtils.isEmpty(item.getSource())
                        || item.getPublishTime() <= 0 ? View.GONE : View.VISIBLE);
            }

            if (ivCover != null) {
                ImageUtils.loadImage(ivCover, item.getImage());
            }
        }
    }

    @OnClick(R.id.layout_root)
    public void onClickItem() {
        // A row tap forwards the item as a song selection, and only to a SongSearchListener.
        if (listener instanceof SongSearchListener && item != null) {
            ((SongSearchListener) listener).onSongSelected(item);
        }
    }

    @OnClick(R.id.btn_more)
    public void onClickItemMore() {
        // The more button calls the base onSelected, but only when the listener is a
        // KeengSearchListener.
        if (listener instanceof KeengSearchListener && item != null) {
            listener.onSelected(item);
        }
    }
}
