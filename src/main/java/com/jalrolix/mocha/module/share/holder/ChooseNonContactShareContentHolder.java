/*
 * Binds one row for a share target given as plain text. bind stores the ContactProvisional and its
 * position, styles the action button from the item's type and shows the item's String value as the
 * title. onClickItem forwards the stored item and position to the ShareItemListener. Unlike the
 * contact holder, it draws no avatar, so the avatar views are bound but never changed here.
 */
package com.jalrolix.mocha.module.share.holder;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalrolix.mocha.adapter.RecyclerViewHelper;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.module.search.model.ContactProvisional;
import com.jalrolix.mocha.module.share.listener.ShareItemListener;
import com.vtg.app.mynatcom.R;

public class ChooseNonContactShareContentHolder extends RecyclerViewHelper.BaseViewHolder{

    @BindView(R.id.layout_root)
    View viewRoot;

    @BindView(R.id.tv_title)
    @Nullable
    TextView tvTitle;

    @BindView(R.id.thread_avatar)
    @Nullable
    ImageView ivThreadAvatar;

    @BindView(R.id.contact_avatar_text)
    @Nullable
    TextView tvAvatar;

    @BindView(R.id.button_action)
    TextView btnAction;

    /**
     * Receives button clicks; when null, clicks are ignored.
     */
    private ShareItemListener listener;
    /**
     * Overwritten on every bind, since the holder is reused across rows.
     */
    private int position;
    private ApplicationController application;
    private Resources resources;
    /**
     * Null after binding any object that is not a ContactProvisional, which disables the click
     * callback.
     */
    private ContactProvisional shareItem;

    public ChooseNonContactShareContentHolder(final View itemView, Activity activity, ShareItemListener listener) {
        super(itemView);
        this.listener = listener;
        this.application = (ApplicationController) activity.getApplication();
        this.resources = application.getResources();
    }

    @OnClick(R.id.button_action)
    public void onClickItem() {
        // Both checks guard the callback: no listener, or no current item, means the click is
        // dropped.
        if (listener != null && shareItem != null) {
            listener.onItemClick(shareItem, position);
        }
    }

    @Override
    public void bind(Object obj, int position) {
        // Set before the type check, so even an unmatched object updates it.
        this.position = position;
        if (obj instanceof ContactProvisional) {
            ContactProvisional item = (ContactProvisional) obj;
            shareItem = item;
            // action button appearance depends on the share state of the item
            switch (item.getType()) {
                // Types 2 and 5 share the open-chat look. Type 3 shows the sent look with the
                // button disabled, and types 1 and 4 stay clickable.
                case 2:
                case 5:
                    if (btnAction != null) {
                        btnAction.setVisibility(View.VISIBLE);
                        btnAction.setEnabled(true);
                        btnAction.setBackground(resources.getDrawable(R.drawable.button_share_content_state_open_chat));
                        btnAction.setTextColor(resources.getColor(R.color.color_btn_share_content_state_open_chat));
                        btnAction.setText(R.string.btn_share_content_state_open_chat);
                    }
                    break;
                case 1:
                    if (btnAction != null) {
                        btnAction.setVisibility(View.VISIBLE);
                        btnAction.setEnabled(true);
                        btnAction.setBackground(resources.getDrawable(R.drawable.button_share_content_state_send));
                        btnAction.setTextColor(resources.getColor(R.color.color_btn_share_content_state_send));
                        btnAction.setText(R.string.btn_share_content_state_send);
                    }
                    break;
                case 3:
                    if (btnAction != null) {
                        btnAction.setVisibility(View.VISIBLE);
                        btnAction.setEnabled(false);
                        btnAction.setBackground(resources.getDrawable(R.drawable.button_share_content_state_sent));
                        btnAction.setTextColor(resources.getColor(R.color.color_btn_share_content_state_sent));
                        btnAction.setText(R.string.btn_share_content_state_sent);
                    }
                    break;
                case 4:
                    if (btnAction != null) {
                        btnAction.setVisibility(View.VISIBLE);
                        btnAction.setEnabled(true);
                        btnAction.setBackground(resources.getDrawable(R.drawable.button_share_content_state_retry));
                        btnAction.setTextColor(resources.getColor(R.color.color_btn_share_content_state_retry));
                        btnAction.setText(R.string.btn_share_content_state_retry);
                    }
                    break;
                // Unknown types hide and disable the button.
                default:
                    if (btnAction != null) {
                        btnAction.setVisibility(View.GONE);
                        btnAction.setEnabled(false);
                    }
                    break;
            }
             // Only String contacts set a title; any other value leaves the previous row's title
             // in place.
             if (item.getContact() instanceof String){
                 if (tvTitle != null)
                    tvTitle.setText((String) shareItem.getContact());
            }
        } else {
            // Without an item, onClickItem does nothing for this row.
            shareItem = null;
        }
    }
}
