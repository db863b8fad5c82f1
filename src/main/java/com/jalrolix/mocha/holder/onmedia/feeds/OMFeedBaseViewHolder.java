/*
 * Binds one feed to a card's views and wires each part to a FeedInteractionListener. The
 * constructor finds the views, and setExpanded changes how many status lines show. bindFeed fills
 * author, time, status, picture, title and counts, and resets every click handler to report the
 * feed just bound. The listener is read when a tap happens, so one set after bindFeed still
 * receives it; with none, taps do nothing.
 */
package com.jalrolix.mocha.holder.onmedia.feeds;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.UserInfo;
import com.jalrolix.mocha.database.model.onmedia.FeedContent;
import com.jalrolix.mocha.database.model.onmedia.FeedModelOnMedia;
import com.jalrolix.mocha.helper.TimeHelper;
import com.jalrolix.mocha.module.onmedia.util.HomeImageHelper;
import com.vtg.app.mynatcom.R;

import app.chat.FeedContentListener;
import core.framework.base.listener.FeedInteractionListener;

/**
 * The card of one feed as the comments page shows it above the comments: the author, the time,
 * the status, the content's picture and title, its counts, and the like, comment and share row.
 * Each part reports to the FeedInteractionListener. The kinds of feed (news, audio, movie ...)
 * differ by their layout; an expanded card shows the whole status.
 */
public class OMFeedBaseViewHolder {
    protected final ApplicationController application;
    protected final View itemView;
    protected ImageView ivAvatar;
    protected TextView tvName;
    protected TextView tvTime;
    protected TextView tvStatus;
    protected ImageView ivImage;
    protected TextView tvTitle;
    protected TextView tvCount;
    protected View btnLike;
    protected View btnComment;
    protected View btnShare;
    protected View btnOption;
    protected FeedInteractionListener listener;
    protected FeedContentListener.FeedsCallback feedsCallback;
    protected boolean expanded;

    public OMFeedBaseViewHolder(View itemView, ApplicationController application) {
        this.itemView = itemView;
        this.application = application;
        findViews(itemView);
    }

    /**
     * findViewById returns null for an id the inflated layout lacks.
     */
    public void findViews(View view) {
        ivAvatar = view.findViewById(R.id.iv_avatar);
        tvName = view.findViewById(R.id.tv_name);
        tvTime = view.findViewById(R.id.tv_time);
        tvStatus = view.findViewById(R.id.tv_status);
        ivImage = view.findViewById(R.id.iv_image);
        tvTitle = view.findViewById(R.id.tv_content_title);
        tvCount = view.findViewById(R.id.tv_count);
        btnLike = view.findViewById(R.id.btn_like);
        btnComment = view.findViewById(R.id.btn_comment);
        btnShare = view.findViewById(R.id.btn_share);
        btnOption = view.findViewById(R.id.btn_option);
    }

    /** The status of a card not expanded is kept to three lines. */
    public void setupViews(View view) {
        // setMaxLines(Integer.MAX_VALUE) lifts the limit for an expanded card.
        if (tvStatus != null) tvStatus.setMaxLines(expanded ? Integer.MAX_VALUE : 3);
    }

    public void setFeedActionListener(FeedInteractionListener listener) {
        this.listener = listener;
    }

    public void setFeedContentListener(FeedContentListener.FeedsCallback feedsCallback) {
        this.feedsCallback = feedsCallback;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        // Applied at once, so the card redraws without a new bindFeed.
        setupViews(itemView);
    }

    public void bindFeed(FeedModelOnMedia feed) {
        // A null feed leaves the card as it was.
        if (feed == null) return;
        UserInfo user = feed.getUserInfo();
        FeedContent content = feed.getFeedContent();
        // Empty with no user, otherwise the name, or the msisdn when the name is empty.
        tvName.setText(user == null ? "" : !TextUtils.isEmpty(user.getName()) ? user.getName() : user.getMsisdn());
        if (user != null) application.getAvatarBusiness().setAvatarUrl(ivAvatar, user.getAvatar(), 0);
        tvStatus.setText(feed.getUserStatus());
        tvStatus.setVisibility(TextUtils.isEmpty(feed.getUserStatus()) ? View.GONE : View.VISIBLE);
        String image = null;
        if (content != null) {
            // Time, title and counts are written only when the feed has content; otherwise these
            // views keep their previous text.
            tvTime.setText(TimeHelper.formatFeedTime(application, content.getStamp(), application.getMochaBusiness().getDeltaTimeServer()));
            tvTitle.setText(content.getItemName());
            image = content.getImageUrl();
            // Falls back to the first picture of the list, e.g. no imageUrl but three list images
            // shows the first.
            if (TextUtils.isEmpty(image) && content.getListImage() != null && !content.getListImage().isEmpty()) {
                image = content.getListImage().get(0).getImgUrl();
            }
            // The three counts fill onmedia_feed_counts in the order like, comment, share.
            tvCount.setText(application.getString(R.string.onmedia_feed_counts, content.getCountLike(),
                    content.getCountComment(), content.getCountShare()));
        }
        // Hidden when neither source gives a URL, so a reused card shows no picture for a feed
        // without one.
        ivImage.setVisibility(TextUtils.isEmpty(image) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(image)) HomeImageHelper.setHomeImage(image, ivImage);
        // Only the value 1 marks the feed as liked.
        btnLike.setSelected(feed.getIsLike() == 1);
        // Shared by the avatar and the name; a feed without user info ignores the tap.
        View.OnClickListener openUser = v -> {
            if (listener != null && user != null) listener.onAvatarClicked(user);
        };
        ivAvatar.setOnClickListener(openUser);
        tvName.setOnClickListener(openUser);
        ivImage.setOnClickListener(v -> {
            // Always passes index 0.
            if (listener != null) listener.onImageClicked(feed, 0);
        });
        tvTitle.setOnClickListener(v -> {
            if (listener != null) listener.onOpenPreviewClicked(feed);
        });
        tvCount.setOnClickListener(v -> {
            if (listener != null) listener.onLikeListClicked(feed);
        });
        btnLike.setOnClickListener(v -> {
            if (listener != null) listener.onLikeClicked(feed);
        });
        btnComment.setOnClickListener(v -> {
            if (listener != null) listener.onCommentClicked(feed);
        });
        btnShare.setOnClickListener(v -> {
            if (listener != null) listener.onShareClicked(feed);
        });
        btnOption.setOnClickListener(v -> {
            // Passes the tapped option view along with the feed.
            if (listener != null) listener.onMoreClicked(v, feed);
        });
    }
}
