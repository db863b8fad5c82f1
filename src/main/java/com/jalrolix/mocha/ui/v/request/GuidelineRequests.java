/*
 * Sends the guideline backend calls for the current account. Each method takes the current time,
 * signs it with the account's number and token, starts a request on the domain saved in
 * preferences, adds the shared parameters and its own, and executes it, so the outcome reaches the
 * caller's ApiCallback and nothing is returned. The account and domain are read once, in the
 * constructor, while the language code is read again for each request. Every call is a GET except
 * getHistory, which is a POST.
 */
package com.jalrolix.mocha.ui.v.request;

import core.framework.base.app.network.BaseApi;
import common.framework.base.api.http.callback.ApiCallback;
import core.framework.base.network.http.request.HttpRequest;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.AccountInfo;
import com.jalrolix.mocha.helper.AppConstants;
import com.jalrolix.mocha.helper.PreferenceHelper;
import com.jalrolix.mocha.helper.guestbook.SecurityHelper;

public class GuidelineRequests extends BaseApi {
  /**
   * Kept so that each request reads the language code at send time, so a change of language shows
   * up without a new instance.
   */
  private ApplicationController application;
  /**
   * Read once here, so a later change of account or token is seen only by a new instance; every
   * method reads it, so it must not be null.
   */
  private AccountInfo account;
  /**
   * Fixed for this instance; it serves as the request host and is also sent as a parameter by some
   * calls.
   */
  private final String domain;

  public GuidelineRequests(ApplicationController application) {
    super(application);
    this.account = application.getAccountBusiness().getCurrentAccount();
    this.application = application;
    this.domain = PreferenceHelper.getInstance(application).getDomain();
  }

  public void addHistory(String id, String questionText, ApiCallback listener) {
    // The timestamp is read once and used both in the signed string and in the parameter, so both
    // carry the same value; two separate reads could differ by a millisecond.
    String timestamp = String.valueOf(System.currentTimeMillis());
    // Request signature built from msisdn, client type, revision, token and timestamp, keyed with the token
    String security = SecurityHelper.encryptData(super.application, account.getMsisdn() + "clientType" + AppConstants.REVISION + account.getToken() + timestamp, account.getToken());
    // Despite its name, this is the request builder; the reply comes only through the listener.
    HttpRequest.RequestBuilder response = get(domain, "/BackendBiz/guideline/addHistoryMyApp");
    response.withCallBack(listener);
    response.putParameter("msisdn", account.getMsisdn());
    response.putParameter("timestamp", timestamp);
    response.putParameter("security", security);
    response.putParameter("languageCode", application.getAccountBusiness().getCurrentLanguageCode());
    // This literal matches the one inside the signed string, so changing one without the other
    // would make the two disagree.
    response.putParameter("clientType", "clientType");
    response.putParameter("revision", AppConstants.REVISION);
    // Sends the question's text along with its id, so the history entry carries its label.
    response.putParameter("label_question", questionText);
    response.putParameter("id", id);
    // Sends the request once all parameters are in place; parameters added after this point would
    // not be sent.
    response.execute();
  }

  public void checkSubmit(String id, ApiCallback listener) {
    String timestamp = String.valueOf(System.currentTimeMillis());
    // The same signed string as in every method: number, the literal, revision, token and
    // timestamp, in that order.
    String security = SecurityHelper.encryptData(super.application, account.getMsisdn() + "clientType" + AppConstants.REVISION + account.getToken() + timestamp, account.getToken());
    HttpRequest.RequestBuilder response = get(domain, "/BackendBiz/guideline/checkSubmitQuestion");
    response.withCallBack(listener);
    response.putParameter("msisdn", account.getMsisdn());
    response.putParameter("timestamp", timestamp);
    response.putParameter("security", security);
    response.putParameter("languageCode", application.getAccountBusiness().getCurrentLanguageCode());
    response.putParameter("clientType", "clientType");
    response.putParameter("id", id);
    response.putParameter("revision", AppConstants.REVISION);
    response.execute();
  }

  public void deleteHistory(String id, ApiCallback listener) {
    String timestamp = String.valueOf(System.currentTimeMillis());
    String security = SecurityHelper.encryptData(super.application, account.getMsisdn() + "clientType" + AppConstants.REVISION + account.getToken() + timestamp, account.getToken());
    // Removes the history entry with this id; the shared parameters are the same as in addHistory.
    HttpRequest.RequestBuilder response = get(domain, "/BackendBiz/guideline/deleteHistoryMyApp");
    response.withCallBack(listener);
    response.putParameter("msisdn", account.getMsisdn());
    response.putParameter("timestamp", timestamp);
    response.putParameter("security", security);
    response.putParameter("languageCode", application.getAccountBusiness().getCurrentLanguageCode());
    response.putParameter("clientType", "clientType");
    response.putParameter("revision", AppConstants.REVISION);
    response.putParameter("id", id);
    response.execute();
  }

