package common.framework.base.api.client;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.business.AccountBusiness;
import com.jalrolix.mocha.helper.TimeHelper;
import com.jalrolix.mocha.helper.guestbook.SecurityHelper;

import common.framework.base.api.http.callback.ApiCallback;
import core.framework.base.app.network.BaseApi;

/**
 * The account's settings calls to the app's server, signed like its other calls: msisdn,
 * timestamp and security (msisdn + token + timestamp under the token).
 */
public class ApiManager extends BaseApi {
    private static final String PATH_NO_NOTIFY_THREADS = "/ReengBackendBiz/setting/noNotifyThreads";
    private static ApiManager instance;

    private ApiManager(ApplicationController application) {
        super(application);
    }

    public static synchronized ApiManager getInstance() {
        if (instance == null) instance = new ApiManager(ApplicationController.getInstance());
        return instance;
    }

    /** Sends the threads whose notifications go off or on (a JSON list of ThreadItem). */
    public void setNoNotifyThreads(String threads, ApiCallback callback) {
        AccountBusiness account = getReengAccountBusiness();
        String msisdn = account == null ? "" : account.getMsisdn();
        String token = account == null ? "" : account.getToken();
        String timestamp = String.valueOf(TimeHelper.getCurrentTime());
        post(getDomainOnMedia(), PATH_NO_NOTIFY_THREADS)
                .putParameter("msisdn", msisdn)
                .putParameter("timestamp", timestamp)
                .putParameter("security", SecurityHelper.encrypt(application, msisdn + token + timestamp, token))
                .putParameter("threads", threads)
                .withCallback(callback)
                .execute();
    }
}
