/*
 * Two request callbacks, one for a GuestBookBackground and one for an EmoSticker.
 */
package app.chat;

import com.jalrolix.mocha.database.model.guestbook.GuestBookBackground;
import com.jalrolix.mocha.database.model.guestbook.EmoSticker;

public interface ListCallbackProvider {

    void onActionsRequested(GuestBookBackground request);

    void onEmoSticker(EmoSticker request);
}
