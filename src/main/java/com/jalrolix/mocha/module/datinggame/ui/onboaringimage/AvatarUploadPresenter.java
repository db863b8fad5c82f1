/*
 * Presenter contract for sending up to four image files to an AvatarUploadView, either with a
 * token or without one.
 */
package com.jalrolix.mocha.module.datinggame.ui.onboaringimage;

import com.jalrolix.mocha.module.loyalty.base.PresenterLifecycle;

import java.io.File;

public interface AvatarUploadPresenter  extends PresenterLifecycle<AvatarUploadView> {
    void uploadAvatars(File image1, File image2, File image3, File image4, String token);

    void uploadAvatarImages(File file1, File file2, File file3, File file4);
}
