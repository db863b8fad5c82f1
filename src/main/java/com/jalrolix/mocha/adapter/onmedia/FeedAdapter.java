/*
 * Lays out a list of feed entries as post cards and suggested-friend cards. getItemViewType picks
 * the suggestion card when an item's FeedContent has item type make_friend, and the post card
 * otherwise. Items that are not FeedModelOnMedia still count in getItemCount but are never bound.
 * A post card fills author, time, status text, picture, title and counts from the item and its
 * FeedContent, then wires each tap to a FeedItemClickListener call. A suggestion card gives its
 * inner horizontal list a SuggestFriendAdapter built with the activity from setActivity or
 * setContext, so that activity should be set before such cards bind.
 */
package com.jalrolix.mocha.adapter.onmedia;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.UserInfo;
import com.jalrolix.mocha.database.model.onmedia.FeedContent;
import com.jalrolix.mocha.database.model.onmedia.FeedModelOnMedia;
import com.jalrolix.mocha.database.model.onmedia.TagMocha;
import com.jalrolix.mocha.helper.TimeHelper;
import com.jalrolix.mocha.module.onmedia.util.HomeImageHelper;
import com.vtg.app.mynatcom.R;

import java.util.ArrayList;

import app.chat.FeedItemClickListener;

/**
 * The social feed: one card per post (author, time, text, the content's picture and title, the
 * like, comment and share counts and buttons), and the card of suggested friends (item type
 * "make_friend"). Each part of a card reports to the screen through FeedItemClickListener.
 */
