/*
 * Sends signed requests for the live quiz game (winners, game detail, answers, results) to a
 * server whose base URL is read from app config. The constructor loads that URL and an RSA public
 * key, and each public method builds the same security string before queuing an asynchronous
 * Retrofit call. The string is an RSA-encrypted JSON object holding the user token and an md5 of
 * msisdn, token and the request timestamp. The Retrofit instance and its domain are static, so all
 * instances share them, and the last constructor to run decides which URL the next call uses.
 */
package com.jalrolix.mocha.module.gameLive.api;

import common.core.lib.api.helper.DomainHelper;
import c.f.b.log.Logger;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.business.AccountBusiness;
import com.jalrolix.mocha.business.AvatarBusiness;
import com.jalrolix.mocha.helper.security.Md5Util;
import com.jalrolix.mocha.helper.crypto.RsaUtil;
import com.jalrolix.mocha.module.gameLive.rest.AnswerResponse2;
import com.jalrolix.mocha.module.gameLive.rest.RestGameInfo;
import com.jalrolix.mocha.module.gameLive.rest.RestGameResult;
import com.jalrolix.mocha.module.gameLive.rest.RestWinner;

import java.security.PublicKey;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class LiveGameClient {
    /**
     * Static, so every new instance overwrites it; getRetrofit compares it with retrofitDomain to
     * decide whether to rebuild.
     */
    private static String domain;
    private String domainParam;
    /**
     * Cached across instances and reused while the configured domain stays the same.
     */
    private static Retrofit retrofit;
    /**
     * Domain the cached retrofit was built for; null until the first build.
     */
    private static String retrofitDomain;
    /**
     * Stays null if key parsing throws in the constructor.
     */
    private PublicKey publicKey;

    /**
     * Reads both config values every time an instance is made, so a changed config takes effect on
     * the next instance.
     */
    public LiveGameClient() {
        AvatarBusiness avatarBusiness = ApplicationController.getInstance().getAvatarBusiness();
        domain = avatarBusiness.getConfig("domain.video.game.streaming.api");
        String vgameKey = avatarBusiness.getConfig("public.key.video.game.streaming");
        // Instance-level, unlike domain, so each client sends the domain it was built with as the
        // domain query value.
        domainParam = DomainHelper.convertDomainToDomainParam(domain);
        try {
            // The exception is swallowed, so the constructor always completes even with an
            // unusable key.
            publicKey = RsaUtil.getPublicKey(vgameKey);
        } catch (Exception e) {
        }
    }

    // RSA-encrypted JSON holding the token and an md5 signature
    private String encryptParams(String msisdn, String token, long timestamp) {
        String md5Encrypt;
        try {
            Logger.log("GameLiveStream", "msisdn: " + msisdn);
            Logger.log("GameLiveStream", "timestamp: " + timestamp);
            // The md5 input is a plain concatenation with no separators; msisdn "84900", token
            // "abc" and timestamp 1000 give "84900abc1000".
            md5Encrypt = Md5Util.encrypt(msisdn + token + timestamp);
            Logger.log("GameLiveStream", "md5Encrypt: " + md5Encrypt);
        } catch (Exception e) {
            return "";
        }
        JSONObject object = new JSONObject();
        try {
            object.put("token", token);
            object.put("md5", md5Encrypt); //msisdn + token + timestamp
        } catch (Exception e) {
            // Returns null here but "" on the other failures; every caller treats null and empty
            // the same and reports failure.
            return null;
        }
        try {
            // Only the token and md5 are encrypted; the msisdn and timestamp the md5 covers travel
            // as separate query parameters.
            return RsaUtil.encrypt(object.toString(), publicKey);
        } catch (Exception e) {
            return "";
        }
    }

    private static Retrofit getRetrofit() {
        // Reuses the cached instance only when it was built for the current domain; if a new
        // instance changed domain from X to Y, this check fails and a fresh Retrofit for Y
        // replaces the X one.
        if (retrofit != null && retrofitDomain != null && retrofitDomain.equals(domain)) {
            return retrofit;
        } else {
            //tạo interceptor bắt buộc dùng để log
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            // Level NONE means the interceptor writes nothing to the log.
            logging.setLevel(HttpLoggingInterceptor.Level.NONE);

            //tạo client bắt buộc ở đây để log
            OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
            httpClient.addInterceptor(logging);

            Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
            retrofitBuilder.baseUrl(domain);
            retrofitBuilder.addConverterFactory(GsonConverterFactory.create());
            retrofitBuilder.client(httpClient.build());
            retrofit = retrofitBuilder.build();
            // Recorded after the build so the next call can tell whether the cache still matches
            // domain.
            retrofitDomain = domain;

            return retrofit;
        }
    }

    /**
     * Unlike the other methods, reads msisdn from the current account instead of taking it as an
     * argument.
     */
    public void getWinners(String questionId, String questionNumber, String gameId, GameLiveCallback<RestWinner> callback) {
        LiveGameService liveStreamingService = getRetrofit().create(LiveGameService.class);
        // The same timestamp goes into the md5 and the timestamp query value, so both carry one
        // value.
        long timestamp = System.currentTimeMillis();
        ApplicationController application = ApplicationController.getInstance();
        AccountBusiness accountBusiness = application.getAccountBusiness();
        String msisdn = accountBusiness.getMsisdn();
        String token = accountBusiness.getToken();
        // Done before enqueue; if it fails no request is sent and the caller gets an
        // IllegalStateException instead.
        String security = encryptParams(msisdn, token, timestamp);
        if (security == null || security.isEmpty()) {
            callback.onFailure(new IllegalStateException("security params unavailable"));
            return;
        }
        // Runs asynchronously; both outcomes are passed straight to the caller's callback with no
        // checks on the HTTP status.
        liveStreamingService.getWinners(application.getAccountBusiness().getMochaApi(), msisdn, domainParam, questionId, questionNumber, gameId, timestamp, token, security)
                .enqueue(new Callback<RestWinner>() {
                    @Override
                    public void onFailure(Call<RestWinner> call, Throwable t) {
                        callback.onFailure(t);
                    }

                    @Override
                    public void onResponse(Call<RestWinner> call, Response<RestWinner> response) {
                        callback.onResponse(response);
                    }
                });
    }

    /**
     * Same flow as getWinners, but signs with the msisdn the caller passes.
     */
    public void getGameDetail(String msisdn, GameLiveCallback<RestGameInfo> callback) {
        LiveGameService liveStreamingService = getRetrofit().create(LiveGameService.class);
        long timestamp = System.currentTimeMillis();
        ApplicationController application = ApplicationController.getInstance();
        String token = application.getAccountBusiness().getToken();
        String security = encryptParams(msisdn, token, timestamp);
        if (security == null || security.isEmpty()) {
            callback.onFailure(new IllegalStateException("security params unavailable"));
            return;
        }
        liveStreamingService.getGameDetail(application.getAccountBusiness().getMochaApi(), msisdn, domainParam, timestamp, token, security)
                .enqueue(new Callback<RestGameInfo>() {
                    @Override
                    public void onFailure(Call<RestGameInfo> call, Throwable t) {
                        callback.onFailure(t);
                    }

                    @Override
                    public void onResponse(Call<RestGameInfo> call, Response<RestGameInfo> response) {
                        callback.onResponse(response);
                    }
                });
    }

    /**
     * Same signing and forwarding as getGameDetail; isTrue is sent unchanged as the is_true query
     * value.
     */
    public void postAnswer(String msisdn, String questionId, int isTrue, String answer, String gameId, GameLiveCallback<AnswerResponse2> callback) {
        LiveGameService liveStreamingService = getRetrofit().create(LiveGameService.class);
        long timestamp = System.currentTimeMillis();
        ApplicationController application = ApplicationController.getInstance();
        String token = application.getAccountBusiness().getToken();
        String security = encryptParams(msisdn, token, timestamp);
        if (security == null || security.isEmpty()) {
            callback.onFailure(new IllegalStateException("security params unavailable"));
            return;
        }
        liveStreamingService.postAnswer(application.getAccountBusiness().getMochaApi(), msisdn, domainParam, questionId, isTrue, answer, gameId, timestamp, token, security)
                .enqueue(new Callback<AnswerResponse2>() {
                    @Override
                    public void onFailure(Call<AnswerResponse2> call, Throwable t) {
                        callback.onFailure(t);
                    }

                    @Override
                    public void onResponse(Call<AnswerResponse2> call, Response<AnswerResponse2> response) {
                        callback.onResponse(response);
                    }
                });
    }

    /**
     * Same signing and forwarding as getGameDetail, for the result of one question in one game.
     */
    public void checkResult(String msisdn, String questionId, String gameId, GameLiveCallback<RestGameResult> callback) {
        LiveGameService liveStreamingService = getRetrofit().create(LiveGameService.class);
        long timestamp = System.currentTimeMillis();
        ApplicationController application = ApplicationController.getInstance();
        String token = application.getAccountBusiness().getToken();
        String security = encryptParams(msisdn, token, timestamp);
        if (security == null || security.isEmpty()) {
            callback.onFailure(new IllegalStateException("security params unavailable"));
            return;
        }
        liveStreamingService.checkResult(application.getAccountBusiness().getMochaApi(), msisdn, domainParam, questionId, gameId, timestamp, token, security)
                .enqueue(new Callback<RestGameResult>() {
                    @Override
                    public void onFailure(Call<RestGameResult> call, Throwable t) {
                        callback.onFailure(t);
                    }

                    @Override
                    public void onResponse(Call<RestGameResult> call, Response<RestGameResult> response) {
                        callback.onResponse(response);
                    }
                });
    }
}
