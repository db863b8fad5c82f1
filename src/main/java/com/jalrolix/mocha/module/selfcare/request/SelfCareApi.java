/*
 * Builds and queues the self-care HTTP calls for the current account. Each public method reads the
 * account's msisdn and token and takes the current time in milliseconds as a decimal string. It
 * then passes SecurityHelper.createSecurity a text made of the msisdn, the call's own values, the
 * token and that timestamp, with the token as a second argument. Read calls are GET requests whose
 * parameters go into the URL through ResfulString and which carry a mocha-api header; write calls
 * are POST requests whose parameters are attached with setParams and carry no such header. Every
 * request goes to the inherited addGsonRequest or addStringRequest with its endpoint path, and
 * results reach the caller only through the listener pair it passed in.
 */
package com.jalrolix.mocha.module.selfcare.request;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.AccountInfo;
import com.jalrolix.mocha.helper.AppConstants;
import com.jalrolix.mocha.helper.PreferenceHelper;
import com.jalrolix.mocha.helper.guestbook.SecurityHelper;
import com.jalrolix.mocha.module.keeng.network.request.BaseRequestManager;
import com.jalrolix.mocha.module.selfcare.image.DeviceInfo;
import com.jalrolix.mocha.module.selfcare.network.restpaser.AbsResultData;
import com.jalrolix.mocha.module.selfcare.network.restpaser.RestAirTimeInfo;
import com.jalrolix.mocha.module.selfcare.network.restpaser.RestSCAccountData;
import com.jalrolix.mocha.module.selfcare.network.restpaser.RestSCBanner;
import com.jalrolix.mocha.module.selfcare.network.restpaser.RestSCDataPlus;
import com.jalrolix.mocha.module.selfcare.network.restpaser.RestSCGift;
import com.jalrolix.mocha.module.selfcare.network.restpaser.RestSCIShare;
import com.jalrolix.mocha.module.selfcare.network.restpaser.RestSCPackage;
import com.jalrolix.mocha.module.selfcare.network.restpaser.RestSCPackageDetail;
import com.jalrolix.mocha.module.selfcare.network.restpaser.RestSCPostageDetail;
import com.jalrolix.mocha.module.selfcare.network.restpaser.RestSCProvince;
import com.jalrolix.mocha.module.selfcare.network.restpaser.RestSCRecommentPackage;
import com.jalrolix.mocha.module.selfcare.network.restpaser.RestSCService;
import com.jalrolix.mocha.module.selfcare.network.restpaser.RestSCStore;
import com.jalrolix.mocha.module.selfcare.network.restpaser.RestSCSubAccountInfo;
import com.jalrolix.mocha.module.selfcare.network.restpaser.RestSCSubMainInfo;
import com.jalrolix.mocha.module.selfcare.network.restpaser.RestSCUpoint;
import com.jalrolix.mocha.module.selfcare.network.restpaser.RestUserDating;
import com.jalrolix.mocha.restful.GsonRequest;
import com.jalrolix.mocha.restful.ResfulString;
import com.jalrolix.mocha.restful.StringRequest;

import okhttp3.MediaType;

/**
 * Inherits request queueing from BaseRequestManager and adds no per-request fields, so each public
 * method is independent. Most URLs start from getBaseUrl(); getAllDataPackages is the one
 * exception.
 */
public class SelfCareApi extends BaseRequestManager {
    /**
     * OkHttp media type for JSON with a UTF-8 charset, parsed once when the class loads and shared
     * by every instance.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Runs the parent setup with the given context first, then SelfCareClient.init(), so every new
     * instance repeats that init call.
     */
    public SelfCareApi(Context mContext) {
        super(mContext);
        SelfCareClient.init();
    }

    /**
     * Subscriber type used by getSubAccountInfo, getSubMainInfo, getAccountsDetail and
     * getPostageDetailInfo. It is read from the application preferences under SC_SUB_TYPE each
     * time it is called, and is 1 when the key has never been stored.
     */
    private int getSubType() {
        return ApplicationController.getInstance().getPreferences().getInt("SC_SUB_TYPE", 1);
    }

    /**
     * Server root for nearly every endpoint. It is looked up on each call rather than cached, so a
     * changed server setting applies to the next request built.
     */
    private String getBaseUrl() {
        return (PreferenceHelper.getInstance(ApplicationController.getInstance()).getServerUrl());
    }

    /**
     * Lists the services in use with a GET. It has no arguments of its own, so the signed text is
     * just msisdn, token and timestamp. getUsedServicesList and getCurrentUsedServicesDetail send
     * this same request to the same path with the same response type.
     */
    public void getCurrentUsedServices(Response.Listener<RestSCPackage> listener,
                                       Response.ErrorListener errorListener) {
        // get security
        long currentTime = System.currentTimeMillis();
        // The one timestamp string feeds both the signed text and the timestamp parameter, so the
        // two always agree; at 12345 ms the text would end with the token followed by "12345".
        String timestamp = currentTime + "";
        ApplicationController app = ApplicationController.getInstance();
        // A current account must exist, since its msisdn and token are read directly. The token is
        // part of the signed text and is also passed on its own to createSecurity.
        AccountInfo accountInfo = app.getAccountBusiness().getCurrentAccount();
        // The order of the parts is fixed per endpoint. Reordering them changes the signed text
        // even when the values are the same: msisdn "m", token "t" and timestamp "12345" give
        // "mt12345".
        String security = SecurityHelper.createSecurity(app, accountInfo.getMsisdn()
                + accountInfo.getToken() + timestamp, accountInfo.getToken());
        // ResfulString puts each added value on the query string, so for this GET every parameter,
        // the security value included, travels in the URL.
        ResfulString urlBuilder = new ResfulString(getBaseUrl()
                + "/ReengBackendBiz/selfcare/accounts/wsGetCurrentUsedServices");
        // The msisdn parameter is read from DeviceInfo, whereas the signed text uses the account's
        // msisdn.
        urlBuilder.addParam("msisdn", DeviceInfo.getMsisdn());
        urlBuilder.addParam("language", DeviceInfo.getLanguage());
        urlBuilder.addParam("timestamp", timestamp);
        urlBuilder.addParam("clientType", "Android");
        urlBuilder.addParam("revision", AppConstants.REVISION);
        urlBuilder.addParam("security", security);
        GsonRequest<RestSCPackage> request = new GsonRequest<>(
                Request.Method.GET, urlBuilder.toString(), RestSCPackage.class, null, listener, errorListener);
        // Every GET in this class sets this header from the account business; none of the POST
        // calls below do.
        request.setHeader("mocha-api", app.getAccountBusiness().getMochaApi());
        // The second argument repeats the endpoint path without the base URL, as in every call in
        // this class.
        addGsonRequest(request, "/ReengBackendBiz/selfcare/accounts/wsGetCurrentUsedServices");
    }

    /**
     * Fetches one service's detail by code, with the code placed between msisdn and token in the
     * signed text. For example, msisdn "m", code "S1", token "t" and timestamp "12345" give
     * "mS1t12345". getPackageDetail reaches this same request.
     */
    public void getServiceDetail(String serviceCode, Response.Listener<RestSCPackageDetail> listener,
                                 Response.ErrorListener errorListener) {
        // get security
        long currentTime = System.currentTimeMillis();
        String timestamp = currentTime + "";
        ApplicationController app = ApplicationController.getInstance();
        AccountInfo accountInfo = app.getAccountBusiness().getCurrentAccount();
        String security = SecurityHelper.createSecurity(app, accountInfo.getMsisdn()
                + serviceCode + accountInfo.getToken() + timestamp, accountInfo.getToken());
        ResfulString urlBuilder = new ResfulString(getBaseUrl()
                + "/ReengBackendBiz/selfcare/accounts/wsGetServiceDetail");
        urlBuilder.addParam("msisdn", DeviceInfo.getMsisdn());
        urlBuilder.addParam("language", DeviceInfo.getLanguage());
        urlBuilder.addParam("serviceCode", serviceCode);
        urlBuilder.addParam("timestamp", timestamp);
        urlBuilder.addParam("clientType", "Android");
        urlBuilder.addParam("revision", AppConstants.REVISION);
        urlBuilder.addParam("security", security);
        GsonRequest<RestSCPackageDetail> request = new GsonRequest<>(
                Request.Method.GET, urlBuilder.toString(), RestSCPackageDetail.class, null, listener, errorListener);
        request.setHeader("mocha-api", app.getAccountBusiness().getMochaApi());
        addGsonRequest(request, "/ReengBackendBiz/selfcare/accounts/wsGetServiceDetail");
    }

