/*
 * Binds a list of UserInfo to rows of avatar and name, and reports a tapped row's user to the
 * UserLikeListener given at construction. The constructor and setData both keep the list passed in
 * as is, turning null into an empty list.
 */
package com.jalrolix.mocha.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.UserInfo;
import com.vtg.app.mynatcom.R;

import java.util.ArrayList;

/**
 * The people who liked a feed, one row each (avatar and name); a tap goes to the listener.
 */
public class UserLikeAdapter extends RecyclerView.Adapter<UserLikeAdapter.UserHolder> {

    /** Told which of the likers was tapped. */
    public interface UserLikeListener {
        void onUserLikeClicked(UserInfo user);
    }

    private final ApplicationController application;
    private ArrayList<UserInfo> users;
    private final UserLikeListener listener;

    public UserLikeAdapter(ApplicationController application, ArrayList<UserInfo> users, UserLikeListener listener) {
        this.application = application;
        this.users = users != null ? users : new ArrayList<>();
        this.listener = listener;
    }

    /**
     * Swaps the reference only; the rows redraw after the adapter is next notified.
     */
    public void setData(ArrayList<UserInfo> users) {
        this.users = users != null ? users : new ArrayList<>();
    }

    @NonNull
    @Override
    public UserHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new UserHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_like, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull UserHolder holder, int position) {
        UserInfo user = users.get(position);
        // Falls back to the msisdn when the name is null or empty.
        holder.tvName.setText(TextUtils.isEmpty(user.getName()) ? user.getMsisdn() : user.getName());
        application.getAvatarBusiness().setAvatarUrl(holder.ivAvatar, user.getAvatar(), 0);
        // Captures this user rather than the position, so the tap reports the user bound to this
        // row.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) listener.onUserLikeClicked(user);
        });
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    /**
     * Looks up both views once per inflated row, so binding only sets their content.
     */
    static class UserHolder extends RecyclerView.ViewHolder {
        final ImageView ivAvatar;
        final TextView tvName;

        UserHolder(@NonNull View itemView) {
            super(itemView);
            ivAvatar = itemView.findViewById(R.id.iv_avatar);
            tvName = itemView.findViewById(R.id.tv_name);
        }
    }
}
