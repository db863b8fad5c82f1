/*
 * Fills one comment row from a FeedAction and rewires its taps each time bindItem runs. The
 * setters only store values. setEnabled has to come before bindItem, because bindItem reads
 * enabled for the like button's visibility. The listeners, element and itemPosition are read only
 * when a tap happens, so they can be set later. The like tap uses the position passed to bindItem,
 * while the row tap uses itemPosition from setItemPosition, and these are two separate values.
 */
package com.jalrolix.mocha.holder.social;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.UserInfo;
import com.jalrolix.mocha.database.model.onmedia.FeedAction;
import com.jalrolix.mocha.database.model.onmedia.TagMocha;
import com.jalrolix.mocha.helper.TagHelper;
import com.jalrolix.mocha.helper.TimeHelper;
import com.jalrolix.mocha.ui.listener.ItemClickListener;
import com.vtg.app.mynatcom.R;

import app.chat.FeedActionListener;

/**
 * One comment of a feed: the commenter's avatar and name, the comment (its tagged friends by name),
 * its time and its likes.
 * Taps on the person go to onUserSelected, on the like button to onFeedActionToggled, a long
 * press to onFeedActionLongPressed; a tap on the row goes to the item click listener. A disabled
 * row (the feed cannot be commented) has no like button.
 */
public class FeedCommentHolder extends RecyclerView.ViewHolder {
    private final ApplicationController application;
    private final ImageView ivAvatar;
    private final TextView tvName;
    private final TextView tvComment;
    private final TextView tvTime;
    private final TextView btnLike;
    private TagMocha.OnClickTag onClickTag;
    private FeedActionListener feedActionListener;
    private ItemClickListener itemClickListener;
    private Object element;
    /**
     * Read by the row tap only; the like tap uses bindItem's position argument instead.
     */
    private int itemPosition;
    private boolean enabled;

    public FeedCommentHolder(@NonNull View itemView, ApplicationController application) {
        super(itemView);
        this.application = application;
        ivAvatar = itemView.findViewById(R.id.iv_avatar);
        tvName = itemView.findViewById(R.id.tv_name);
        tvComment = itemView.findViewById(R.id.tv_comment);
        tvTime = itemView.findViewById(R.id.tv_time);
        btnLike = itemView.findViewById(R.id.btn_like);
    }

    public void setOnClickTag(TagMocha.OnClickTag onClickTag) {
        this.onClickTag = onClickTag;
    }

    public void setFeedActionListener(FeedActionListener feedActionListener) {
        this.feedActionListener = feedActionListener;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setElement(Object element) {
        this.element = element;
    }

    public void setItemPosition(int itemPosition) {
        this.itemPosition = itemPosition;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void bindItem(int position, Object item) {
        // Any other item returns here, and every view and listener keeps what the previous bind
        // set.
        if (!(item instanceof FeedAction)) return;
        FeedAction action = (FeedAction) item;
        UserInfo user = action.getUserInfo();
        // With no user the action's own msisdn is shown; a user with an empty name shows the
        // user's msisdn instead.
        tvName.setText(user == null ? action.getMsisdn()
                : !TextUtils.isEmpty(user.getName()) ? user.getName() : user.getMsisdn());
        if (user != null) application.getAvatarBusiness().setAvatarUrl(ivAvatar, user.getAvatar(), 0);
        else ivAvatar.setImageResource(R.drawable.ic_avatar_default);
        tvComment.setText(TagHelper.replaceTagsInContent(action.getComment(), action.getListTag(), application));
        tvTime.setText(TimeHelper.formatFeedTime(application, action.getTimeServer(),
                application.getMochaBusiness().getDeltaTimeServer()));
        btnLike.setVisibility(enabled ? View.VISIBLE : View.GONE);
        // A count of 0 or below shows the bare like label; a count of 3 shows the label followed
        // by " 3".
        btnLike.setText(action.getNumberLike() <= 0 ? application.getString(R.string.onmedia_like)
                : application.getString(R.string.onmedia_like) + " " + action.getNumberLike());
        // Only 1 counts as liked; any other value leaves the button unselected.
        btnLike.setSelected(action.getIsLike() == 1);
        View.OnClickListener openUser = v -> {
            if (user == null) return;
            // feedActionListener takes priority over onClickTag; a comment with no user ignores
            // taps on the avatar and the name.
            if (feedActionListener != null) feedActionListener.onUserSelected(user);
            else if (onClickTag != null) onClickTag.OnClickUser(user.getMsisdn(), user.getName());
        };
        ivAvatar.setOnClickListener(openUser);
        tvName.setOnClickListener(openUser);
        btnLike.setOnClickListener(v -> {
            // Passes the opposite of the current selected state as the wanted new state; the
            // button is not reselected here, so its look changes only when a later bind reads the
            // updated action.
            if (feedActionListener != null) feedActionListener.onFeedActionToggled(action, position, !btnLike.isSelected());
        });
        itemView.setOnClickListener(v -> {
            // itemClickListener takes priority; onFeedActionClicked runs only when no item click
            // listener is set.
            if (itemClickListener != null) itemClickListener.onItemClick(v, itemPosition, element);
            else if (feedActionListener != null) feedActionListener.onFeedActionClicked(action);
        });
        itemView.setOnLongClickListener(v -> {
            if (feedActionListener != null) feedActionListener.onFeedActionLongPressed(action);
            // Returning true consumes the long press even with no listener, so the row's click
            // does not also fire after it.
            return true;
        });
    }
}