    /** A digital service's detail: the same request as getServiceDetail, by the package's code. */
    public void getPackageDetail(String packageCode, Response.Listener<RestSCPackageDetail> listener,
                                 Response.ErrorListener errorListener) {
        getServiceDetail(packageCode, listener, errorListener);
    }

    /**
     * Looks up stores by province, district and coordinates, all passed as strings. The signed
     * text orders them lon, lat, district, province, which differs from the parameter order. With
     * msisdn "m", lon "105.8", lat "21.0", district "3" and province "1", the text begins
     * "m105.821.031" before the token and timestamp. A null argument appears as "null" through
     * Java string concatenation.
     */
    public void findStoreByAddress(String province, String district, String lat, String lon, Response.Listener<RestSCStore> listener,
                                   Response.ErrorListener errorListener) {
        // get security
        long currentTime = System.currentTimeMillis();
        String timestamp = currentTime + "";
        ApplicationController app = ApplicationController.getInstance();
        AccountInfo accountInfo = app.getAccountBusiness().getCurrentAccount();
        String security = SecurityHelper.createSecurity(app, accountInfo.getMsisdn() + lon + lat + district + province
                + accountInfo.getToken() + timestamp, accountInfo.getToken());
        ResfulString urlBuilder = new ResfulString(getBaseUrl()
                + "/ReengBackendBiz/selfcare/accounts/wsFindStoreByAddr");
        urlBuilder.addParam("msisdn", DeviceInfo.getMsisdn());
        urlBuilder.addParam("language", DeviceInfo.getLanguage());
        // The query names are latitude, longitude, provinceId and districtId, added in this order,
        // not the order used in the signed text.
        urlBuilder.addParam("latitude", lat);
        urlBuilder.addParam("longitude", lon);
        urlBuilder.addParam("provinceId", province);
        urlBuilder.addParam("districtId", district);
        urlBuilder.addParam("timestamp", timestamp);
        urlBuilder.addParam("clientType", "Android");
        urlBuilder.addParam("revision", AppConstants.REVISION);
        urlBuilder.addParam("security", security);
        GsonRequest<RestSCStore> request = new GsonRequest<>(
                Request.Method.GET, urlBuilder.toString(), RestSCStore.class, null, listener, errorListener);
        request.setHeader("mocha-api", app.getAccountBusiness().getMochaApi());
        addGsonRequest(request, "/ReengBackendBiz/selfcare/accounts/wsFindStoreByAddr");
    }

    /**
     * Reads sub-account information for the stored subscriber type. getSubType() is read twice,
     * once for the signed text and once for the subType parameter, so with the default 1 the text
     * is msisdn, then "1", then token and timestamp.
     */
    public void getSubAccountInfo(Response.Listener<RestSCSubAccountInfo> listener,
                                  Response.ErrorListener errorListener) {
        // get security
        long currentTime = System.currentTimeMillis();
        String timestamp = currentTime + "";
        ApplicationController app = ApplicationController.getInstance();
        AccountInfo accountInfo = app.getAccountBusiness().getCurrentAccount();
        String security = SecurityHelper.createSecurity(app, accountInfo.getMsisdn()
                + getSubType() + accountInfo.getToken() + timestamp, accountInfo.getToken());
        ResfulString urlBuilder = new ResfulString(getBaseUrl()
                + "/ReengBackendBiz/selfcare/accounts/wsGetSubAccountInfo");
        urlBuilder.addParam("msisdn", DeviceInfo.getMsisdn());
        urlBuilder.addParam("language", DeviceInfo.getLanguage());
        // addParam is given the int here; it is the same value concatenated into the signed text
        // above.
        urlBuilder.addParam("subType", getSubType());
        urlBuilder.addParam("timestamp", timestamp);
        urlBuilder.addParam("clientType", "Android");
        urlBuilder.addParam("revision", AppConstants.REVISION);
        urlBuilder.addParam("security", security);
        GsonRequest<RestSCSubAccountInfo> request = new GsonRequest<>(
                Request.Method.GET, urlBuilder.toString(), RestSCSubAccountInfo.class, null, listener, errorListener);
        request.setHeader("mocha-api", app.getAccountBusiness().getMochaApi());
        addGsonRequest(request, "/ReengBackendBiz/selfcare/accounts/wsGetSubAccountInfo");
    }

    /**
     * Same signing and parameters as getSubAccountInfo, including the subscriber type in the
     * signed text, but against wsGetSubMainInfo and typed as RestSCSubMainInfo.
     */
    public void getSubMainInfo(Response.Listener<RestSCSubMainInfo> listener,
                               Response.ErrorListener errorListener) {
        // get security
        long currentTime = System.currentTimeMillis();
        String timestamp = currentTime + "";
        ApplicationController app = ApplicationController.getInstance();
        AccountInfo accountInfo = app.getAccountBusiness().getCurrentAccount();
        String security = SecurityHelper.createSecurity(app, accountInfo.getMsisdn()
                + getSubType() + accountInfo.getToken() + timestamp, accountInfo.getToken());
        ResfulString urlBuilder = new ResfulString(getBaseUrl()
                + "/ReengBackendBiz/selfcare/accounts/wsGetSubMainInfo");
        urlBuilder.addParam("msisdn", DeviceInfo.getMsisdn());
        urlBuilder.addParam("language", DeviceInfo.getLanguage());
        urlBuilder.addParam("subType", getSubType());
        urlBuilder.addParam("timestamp", timestamp);
        urlBuilder.addParam("clientType", "Android");
        urlBuilder.addParam("revision", AppConstants.REVISION);
        urlBuilder.addParam("security", security);
        GsonRequest<RestSCSubMainInfo> request = new GsonRequest<>(
                Request.Method.GET, urlBuilder.toString(), RestSCSubMainInfo.class, null, listener, errorListener);
        request.setHeader("mocha-api", app.getAccountBusiness().getMochaApi());
        addGsonRequest(request, "/ReengBackendBiz/selfcare/accounts/wsGetSubMainInfo");
    }

