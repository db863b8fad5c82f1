/*
 * Sends the two profile-picture removals as POST requests to the file domain and turns the
 * server's JSON answer into callback calls. Each public method builds its request and lets account
 * add the user's number and token. It then attaches an HttpCallback and hands the request to send,
 * which starts it and ties its cancel to the caller's CompositeDisposable. The callbacks may be
 * null; the answer is then still parsed, and nothing is reported.
 */
package app.core.base.api.profile;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.AlbumItem;
import com.jalrolix.mocha.database.model.ReengAccount;
import com.jalrolix.mocha.helper.guestbook.RemoveImageCallback;

import org.json.JSONObject;

import common.core.base.data.remote.http.HttpCallback;
import core.framework.base.app.network.BaseApi;
import core.framework.base.network.http.request.HttpRequest;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposables;

/**
 * Requests on the user's profile pictures: removing a picture of the album, removing an avatar.
 * Each request is added to the caller's disposables, so that disposing them cancels it. The
 * server answers {"code": 200} on success.
 */
public class ProfileApi extends BaseApi {

    public ProfileApi(ApplicationController application) {
        super(application);
    }

    public void removeImage(CompositeDisposable disposables, AlbumItem item, RemoveImageCallback callback) {
        HttpRequest.RequestBuilder builder = account(post(getDomainFile(), "/ReengBackendBiz/profile/image/remove"));
        // A null item or a null image id is sent as an empty imageId rather than left out.
        builder.putParameter("imageId", item == null || item.getImageId() == null ? "" : item.getImageId());
        builder.withCallback(new HttpCallback() {
            @Override
            public void onSuccess(String body) throws Exception {
                // The body is parsed before the null check, so a body that is not JSON throws out
                // of onSuccess. A missing "code" reads as 0 and is reported as onError(0).
                int code = new JSONObject(body).optInt("code");
                if (callback == null) return;
                if (code == 200) callback.onSuccess();
                else callback.onError(code);
            }

            @Override
            public void onFailure(String message) {
                // -1 marks a transport failure, apart from any code the server sends.
                if (callback != null) callback.onError(-1);
            }
        });
        send(disposables, builder);
    }

    public void removeAvatar(CompositeDisposable disposables, String avatarId, ErrorNotifier.Listener listener) {
        HttpRequest.RequestBuilder builder = account(post(getDomainFile(), "/ReengBackendBiz/profile/avatar/remove"));
        builder.putParameter("avatarId", avatarId == null ? "" : avatarId);
        builder.withCallback(new HttpCallback() {
            @Override
            public void onSuccess(String body) throws Exception {
                JSONObject answer = new JSONObject(body);
                if (listener == null) return;
                // On success the server's "avatar" field is passed on, empty when absent;
                // otherwise its "desc" text is the failure message.
                if (answer.optInt("code") == 200) listener.onImageRemoved(answer.optString("avatar"));
                else listener.onRemoveFailed(answer.optString("desc"));
            }

            @Override
            public void onFailure(String message) {
                if (listener != null) listener.onRemoveFailed(message);
            }
        });
        send(disposables, builder);
    }

    private HttpRequest.RequestBuilder account(HttpRequest.RequestBuilder builder) {
        ReengAccount account = getReengAccount();
        // With no account, or with a field missing, the parameter is still sent, as an empty
        // string.
        builder.putParameter("msisdn", account != null && account.getMsisdn() != null ? account.getMsisdn() : "");
        builder.putParameter("token", account != null && account.getToken() != null ? account.getToken() : "");
        return builder;
    }

    private static void send(CompositeDisposable disposables, HttpRequest.RequestBuilder builder) {
        HttpRequest request = builder.execute();
        // When execute returns null there is nothing to cancel, so the request is not tied to the
        // disposables.
        if (request != null && disposables != null) {
            disposables.add(Disposables.fromAction(request::cancel));
        }
    }
}
