package core.common.lib.api.business;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.PreferenceHelper;

import common.core.lib.api.helper.DomainHelper;
import core.framework.base.app.network.BaseApi;
import core.framework.base.network.http.request.HttpRequest;

/**
 * The base of the app's business classes that call the servers: BaseApi's account and domains,
 * with request builders of the older name (HttpRequest.Builder).
 */
public abstract class BaseBusiness extends BaseApi {

    protected BaseBusiness(ApplicationController application) {
        super(application);
    }

    public static String convertDomainToDomainParam(String domain) {
        return DomainHelper.convertDomainToDomainParam(domain);
    }

    protected String getDomainMochaVideo() {
        return PreferenceHelper.getInstance(application).getMochaVideoDomain();
    }

    @Override
    protected HttpRequest.Builder get(String domain, String path) {
        return new HttpRequest.Builder(domain + path, false);
    }

    @Override
    protected HttpRequest.Builder post(String domain, String path) {
        return new HttpRequest.Builder(domain + path, true);
    }
}