    /**
     * Queries the UPoint endpoint, which lives under /upoint rather than /selfcare/accounts. Like
     * the other GETs it is typed by Gson and carries the mocha-api header.
     */
    public void getUPointInfo(Response.Listener<RestSCUpoint> listener,
                              Response.ErrorListener errorListener) {
        // get security
        long currentTime = System.currentTimeMillis();
        String timestamp = currentTime + "";
        ApplicationController app = ApplicationController.getInstance();
        AccountInfo accountInfo = app.getAccountBusiness().getCurrentAccount();
        String security = SecurityHelper.createSecurity(app, accountInfo.getMsisdn()
                + accountInfo.getMsisdn() + accountInfo.getToken() + timestamp, accountInfo.getToken());
        // It sends neither clientType nor revision, and its signed text repeats the msisdn, once
        // for each of the msisdn and toMsisdn parameters.
        ResfulString urlBuilder = new ResfulString(getBaseUrl()
                + "/ReengBackendBiz/upoint/getUPointInfo");
        urlBuilder.addParam("msisdn", DeviceInfo.getMsisdn());
        // toMsisdn repeats the DeviceInfo number already sent as msisdn.
        urlBuilder.addParam("toMsisdn", DeviceInfo.getMsisdn());
        urlBuilder.addParam("language", DeviceInfo.getLanguage());
        urlBuilder.addParam("timestamp", timestamp);
        urlBuilder.addParam("security", security);
        GsonRequest<RestSCUpoint> request = new GsonRequest<>(
                Request.Method.GET, urlBuilder.toString(), RestSCUpoint.class, null, listener, errorListener);
        request.setHeader("mocha-api", app.getAccountBusiness().getMochaApi());
        addGsonRequest(request, "/ReengBackendBiz/upoint/getUPointInfo");
    }

    /**
     * Fetches game-dating user data from the /gamedating path. Its signed text carries the fixed
     * client type "Android" and AppConstants.REVISION between msisdn and token, which are the same
     * two values sent as clientType and revision.
     */
    public void getUserGame(Response.Listener<RestUserDating> listener,
                            Response.ErrorListener errorListener) {
        // get security
        long currentTime = System.currentTimeMillis();
        String timestamp = currentTime + "";
        ApplicationController app = ApplicationController.getInstance();
        AccountInfo accountInfo = app.getAccountBusiness().getCurrentAccount();
        String security = SecurityHelper.createSecurity(app, accountInfo.getMsisdn() + "Android" + AppConstants.REVISION + accountInfo.getToken() + timestamp, accountInfo.getToken());
        // The language is sent under the name "languageCode" rather than "language".
        ResfulString urlBuilder = new ResfulString(getBaseUrl() + "/ReengBackendBiz/gamedating/getUserGame");
        urlBuilder.addParam("msisdn", DeviceInfo.getMsisdn());
        urlBuilder.addParam("languageCode", DeviceInfo.getLanguage());
        urlBuilder.addParam("timestamp", timestamp);
        urlBuilder.addParam("clientType", "Android");
        urlBuilder.addParam("revision", AppConstants.REVISION);
        urlBuilder.addParam("security", security);
        GsonRequest<RestUserDating> request = new GsonRequest<>(
                Request.Method.GET, urlBuilder.toString(), RestUserDating.class, null, listener, errorListener);
        request.setHeader("mocha-api", app.getAccountBusiness().getMochaApi());
        addGsonRequest(request, "/ReengBackendBiz/gamedating/getUserGame");
    }

    /**
     * Gives a data package to another number with a POST. The signed text is msisdn, packageCode,
     * toMsisdn, token and timestamp with no separators; for example "m", "D1" and "n" give "mD1n"
     * before the token. packageCode travels under the parameter name command, and toMsisdn under
     * msisdnRecv.
     */
    public void giftDataToFriend(final String packageCode, final String toMsisdn, Response.Listener<AbsResultData> listener,
                                 Response.ErrorListener errorListener) {
        // get security
        long currentTime = System.currentTimeMillis();
        String timestamp = currentTime + "";
        ApplicationController app = ApplicationController.getInstance();
        AccountInfo accountInfo = app.getAccountBusiness().getCurrentAccount();
        String security = SecurityHelper.createSecurity(app, accountInfo.getMsisdn()
                + packageCode + toMsisdn + accountInfo.getToken() + timestamp, accountInfo.getToken());
        ResfulString urlBuilder = new ResfulString(getBaseUrl()
                + "/ReengBackendBiz/selfcare/accounts/wsGiftDataToFriend");
        // The URL stays the bare endpoint with no query, because for POSTs every value is attached
        // with setParams after the request is built.
        GsonRequest<AbsResultData> request = new GsonRequest<AbsResultData>(
                Request.Method.POST, urlBuilder.toString(), AbsResultData.class, null, listener, errorListener);
        request.setParams("msisdn", DeviceInfo.getMsisdn());
        request.setParams("command", packageCode);
        request.setParams("msisdnRecv", toMsisdn);
        request.setParams("language", DeviceInfo.getLanguage());
        request.setParams("timestamp", timestamp);
        request.setParams("clientType", "Android");
        request.setParams("revision", AppConstants.REVISION);
        request.setParams("security", security);
        addGsonRequest(request, "/ReengBackendBiz/selfcare/accounts/wsGiftDataToFriend");
    }

    /**
     * Same form and signing as giftDataToFriend, with command and msisdnRecv passed straight
     * through under those names, against wsGiftXchangeToFriend and typed as AbsResultData.
     */
    public void giftXchangeToFriend(final String command, final String msisdnRecv, Response.Listener<AbsResultData> listener,
                                    Response.ErrorListener errorListener) {
        // get security
        long currentTime = System.currentTimeMillis();
        String timestamp = currentTime + "";
        ApplicationController app = ApplicationController.getInstance();
        AccountInfo accountInfo = app.getAccountBusiness().getCurrentAccount();
        String security = SecurityHelper.createSecurity(app, accountInfo.getMsisdn()
                + command + msisdnRecv + accountInfo.getToken() + timestamp, accountInfo.getToken());
        ResfulString urlBuilder = new ResfulString(getBaseUrl()
                + "/ReengBackendBiz/selfcare/accounts/wsGiftXchangeToFriend");
        GsonRequest<AbsResultData> request = new GsonRequest<>(
                Request.Method.POST, urlBuilder.toString(), AbsResultData.class, null, listener, errorListener);
        request.setParams("msisdn", DeviceInfo.getMsisdn());
        request.setParams("command", command);
        request.setParams("msisdnRecv", msisdnRecv);
        request.setParams("language", DeviceInfo.getLanguage());
        request.setParams("timestamp", timestamp);
        request.setParams("clientType", "Android");
        request.setParams("revision", AppConstants.REVISION);
        request.setParams("security", security);
        addGsonRequest(request, "/ReengBackendBiz/selfcare/accounts/wsGiftXchangeToFriend");
    }

    /**
     * Submits a top-up for desIsdn with a serial, signing desIsdn before serial, so "d1" and "s1"
     * give "md1s1" before token and timestamp. Unlike most POSTs here it is a StringRequest queued
     * with addStringRequest, so the listener receives a String rather than a Rest object.
     */
    public void topUp(final String desIsdn, final String serial, Response.Listener<String> listener,
                      Response.ErrorListener errorListener) {
        // get security
        long currentTime = System.currentTimeMillis();
        String timestamp = currentTime + "";
        ApplicationController app = ApplicationController.getInstance();
        AccountInfo accountInfo = app.getAccountBusiness().getCurrentAccount();
        String security = SecurityHelper.createSecurity(app, accountInfo.getMsisdn()
                + desIsdn + serial + accountInfo.getToken() + timestamp, accountInfo.getToken());
        ResfulString urlBuilder = new ResfulString(getBaseUrl()
                + "/ReengBackendBiz/selfcare/accounts/wsTopUp");
        StringRequest request = new StringRequest(Request.Method.POST, urlBuilder.toString(), listener, errorListener);
        request.setParams("msisdn", DeviceInfo.getMsisdn());
        // The parameters are set serial first, then desIsdn, the reverse of their order in the
        // signed text.
        request.setParams("serial", serial);
        request.setParams("desIsdn", desIsdn);
        request.setParams("language", DeviceInfo.getLanguage());
        request.setParams("timestamp", timestamp);
        request.setParams("clientType", "Android");
        request.setParams("revision", AppConstants.REVISION);
        request.setParams("security", security);
        addStringRequest(request, "/ReengBackendBiz/selfcare/accounts/wsTopUp");
    }

