/*
 * Shows one memory page as a two-column grid cell holding its name and preview image. The
 * constructor gives both the label and the image half the screen's short side as width, and the
 * image height uses the same 1.6802 ratio as the background cells. Each bind writes the page name
 * and loads the preview from the full URL built from its stored path.
 */
package com.jalrolix.mocha.holder.catalog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.guestbook.MemoryPage;
import com.jalrolix.mocha.helper.PreferenceHelper;
import com.jalrolix.mocha.ui.image.ImageLoader;
import com.jalrolix.mocha.holder.BaseHolder;
import com.vtg.app.mynatcom.R;

public class PagePreviewHolder extends BaseHolder {

    private int itemWidth;
    private ApplicationController app;
    private Context context;
    private ImageView image;
    private TextView name;
    private MemoryPage model;

    public PagePreviewHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
        app = (ApplicationController) context.getApplicationContext();

        this.context.getResources();

        image = itemView.findViewById(R.id.page_preview_image);
        name = itemView.findViewById(R.id.page_preview_item_name);

        itemWidth = app.getScreenShortSide();

        ViewGroup.LayoutParams txtParams = name.getLayoutParams();
        // The label gets the same width as the image, so the name spans exactly the width of the
        // preview above or below it.
        txtParams.width = itemWidth / 2;

        ViewGroup.LayoutParams layoutParams = image.getLayoutParams();
        layoutParams.width = itemWidth / 2;
        // For example, a 1080 px short side gives a 540 px wide image that is 907 px high (540 ×
        // 1.6802 = 907.31, truncated).
        layoutParams.height = (int) (layoutParams.width * 1.6802f);
    }

    @Override
    public void bind(Object item) {
        model = (MemoryPage) item;

        name.setText(model.getName());

        String url = PreferenceHelper.getInstance(context).getFullUrl(model.getPreview());

        // The relative preview path has already been resolved to a full URL by PreferenceHelper
        // before it is handed to the loader.
        ImageLoader.getInstance(context).loadPagePreview(image, url);
    }

}
