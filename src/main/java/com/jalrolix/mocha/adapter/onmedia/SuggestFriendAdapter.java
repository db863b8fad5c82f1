/*
 * Shows each UserInfo as a tile: its name, or its msisdn when the name is empty, with the avatar
 * loaded at the tile image's width. The list, the inflater and the activity come from
 * RecyclerViewHelper through the constructor. A tap on a tile opens the friend profile with the
 * user's msisdn, name and avatar.
 */
package com.jalrolix.mocha.adapter.onmedia;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jalrolix.mocha.adapter.RecyclerViewHelper;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.UserInfo;
import com.jalrolix.mocha.helper.NavigationHelper;
import com.vtg.app.mynatcom.R;

import java.util.ArrayList;

/**
 * The people suggested to befriend, as tiles (avatar and name); a tap opens the person's profile.
 */
public class SuggestFriendAdapter extends RecyclerViewHelper<RecyclerViewHelper.BaseViewHolder, UserInfo> {

    public SuggestFriendAdapter(Activity activity, ArrayList<UserInfo> users) {
        super(activity, users);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new UserHolder(inflater.inflate(R.layout.item_home_tile, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        // getItem comes from RecyclerViewHelper, and the holder checks the item's type itself.
        holder.bind(getItem(position), position);
    }

    class UserHolder extends BaseViewHolder {
        private final ImageView ivAvatar;
        private final TextView tvName;

        UserHolder(View itemView) {
            super(itemView);
            ivAvatar = itemView.findViewById(R.id.iv_cover);
            tvName = itemView.findViewById(R.id.tv_title);
        }

        @Override
        public void bind(Object item, int position) {
            // Anything other than a UserInfo leaves the tile unbound.
            if (!(item instanceof UserInfo)) return;
            UserInfo user = (UserInfo) item;
            tvName.setText(TextUtils.isEmpty(user.getName()) ? user.getMsisdn() : user.getName());
            ApplicationController.getInstance().getAvatarBusiness().setAvatarUrl(ivAvatar, user.getAvatar(),
                    ivAvatar.getLayoutParams() != null ? ivAvatar.getLayoutParams().width : 0);
            // The listener captures this user, so it is set again on every bind to match whichever
            // tile is being recycled.
            itemView.setOnClickListener(v -> NavigationHelper.navigateToFriendProfile(activity, activity,
                    user.getMsisdn(), user.getName(), user.getAvatar(), null, 0));
        }
    }
}
