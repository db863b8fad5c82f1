/*
 * Turns up to four image files into multipart form-data parts keyed avatar1 to avatar4 and sends
 * them through the request runner. uploadAvatars sends them with a token, and uploadAvatarImages
 * sends them without one. Each callback treats response code 200 as success and reports any other
 * code to the view through showError with the response description. A null response is ignored,
 * and failures go to BasePresenter's onError. The token-less path also shows progress before the
 * request and hides it in both callbacks.
 */
package com.jalrolix.mocha.module.datinggame.ui.onboaringimage;

import c.f.b.log.Logger;

import com.jalrolix.mocha.module.datinggame.models.AvatarResponse;
import com.jalrolix.mocha.module.datinggame.models.SuccessResponse;
import com.jalrolix.mocha.module.loyalty.base.BasePresenter;
import com.jalrolix.mocha.module.network.callback.ApiCallback;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class AvatarUploadPresenterImpl extends BasePresenter<AvatarUploadView> implements AvatarUploadPresenter {

    public AvatarUploadPresenterImpl(AvatarUploadView view) {
        super(view);
    }
    /**
     * Wraps one file as a form-data part under the given field name, using the file's own name as
     * the filename. A null file gives a null part instead of a request body.
     */
    private MultipartBody.Part createFormDataPart(File file, String key) {
        if (file == null) return null;
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file.getAbsoluteFile());
        return MultipartBody.Part.createFormData(key, file.getAbsoluteFile().getName(), requestFile);
    }

    @Override
    public void uploadAvatars(File image1, File image2, File image3, File image4, String token) {
        executeTask(getRequestRunner().uploadDatingImage(
                createFormDataPart(image1, "avatar1"),
                createFormDataPart(image2, "avatar2"),
                createFormDataPart(image3, "avatar3"),
                createFormDataPart(image4, "avatar4"),
                token
        ), true, false, new ApiCallback<SuccessResponse>() {
            @Override
            public void onSuccess(SuccessResponse response) {
                // A null response reaches neither the success nor the error path, so the view
                // hears nothing.
                if (response != null) {
                    // Only code 200 counts as success; any other code shows the server's
                    // description text.
                    if (response.getCode() == 200) {
                        getView().onUploadSuccess();
                    } else {
                        getView().showError(response.getDesc());
                    }
                }
            }

            @Override
            public void onError(Throwable error) {
                // The qualified super call reaches the presenter superclass's error handling. An
                // unqualified onError here would call this callback's own method again and
                // recurse.
                AvatarUploadPresenterImpl.super.onError(error);
            }
        });
    }

    @Override
    public void uploadAvatarImages(File file1, File file2, File file3, File file4) {
        // Progress is shown before the request is built and is hidden first thing in both
        // callbacks.
        getView().showProgress();
        Logger.log("UploadImage", "putava");
        // Sends the same four keyed parts as uploadAvatars but carries no token, and it goes
        // through execute rather than executeTask.
        execute(getRequestRunner().uploadAvatar(
                createFormDataPart(file1, "avatar1"),
                createFormDataPart(file2, "avatar2"),
                createFormDataPart(file3, "avatar3"),
                createFormDataPart(file4, "avatar4")
        ), new ApiCallback<AvatarResponse>() {
            @Override
            public void onSuccess(AvatarResponse response) {
                getView().hideProgress();
                Logger.log("UploadImage" ,(response!=null)+" null");
                if (response != null) Logger.log("UploadImage" ,(response.getCode())+" code");
                if (response != null) Logger.log("UploadImage" ,(response.getDesc())+" desc");
                if (response != null) {
                    if (response.getCode() == 200) {
                        // On success the response data is handed to the view to display as the
                        // uploaded avatars.
                        getView().showAvatar(response.getData());
                        Logger.log("UploadImage" , ""+response.getData());
                    } else {
                        getView().showError(response.getDesc());
                    }
                }
            }

            @Override
            public void onError(Throwable error) {
                Logger.log("UploadImage" , "putava error");
                // The spinner is hidden before delegating, so a failed upload does not leave it on
                // screen.
                getView().hideProgress();
                AvatarUploadPresenterImpl.super.onError(error);
            }
        });
    }
}