    /**
     * Posts an action code for a service as a Gson request typed AbsResultData. actionService is
     * an int appended as decimal digits, so serviceCode "S1" with action 2 gives "mS12" before
     * token and timestamp.
     */
    public void doActionService(final String serviceCode, final int actionService, Response.Listener<AbsResultData> listener,
                                Response.ErrorListener errorListener) {
        // get security
        long currentTime = System.currentTimeMillis();
        String timestamp = currentTime + "";
        ApplicationController app = ApplicationController.getInstance();
        AccountInfo accountInfo = app.getAccountBusiness().getCurrentAccount();
        String security = SecurityHelper.createSecurity(app, accountInfo.getMsisdn()
                + serviceCode + actionService + accountInfo.getToken() + timestamp, accountInfo.getToken());
        ResfulString urlBuilder = new ResfulString(getBaseUrl()
                + "/ReengBackendBiz/selfcare/accounts/wsDoActionService");
        GsonRequest<AbsResultData> request = new GsonRequest<>(
                Request.Method.POST, urlBuilder.toString(), AbsResultData.class, null, listener, errorListener);
        request.setParams("msisdn", DeviceInfo.getMsisdn());
        request.setParams("serviceCode", serviceCode);
        // The int is passed to setParams directly under the name actionType, matching the digits
        // used in the signed text.
        request.setParams("actionType", actionService);
        request.setParams("language", DeviceInfo.getLanguage());
        request.setParams("timestamp", timestamp);
        request.setParams("clientType", "Android");
        request.setParams("revision", AppConstants.REVISION);
        request.setParams("security", security);
        addGsonRequest(request, "/ReengBackendBiz/selfcare/accounts/wsDoActionService");
    }

    /**
     * Posts receiveIsdn and amount to wsIshareGenOtp, with the response typed as RestSCIShare.
     * amount is a String, so it is signed and sent exactly as given: "5000" gives "m" +
     * receiveIsdn + "5000" before token and timestamp.
     */
    public void genIshareOtp(final String receiveIsdn, final String amount, Response.Listener<RestSCIShare> listener,
                             Response.ErrorListener errorListener) {
        // get security
        long currentTime = System.currentTimeMillis();
        String timestamp = currentTime + "";
        ApplicationController app = ApplicationController.getInstance();
        AccountInfo accountInfo = app.getAccountBusiness().getCurrentAccount();
        String security = SecurityHelper.createSecurity(app, accountInfo.getMsisdn()
                + receiveIsdn + amount + accountInfo.getToken() + timestamp, accountInfo.getToken());
        ResfulString urlBuilder = new ResfulString(getBaseUrl()
                + "/ReengBackendBiz/selfcare/accounts/wsIshareGenOtp");
        GsonRequest<RestSCIShare> request = new GsonRequest<>(
                Request.Method.POST, urlBuilder.toString(), RestSCIShare.class, null, listener, errorListener);
        request.setParams("msisdn", DeviceInfo.getMsisdn());
        request.setParams("receiveIsdn", receiveIsdn);
        request.setParams("amount", amount);
        request.setParams("language", DeviceInfo.getLanguage());
        request.setParams("timestamp", timestamp);
        request.setParams("clientType", "Android");
        request.setParams("revision", AppConstants.REVISION);
        request.setParams("security", security);
        addGsonRequest(request, "/ReengBackendBiz/selfcare/accounts/wsIshareGenOtp");
    }

    /**
     * Posts a transactionId and otp to wsIshareConfirm, signing msisdn, transactionId, otp, token
     * and timestamp in that order. The response is typed as AbsResultData.
     */
    public void confirmIshare(final String transactionId, final String otp, Response.Listener<AbsResultData> listener,
                              Response.ErrorListener errorListener) {
        // get security
        long currentTime = System.currentTimeMillis();
        String timestamp = currentTime + "";
        ApplicationController app = ApplicationController.getInstance();
        AccountInfo accountInfo = app.getAccountBusiness().getCurrentAccount();
        String security = SecurityHelper.createSecurity(app, accountInfo.getMsisdn()
                + transactionId + otp + accountInfo.getToken() + timestamp, accountInfo.getToken());
        ResfulString urlBuilder = new ResfulString(getBaseUrl()
                + "/ReengBackendBiz/selfcare/accounts/wsIshareConfirm");
        GsonRequest<AbsResultData> request = new GsonRequest<>(
                Request.Method.POST, urlBuilder.toString(), AbsResultData.class, null, listener, errorListener);
        request.setParams("msisdn", DeviceInfo.getMsisdn());
        request.setParams("transactionId", transactionId);
        request.setParams("otp", otp);
        request.setParams("language", DeviceInfo.getLanguage());
        request.setParams("timestamp", timestamp);
        request.setParams("clientType", "Android");
        request.setParams("revision", AppConstants.REVISION);
        request.setParams("security", security);
        addGsonRequest(request, "/ReengBackendBiz/selfcare/accounts/wsIshareConfirm");
    }

    /**
     * Posts an air-time credit action as a StringRequest, signing serviceCode and the int
     * actionCode the same way doActionService does.
     */
    public void doActionServiceAirTimeCredit(final String serviceCode, final int actionCode, Response.Listener<String> listener,
                                             Response.ErrorListener errorListener) {
        // get security
        long currentTime = System.currentTimeMillis();
        String timestamp = currentTime + "";
        ApplicationController app = ApplicationController.getInstance();
        AccountInfo accountInfo = app.getAccountBusiness().getCurrentAccount();
        String security = SecurityHelper.createSecurity(app, accountInfo.getMsisdn()
                + serviceCode + actionCode + accountInfo.getToken() + timestamp, accountInfo.getToken());
        ResfulString urlBuilder = new ResfulString(getBaseUrl()
                + "/ReengBackendBiz/selfcare/accounts/wsDoActionServiceAirTimeCredit");
        StringRequest request = new StringRequest(Request.Method.POST, urlBuilder.toString(), listener, errorListener);
        // Unlike the other POSTs, the msisdn parameter here is the account's msisdn, the same
        // value that starts the signed text, not DeviceInfo's number.
        request.setParams("msisdn", accountInfo.getMsisdn());
        request.setParams("serviceCode", serviceCode);
        request.setParams("actionType", actionCode);
        request.setParams("language", DeviceInfo.getLanguage());
        request.setParams("timestamp", timestamp);
        request.setParams("clientType", "Android");
        request.setParams("revision", AppConstants.REVISION);
        request.setParams("security", security);
        addStringRequest(request, "/ReengBackendBiz/selfcare/accounts/wsDoActionServiceAirTimeCredit");
    }

    /**
     * Identical to doActionServiceAirTimeCredit except for the endpoint path, including the
     * account-sourced msisdn parameter and the String listener.
     */
    public void doActionServiceAirTimeData(final String serviceCode, final int actionCode, Response.Listener<String> listener,
                                           Response.ErrorListener errorListener) {
        // get security
        long currentTime = System.currentTimeMillis();
        String timestamp = currentTime + "";
        ApplicationController app = ApplicationController.getInstance();
        AccountInfo accountInfo = app.getAccountBusiness().getCurrentAccount();
        String security = SecurityHelper.createSecurity(app, accountInfo.getMsisdn()
                + serviceCode + actionCode + accountInfo.getToken() + timestamp, accountInfo.getToken());
        ResfulString urlBuilder = new ResfulString(getBaseUrl()
                + "/ReengBackendBiz/selfcare/accounts/wsDoActionServiceAirTimeData");
        StringRequest request = new StringRequest(Request.Method.POST, urlBuilder.toString(), listener, errorListener);
        // Account msisdn again, as in the credit variant above.
        request.setParams("msisdn", accountInfo.getMsisdn());
        request.setParams("serviceCode", serviceCode);
        request.setParams("actionType", actionCode);
        request.setParams("language", DeviceInfo.getLanguage());
        request.setParams("timestamp", timestamp);
        request.setParams("clientType", "Android");
        request.setParams("revision", AppConstants.REVISION);
        request.setParams("security", security);
        addStringRequest(request, "/ReengBackendBiz/selfcare/accounts/wsDoActionServiceAirTimeData");
    }

