/*
 * Fills one row of the group member list from a Contact. It picks a display name, falling back
 * from the contact's own name to a stored stranger name and then to the phone number. The current
 * account's row gets a "(you)" suffix and its own avatar, and every row shows admin or member
 * status from the thread. Taps on the avatar or the row go to the listener that MemberAdapter
 * handed over. ContactV5Holder_ViewBinding fills the view fields from the row layout ids.
 */
package com.jalrolix.mocha.module.chat.setting.member;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;

import com.jalrolix.mocha.adapter.RecyclerViewHelper;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.StrangerInfo;
import com.jalrolix.mocha.database.model.ThreadMessage;
import com.jalrolix.mocha.ui.EllipsisTextView;
import com.jalrolix.mocha.ui.imageview.roundedimageview.RoundedImageView;
import com.vtg.app.mynatcom.R;

public class ContactV5Holder extends RecyclerViewHelper.BaseViewHolder {
    /**
     * These fields are null until ContactV5Holder_ViewBinding has looked them up in the inflated
     * row, and null again after unbind.
     */
    @BindView(R.id.layout_root)
    RelativeLayout itemView;
    @BindView(R.id.tv_avatar)
    AppCompatTextView tvAvatar;
    @BindView(R.id.iv_avatar)
    RoundedImageView ivAvatar;
    @BindView(R.id.tv_name)
    AppCompatTextView tvName;
    @BindView(R.id.tv_status)
    EllipsisTextView tvStatus;
    @BindView(R.id.button_option)
    AppCompatImageView ivMore;
    /**
     * Only contact changes on each bind. Activity, listener and thread are fixed when the holder
     * is built, so a listener set on the adapter after a holder exists never reaches that holder.
     */
    private Contact contact;
    private Activity activity;
    private MemberAdapter.OnMemberClickListener listener;
    private ThreadMessage thread;

    public ContactV5Holder(View itemView, Activity activity, MemberAdapter.OnMemberClickListener listener, ThreadMessage thread) {
        super(itemView);
        this.listener = listener;
        this.activity = activity;
        this.thread = thread;
    }

    @Override
    public void bind(Object item, int position) {

        contact = (Contact) item;
        // Name fallback: an empty contact name leads to a stranger lookup by phone number. If
        // there is no stranger, or it has an empty name, the row shows the number itself. For
        // example, an empty name with number 0901 and no stranger entry displays "0901".
        String name = contact.getName();
        if (TextUtils.isEmpty(contact.getName())) {
            StrangerInfo stranger = ApplicationController.getInstance().getContactBusiness().findStrangerByNumber(contact.getPhoneNumber());
            if (stranger == null || TextUtils.isEmpty(stranger.getName())) {
                name = contact.getPhoneNumber();
            } else {
                name = stranger.getName();
            }
        }
        // Compares against the logged-in account's number. A match shows the name followed by the
        // localized "you" string in parentheses, hides the text avatar and loads the account's own
        // avatar.
        boolean isSelf = contact.getPhoneNumber().equals(ApplicationController.getInstance().getAccountBusiness().getPhoneNumber());
        if (isSelf) {
            tvName.setText(name + " (" + activity.getString(R.string.you) + ")");
            tvAvatar.setVisibility(View.GONE);
            ApplicationController.getInstance().getAvatarBusiness().setMyAvatar(ivAvatar, ApplicationController.getInstance().getAccountBusiness().getCurrentAccount());
        } else {
            tvName.setText(name);
            // getDimension returns pixels as a float, and the cast truncates any fraction.
            int avatarSize = (int) activity.getResources().getDimension(R.dimen.avatar_small_size);
            ApplicationController.getInstance().getAvatarBusiness().setContactAvatar(ivAvatar, tvAvatar, contact, avatarSize);
        }

  // The thread decides whether this number is an admin, and the status text is chosen from that.
  if (thread.checkNumberOtherIsAdmin(contact.getPhoneNumber())) {
                tvStatus.setText(activity.getString(R.string.admin));
            } else {
                tvStatus.setText(activity.getString(R.string.member));
            }

        // Both click handlers report the position given to this bind call, not one recomputed at
        // click time. The null check covers an adapter on which setListener was never called.
        ivAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMemberClick(contact, position);
                }
            }
        });

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMemberClick(contact, position);
                }
            }
        });
    }
}
