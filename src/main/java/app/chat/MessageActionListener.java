/*
 * A broad callback contract for actions on chat messages; most methods receive the affected
 * ReengMessage, and several also get a View anchor, a MediaModel, a link or a
 * MessageConstants.MessageState. None has a default body, so every implementer must supply all of
 * them, including near-duplicates such as onMessageLongClicked and onMessageLongClick. A nested
 * ConfirmationListener gives a separate confirm-or-cancel pair. Because some signatures match
 * other interfaces in this package, a class implementing both sets shares one method body for each
 * matching pair.
 */
package app.chat;

import android.view.View;

import app.core.base.data.constant.MessageConstants;

import com.jalrolix.mocha.database.model.MediaModel;
import com.jalrolix.mocha.database.model.ReengMessage;
import com.jalrolix.mocha.database.model.StickerItem;
import com.jalrolix.mocha.database.model.messages.ReplyInfo;

public interface MessageActionListener {

    void onCopyText(String text);

    void onMessageResend(ReengMessage message);

    void onMessageMenuOpened(ReengMessage message, View anchor);

    void onMessageEdited(ReengMessage message, String newBody);

    /**
     * The new state comes as a MessageConstants.MessageState rather than a raw code.
     */
    void onMessageStatusChecked(ReengMessage message, MessageConstants.MessageState newState);

    void onMessageRetry(ReengMessage message);

    void onMessageDeleted(ReengMessage message);

    void onMessageFavorited(ReengMessage message);

    void onMessageSaved(ReengMessage message);

    void onSelectionCleared();

    void onMessageShared(ReengMessage message);

    void onMessageReplied(ReengMessage message);

    void onMessagePinned(ReengMessage message);

    void onMessageSelectedChanged(ReengMessage message, boolean selected);

    void onMessageRecalled(ReengMessage message);

    void onMessageReported(ReengMessage message);

    void onMessageCopied(ReengMessage message);

    void onMessageLiked(ReengMessage message);

    void onMessageTextChanged(ReengMessage message, String input);

    /**
     * Matches TextIndexListener.onTextIndexChanged exactly, so a class implementing both
     * interfaces satisfies both with one method.
     */
    void onTextIndexChanged(String query, int position);

    void onMessageViewClicked(View view, ReengMessage message);

    void onLinkClicked(String link, String type);

    void onContactSelected(StickerItem sticker);

    void onMessageStarred(ReengMessage message);

    /**
     * The MediaModel passed in is the specific media item within the message.
     */
    void onMediaClicked(ReengMessage message, MediaModel mediaModel);

    void onMediaDownloaded(ReengMessage message, MediaModel mediaModel);

    /**
     * This version has no anchor; onMessageLongClick further down also passes the View, and
     * implementers must handle both.
     */
    void onMessageLongClicked(ReengMessage message);

    void onFilterSelected(ReplyInfo replyInfo);

    void onMessageHidden(ReengMessage message);

    /**
     * A member interface is implicitly static, so it can be implemented alone; its onCancel
     * matches CancelListener.onCancel, so one method can serve both.
     */
    interface ConfirmationListener {
        void onConfirm();

        void onCancel();
    }

    void onMessageUnsent(ReengMessage message);


    void onMessageTranslated(ReengMessage message);

    void onMessageSpeakClicked(ReengMessage message);

    void onMessageAvatarClicked(ReengMessage message, View anchor);

    void onMessageUnreadChanged(ReengMessage message, boolean isUnread);

    void onMessageExpanded(ReengMessage message);

    void onMessageCollapsed(ReengMessage message);

    void onMessageMarked(ReengMessage message);

    void onMessageHighlighted(ReengMessage message, boolean highlighted);

    void onMessageContextClicked(ReengMessage message, View view);

    void onMessageIconClicked(ReengMessage message, View anchor);

    void onMessageMoreClicked(ReengMessage message, View anchor);

    void onMessageDoubleTapped(ReengMessage message);

    void onMessageQuoted(ReengMessage message);

    void onMessageLongClick(ReengMessage message, View anchor);

    /**
     * Abstract here and keyed on a ReengMessage; FeedItemClickListener's method of the same name
     * takes a feed and has an empty default, so a class implementing both gets two overloads.
     */
    void onDeepLinkClick(ReengMessage message, String link);

    void onFakeMoClick(ReengMessage message);

    void onPollDetailClick(ReengMessage message, boolean pollUpdate);

    void onLixiRetryClick(ReengMessage message);

    void onOpenDetail(String link);

    /**
     * The action is passed as a MessageConstants.MessageState value, the same type
     * onMessageStatusChecked uses.
     */
    void onChangeNumberAction(ReengMessage message, MessageConstants.MessageState action);

    void onCallMessageClick(ReengMessage message);

    void onBannerLixiClick(ReengMessage message);
}
