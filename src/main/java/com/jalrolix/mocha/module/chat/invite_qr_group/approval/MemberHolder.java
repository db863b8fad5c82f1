/*
 * Renders one row of the pending-request list: name, avatar, and either the accept and decline
 * buttons or a message, depending on the member's state. The delete, add and avatar taps are
 * forwarded to MemberActionListener with the member bound at that moment.
 */
package com.jalrolix.mocha.module.chat.invite_qr_group.approval;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;

import app.chat.ThrottledClickListener;

import com.jalrolix.mocha.adapter.RecyclerViewHelper;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.module.group.member.GroupMember;
import com.jalrolix.mocha.ui.imageview.roundedimageview.RoundedImageView;
import com.jalrolix.mocha.ui.roundview.RoundTextView;
import com.vtg.app.mynatcom.R;

public class MemberHolder extends RecyclerViewHelper.BaseViewHolder {
    @BindView(R.id.iv_profile_avatar)
    RoundedImageView ivAvatar;
    @BindView(R.id.tv_name)
    AppCompatTextView tvName;
    @BindView(R.id.tv_mess)
    AppCompatTextView tvMess;
    @BindView(R.id.btn_delete)
    RoundTextView btnDelete;
    @BindView(R.id.btn_add)
    RoundTextView btnAdd;
    @BindView(R.id.layout_button)
    LinearLayout layoutButton;

    private MemberActionListener listener;
    private Activity activity;

    public MemberHolder(View itemView, Activity activity, MemberActionListener listener) {
        super(itemView);
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Click listeners are set again on every bind, so a recycled holder reports the member it
     * currently shows, not an earlier one. Objects that are not GroupMember leave the row
     * untouched.
     */
    @Override
    public void bindData(Object obj, int position) {
        if (obj instanceof GroupMember) {
            tvName.setText(((GroupMember) obj).getName());
            ApplicationController.getInstance().getAvatarBusiness().setUserAvatar(ivAvatar, ((GroupMember) obj).getAvatar());
            btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onDeleteMember((GroupMember) obj);
                    }
                }
            });
            btnAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAddMember((GroupMember) obj);
                    }
                }
            });
            // Unlike the two buttons, avatar taps go through ThrottledClickListener and reach the
            // listener in onThrottledClick.
            ivAvatar.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void onThrottledClick(View view) {
                    if (listener != null) {
                        listener.onMemberAvatarClick((GroupMember) obj);
                    }
                }
            });
            // A state outside -1, 0 and 1 matches no case, so the row keeps whatever it showed
            // last. Example: a recycled holder that showed the accepted text and is rebound to
            // state 2 still shows that text.
            int state = ((GroupMember) obj).getState();
            // -1: pending, 1: accepted, 0: declined
            switch (state) {
                case -1:
                    tvMess.setVisibility(View.GONE);
                    layoutButton.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    // This is the path a row takes after onAddMember succeeds and the adapter is
                    // notified: the buttons go away and the accepted text appears.
                    tvMess.setVisibility(View.VISIBLE);
                    layoutButton.setVisibility(View.GONE);
                    tvMess.setText(activity.getText(R.string.you_accepted_this_request));
                    break;
                case 0:
                    tvMess.setVisibility(View.VISIBLE);
                    layoutButton.setVisibility(View.GONE);
                    tvMess.setText(activity.getText(R.string.you_decline_this_request));
                    break;
            }
        }
    }
}
