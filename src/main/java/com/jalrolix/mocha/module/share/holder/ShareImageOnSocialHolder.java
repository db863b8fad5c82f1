/*
 * Shows one image of a social share in a reused row: bind loads a local file when the image has a
 * file path, and otherwise loads a thumbnail URL resolved through the activity.
 */
package com.jalrolix.mocha.module.share.holder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.jalrolix.mocha.adapter.RecyclerViewHelper;
import com.jalrolix.mocha.database.model.onmedia.FeedContent;
import com.jalrolix.mocha.ui.image.ImageUtils;
import com.vtg.app.mynatcom.R;

public class ShareImageOnSocialHolder  extends RecyclerViewHelper.BaseViewHolder {
    @BindView(R.id.iv_cover)
    @Nullable
    ImageView ivCover;
    /**
     * Needed to resolve the thumbnail URL; when it is null, bind loads nothing.
     */
    private Activity activity;

    public ShareImageOnSocialHolder(View itemView, Activity activity) {
        super(itemView);
        this.activity = activity;
    }

    @Override
    public void bind(Object object, int position) {
        // Objects of any other type are skipped, leaving whatever image the reused row last
        // showed.
        if (object instanceof FeedContent.ImageContent){
            FeedContent.ImageContent imageContent = (FeedContent.ImageContent) object;
            if (activity!=null){
                // A non-empty local path wins; isEmpty treats null and an empty path alike, so
                // both fall back to the thumbnail.
                if (!TextUtils.isEmpty(imageContent.getFilePath())){
                    ImageUtils.setImageFromFile(ivCover, imageContent.getFilePath());
                }else {
                    ImageUtils.setImageUrl(ivCover, imageContent.getThumbImage(activity));
                }
            }
        }
    }
}
