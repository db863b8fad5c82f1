/*
 * Callbacks the avatar upload presenter uses to report a finished upload, the uploaded avatar
 * links or an error.
 */
package com.jalrolix.mocha.module.datinggame.ui.onboaringimage;

import com.jalrolix.mocha.module.datinggame.models.LinkAvatar;
import com.jalrolix.mocha.module.loyalty.base.BaseView;

public interface AvatarUploadView extends BaseView {
    void onUploadSuccess();
    void showAvatar(LinkAvatar avatars);
    void showError(String error);
}
