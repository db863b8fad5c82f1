/*
 * Binds rows of an application list on top of the generic header-plus-content adapter it extends.
 * The superclass does its own binding first, then each content row gets the app's icon, name and
 * short description. The row's single button depends on whether the app's package, read from its
 * Android link, is installed on the device. Installed apps get an open action; the others get an
 * install action that opens the link.
 */
package com.mq.myvtg.adapter.application;

import android.content.Context;
import android.net.Uri;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mq.myvtg.R;
import com.mq.myvtg.adapter.recyclerview.AdapterRecyclerView;
import com.mq.myvtg.adapter.recyclerview.ContentViewHolder;
import com.mq.myvtg.model.ModelAllApplications;
import com.mq.myvtg.util.UIHelper;
import com.mq.myvtg.util.Utils;

import java.util.List;

public class AdapterApps extends AdapterRecyclerView<List<ModelAllApplications.AdsBanner>, List<ModelAllApplications.App>> {

    public AdapterApps(List<ModelAllApplications.AdsBanner> headerItemView, List<ModelAllApplications.App> contentItemView, Context context, int headerLayoutRes, int contentLayoutRes) {
        super(headerItemView, contentItemView, context, headerLayoutRes, contentLayoutRes);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Any binding error is only logged, and the row keeps whatever views were set before
        // the failure.
        try {
            super.onBindViewHolder(holder, position);
            if (holder instanceof ContentViewHolder) {
                if (contentCount == 0) return;
                ContentViewHolder contentViewHolder = (ContentViewHolder) holder;
                // Content positions are one past their list index, so position 1 binds
                // contentList.get(0). With contentCount at zero the method returns above, before
                // this read.
                final ModelAllApplications.App modelApps = contentList.get(position - 1);
                ImageView imvApp = (ImageView) contentViewHolder.getView(R.id.iv_app);
                UIHelper.setImageUrlCircle(context, imvApp, modelApps.iconUrl, R.drawable.ic_goi_data);
                TextView tvName = (TextView) contentViewHolder.getView(R.id.tv_name);
                tvName.setText(modelApps.name);
                TextView tvDes = (TextView) contentViewHolder.getView(R.id.tv_des);
                tvDes.setText(modelApps.shortDes);
                // the package name is taken from the store link's "id" parameter, else from the last "com"
                Uri linkUri = Uri.parse(modelApps.androidLink);
                // Uri.getQueryParameter throws on opaque URIs such as "mailto:x", so only
                // hierarchical links are asked for "id".
                String idParam = linkUri.isHierarchical() ? linkUri.getQueryParameter("id") : null;
                int packageIndex = modelApps.androidLink.lastIndexOf("com");
                // A link with "?id=com.foo.bar&hl=en" gives "com.foo.bar". A link with neither gives
                // null, and the row shows the install button.
                final String packageName = idParam != null ? idParam
                        : (packageIndex >= 0 ? modelApps.androidLink.substring(packageIndex) : null);
                // Each branch sets the label visibility, button text and click listener, so a
                // recycled row never keeps another app's state.
                if (packageName != null && Utils.appIsInstalled(context, packageName)) {
                    ((TextView) contentViewHolder.getView(R.id.tv_install)).setVisibility(View.VISIBLE);
                    ((Button) contentViewHolder.getView(R.id.btn_open)).setText(R.string.label_btn_open);
                    ((Button) contentViewHolder.getView(R.id.btn_open)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Utils.openAnotherApp(context, packageName, "");
                        }
                    });
                } else {
                    ((TextView) contentViewHolder.getView(R.id.tv_install)).setVisibility(View.GONE);
                    ((Button) contentViewHolder.getView(R.id.btn_open)).setText(R.string.label_btn_install);
                    ((Button) contentViewHolder.getView(R.id.btn_open)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Utils.openWeb(context, modelApps.androidLink);
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
