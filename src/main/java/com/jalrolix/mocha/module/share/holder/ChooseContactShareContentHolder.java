/*
 * Binds one row of a share-target list to a ContactProvisional item. bind stores the item and its
 * position, then styles the action button from the item's type. It then fills the title and avatar
 * according to whether the item wraps a ThreadMessage, a Contact or a plain String. onClickItem
 * later hands the stored item and position to the ShareItemListener, so a click always reports the
 * most recent bind. Views marked Nullable may be missing from the inflated layout and are
 * null-checked before direct use, while avatar drawing is delegated to the application's avatar,
 * message, contact and group helpers.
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
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.RoomInfo;
import com.jalrolix.mocha.database.model.StrangerPhoneNumber;
import com.jalrolix.mocha.database.model.ThreadMessage;
import com.jalrolix.mocha.module.search.model.ContactProvisional;
import com.jalrolix.mocha.module.share.listener.ShareItemListener;
import com.vtg.app.mynatcom.R;

public class ChooseContactShareContentHolder extends RecyclerViewHelper.BaseViewHolder{

    @BindView(R.id.layout_root)
    View viewRoot;

    @BindView(R.id.tv_title)
    @Nullable
    TextView tvTitle;

    @BindView(R.id.thread_avatar)
    @Nullable
    ImageView ivThreadAvatar;

    @BindView(R.id.rlAvatarGroup)
    @Nullable
    View viewAvatarGroup;

    @BindView(R.id.contact_avatar_text)
    @Nullable
    TextView tvAvatar;

    @BindView(R.id.button_action)
    TextView btnAction;

    /**
     * Receives button clicks; when null, clicks do nothing.
     */
    private ShareItemListener listener;
    /**
     * Position from the latest bind; overwritten on every rebind because the holder is reused for
     * other rows.
     */
    private int position;
    private ApplicationController application;
    private Resources resources;
    /**
     * Read once per holder; getDimension returns a float that the int cast truncates, so 40.5
     * pixels becomes 40.
     */
    private int avatarSize;
    /**
     * Item of the latest bind, or null when the last bound object was not a ContactProvisional,
     * which turns the click callback off.
     */
    private ContactProvisional shareItem;

    public ChooseContactShareContentHolder(final View itemView, Activity activity, ShareItemListener listener) {
        super(itemView);
        this.listener = listener;
        this.application = (ApplicationController) activity.getApplication();
        this.resources = application.getResources();
        avatarSize = (int) application.getResources().getDimension(R.dimen.avatar_small_size);
    }

    @OnClick(R.id.button_action)
    public void onClickItem() {
        // A holder built without a listener, or last bound to a foreign object, ignores the click.
        if (listener != null && shareItem != null) {
            listener.onItemClick(shareItem, position);
        }
    }

    @Override
    public void bind(Object obj, int position) {
        // Saved before the type check, so a non-matching object still updates the position.
        this.position = position;
        if (obj instanceof ContactProvisional) {
            ContactProvisional item = (ContactProvisional) obj;
            shareItem = item ;
            // action button appearance depends on the share state of the item
            switch (item.getType()) {
                // Types 2 and 5 share the open-chat styling. Types 1, 3 and 4 each get their own
                // drawable, colour and text, and only type 3 leaves the button visible but
                // disabled.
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

                // Any other type hides and disables the button; GONE also removes it from the
                // layout, so the row takes no space for it.
                default:
                    if (btnAction != null) {
                        btnAction.setVisibility(View.GONE);
                        btnAction.setEnabled(false);
                    }
                    break;
            }

            // If the wrapped contact is none of the three handled classes, the title and avatar
            // keep whatever a previous bind left in this reused row.
            if (item.getContact() instanceof ThreadMessage) {
                bindThread((ThreadMessage) item.getContact());
            } else if (item.getContact() instanceof Contact) {
                bindContact((Contact) item.getContact());
            }else if (item.getContact() instanceof String){
                // The String branch reads from shareItem, which is the same object as item at this
                // point.
                if (tvTitle != null)
                    tvTitle.setText((String) shareItem.getContact());
                // The image is shown and the letter text hidden before the helper runs, so every
                // helper call starts from the same visibility state.
                if(ivThreadAvatar!=null)
                    ivThreadAvatar.setVisibility(View.VISIBLE);
                if(tvAvatar!=null)
                    tvAvatar.setVisibility(View.GONE);
                application.getAvatarBusiness().setNumberAvatar(ivThreadAvatar, tvAvatar, (String) shareItem.getContact(), avatarSize);
            }
        } else {
            // Clearing the item makes onClickItem a no-op for this row until a ContactProvisional
            // is bound again.
            shareItem = null;
        }
    }

    /**
     * Same visibility reset as the String branch, followed by the contact's own avatar.
     */
    private void bindContact(Contact contact) {
        if (tvTitle != null)
            tvTitle.setText(contact.getName());
        if(ivThreadAvatar!=null)
            ivThreadAvatar.setVisibility(View.VISIBLE);
        if(tvAvatar!=null)
            tvAvatar.setVisibility(View.GONE);
        application.getAvatarBusiness().setContactAvatar(ivThreadAvatar, tvAvatar, contact, avatarSize);
    }

    private void bindThread(ThreadMessage threadMessage) {
        int threadType = threadMessage.getThreadType();
        // The title comes from the message helper's thread name rather than from a field of the
        // thread.
        if (tvTitle != null)
            tvTitle.setText(application.getMessageBusiness().getThreadName(threadMessage));
        if(ivThreadAvatar!=null)
            ivThreadAvatar.setVisibility(View.VISIBLE);
        if(tvAvatar!=null)
            tvAvatar.setVisibility(View.GONE);
        // 0: one-to-one chat, 1: group chat
        if (threadType == 0) {
            // One-to-one threads try avatar sources in order: a saved contact found by the solo
            // number, then the stranger record if the thread is a stranger thread, and otherwise a
            // number-based avatar. A stranger thread with no stranger record also falls back to
            // the number.
            String soloNumber = threadMessage.getSoloNumber();
            Contact contact = application.getContactBusiness().getContact(soloNumber);
            StrangerPhoneNumber strangerPhoneNumber = threadMessage.getStrangerPhoneNumber();
            if (contact != null) {
                application.getAvatarBusiness().setContactAvatar(ivThreadAvatar, tvAvatar, contact, avatarSize);
            } else if (threadMessage.isStranger()) {
                if (strangerPhoneNumber != null) {
                    application.getAvatarBusiness().setStrangerAvatar(ivThreadAvatar, tvAvatar, strangerPhoneNumber, strangerPhoneNumber.getPhoneNumber(), null, null, avatarSize);
                } else {
                    application.getAvatarBusiness().setNumberAvatar(ivThreadAvatar, tvAvatar, soloNumber, avatarSize);
                }
            } else {
                application.getAvatarBusiness().setNumberAvatar(ivThreadAvatar, tvAvatar, soloNumber, avatarSize);
            }
        } else if (threadType == 1) {
            // Group threads draw into viewAvatarGroup, which is null when the layout lacks
            // rlAvatarGroup.
            application.getAvatarBusiness().setGroupThreadAvatar(ivThreadAvatar, viewAvatarGroup, threadMessage);
        } else if (threadType == 3) {
            // Type 3 passes no room info, whereas the final branch looks up the RoomInfo by server
            // id first.
            application.getAvatarBusiness().setRoomAvatar(ivThreadAvatar, avatarSize, threadMessage.getServerId(), null, false);
        } else if(threadType == 4) {
            // Type 4 only sets a fixed drawable; no avatar helper is called.
            if (ivThreadAvatar != null) {
                ivThreadAvatar.setImageResource(R.drawable.ic_broadcast_group);
            }
        }else{
            // Every remaining thread type lands here: storage threads get a fixed icon, and all
            // others are drawn as rooms.
            if (threadMessage.isStorageThread()) {
                if (ivThreadAvatar != null) {
                    ivThreadAvatar.setImageResource(R.drawable.ic_avatar_storage_thread);
                }
            } else {
                RoomInfo mRoomInfo = application.getGroupBusiness().getRoomInfo(threadMessage.getServerId());
                application.getAvatarBusiness().setRoomAvatar(ivThreadAvatar, avatarSize, threadMessage.getServerId(), mRoomInfo, false);
            }
        }
    }
}
