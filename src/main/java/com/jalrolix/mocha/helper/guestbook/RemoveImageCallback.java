package com.jalrolix.mocha.helper.guestbook;

/**
 * The answer to removing a picture from the user's profile album.
 */
public interface RemoveImageCallback {
    void onSuccess();

    void onError(int errorCode);
}
