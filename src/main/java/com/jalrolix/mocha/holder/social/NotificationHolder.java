/*
 * Fills a notification row from a NotificationModel: the actor's name and avatar, then a sentence
 * built from the action type and the first non-empty text of the post. setClickData from
 * BaseHolder runs before the type check, so it receives every item, including ones this holder
 * does not draw.
 */
package com.jalrolix.mocha.holder.social;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.UserInfo;
import com.jalrolix.mocha.database.model.onmedia.FeedContent;
import com.jalrolix.mocha.database.model.onmedia.FeedModelOnMedia;
import com.jalrolix.mocha.database.model.onmedia.NotificationModel;
import com.jalrolix.mocha.holder.BaseHolder;
import com.vtg.app.mynatcom.R;

/**
 * One notification of the social feed: who acted, what they did (liked or commented) and on which
 * post (its text, name or description).
 */
public class NotificationHolder extends BaseHolder {
    private final ApplicationController application;
    private final ImageView ivAvatar;
    private final TextView tvName;
    private final TextView tvContent;

    public NotificationHolder(@NonNull View itemView, ApplicationController application) {
        super(itemView);
        this.application = application;
        ivAvatar = itemView.findViewById(R.id.iv_avatar);
        tvName = itemView.findViewById(R.id.tv_name);
        tvContent = itemView.findViewById(R.id.tv_content);
    }

    public void bindItem(int position, Object item) {
        setClickData(position, item);
        if (!(item instanceof NotificationModel)) return;
        NotificationModel notification = (NotificationModel) item;
        FeedContent content = notification.getContent();
        UserInfo user = notification.getUserInfo();
        // No user gives an empty name; a user with an empty name shows the msisdn instead.
        tvName.setText(user == null ? "" : !TextUtils.isEmpty(user.getName()) ? user.getName() : user.getMsisdn());
        // With no user the avatar is not touched, so the view keeps the image it last showed.
        if (user != null) application.getAvatarBusiness().setAvatarUrl(ivAvatar, user.getAvatar(), 0);
        // Only LIKE picks the like phrase; every other action type picks the comment phrase.
        String did = application.getString(notification.getActionType() == FeedModelOnMedia.ActionLogApp.LIKE
                ? R.string.onmedia_notify_like : R.string.onmedia_notify_comment);
        // content must be non-null here. The status text wins, then the item name, then the
        // description.
        String post = !TextUtils.isEmpty(content.getContentStatus()) ? content.getContentStatus()
                : !TextUtils.isEmpty(content.getItemName()) ? content.getItemName() : content.getDescription();
        // An empty post leaves the phrase alone; otherwise the result is the phrase, ": " and the
        // post text.
        tvContent.setText(TextUtils.isEmpty(post) ? did : did + ": " + post);
    }
}
