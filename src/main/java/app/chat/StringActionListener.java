/*
 * Sticker send with pack id, sticker id and count, plus text share and remove.
 */
package app.chat;

public interface StringActionListener {

    void onStickerSent(String packId, String stickerId, int count);

    void onTextShared(String text);

    void onTextRemoved(String text);
}
