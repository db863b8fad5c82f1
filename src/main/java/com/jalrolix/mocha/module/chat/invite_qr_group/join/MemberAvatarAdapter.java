/*
 * Shows group members as a row of overlapping avatar thumbnails, all built from one layout with a
 * single view type. Each row reads its avatar size from a dimension resource and hands the
 * member's number and avatar to the app's avatar manager, which fills the row's image view and
 * text view.
 */
package com.jalrolix.mocha.module.chat.invite_qr_group.join;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;

import com.jalrolix.mocha.adapter.RecyclerViewHelper;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.module.group.member.GroupMember;
import com.jalrolix.mocha.ui.imageview.roundedimageview.RoundedImageView;
import com.vtg.app.mynatcom.R;

public class MemberAvatarAdapter  extends RecyclerViewHelper<RecyclerViewHelper.BaseViewHolder, GroupMember> {

    public MemberAvatarAdapter (Activity activity) {
        super(activity);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder viewHolder, int position) {
        final GroupMember groupMember = getItem(position);

        viewHolder.bind(groupMember, position);
    }

    @NonNull
    @Override
    public MemberAvatarAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.holder_member_avatar, parent, false);
        return new MemberAvatarAdapter.ViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        // One view type is enough because every row uses the same avatar layout.
        return 0;
    }

    static class ViewHolder extends RecyclerViewHelper.BaseViewHolder {
        @BindView(R.id.iv_avatar)
        RoundedImageView ivAvatar;
        @BindView(R.id.tv_avatar)
        AppCompatTextView tvAvatar;
        @BindView(R.id.item_contact_view_avatar_frame)
        FrameLayout itemContactViewAvatarFrame;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(Object item, int position) {
            // A new params object is built from the current one so the row keeps its size while
            // only the left margin changes. This runs on every bind because a recycled row may
            // move between the first position and a later one.
            final ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(itemView.getLayoutParams());
            // Every avatar after the first overlaps the previous one
            if (position == 0) {
                layoutParams.setMargins(0, 0, 0, 0);
            } else {
                // setMargins takes pixels, so the overlap is 16 pixels whatever the screen
                // density.
                layoutParams.setMargins(-16, 0 , 0, 0);
            }
            itemView.setLayoutParams(layoutParams);
            // A non-member item, such as null, still gets its margin but leaves the avatar views
            // as they were.
            if (item instanceof GroupMember) {
                int sizeAvatar = (int) itemView.getContext().getResources().getDimension(R.dimen.avatar_thumbnail_size);
                ApplicationController.getInstance().getAvatarManager().setUnknownNumberAvatarGroup(ivAvatar, tvAvatar,
                        ((GroupMember) item).getMsisdn(), ((GroupMember) item).getAvatar(), sizeAvatar);
            }
        }
    }
}
