/*
 * Binds one GroupMember into a list row, showing a display name, a role label and an avatar, and
 * forwards row taps to a listener. The name is the member's own name if set, otherwise the name of
 * a stranger record looked up by phone number, otherwise the raw number. The role label depends
 * only on the isAdmin flag given to the constructor, so one holder shows the same label for every
 * member it binds.
 */
package com.jalrolix.mocha.module.chat.invite_qr_group.join;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;

import com.jalrolix.mocha.adapter.RecyclerViewHelper;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.StrangerInfo;
import com.jalrolix.mocha.module.group.member.GroupMember;
import com.jalrolix.mocha.ui.EllipsisTextView;
import com.jalrolix.mocha.ui.imageview.roundedimageview.RoundedImageView;
import com.vtg.app.mynatcom.R;

public class GroupMemberHolder extends RecyclerViewHelper.BaseViewHolder {
    @BindView(R.id.tv_avatar)
    AppCompatTextView tvAvatar;
    @BindView(R.id.iv_avatar)
    RoundedImageView ivAvatar;
    @BindView(R.id.tv_name)
    AppCompatTextView tvName;
    @BindView(R.id.tv_status)
    EllipsisTextView tvStatus;
    @BindView(R.id.layout_root)
    RelativeLayout itemView;
    @BindView(R.id.button_option)
    AppCompatImageView ivMore;
    /**
     * May be null; row taps are then ignored.
     */
    private GroupMemberAdapter.OnMemberClickListener listener;
    private Activity activity;
    /**
     * Fixed for the holder's life; chooses between the admin and member labels in bind.
     */
    private boolean isAdmin;

    public GroupMemberHolder(View view, Activity activity, GroupMemberAdapter.OnMemberClickListener listener, boolean isAdmin) {
        super(view);
        this.listener = listener;
        this.activity = activity;
        this.isAdmin = isAdmin;
    }

    @Override
    public void bind(Object object, final int position) {
        // The caller must pass a GroupMember; any other type throws ClassCastException.
        final GroupMember member = (GroupMember) object;
        if (TextUtils.isEmpty(member.getName())) {
            // Looked up only when the member has no name; a stranger found with an empty name
            // still falls back to the msisdn.
            StrangerInfo info = ApplicationController.getInstance().getContactBusiness().findStrangerByNumber(member.getMsisdn());
            if (info != null && !TextUtils.isEmpty(info.getName())) {
                tvName.setText(info.getName());
            } else {
                tvName.setText(member.getMsisdn());
            }
        } else {
            tvName.setText(member.getName());
        }

        if (isAdmin) {
            tvStatus.setText(activity.getString(R.string.admin));
        } else {
            tvStatus.setText(activity.getString(R.string.member));
        }

        // getDimension returns pixels as a float; the cast truncates it to whole pixels for the
        // avatar loader.
        int avatarSize = (int) activity.getResources().getDimension(R.dimen.avatar_small_size);
        ApplicationController.getInstance().getAvatarBusiness().setNumberAvatar(ivAvatar, tvAvatar, member.getMsisdn(), member.getAvatar(), avatarSize);

        // A new listener is set on every bind so it captures the current member and position; a
        // recycled row never reports the member it showed before.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onMemberClick(member, position);
                }
            }
        });

        // Hidden on every bind, so the options button never appears in this list.
        ivMore.setVisibility(View.GONE);
    }
}