    /**
     * Buys a data package at a given price and volume. Both are longs appended as decimal digits
     * with no separator: packageCode "D1", price 10000 and volume 500 sign as "m" followed by
     * "D110000500" before token and timestamp.
     */
    public void doBuyData(final String packageCode, final long price, final long volume,
                          Response.Listener<AbsResultData> listener,
                          Response.ErrorListener errorListener) {
        // get security
        long currentTime = System.currentTimeMillis();
        String timestamp = currentTime + "";
        ApplicationController app = ApplicationController.getInstance();
        AccountInfo accountInfo = app.getAccountBusiness().getCurrentAccount();
        String security = SecurityHelper.createSecurity(app, accountInfo.getMsisdn()
                + packageCode + price + volume + accountInfo.getToken() + timestamp, accountInfo.getToken());
        ResfulString urlBuilder = new ResfulString(getBaseUrl()
                + "/ReengBackendBiz/selfcare/accounts/wsDoBuyData");
        GsonRequest<AbsResultData> request = new GsonRequest<>(
                Request.Method.POST, urlBuilder.toString(), AbsResultData.class, null, listener, errorListener);
        request.setParams("msisdn", DeviceInfo.getMsisdn());
        request.setParams("packageCode", packageCode);
        // price and volume are passed to setParams as longs under their own names, in the same
        // order as in the signed text.
        request.setParams("price", price);
        request.setParams("volume", volume);
        request.setParams("language", DeviceInfo.getLanguage());
        request.setParams("timestamp", timestamp);
        request.setParams("clientType", "Android");
        request.setParams("revision", AppConstants.REVISION);
        request.setParams("security", security);
        addGsonRequest(request, "/ReengBackendBiz/selfcare/accounts/wsDoBuyData");
    }

    /**
     * Fetches account details with a GET. It sends subType as a parameter, but its signed text is
     * only msisdn, token and timestamp, unlike getSubAccountInfo where subType is part of it.
     */
    public void getAccountsDetail(Response.Listener<RestSCAccountData> listener,
                                  Response.ErrorListener errorListener) {
        // get security
        long currentTime = System.currentTimeMillis();
        String timestamp = currentTime + "";
        ApplicationController app = ApplicationController.getInstance();
        AccountInfo accountInfo = app.getAccountBusiness().getCurrentAccount();
        String security = SecurityHelper.createSecurity(app, accountInfo.getMsisdn()
                + accountInfo.getToken() + timestamp, accountInfo.getToken());
        ResfulString urlBuilder = new ResfulString(getBaseUrl()
                + "/ReengBackendBiz/selfcare/accounts/wsGetAccountsDetail");
        urlBuilder.addParam("msisdn", DeviceInfo.getMsisdn());
        urlBuilder.addParam("language", DeviceInfo.getLanguage());
        urlBuilder.addParam("subType", getSubType());
        urlBuilder.addParam("timestamp", timestamp);
        urlBuilder.addParam("clientType", "Android");
        urlBuilder.addParam("revision", AppConstants.REVISION);
        urlBuilder.addParam("security", security);
        GsonRequest<RestSCAccountData> request = new GsonRequest<>(
                Request.Method.GET, urlBuilder.toString(), RestSCAccountData.class, null, listener, errorListener);
        request.setHeader("mocha-api", app.getAccountBusiness().getMochaApi());
        addGsonRequest(request, "/ReengBackendBiz/selfcare/accounts/wsGetAccountsDetail");
    }

    /**
     * Queries air-time info for a balance type. The signed text puts the language code before
     * typeBalance, so language "en" and type 1 give "men1" before token and timestamp.
     */
    public void getInfoAirTime(final int typeBalance, Response.Listener<RestAirTimeInfo> listener,
                               Response.ErrorListener errorListener) {
        // get security
        long currentTime = System.currentTimeMillis();
        String timestamp = currentTime + "";
        ApplicationController app = ApplicationController.getInstance();
        AccountInfo accountInfo = app.getAccountBusiness().getCurrentAccount();
        String security = SecurityHelper.createSecurity(app, accountInfo.getMsisdn()
                + DeviceInfo.getLanguage() + typeBalance + accountInfo.getToken() + timestamp, accountInfo.getToken());
        ResfulString urlBuilder = new ResfulString(getBaseUrl()
                + "/ReengBackendBiz/selfcare/accounts/wsGetInfoAirTime");
        // The type goes first in the query, under the lowercase name typebalance, as an int.
        urlBuilder.addParam("typebalance", typeBalance);
        urlBuilder.addParam("msisdn", DeviceInfo.getMsisdn());
        urlBuilder.addParam("language", DeviceInfo.getLanguage());
        urlBuilder.addParam("timestamp", timestamp);
        urlBuilder.addParam("clientType", "Android");
        urlBuilder.addParam("revision", AppConstants.REVISION);
        urlBuilder.addParam("security", security);
        GsonRequest<RestAirTimeInfo> request = new GsonRequest<>(
                Request.Method.GET, urlBuilder.toString(), RestAirTimeInfo.class, null, listener, errorListener);
        request.setHeader("mocha-api", app.getAccountBusiness().getMochaApi());
        addGsonRequest(request, "/ReengBackendBiz/selfcare/accounts/wsGetInfoAirTime");
    }

    /**
     * Lists all data packages with the plain msisdn, token and timestamp signature. It is the one
     * call here whose URL is not built from getBaseUrl().
     */
    public void getAllDataPackages(Response.Listener<RestSCPackage> listener,
                                   Response.ErrorListener errorListener) {
        // get security
        long currentTime = System.currentTimeMillis();
        String timestamp = currentTime + "";
        ApplicationController app = ApplicationController.getInstance();
        AccountInfo accountInfo = app.getAccountBusiness().getCurrentAccount();
        String security = SecurityHelper.createSecurity(app, accountInfo.getMsisdn()
                + accountInfo.getToken() + timestamp, accountInfo.getToken());
        // Scheme, host and path are joined from literals, so changing the server setting does not
        // move this request; only the path repeats in the tag passed to addGsonRequest.
        ResfulString urlBuilder = new ResfulString(
        "https" + "://" + "gateway.example" + "/ReengBackendBiz/selfcare/accounts/wsGetAllDataPackages");
        urlBuilder.addParam("msisdn", DeviceInfo.getMsisdn());
        urlBuilder.addParam("language", DeviceInfo.getLanguage());
        urlBuilder.addParam("timestamp", timestamp);
        urlBuilder.addParam("clientType", "Android");
        urlBuilder.addParam("revision", AppConstants.REVISION);
        urlBuilder.addParam("security", security);
        GsonRequest<RestSCPackage> request = new GsonRequest<>(
                Request.Method.GET, urlBuilder.toString(), RestSCPackage.class, null, listener, errorListener);
        request.setHeader("mocha-api", app.getAccountBusiness().getMochaApi());
        addGsonRequest(request, "/ReengBackendBiz/selfcare/accounts/wsGetAllDataPackages");
    }

