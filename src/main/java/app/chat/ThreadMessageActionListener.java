/*
 * Callbacks for work inside a message thread: data and tab changes, media picks by position,
 * thread renames, removals, edits, keyword search, forwarding, filter and page changes, and
 * opening a message detail with a ChatOperationResult. No method has a default body, so
 * implementers must supply every one.
 */
package app.chat;

import core.common.base.network.response.ChatOperationResult;

import com.jalrolix.mocha.database.model.MediaModel;
import com.jalrolix.mocha.database.model.ReengMessage;
import com.jalrolix.mocha.database.model.ThreadMessage;

public interface ThreadMessageActionListener {
    void onDataChanged();

    void onTabIndexChanged(int tabIndex);

    void onMediaSelected(MediaModel media, int position);

    /**
     * Delivers the new name together with a ThreadMessage, whose parameter is named
     * apiResponseModel.
     */
    void onThreadNameChanged(String newName, ThreadMessage apiResponseModel);

    void onMenuOpened();

    void onPositionRemoved(int position);

    /**
     * Shares its parameter shape with onMessageForwardedInThread: a ReengMessage plus the
     * ThreadMessage it belongs to.
     */
    void onMessageInThread(ReengMessage msgContent, ThreadMessage threadMessage);

    /**
     * Carries the position, the message, an isEdit flag and a pendingId string in one call.
     */
    void onMessageEditSaved(int position, ReengMessage reengMessage, boolean isEdit, String pendingId);

    void onKeywordSearched(String keyword);

    void onMessageForwardedInThread(ReengMessage msgContent, ThreadMessage threadMessage);

    /**
     * Despite the method name, the only argument is an int named threadId.
     */
    void onFilterChanged(int threadId);

    /**
     * The result passed in is a ChatOperationResult.
     */
    void onMessageDetailOpened(ReengMessage message, ChatOperationResult result);

    void onPageChanged(int pageSize);

    void onThreadSelectedForEdit(ThreadMessage message);
}
