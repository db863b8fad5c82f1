/*
 * Sends signed requests to the group-invite and group-permission endpoints on a domain read once
 * per instance. Every method follows the same path. It takes the account's msisdn and token and
 * stamps the current time in milliseconds. It then builds a security value by encrypting a
 * concatenation of request fields, with the token as key. Finally it adds the fields to a GET or
 * POST builder and executes it with the caller's ApiCallback. The timestamp that is signed is the
 * same string that is sent, and each method concatenates its fields in its own order, so changing
 * that order changes the signature.
 */
package com.jalrolix.mocha.module.group.api;

import core.framework.base.app.network.BaseApi;
import common.framework.base.api.http.callback.ApiCallback;
import core.framework.base.network.http.request.HttpRequest.RequestBuilder;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.AppConstants;
import com.jalrolix.mocha.helper.guestbook.SecurityHelper;

public class GroupInviteApi extends BaseApi {

    /**
     * Set when the instance is built, after the BaseApi constructor has run, so every request from
     * this instance uses this one domain string.
     */
    private String domain= getDomainFile();

    public GroupInviteApi(ApplicationController application) {
        super(application);
    }

    /**
     * A POST whose signed string is msisdn, then groupId, then token, then timestamp, joined with
     * no separators.
     */
    public void addPendingMember(String groupId, ApiCallback callback) {
        String timestamp = String.valueOf(System.currentTimeMillis());
        String user = getReengAccountBusiness().getMsisdn();
        String revision = AppConstants.REVISION;
        String countryCode=getReengAccountBusiness().getCountryCode();
        // The token is both part of the signed text and the encryption key; the exact output comes
        // from SecurityHelper.encryptData.
        String security=SecurityHelper.encryptData(application, user+groupId+getReengAccountBusiness().getToken()+timestamp,getReengAccountBusiness().getToken());

        RequestBuilder rb = post(domain, "/ReengBackendBiz/invite-group/addPendingMember");
        rb.putParameter("msisdn", user);
        rb.putParameter("groupId", groupId);
        rb.putParameter("clientType", "Android");
        rb.putParameter("revision", revision);
        rb.putParameter("countryCode", countryCode);
        rb.putParameter("timestamp", timestamp);
        rb.putParameter("security", security);
        rb.withCallBack(callback);
        rb.execute();
    }
    /**
     * A GET with the same parameters and signature layout as addPendingMember; only the path and
     * the HTTP method differ.
     */
    public void getGroupDetails(String groupId, ApiCallback callback) {
        String timestamp = String.valueOf(System.currentTimeMillis());
        String user = getReengAccountBusiness().getMsisdn();
        String revision = AppConstants.REVISION;
        String countryCode=getReengAccountBusiness().getCountryCode();
        String security=SecurityHelper.encryptData(application, user+groupId+getReengAccountBusiness().getToken()+timestamp,getReengAccountBusiness().getToken());

        RequestBuilder rb = get(domain, "/ReengBackendBiz/invite-group/getGroupDetails");
        rb.putParameter("msisdn", user);
        rb.putParameter("groupId", groupId);
        rb.putParameter("clientType", "Android");
        rb.putParameter("revision", revision);
        rb.putParameter("countryCode", countryCode);
        rb.putParameter("timestamp", timestamp);
        rb.putParameter("security", security);
        rb.withCallBack(callback);
        rb.execute();
    }

