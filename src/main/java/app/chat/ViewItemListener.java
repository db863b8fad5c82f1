package app.chat;

import android.view.View;

/**
 * Has one abstract method; item is typed Object, so callers must cast.
 */
public interface ViewItemListener {

    void onItemViewClicked(View view, Object item, int position);

    /** A sticker picked in a sticker picker. */
    interface OnStickerClickListener {
        void onStickerSelected(com.jalrolix.mocha.database.model.guestbook.GuestBookStickerItem sticker);
    }
}