    /**
     * Fetches banners with offset fixed at the string "0" and limit at the int 10. The signed text
     * inserts the fixed text "100" between msisdn and token, and neither offset nor limit is part
     * of it.
     */
    public void getBanners(Response.Listener<RestSCBanner> listener, Response.ErrorListener errorListener) {
        // get security
        long currentTime = System.currentTimeMillis();
        String timestamp = currentTime + "";
        ApplicationController app = ApplicationController.getInstance();
        AccountInfo accountInfo = app.getAccountBusiness().getCurrentAccount();
        String security = SecurityHelper.createSecurity(app, accountInfo.getMsisdn()
                + "100" + accountInfo.getToken() + timestamp, accountInfo.getToken());
        ResfulString urlBuilder = new ResfulString(getBaseUrl()
                + "/ReengBackendBiz/selfcare/accounts/wsGetBanner");
        urlBuilder.addParam("msisdn", DeviceInfo.getMsisdn());
        urlBuilder.addParam("language", DeviceInfo.getLanguage());
        urlBuilder.addParam("offset", "0");
        urlBuilder.addParam("limit", 10);
        urlBuilder.addParam("timestamp", timestamp);
        urlBuilder.addParam("clientType", "Android");
        urlBuilder.addParam("revision", AppConstants.REVISION);
        urlBuilder.addParam("security", security);
        GsonRequest<RestSCBanner> request = new GsonRequest<>(
                Request.Method.GET, urlBuilder.toString(), RestSCBanner.class, null, listener, errorListener);
        request.setHeader("mocha-api", app.getAccountBusiness().getMochaApi());
        addGsonRequest(request, "/ReengBackendBiz/selfcare/accounts/wsGetBanner");
    }

    /**
     * Lists giftable services from wsGetServicesByGroupTypeData, typed as RestSCGift. It takes no
     * arguments, so the signed text is msisdn, token and timestamp.
     */
    public void getGiftServices(Response.Listener<RestSCGift> listener,
                                Response.ErrorListener errorListener) {
        // get security
        long currentTime = System.currentTimeMillis();
        String timestamp = currentTime + "";
        ApplicationController app = ApplicationController.getInstance();
        AccountInfo accountInfo = app.getAccountBusiness().getCurrentAccount();
        String security = SecurityHelper.createSecurity(app, accountInfo.getMsisdn()
                + accountInfo.getToken() + timestamp, accountInfo.getToken());
        ResfulString urlBuilder = new ResfulString(getBaseUrl()
                + "/ReengBackendBiz/selfcare/accounts/wsGetServicesByGroupTypeData");
        urlBuilder.addParam("msisdn", DeviceInfo.getMsisdn());
        urlBuilder.addParam("language", DeviceInfo.getLanguage());
        urlBuilder.addParam("timestamp", timestamp);
        urlBuilder.addParam("clientType", "Android");
        urlBuilder.addParam("revision", AppConstants.REVISION);
        urlBuilder.addParam("security", security);
        GsonRequest<RestSCGift> request = new GsonRequest<>(
                Request.Method.GET, urlBuilder.toString(), RestSCGift.class, null, listener, errorListener);
        request.setHeader("mocha-api", app.getAccountBusiness().getMochaApi());
        addGsonRequest(request, "/ReengBackendBiz/selfcare/accounts/wsGetServicesByGroupTypeData");
    }

    /**
     * Asks for the volume levels of one package, signing msisdn, packageCode, token and timestamp.
     * A null packageCode would show up as "null" in the signed text through string concatenation.
     */
    public void getDataVolumeLevelToBuy(final String packageCode,
                                        Response.Listener<RestSCDataPlus> listener,
                                        Response.ErrorListener errorListener) {
        // get security
        long currentTime = System.currentTimeMillis();
        String timestamp = currentTime + "";
        ApplicationController app = ApplicationController.getInstance();
        AccountInfo accountInfo = app.getAccountBusiness().getCurrentAccount();
        String security = SecurityHelper.createSecurity(app, accountInfo.getMsisdn()
                + packageCode + accountInfo.getToken() + timestamp, accountInfo.getToken());
        ResfulString urlBuilder = new ResfulString(getBaseUrl()
                + "/ReengBackendBiz/selfcare/accounts/wsGetDataVolumeLevelToBuy");
        urlBuilder.addParam("msisdn", DeviceInfo.getMsisdn());
        urlBuilder.addParam("packageCode", packageCode);
        urlBuilder.addParam("language", DeviceInfo.getLanguage());
        urlBuilder.addParam("timestamp", timestamp);
        urlBuilder.addParam("clientType", "Android");
        urlBuilder.addParam("revision", AppConstants.REVISION);
        urlBuilder.addParam("security", security);
        GsonRequest<RestSCDataPlus> request = new GsonRequest<>(
                Request.Method.GET, urlBuilder.toString(), RestSCDataPlus.class, null, listener, errorListener);
        request.setHeader("mocha-api", app.getAccountBusiness().getMochaApi());
        addGsonRequest(request, "/ReengBackendBiz/selfcare/accounts/wsGetDataVolumeLevelToBuy");
    }

    /**
     * Lists districts for a provinceId, with the id signed between msisdn and token. The response
     * uses the same RestSCProvince class as getProvinces.
     */
    public void getDistricts(final String provinceId, Response.Listener<RestSCProvince> listener,
                             Response.ErrorListener errorListener) {
        // get security
        long currentTime = System.currentTimeMillis();
        String timestamp = currentTime + "";
        ApplicationController app = ApplicationController.getInstance();
        AccountInfo accountInfo = app.getAccountBusiness().getCurrentAccount();
        String security = SecurityHelper.createSecurity(app, accountInfo.getMsisdn()
                + provinceId + accountInfo.getToken() + timestamp, accountInfo.getToken());
        ResfulString urlBuilder = new ResfulString(getBaseUrl()
                + "/ReengBackendBiz/selfcare/accounts/wsGetDistricts");
        urlBuilder.addParam("msisdn", DeviceInfo.getMsisdn());
        urlBuilder.addParam("provinceId", provinceId);
        urlBuilder.addParam("language", DeviceInfo.getLanguage());
        urlBuilder.addParam("timestamp", timestamp);
        urlBuilder.addParam("clientType", "Android");
        urlBuilder.addParam("revision", AppConstants.REVISION);
        urlBuilder.addParam("security", security);
        GsonRequest<RestSCProvince> request = new GsonRequest<>(
                Request.Method.GET, urlBuilder.toString(), RestSCProvince.class, null, listener, errorListener);
        request.setHeader("mocha-api", app.getAccountBusiness().getMochaApi());
        addGsonRequest(request, "/ReengBackendBiz/selfcare/accounts/wsGetDistricts");
    }

    /**
     * Lists provinces with no call-specific values, so the signed text is msisdn, token and
     * timestamp. The response is typed as RestSCProvince, as in getDistricts.
     */
    public void getProvinces(Response.Listener<RestSCProvince> listener,
                             Response.ErrorListener errorListener) {
        // get security
        long currentTime = System.currentTimeMillis();
        String timestamp = currentTime + "";
        ApplicationController app = ApplicationController.getInstance();
        AccountInfo accountInfo = app.getAccountBusiness().getCurrentAccount();
        String security = SecurityHelper.createSecurity(app, accountInfo.getMsisdn()
                + accountInfo.getToken() + timestamp, accountInfo.getToken());
        ResfulString urlBuilder = new ResfulString(getBaseUrl()
                + "/ReengBackendBiz/selfcare/accounts/wsGetProvinces");
        urlBuilder.addParam("msisdn", DeviceInfo.getMsisdn());
        urlBuilder.addParam("language", DeviceInfo.getLanguage());
        urlBuilder.addParam("timestamp", timestamp);
        urlBuilder.addParam("clientType", "Android");
        urlBuilder.addParam("revision", AppConstants.REVISION);
        urlBuilder.addParam("security", security);
        GsonRequest<RestSCProvince> request = new GsonRequest<>(
                Request.Method.GET, urlBuilder.toString(), RestSCProvince.class, null, listener, errorListener);
        request.setHeader("mocha-api", app.getAccountBusiness().getMochaApi());
        addGsonRequest(request, "/ReengBackendBiz/selfcare/accounts/wsGetProvinces");
    }