  public void getFunctionList(ApiCallback listener) {
    String timestamp = String.valueOf(System.currentTimeMillis());
    String security = SecurityHelper.encryptData(super.application, account.getMsisdn() + "clientType" + AppConstants.REVISION + account.getToken() + timestamp, account.getToken());
    HttpRequest.RequestBuilder response = get(domain, "/BackendBiz/guideline/getListFunction");
    response.withCallBack(listener);
    response.putParameter("msisdn", account.getMsisdn());
    response.putParameter("timestamp", timestamp);
    response.putParameter("security", security);
    response.putParameter("languageCode", application.getAccountBusiness().getCurrentLanguageCode());
    response.putParameter("clientType", "clientType");
    // Besides serving as the host, the domain is also sent as a parameter here and in the other
    // list calls.
    response.putParameter("domain", domain);
    response.putParameter("revision", AppConstants.REVISION);
    response.execute();
  }

  public void getQuestionList(ApiCallback listener) {
    String timestamp = String.valueOf(System.currentTimeMillis());
    String security = SecurityHelper.encryptData(super.application, account.getMsisdn() + "clientType" + AppConstants.REVISION + account.getToken() + timestamp, account.getToken());
    HttpRequest.RequestBuilder response = get(domain, "/BackendBiz/guideline/getListQuestion");
    response.withCallBack(listener);
    response.putParameter("msisdn", account.getMsisdn());
    response.putParameter("timestamp", timestamp);
    response.putParameter("security", security);
    response.putParameter("languageCode", application.getAccountBusiness().getCurrentLanguageCode());
    response.putParameter("clientType", "clientType");
    response.putParameter("domain", domain);
    response.putParameter("revision", AppConstants.REVISION);
    response.execute();
  }

  public void getFunctionQuestionList(int functionId, ApiCallback listener) {
    String timestamp = String.valueOf(System.currentTimeMillis());
    String security = SecurityHelper.encryptData(super.application, account.getMsisdn() + "clientType" + AppConstants.REVISION + account.getToken() + timestamp, account.getToken());
    HttpRequest.RequestBuilder response = get(domain, "/BackendBiz/guideline/getListFunctionQuestion");
    response.withCallBack(listener);
    response.putParameter("msisdn", account.getMsisdn());
    response.putParameter("timestamp", timestamp);
    response.putParameter("security", security);
    response.putParameter("languageCode", application.getAccountBusiness().getCurrentLanguageCode());
    response.putParameter("clientType", "clientType");
    response.putParameter("domain", domain);
    response.putParameter("revision", AppConstants.REVISION);
    // The id is sent as a decimal string under "id_function", the same key FunctionItem reads, so
    // 12 becomes "12".
    response.putParameter("id_function", String.valueOf(functionId));
    response.execute();
  }

  public void getHistory(ApiCallback listener) {
    String timestamp = String.valueOf(System.currentTimeMillis());
    String security = SecurityHelper.encryptData(super.application, account.getMsisdn() + "clientType" + AppConstants.REVISION + account.getToken() + timestamp, account.getToken());
    // This call is a POST, unlike the others, though its parameters are added the same way.
    HttpRequest.RequestBuilder response = post(domain, "/BackendBiz/guideline/historyMyApp");
    response.withCallBack(listener);
    response.putParameter("msisdn", account.getMsisdn());
    response.putParameter("timestamp", timestamp);
    response.putParameter("security", security);
    response.putParameter("languageCode", application.getAccountBusiness().getCurrentLanguageCode());
    response.putParameter("clientType", "clientType");
    response.putParameter("revision", AppConstants.REVISION);
    response.execute();
  }

  public void searchHistory(String keyword, ApiCallback listener) {
    String timestamp = String.valueOf(System.currentTimeMillis());
    String security = SecurityHelper.encryptData(super.application, account.getMsisdn() + "clientType" + AppConstants.REVISION + account.getToken() + timestamp, account.getToken());
    HttpRequest.RequestBuilder response = get(domain, "/BackendBiz/guideline/searchMyApp");
    response.withCallBack(listener);
    response.putParameter("msisdn", account.getMsisdn());
    response.putParameter("timestamp", timestamp);
    response.putParameter("security", security);
    response.putParameter("languageCode", application.getAccountBusiness().getCurrentLanguageCode());
    response.putParameter("clientType", "clientType");
    response.putParameter("revision", AppConstants.REVISION);
    // The keyword is passed as given, with no trimming or empty check.
    response.putParameter("keyword", keyword);
    response.execute();
  }

  public void submitQuestion(String id, boolean isLike, String reason, ApiCallback listener) {
    String timestamp = String.valueOf(System.currentTimeMillis());
    String security = SecurityHelper.encryptData(super.application, account.getMsisdn() + "clientType" + AppConstants.REVISION + account.getToken() + timestamp, account.getToken());
    HttpRequest.RequestBuilder response = get(domain, "/BackendBiz/guideline/submitQuestion");
    response.withCallBack(listener);
    response.putParameter("msisdn", account.getMsisdn());
    response.putParameter("timestamp", timestamp);
    response.putParameter("security", security);
    response.putParameter("languageCode", application.getAccountBusiness().getCurrentLanguageCode());
    response.putParameter("clientType", "clientType");
    response.putParameter("id", id);
    // The like flag is sent as "1" for true and "0" for false; the reason is passed as given, even
    // if null.
    response.putParameter("likes", isLike ? "1" : "0");
    response.putParameter("reason", reason);
    response.putParameter("revision", AppConstants.REVISION);
    response.execute();
  }
}
