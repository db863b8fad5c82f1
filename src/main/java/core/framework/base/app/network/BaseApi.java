/*
 * Gives the app's API classes shared access to the application object, a copy of the signed-in
 * account, the two server domains kept in preferences, and GET or POST builders from HttpRequest.
 * The builders take either a full url or a domain and a path that are joined by plain
 * concatenation.
 */
package core.framework.base.app.network;

import com.google.gson.Gson;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.business.AccountBusiness;
import com.jalrolix.mocha.database.model.ReengAccount;
import com.jalrolix.mocha.helper.PreferenceHelper;

import core.framework.base.network.http.request.HttpRequest;

/**
 * The base of the app's API classes: the application, the signed-in account, the server domains
 * and request builders for a domain and a path.
 */
public abstract class BaseApi {
    protected final ApplicationController application;
    /**
     * One Gson instance per API object, shared by its methods for JSON work.
     */
    protected final Gson gson = new Gson();

    protected BaseApi(ApplicationController application) {
        this.application = application;
    }

    protected AccountBusiness getReengAccountBusiness() {
        return application.getReengAccountBusiness();
    }

    /** The signed-in account's number and token; null without an account. */
    protected ReengAccount getReengAccount() {
        // Null means no account business or no number, so callers must check; the token is copied
        // as it is and may itself be null.
        AccountBusiness business = getReengAccountBusiness();
        if (business == null || business.getMsisdn() == null) return null;
        // A fresh ReengAccount is built on each call rather than returned from the account
        // business.
        ReengAccount account = new ReengAccount();
        account.setMsisdn(business.getMsisdn());
        account.setToken(business.getToken());
        return account;
    }

    protected String getDomainFile() {
        return PreferenceHelper.getInstance(application).getFileDomain();
    }

    protected String getDomainOnMedia() {
        return PreferenceHelper.getInstance(application).getDomain();
    }

    protected HttpRequest.RequestBuilder get(String url) {
        return HttpRequest.get(url);
    }

    protected HttpRequest.RequestBuilder post(String url) {
        return HttpRequest.post(url);
    }

    protected HttpRequest.RequestBuilder get(String domain, String path) {
        // No separator is added, so either the domain must end with a slash or the path must begin
        // with one.
        return HttpRequest.get(domain + path);
    }

    protected HttpRequest.RequestBuilder post(String domain, String path) {
        return HttpRequest.post(domain + path);
    }
}
