/*
 * Requests the account's backup information with a signed GET: the number, a millisecond
 * timestamp, and a security value of number + token + timestamp encrypted under the token. The
 * reply is decrypted with the same token. The callback always gets onSuccess or onFailure, then
 * onCompleted.
 */
package core.app.base.api.request;

import com.android.volley.Request;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.business.AccountBusiness;
import com.jalrolix.mocha.helper.PreferenceHelper;
import com.jalrolix.mocha.helper.RequestQueueHelper;
import com.jalrolix.mocha.helper.guestbook.SecurityHelper;
import com.jalrolix.mocha.restful.StringRequest;

import common.framework.base.api.http.callback.ApiCallback;

/**
 * Asks the server for the account's backups. The reply is encrypted under the account's token;
 * the callback gets it decrypted.
 */
public class BackupRequest {
    public void execute(ApiCallback callback) {
        ApplicationController app = ApplicationController.getInstance();
        AccountBusiness account = app.getAccountBusiness();
        String msisdn = account.getJidNumber();
        String token = account.getToken();
        long timestamp = System.currentTimeMillis();
        // The number and the security value are URL-encoded, because the encrypted text may hold
        // characters a query string cannot carry.
        String url = PreferenceHelper.getInstance(app).getDomain() + "/ReengBackendBiz/backup/getInfo?msisdn="
                + SecurityHelper.encode(msisdn) + "&timestamp=" + timestamp + "&security="
                + SecurityHelper.encode(SecurityHelper.encrypt(app, msisdn + token + timestamp, token));
        StringRequest request = new StringRequest(Request.Method.GET, url, response -> {
            // The token was read before the request was sent, so a token change in the meantime
            // does not affect decryption.
            String body = SecurityHelper.decrypt(response, token);
            try {
                // An empty decryption counts as a failure, and the undecrypted reply is passed on
                // as its message.
                if (body.isEmpty()) callback.onFailure(response);
                else callback.onSuccess(body);
            } catch (Exception e) {
                // An exception thrown by onSuccess is reported through onFailure, so onCompleted
                // still follows.
                callback.onFailure(String.valueOf(e.getMessage()));
            }
            callback.onCompleted();
        }, error -> {
            callback.onFailure(String.valueOf(error.getMessage()));
            callback.onCompleted();
        });
        // The request is queued under the tag "backup".
        RequestQueueHelper.getInstance(app).addRequest(request, "backup", false);
    }
}