public class FeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_FEED = 0;
    private static final int TYPE_SUGGEST_FRIEND = 1;
    private final ApplicationController app;
    /**
     * The element type is unchecked, and only FeedModelOnMedia elements are drawn.
     */
    private ArrayList<?> items;
    private final FeedItemClickListener listener;
    private final TagMocha.OnClickTag tagListener;
    private Activity activity;

    public FeedAdapter(ApplicationController app, ArrayList<?> items, FeedItemClickListener listener,
                       TagMocha.OnClickTag tagListener) {
        this.app = app;
        this.items = items != null ? items : new ArrayList<>();
        this.listener = listener;
        this.tagListener = tagListener;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setContext(Activity activity) {
        // Same as setActivity.
        setActivity(activity);
    }

    public void setData(ArrayList<?> items) {
        // Replaces the list reference without a notify call, so the caller refreshes the view
        // itself.
        this.items = items != null ? items : new ArrayList<>();
    }

    public Object getItem(int position) {
        // Returns null for a position outside the list instead of throwing. The type and bind
        // steps then treat it like an unknown item: TYPE_FEED and no binding.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object item = getItem(position);
        // All three checks must pass for a suggestion card. A null FeedContent or any other item
        // type falls through to TYPE_FEED.
        if (item instanceof FeedModelOnMedia && ((FeedModelOnMedia) item).getFeedContent() != null
                && "make_friend".equals(((FeedModelOnMedia) item).getFeedContent().getItemType())) {
            return TYPE_SUGGEST_FRIEND;
        }
        return TYPE_FEED;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_SUGGEST_FRIEND) {
            return new SuggestHolder(inflater.inflate(R.layout.item_onmedia_suggest_friend, parent, false));
        }
        return new FeedHolder(inflater.inflate(R.layout.item_onmedia_feed, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Object item = getItem(position);
        // An item that is not FeedModelOnMedia gets no bind call, and the holder keeps the views
        // it already had.
        if (!(item instanceof FeedModelOnMedia)) return;
        if (holder instanceof FeedHolder) ((FeedHolder) holder).bind((FeedModelOnMedia) item);
        else if (holder instanceof SuggestHolder) ((SuggestHolder) holder).bind((FeedModelOnMedia) item);
    }

    class FeedHolder extends RecyclerView.ViewHolder {
        final ImageView ivAvatar;
        final TextView tvName;
        final TextView tvTime;
        final TextView tvStatus;
        final ImageView ivImage;
        final TextView tvTitle;
        final TextView tvCount;
        final View btnLike;
        final View btnComment;
        final View btnShare;
        final View btnOption;

        FeedHolder(View itemView) {
            super(itemView);
            ivAvatar = itemView.findViewById(R.id.iv_avatar);
            tvName = itemView.findViewById(R.id.tv_name);
            tvTime = itemView.findViewById(R.id.tv_time);
            tvStatus = itemView.findViewById(R.id.tv_status);
            ivImage = itemView.findViewById(R.id.iv_image);
            tvTitle = itemView.findViewById(R.id.tv_content_title);
            tvCount = itemView.findViewById(R.id.tv_count);
            btnLike = itemView.findViewById(R.id.btn_like);
            btnComment = itemView.findViewById(R.id.btn_comment);
            btnShare = itemView.findViewById(R.id.btn_share);
            btnOption = itemView.findViewById(R.id.btn_option);
        }

        void bind(FeedModelOnMedia feed) {
            UserInfo user = feed.getUserInfo();
            FeedContent content = feed.getFeedContent();
            // The name falls back to the msisdn when it is empty, and to an empty string when the
            // feed has no user info.
            tvName.setText(user == null ? "" : !TextUtils.isEmpty(user.getName()) ? user.getName() : user.getMsisdn());
            // The avatar is loaded only when the feed carries user info.
            if (user != null) app.getAvatarBusiness().setAvatarUrl(ivAvatar, user.getAvatar(), 0);
            // A shared post's text is its content's status; other feeds show the sharer's status.
            String status = content != null && "social".equals(content.getItemType()) ? content.getContentStatus() : feed.getUserStatus();
            tvStatus.setText(status);
            // The status view is hidden when the text is empty, so no blank gap remains.
            tvStatus.setVisibility(TextUtils.isEmpty(status) ? View.GONE : View.VISIBLE);
            if (content != null) {
                // The content stamp is formatted together with the server time delta from
                // getDeltaTimeServer.
                tvTime.setText(TimeHelper.formatFeedTime(app, content.getStamp(), app.getMochaBusiness().getDeltaTimeServer()));
                tvTitle.setText(content.getItemName());
                String image = content.getImageUrl();
                // Falls back to the first entry of the content's image list when the single image
                // URL is empty. With neither, the picture view is hidden below.
                if (TextUtils.isEmpty(image) && content.getListImage() != null && !content.getListImage().isEmpty()) {
                    image = content.getListImage().get(0).getImageUrl(app);
                }
                ivImage.setVisibility(TextUtils.isEmpty(image) ? View.GONE : View.VISIBLE);
                if (!TextUtils.isEmpty(image)) HomeImageHelper.setHomeImage(image, ivImage);
                // A single string resource receives the like, comment and share counts, in that
                // order.
                tvCount.setText(app.getString(R.string.onmedia_feed_counts, content.getCountLike(),
                        content.getCountComment(), content.getCountShare()));
            } else {
                // Without content, every content-based view is cleared or hidden, since this
                // holder may have shown another post before.
                tvTime.setText("");
                tvTitle.setText("");
                ivImage.setVisibility(View.GONE);
                tvCount.setText("");
            }
            // The like button shows as selected only when getIsLike is exactly 1.
            btnLike.setSelected(feed.getIsLike() == 1);
            // The avatar and the name share this listener. It reports the author only when both
            // the listener and the user info exist.
            View.OnClickListener openUser = v -> {
                if (listener != null && user != null) listener.onUserFollowed(user);
            };
            ivAvatar.setOnClickListener(openUser);
            tvName.setOnClickListener(openUser);
            ivImage.setOnClickListener(v -> {
                // The picture always reports index 0, the first image.
                if (listener != null) listener.onFeedImageClicked(feed, 0);
            });
            tvStatus.setOnLongClickListener(v -> {
                if (listener != null) listener.onFeedExpanded(feed);
                // Returning true consumes the long press, so no ordinary click follows it.
                return true;
            });
            // The feed screens answer onFeedShared with the like and onFeedCollapsed with the comments.
            btnLike.setOnClickListener(v -> {
                if (listener != null) listener.onFeedShared(feed);
            });
            btnComment.setOnClickListener(v -> {
                if (listener != null) listener.onFeedCollapsed(feed);
            });
            // The feed screens answer onFeedDeleted with the share flow (OnMediaHotFragment).
            btnShare.setOnClickListener(v -> {
                if (listener != null) listener.onFeedDeleted(feed);
            });
            btnOption.setOnClickListener(v -> {
                if (listener != null) listener.onFeedHidden(feed);
            });
        }
    }

    class SuggestHolder extends RecyclerView.ViewHolder {
        final TextView tvTitle;
        final RecyclerView recyclerView;

        SuggestHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
            recyclerView = itemView.findViewById(R.id.recycler_view);
            // Set once in the constructor, since the inner list's orientation does not change
            // between binds.
            recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), RecyclerView.HORIZONTAL, false));
        }

        void bind(FeedModelOnMedia feed) {
            // The card title comes from the feed's user status.
            tvTitle.setText(feed.getUserStatus());
            // A new SuggestFriendAdapter is built on every bind, using the activity held at that
            // moment. The feed's friend list is passed to it unchanged.
            recyclerView.setAdapter(new SuggestFriendAdapter(activity, feed.getListSuggestFriend()));
        }
    }
}