    /**
     * Lists services from wsGetServices as RestSCService. getRecommendedServices hits the same
     * path with the same parameters but a different response type.
     */
    public void getServices(Response.Listener<RestSCService> listener,
                            Response.ErrorListener errorListener) {
        // get security
        long currentTime = System.currentTimeMillis();
        String timestamp = currentTime + "";
        ApplicationController app = ApplicationController.getInstance();
        AccountInfo accountInfo = app.getAccountBusiness().getCurrentAccount();
        String security = SecurityHelper.createSecurity(app, accountInfo.getMsisdn()
                + accountInfo.getToken() + timestamp, accountInfo.getToken());
        ResfulString urlBuilder = new ResfulString(getBaseUrl()
                + "/ReengBackendBiz/selfcare/accounts/wsGetServices");
        urlBuilder.addParam("msisdn", DeviceInfo.getMsisdn());
        urlBuilder.addParam("language", DeviceInfo.getLanguage());
        urlBuilder.addParam("timestamp", timestamp);
        urlBuilder.addParam("clientType", "Android");
        urlBuilder.addParam("revision", AppConstants.REVISION);
        urlBuilder.addParam("security", security);
        GsonRequest<RestSCService> request = new GsonRequest<>(
                Request.Method.GET, urlBuilder.toString(), RestSCService.class, null, listener, errorListener);
        request.setHeader("mocha-api", app.getAccountBusiness().getMochaApi());
        addGsonRequest(request, "/ReengBackendBiz/selfcare/accounts/wsGetServices");
    }

    /**
     * Lists services of one group. serviceGroupId is signed between msisdn and token and sent
     * under the same name; the response is typed as RestSCPackage.
     */
    public void getServicesByGroup(final String serviceGroupId, Response.Listener<RestSCPackage> listener,
                                   Response.ErrorListener errorListener) {
        // get security
        long currentTime = System.currentTimeMillis();
        String timestamp = currentTime + "";
        ApplicationController app = ApplicationController.getInstance();
        AccountInfo accountInfo = app.getAccountBusiness().getCurrentAccount();
        String security = SecurityHelper.createSecurity(app, accountInfo.getMsisdn()
                + serviceGroupId + accountInfo.getToken() + timestamp, accountInfo.getToken());
        ResfulString urlBuilder = new ResfulString(getBaseUrl()
                + "/ReengBackendBiz/selfcare/accounts/wsGetServicesByGroup");
        urlBuilder.addParam("msisdn", DeviceInfo.getMsisdn());
        urlBuilder.addParam("serviceGroupId", serviceGroupId);
        urlBuilder.addParam("language", DeviceInfo.getLanguage());
        urlBuilder.addParam("timestamp", timestamp);
        urlBuilder.addParam("clientType", "Android");
        urlBuilder.addParam("revision", AppConstants.REVISION);
        urlBuilder.addParam("security", security);
        GsonRequest<RestSCPackage> request = new GsonRequest<>(
                Request.Method.GET, urlBuilder.toString(), RestSCPackage.class, null, listener, errorListener);
        request.setHeader("mocha-api", app.getAccountBusiness().getMochaApi());
        addGsonRequest(request, "/ReengBackendBiz/selfcare/accounts/wsGetServicesByGroup");
    }

    /**
     * Sends the same GET as getCurrentUsedServices: same path, parameters, header and
     * RestSCPackage type.
     */
    public void getUsedServicesList(Response.Listener<RestSCPackage> listener,
                                    Response.ErrorListener errorListener) {
        // get security
        long currentTime = System.currentTimeMillis();
        String timestamp = currentTime + "";
        ApplicationController app = ApplicationController.getInstance();
        AccountInfo accountInfo = app.getAccountBusiness().getCurrentAccount();
        String security = SecurityHelper.createSecurity(app, accountInfo.getMsisdn()
                + accountInfo.getToken() + timestamp, accountInfo.getToken());
        ResfulString urlBuilder = new ResfulString(getBaseUrl()
                + "/ReengBackendBiz/selfcare/accounts/wsGetCurrentUsedServices");
        urlBuilder.addParam("msisdn", DeviceInfo.getMsisdn());
        urlBuilder.addParam("language", DeviceInfo.getLanguage());
        urlBuilder.addParam("timestamp", timestamp);
        urlBuilder.addParam("clientType", "Android");
        urlBuilder.addParam("revision", AppConstants.REVISION);
        urlBuilder.addParam("security", security);
        GsonRequest<RestSCPackage> request = new GsonRequest<>(
                Request.Method.GET, urlBuilder.toString(), RestSCPackage.class, null, listener, errorListener);
        request.setHeader("mocha-api", app.getAccountBusiness().getMochaApi());
        addGsonRequest(request, "/ReengBackendBiz/selfcare/accounts/wsGetCurrentUsedServices");
    }

    /**
     * Lists exchange-group services as RestSCPackage, with the plain msisdn, token and timestamp
     * signature.
     */
    public void getServicesByGroupExchange(Response.Listener<RestSCPackage> listener,
                                           Response.ErrorListener errorListener) {
        // get security
        long currentTime = System.currentTimeMillis();
        String timestamp = currentTime + "";
        ApplicationController app = ApplicationController.getInstance();
        AccountInfo accountInfo = app.getAccountBusiness().getCurrentAccount();
        String security = SecurityHelper.createSecurity(app, accountInfo.getMsisdn()
                + accountInfo.getToken() + timestamp, accountInfo.getToken());
        ResfulString urlBuilder = new ResfulString(getBaseUrl()
                + "/ReengBackendBiz/selfcare/accounts/wsGetServicesByGroupExchange");
        urlBuilder.addParam("msisdn", DeviceInfo.getMsisdn());
        urlBuilder.addParam("language", DeviceInfo.getLanguage());
        urlBuilder.addParam("timestamp", timestamp);
        urlBuilder.addParam("clientType", "Android");
        urlBuilder.addParam("revision", AppConstants.REVISION);
        urlBuilder.addParam("security", security);
        GsonRequest<RestSCPackage> request = new GsonRequest<>(
                Request.Method.GET, urlBuilder.toString(), RestSCPackage.class, null, listener, errorListener);
        request.setHeader("mocha-api", app.getAccountBusiness().getMochaApi());
        addGsonRequest(request, "/ReengBackendBiz/selfcare/accounts/wsGetServicesByGroupExchange");
    }

    /**
     * Lists exchange-type services typed as RestSCGift, like getGiftServices but against
     * wsGetServicesByGroupTypeXchange.
     */
    public void getServicesByGroupTypeXchange(Response.Listener<RestSCGift> listener,
                                              Response.ErrorListener errorListener) {
        // get security
        long currentTime = System.currentTimeMillis();
        String timestamp = currentTime + "";
        ApplicationController app = ApplicationController.getInstance();
        AccountInfo accountInfo = app.getAccountBusiness().getCurrentAccount();
        String security = SecurityHelper.createSecurity(app, accountInfo.getMsisdn()
                + accountInfo.getToken() + timestamp, accountInfo.getToken());
        ResfulString urlBuilder = new ResfulString(getBaseUrl()
                + "/ReengBackendBiz/selfcare/accounts/wsGetServicesByGroupTypeXchange");
        urlBuilder.addParam("msisdn", DeviceInfo.getMsisdn());
        urlBuilder.addParam("language", DeviceInfo.getLanguage());
        urlBuilder.addParam("timestamp", timestamp);
        urlBuilder.addParam("clientType", "Android");
        urlBuilder.addParam("revision", AppConstants.REVISION);
        urlBuilder.addParam("security", security);
        GsonRequest<RestSCGift> request = new GsonRequest<>(
                Request.Method.GET, urlBuilder.toString(), RestSCGift.class, null, listener, errorListener);
        request.setHeader("mocha-api", app.getAccountBusiness().getMochaApi());
        addGsonRequest(request, "/ReengBackendBiz/selfcare/accounts/wsGetServicesByGroupTypeXchange");
    }