    /**
     * Another GET with the same parameter set and signed-string order as getGroupDetails, aimed at
     * the pending-members path.
     */
    public void getPendingMembers(String groupId, ApiCallback callback) {
        String user = getReengAccountBusiness().getMsisdn();
        String timestamp = String.valueOf(System.currentTimeMillis());
        String revision = AppConstants.REVISION;
        String countryCode=getReengAccountBusiness().getCountryCode();
        String security=SecurityHelper.encryptData(application, user+groupId+getReengAccountBusiness().getToken()+timestamp,getReengAccountBusiness().getToken());

        RequestBuilder rb = get(domain, "/ReengBackendBiz/invite-group/getPendingMembers");
        rb.putParameter("msisdn", user);
        rb.putParameter("groupId", groupId);
        rb.putParameter("clientType", "Android");
        rb.putParameter("revision", revision);
        rb.putParameter("countryCode", countryCode);
        rb.putParameter("timestamp", timestamp);
        rb.putParameter("security", security);
        rb.withCallBack(callback);
        rb.execute();

    }
    /**
     * member and action are added to both the request and the signed string, in the order msisdn,
     * groupId, member, action, token, timestamp. The int action joins the string as its decimal
     * text, so action 1 adds the character 1 right after member.
     */
    public void setAction(String groupId, String member, int action, ApiCallback callback) {
        String user = getReengAccountBusiness().getMsisdn();
        String timestamp = String.valueOf(System.currentTimeMillis());
        String revision = AppConstants.REVISION;
        String countryCode=getReengAccountBusiness().getCountryCode();
        String security=SecurityHelper.encryptData(application, user+groupId+member+action+getReengAccountBusiness().getToken()+timestamp,getReengAccountBusiness().getToken());

        RequestBuilder rb = post(domain, "/ReengBackendBiz/invite-group/setAction");
        rb.putParameter("msisdn", user);
        rb.putParameter("groupId", groupId);
        rb.putParameter("member", member);
        rb.putParameter("action", String.valueOf(action));
        rb.putParameter("clientType", "Android");
        rb.putParameter("revision", revision);
        rb.putParameter("countryCode", countryCode);
        rb.putParameter("timestamp", timestamp);
        rb.putParameter("security", security);
        rb.withCallBack(callback);
        rb.execute();

    }
    /**
     * Works like setAction, but enable is signed and sent in place of member and action.
     */
    public void setApprovals(String groupId, int enable, ApiCallback callback) {
        String user = getReengAccountBusiness().getMsisdn();
        String timestamp = String.valueOf(System.currentTimeMillis());
        String revision = AppConstants.REVISION;
        String countryCode=getReengAccountBusiness().getCountryCode();
        String security=SecurityHelper.encryptData(application, user+groupId+enable+getReengAccountBusiness().getToken()+timestamp,getReengAccountBusiness().getToken());

        RequestBuilder rb = post(domain, "/ReengBackendBiz/invite-group/setApprovals");
        rb.putParameter("msisdn", user);
        rb.putParameter("groupId", groupId);
        rb.putParameter("enable", String.valueOf(enable));
        rb.putParameter("clientType", "Android");
        rb.putParameter("revision", revision);
        rb.putParameter("countryCode", countryCode);
        rb.putParameter("timestamp", timestamp);
        rb.putParameter("security", security);
        rb.withCallBack(callback);
        rb.execute();

    }
    /**
     * Same pattern with state, which is sent as decimal text and signed right after groupId.
     */
    public void setLinkState(String groupId, int state, ApiCallback callback) {
        String user = getReengAccountBusiness().getMsisdn();
        String timestamp = String.valueOf(System.currentTimeMillis());
        String revision = AppConstants.REVISION;
        String countryCode=getReengAccountBusiness().getCountryCode();
        String security=SecurityHelper.encryptData(application, user+groupId+state+getReengAccountBusiness().getToken()+timestamp,getReengAccountBusiness().getToken());

        RequestBuilder rb = post(domain, "/ReengBackendBiz/invite-group/setLinkState");
        rb.putParameter("msisdn", user);
        rb.putParameter("groupId", groupId);
        rb.putParameter("state", String.valueOf(state));
        rb.putParameter("clientType", "Android");
        rb.putParameter("revision", revision);
        rb.putParameter("countryCode", countryCode);
        rb.putParameter("timestamp", timestamp);
        rb.putParameter("security", security);
        rb.withCallBack(callback);
        rb.execute();

    }
    /**
     * Uses a different parameter scheme from the methods above: user instead of msisdn, group_id
     * instead of groupId, a fixed resource of reeng, and no revision, country code or client type.
     * The signed string is only msisdn, the literal reeng, the token and the timestamp, so data
     * and group_id are not part of it.
     */
    public void setGroupPermission(String data,String groupId, ApiCallback callback) {

        String user = getReengAccountBusiness().getMsisdn();
        String timestamp = String.valueOf(System.currentTimeMillis());
        String security = SecurityHelper.encryptData(application, user + "reeng" + getReengAccountBusiness().getToken() + timestamp, getReengAccountBusiness().getToken());

        RequestBuilder rb = post(domain, "/ReengBackendBiz/settingApp/setGroupPermission");
        rb.putParameter("user", user);
        rb.putParameter("data", data);
        rb.putParameter("group_id", groupId);
        rb.putParameter("resource", "reeng");
        rb.putParameter("timestamp", timestamp);
        rb.putParameter("security", security);
        rb.withCallBack(callback);
        rb.execute();
    }

}
