package com.jalrolix.mocha.database.model.guestbook;

/**
 * One sticker of a sticker group, as the sticker picker lists it.
 */
public class GuestBookStickerItem extends EmoSticker {
}
