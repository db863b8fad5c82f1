/*
 * Shows a row of small user avatars in a RecyclerView, and each avatar forwards the tapped
 * UserInfo to a FeedItemClickListener. The constructor reads the avatar manager and the mini
 * avatar size once from the application. The inner holder is not static and uses those outer
 * fields and the listener on every bind. setUsers and setListener replace state without notifying
 * the adapter.
 */
package com.jalrolix.mocha.adapter.onmedia;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.FeedItemClickListener;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.business.AvatarManager;
import com.jalrolix.mocha.database.model.UserInfo;
import com.jalrolix.mocha.holder.BaseHolder;
import com.jalrolix.mocha.ui.imageview.roundedimageview.RoundedImageView;
import com.vtg.app.mynatcom.R;

import java.util.ArrayList;

public class AvatarMiniAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Must stay non-null, since getItemCount and onBindViewHolder read it without checking.
     */
    private ArrayList<UserInfo> users = new ArrayList<>();
    private LayoutInflater inflater;
    private FeedItemClickListener listener;
    private AvatarManager avatarManager;
    /**
     * Pixel size taken from the mini thumbnail dimension, used both to build the avatar URL and to
     * draw the avatar.
     */
    private int avatarSize;

    public AvatarMiniAdapter(ApplicationController application) {
        application.getResources();
        this.inflater = (LayoutInflater) application.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.avatarManager = application.getAvatarBusiness();
        this.avatarSize = (int) application.getResources().getDimension(R.dimen.avatar_thumbnail_mini_size);
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    public void setUsers(ArrayList<UserInfo> users) {
        this.users = users;
    }

    public void setListener(FeedItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        UserInfo user = users.get(position);
        AvatarMiniHolder avatarMiniHolder = (AvatarMiniHolder) holder;
        avatarMiniHolder.setElement(user);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View convertView = inflater.inflate(R.layout.item_avatar_mini, parent, false);
        return new AvatarMiniHolder(convertView);
    }

    /**
     * Every row uses this holder, so onBindViewHolder casts to it without checking the view type.
     */
    class AvatarMiniHolder extends BaseHolder {
        private RoundedImageView avatarView;
        private TextView initialView;
        private View layoutAvatar;

        public AvatarMiniHolder(View v) {
            super(v);
            layoutAvatar = v.findViewById(R.id.layout_avatar_mini);
            avatarView = (RoundedImageView) v.findViewById(R.id.img_onmedia_avatar_mini);
            initialView = (TextView) v.findViewById(R.id.tvw_onmedia_avatar_mini);
        }

        @Override
        public void setElement(Object item) {
            UserInfo user = (UserInfo) item;
            // An empty or "0" avatar value leaves the URL empty. Otherwise the manager builds a
            // URL from the avatar value, msisdn and size. setUserAvatar is called in both cases,
            // together with the msisdn and name.
            String avatar = "";
            if (!TextUtils.isEmpty(user.getAvatar()) && !"0".equals(user.getAvatar())){
                avatar = avatarManager.getAvatarUrl(user.getAvatar(),
                        user.getMsisdn(), avatarSize);
            }
            avatarManager.setUserAvatar(avatarView, initialView,
                    avatar, user.getMsisdn(), user.getName(), avatarSize);
            // A new listener is set on each bind, so a reused row reports its current user. The
            // listener field is read at tap time, so setListener also takes effect for rows
            // already on screen.
            layoutAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onUserFollowed(user);
                    }
                }
            });
        }
    }
}
