/*
 * Shows one guest-book background template as a grid cell with a loading indicator. The
 * constructor sizes the image once from the screen's short side. Each bind hides the name label,
 * turns the template's background path into a full URL and loads it. Callbacks from the image
 * loader switch the progress view on when loading starts and off when it ends.
 */
package com.jalrolix.mocha.holder.catalog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.GlideException;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.guestbook.GuestBookTemplate;
import com.jalrolix.mocha.helper.PreferenceHelper;
import com.jalrolix.mocha.ui.image.ImageLoader;
import com.jalrolix.mocha.holder.BaseHolder;
import com.jalrolix.mocha.ui.ProgressLoading;
import com.jalrolix.mocha.ui.image.ImageLoadCallbacks;
import com.vtg.app.mynatcom.R;

public class BackgroundHolder extends BaseHolder {

    /**
     * Holds the screen's short side in pixels, not the cell width; the cell is a third of this
     * value.
     */
    private int itemWidth;
    private ApplicationController app;
    private Context context;
    private ImageView image;
    private TextView name;
    private GuestBookTemplate model;
    private ProgressLoading loading;

    public BackgroundHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
        app = (ApplicationController) context.getApplicationContext();

        this.context.getResources();

        image = itemView.findViewById(R.id.background_item);
        name = itemView.findViewById(R.id.background_item_name);
        loading = itemView.findViewById(R.id.progress_loading_img);

        itemWidth = app.getScreenShortSide();

        ViewGroup.LayoutParams layoutParams = image.getLayoutParams();
        // The image is a third of the short side wide, and its height is 1.6802 times that width,
        // truncated. For example, a 1080 px short side gives 360 px wide and 604 px high (360 ×
        // 1.6802 = 604.87).
        layoutParams.width = itemWidth / 3;
        layoutParams.height = (int) (layoutParams.width * 1.6802f);
    }

    @Override
    public void bind(Object item) {
        model = (GuestBookTemplate) item;
        // The name label is hidden for every template, so only the image is shown.
        name.setVisibility(View.GONE);

        // The stored background path is relative; PreferenceHelper builds the full URL that the
        // loader fetches.
        String url = PreferenceHelper.getInstance(context).getFullUrl(model.getBackgroundPath());

        // These callbacks change only the progress view: it appears on start and is hidden on both
        // error and success, so a failed load never leaves the indicator spinning.
        ImageLoader.getInstance(context).loadBackground(image, url, new ImageLoadCallbacks.ViewCallback() {
            @Override
            public void onStart() {
                loading.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(GlideException e) {
                loading.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess() {
                loading.setVisibility(View.GONE);
            }
        });
    }
}