    /**
     * Fetches one data package's info by code. The signature has the same shape as
     * getServiceDetail's, but the path is wsGetDataPackageInfo and the code is sent as
     * packageCode.
     */
    public void getDataPackageInfo(final String packageCode, Response.Listener<RestSCPackageDetail> listener,
                                   Response.ErrorListener errorListener) {
        // get security
        long currentTime = System.currentTimeMillis();
        String timestamp = currentTime + "";
        ApplicationController app = ApplicationController.getInstance();
        AccountInfo accountInfo = app.getAccountBusiness().getCurrentAccount();
        String security = SecurityHelper.createSecurity(app, accountInfo.getMsisdn()
                + packageCode + accountInfo.getToken() + timestamp, accountInfo.getToken());
        ResfulString urlBuilder = new ResfulString(getBaseUrl()
                + "/ReengBackendBiz/selfcare/accounts/wsGetDataPackageInfo");
        urlBuilder.addParam("msisdn", DeviceInfo.getMsisdn());
        urlBuilder.addParam("language", DeviceInfo.getLanguage());
        urlBuilder.addParam("packageCode", packageCode);
        urlBuilder.addParam("timestamp", timestamp);
        urlBuilder.addParam("clientType", "Android");
        urlBuilder.addParam("revision", AppConstants.REVISION);
        urlBuilder.addParam("security", security);
        GsonRequest<RestSCPackageDetail> request = new GsonRequest<>(
                Request.Method.GET, urlBuilder.toString(), RestSCPackageDetail.class, null, listener, errorListener);
        request.setHeader("mocha-api", app.getAccountBusiness().getMochaApi());
        addGsonRequest(request, "/ReengBackendBiz/selfcare/accounts/wsGetDataPackageInfo");
    }

    /**
     * Pages through postage details between validFrom and validTo, which are sent as startDate and
     * endDate. type is sent as postType, and offset, limit and sort as themselves, together with
     * subType.
     */
    public void getPostageDetailInfo(long validFrom, long validTo, int type, int offset, int limit, String sort,
                                     Response.Listener<RestSCPostageDetail> listener,
                                     Response.ErrorListener errorListener) {
        // get security
        long currentTime = System.currentTimeMillis();
        String timestamp = currentTime + "";
        ApplicationController app = ApplicationController.getInstance();
        AccountInfo accountInfo = app.getAccountBusiness().getCurrentAccount();
        // The signed text appends subType, validFrom, validTo, type, offset, limit and sort in
        // that order with no separators. For example, 1, 100, 200, 0, 0, 20 and "desc" give
        // "m11002000020desc" before token and timestamp. A null sort becomes "null".
        String security = SecurityHelper.createSecurity(app, accountInfo.getMsisdn()
                + getSubType() + validFrom + validTo + type + offset + limit + sort
                + accountInfo.getToken() + timestamp, accountInfo.getToken());
        ResfulString urlBuilder = new ResfulString(getBaseUrl()
                + "/ReengBackendBiz/selfcare/accounts/wsGetPostageDetailInfo");
        urlBuilder.addParam("msisdn", DeviceInfo.getMsisdn());
        urlBuilder.addParam("language", DeviceInfo.getLanguage());
        urlBuilder.addParam("startDate", validFrom);
        urlBuilder.addParam("endDate", validTo);
        urlBuilder.addParam("postType", type);
        urlBuilder.addParam("offset", offset);
        urlBuilder.addParam("limit", limit);
        urlBuilder.addParam("sort", sort);
        urlBuilder.addParam("subType", getSubType());
        urlBuilder.addParam("timestamp", timestamp);
        urlBuilder.addParam("clientType", "Android");
        urlBuilder.addParam("revision", AppConstants.REVISION);
        urlBuilder.addParam("security", security);
        GsonRequest<RestSCPostageDetail> request = new GsonRequest<>(
                Request.Method.GET, urlBuilder.toString(), RestSCPostageDetail.class, null, listener, errorListener);
        request.setHeader("mocha-api", app.getAccountBusiness().getMochaApi());
        addGsonRequest(request, "/ReengBackendBiz/selfcare/accounts/wsGetPostageDetailInfo");
    }

    /**
     * Same GET as getServices against wsGetServices, but the response is typed as
     * RestSCRecommentPackage.
     */
    public void getRecommendedServices(Response.Listener<RestSCRecommentPackage> listener,
                                       Response.ErrorListener errorListener) {
        // get security
        long currentTime = System.currentTimeMillis();
        String timestamp = currentTime + "";
        ApplicationController app = ApplicationController.getInstance();
        AccountInfo accountInfo = app.getAccountBusiness().getCurrentAccount();
        String security = SecurityHelper.createSecurity(app, accountInfo.getMsisdn()
                + accountInfo.getToken() + timestamp, accountInfo.getToken());
        ResfulString urlBuilder = new ResfulString(getBaseUrl()
                + "/ReengBackendBiz/selfcare/accounts/wsGetServices");
        urlBuilder.addParam("msisdn", DeviceInfo.getMsisdn());
        urlBuilder.addParam("language", DeviceInfo.getLanguage());
        urlBuilder.addParam("timestamp", timestamp);
        urlBuilder.addParam("clientType", "Android");
        urlBuilder.addParam("revision", AppConstants.REVISION);
        urlBuilder.addParam("security", security);
        GsonRequest<RestSCRecommentPackage> request = new GsonRequest<>(
                Request.Method.GET, urlBuilder.toString(), RestSCRecommentPackage.class, null, listener, errorListener);
        request.setHeader("mocha-api", app.getAccountBusiness().getMochaApi());
        addGsonRequest(request, "/ReengBackendBiz/selfcare/accounts/wsGetServices");
    }

    /**
     * A third copy of the getCurrentUsedServices request, with the same path, parameters, header
     * and response type; only the method name differs.
     */
    public void getCurrentUsedServicesDetail(Response.Listener<RestSCPackage> listener,
                                             Response.ErrorListener errorListener) {
        // get security
        long currentTime = System.currentTimeMillis();
        String timestamp = currentTime + "";
        ApplicationController app = ApplicationController.getInstance();
        AccountInfo accountInfo = app.getAccountBusiness().getCurrentAccount();
        String security = SecurityHelper.createSecurity(app, accountInfo.getMsisdn()
                + accountInfo.getToken() + timestamp, accountInfo.getToken());
        ResfulString urlBuilder = new ResfulString(getBaseUrl()
                + "/ReengBackendBiz/selfcare/accounts/wsGetCurrentUsedServices");
        urlBuilder.addParam("msisdn", DeviceInfo.getMsisdn());
        urlBuilder.addParam("language", DeviceInfo.getLanguage());
        urlBuilder.addParam("timestamp", timestamp);
        urlBuilder.addParam("clientType", "Android");
        urlBuilder.addParam("revision", AppConstants.REVISION);
        urlBuilder.addParam("security", security);
        GsonRequest<RestSCPackage> request = new GsonRequest<>(
                Request.Method.GET, urlBuilder.toString(), RestSCPackage.class, null, listener, errorListener);
        request.setHeader("mocha-api", app.getAccountBusiness().getMochaApi());
        addGsonRequest(request, "/ReengBackendBiz/selfcare/accounts/wsGetCurrentUsedServices");
    }
}
