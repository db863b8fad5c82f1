/*
 * Builds three Retrofit services on the app's backend and wraps each backend call, so callers pass
 * only the arguments specific to that call. Every request method follows the same path. It reads
 * the current time and the current account from ApplicationController. It concatenates account id,
 * platform, app version, optionally the device id, the token and the time, and passes that string
 * through SecurityHelper.encrypt. It then hands the DeviceInfo ids, the time and the resulting
 * signature to one ApiService method. Arguments specific to a call never enter the signed string.
 * The returned Observable sends nothing until subscribed, for example by RequestExecutor.execute.
 * The only state is the three services, fixed in the constructor.
 */
package com.jalrolix.mocha.module.loyalty.network;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.AccountInfo;
import com.jalrolix.mocha.helper.AppConstants;
import com.jalrolix.mocha.helper.guestbook.SecurityHelper;
import com.jalrolix.mocha.module.datinggame.models.AnswerResponse;
import com.jalrolix.mocha.module.datinggame.models.AvatarResponse;
import com.jalrolix.mocha.module.datinggame.models.BackGroundMusic;
import com.jalrolix.mocha.module.datinggame.models.BaseResponseDating;
import com.jalrolix.mocha.module.datinggame.models.HistoryDating;
import com.jalrolix.mocha.module.datinggame.models.Interest;
import com.jalrolix.mocha.module.datinggame.models.MyGift;
import com.jalrolix.mocha.module.datinggame.models.QuestionDating;
import com.jalrolix.mocha.module.datinggame.models.ReceiveResponse;
import com.jalrolix.mocha.module.datinggame.models.SkipOrCloseResponse;
import com.jalrolix.mocha.module.datinggame.models.StartSearchNotifi;
import com.jalrolix.mocha.module.datinggame.models.SuccessResponse;
import com.jalrolix.mocha.module.datinggame.models.UserDating;
import com.jalrolix.mocha.module.datinggame.models.UserMathInfo;
import com.jalrolix.mocha.module.datinggame.models.UserSearching;
import com.jalrolix.mocha.module.network.api.ApiService;
import com.jalrolix.mocha.module.network.interceptor.HeaderInterceptor;
import com.jalrolix.mocha.module.loyalty.models.AboutResponse;
import com.jalrolix.mocha.module.loyalty.models.HistoryRedeem;
import com.jalrolix.mocha.module.loyalty.models.HomeData;
import com.jalrolix.mocha.module.loyalty.models.HomeGift;
import com.jalrolix.mocha.module.loyalty.models.LuckyCode;
import com.jalrolix.mocha.module.loyalty.models.PersonalInformation;
import com.jalrolix.mocha.module.loyalty.models.PointRedeem;
import com.jalrolix.mocha.module.loyalty.models.RankMember;
import com.jalrolix.mocha.module.loyalty.models.Redeem;
import com.jalrolix.mocha.module.rewards.network.response.ApiResponse;
import com.jalrolix.mocha.module.selfcare.image.DeviceInfo;

import io.reactivex.Observable;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class MochaApiClient {
    /**
     * Service rooted at the loyalty/ path, used by the point, gift, rank, personal info, home,
     * about, lucky code and redeem calls.
     */
    private final ApiService loyaltyApi;
    /**
     * Service rooted at /BackendBiz/, used by every dating call except uploadAvatar.
     */
    private final ApiService mainApi;
    /**
     * Same base URL as mainApi but backed by its own OkHttpClient; only uploadAvatar goes through
     * it.
     */
    private final ApiService uploadApi;

    /**
     * Builds a new OkHttpClient and Retrofit on each call, so the three services each get their
     * own connection pool and interceptor chain. Retrofit rejects a base URL that does not end
     * with a slash by throwing IllegalArgumentException; all three constructor URLs end with one.
     */
    private ApiService createService(String url) {

        // Configured but never added to the client
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        // If a connect, read or write makes no progress for 30 seconds, the call fails and the
        // error reaches whoever subscribed to the returned Observable. HeaderInterceptor runs on
        // every request of this client.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(new HeaderInterceptor())
                .build();

        Retrofit.Builder retrofit2Builder = new Retrofit.Builder();
        retrofit2Builder.client(okHttpClient);
        // Gson maps JSON response bodies onto the model types declared in ApiService, such as
        // ApiResponse<HomeData> or BaseResponseDating<UserDating>.
        retrofit2Builder.addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create());
        // The plain create() adapter runs the HTTP call synchronously on whichever thread
        // subscribes, which is why RequestExecutor adds subscribeOn(Schedulers.io()).
        retrofit2Builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        retrofit2Builder.baseUrl(url);
        Retrofit retrofit = retrofit2Builder.build();
        return retrofit.create(ApiService.class);
    }

    public MochaApiClient() {
        // Relative paths declared in ApiService resolve below loyalty/ for this service only.
        // The host is the app's server setting (AppConstants.DEFAULT_DOMAIN).
        this.loyaltyApi = createService(AppConstants.DEFAULT_DOMAIN + "/BackendBiz/loyalty/");
        this.mainApi = createService(AppConstants.DEFAULT_DOMAIN + "/BackendBiz/");
        this.uploadApi = createService(AppConstants.DEFAULT_DOMAIN + "/BackendBiz/");

    }

    /**
     * Wraps a string as a text/plain multipart part for uploadAvatar. The value must be non-null,
     * because value.toString() is called on it.
     */
    private RequestBody toTextBody(String value) {
        return RequestBody.create(MediaType.parse("text/plain"), value.toString());
    }

    /**
     * Sends four image parts through uploadApi, with the ids, platform, version, time and
     * signature as text parts instead of plain parameters.
     */
    public Observable<AvatarResponse> uploadAvatar(
            MultipartBody.Part file1,
            MultipartBody.Part file2,
            MultipartBody.Part file3,
            MultipartBody.Part file4
    ) {
        // Captured when this method runs, not when the Observable is subscribed. A late
        // subscription, or a resubscription, therefore sends an older time together with the
        // signature made from that same time.
        long timestamp = System.currentTimeMillis();

        ApplicationController app = ApplicationController.getInstance();
        // A current account must exist, since the next line reads its id and token.
        AccountInfo account = app.getAccountBusiness().getCurrentAccount();

        // No separators are added, so fields are told apart only by position. For account id 42,
        // version V, token T and time 1700 the input is 42AndroidVT1700.
        String rawData = account.getAccountId() + "Android" + AppConstants.APP_VERSION + account.getToken() + timestamp;
        // The token is used twice: inside the signed text and as the third argument to
        // SecurityHelper.encrypt.
        String securityToken = SecurityHelper.encrypt(
                app,
                rawData,
                account.getToken()
        );

        // Arguments are positional, so their order must match uploadAvatarGameDating's parameter
        // list in ApiService. Here the signature is the sixth text part and the four files follow
        // it.
        return uploadApi.uploadAvatarGameDating(
                toTextBody(DeviceInfo.getUserId()),
                toTextBody(DeviceInfo.getDeviceId()),
                toTextBody("Android"),
                toTextBody(AppConstants.APP_VERSION),
                toTextBody    (String.valueOf(timestamp)),
                toTextBody    (securityToken),
                file1,
                file2,
                file3,
                file4
        );
    }

    /**
     * Sends the profile fields to mainApi.saveUser as plain parameters. lookingGender is a
     * primitive int, so a value is always passed. The boxed Integer fields and the Strings are
     * forwarded as given, including null.
     */
    public Observable<SuccessResponse> updateDatingProfile(String avatar, String birthdate, String fullName, String job, String maritalStatus, String cityCode, Integer districtCode, Integer gender, Integer hasChild, Integer height, int lookingGender) {
        long requestTime = System.currentTimeMillis();

        ApplicationController app = ApplicationController.getInstance();
        AccountInfo account = app.getAccountBusiness().getCurrentAccount();
        String rawData = account.getAccountId() + "Android" + AppConstants.APP_VERSION + account.getToken() + requestTime;
        String signature = SecurityHelper.encrypt(app, rawData, account.getToken());

        // The signature comes last here, after lookingGender, whereas most mainApi calls pass it
        // right after the time.
        return mainApi.saveUser(
                DeviceInfo.getUserId(),
                DeviceInfo.getDeviceId(),
                "Android",
                AppConstants.APP_VERSION,
                requestTime,
                avatar,
                birthdate,
                fullName,
                job,
                maritalStatus,
                cityCode,
                districtCode,
                gender,
                hasChild,
                height,
                lookingGender,
                signature
        );
    }

    /**
     * Sends four image parts plus a deleteImages string through mainApi.uploadAvatarGameDatingV2
     * rather than uploadApi, signed the same way as the profile calls.
     */
    public Observable<SuccessResponse> uploadDatingImage(
            MultipartBody.Part images_0,
            MultipartBody.Part images_1,
            MultipartBody.Part images_2,
            MultipartBody.Part images_3,
            String deleteImages
    ) {
        long requestTime = System.currentTimeMillis();

        ApplicationController app = ApplicationController.getInstance();
        AccountInfo account = app.getAccountBusiness().getCurrentAccount();
        String rawData = account.getAccountId() + "Android" + AppConstants.APP_VERSION + account.getToken() + requestTime;
        String signature = SecurityHelper.encrypt(app, rawData, account.getToken());

        // deleteImages goes right after the signature and before the image parts.
        return mainApi.uploadAvatarGameDatingV2(
                DeviceInfo.getUserId(),
                DeviceInfo.getDeviceId(),
                "Android",
                AppConstants.APP_VERSION,
                requestTime,
                signature,
                deleteImages,
                images_0,
                images_1,
                images_2,
                images_3
        );
    }

    /**
     * Forwards location, matching and privacy settings to mainApi.updateUser unchanged; no value
     * is checked here.
     */
    public Observable<SuccessResponse> updateDatingSettings(String cityCode, Integer districtCode, Integer isMatch, Integer isNotiMatch, Integer isPrivate, Integer lookingGender) {
        long requestTime = System.currentTimeMillis();

        ApplicationController app = ApplicationController.getInstance();
        AccountInfo account = app.getAccountBusiness().getCurrentAccount();
        String rawData = account.getAccountId() + "Android" + AppConstants.APP_VERSION + account.getToken() + requestTime;
        String signature = SecurityHelper.encrypt(app, rawData, account.getToken());

        return mainApi.updateUser(
                DeviceInfo.getUserId(),
                DeviceInfo.getDeviceId(),
                "Android",
                AppConstants.APP_VERSION,
                requestTime,
                signature,
                cityCode,
                districtCode,
                isMatch,
                isNotiMatch,
                isPrivate,
                lookingGender
        );
    }

    /**
     * Calls mainApi.checkBeforeSearch with only the shared device, version, time and signature
     * fields.
     */
    public Observable<SuccessResponse> getBackgroundInfo() {
        long requestTime = System.currentTimeMillis();

        ApplicationController app = ApplicationController.getInstance();
        AccountInfo account = app.getAccountBusiness().getCurrentAccount();

        String rawData = account.getAccountId() + "Android" + AppConstants.APP_VERSION + account.getToken() + requestTime;
        String signature = SecurityHelper.encrypt(app, rawData, account.getToken());

        return mainApi.checkBeforeSearch(
                DeviceInfo.getUserId(),
                DeviceInfo.getDeviceId(),
                "Android",
                AppConstants.APP_VERSION,
                requestTime,
                signature
        );
    }

    /**
     * Fetches point info from loyaltyApi.getAccountPointInfo. Its signed string inserts the device
     * id between version and token: for id 42, version V, device D, token T and time 1700 it is
     * 42AndroidVDT1700. getHomeGifts, getGiftsByCategory and getRedeemHistory use the same layout;
     * the other loyalty calls leave the device id out.
     */
    public Observable<ApiResponse<PointRedeem>> getPointRedeem() {
        long requestTime = System.currentTimeMillis();

        ApplicationController app = ApplicationController.getInstance();
        AccountInfo account = app.getAccountBusiness().getCurrentAccount();
        String rawData = account.getAccountId() + "Android" + AppConstants.APP_VERSION + DeviceInfo.getDeviceId() + account.getToken() + requestTime;
        String signature = SecurityHelper.encrypt(app, rawData, account.getToken());

        // Loyalty calls put the device id after the app version, while the mainApi calls put it
        // right after the user id.
        return loyaltyApi.getAccountPointInfo(
                DeviceInfo.getUserId(),
                "Android",
                AppConstants.APP_VERSION,
                DeviceInfo.getDeviceId(),
                requestTime,
                signature
        );
    }

    /**
     * Calls mainApi.getGameConfig with lookingGender appended after the signature.
     */
    public Observable<BaseResponseDating<StartSearchNotifi>> searchForMatch(Integer lookingGender) {
        long requestTime = System.currentTimeMillis();

        ApplicationController app = ApplicationController.getInstance();
        AccountInfo account = app.getAccountBusiness().getCurrentAccount();
        String rawData = account.getAccountId() + "Android" + AppConstants.APP_VERSION + account.getToken() + requestTime;
        String signature = SecurityHelper.encrypt(app, rawData, account.getToken());

        return mainApi.getGameConfig(
                DeviceInfo.getUserId(),
                DeviceInfo.getDeviceId(),
                "Android",
                AppConstants.APP_VERSION,
                requestTime,
                signature,
                lookingGender
        );
    }

    /**
     * Calls mainApi.getUserGame with only the shared fields.
     */
    public Observable<BaseResponseDating<UserDating>> getUserDating() {
        long requestTime = System.currentTimeMillis();

        ApplicationController app = ApplicationController.getInstance();
        AccountInfo account = app.getAccountBusiness().getCurrentAccount();

        String rawData = account.getAccountId() + "Android" + AppConstants.APP_VERSION + account.getToken() + requestTime;
        String signature = SecurityHelper.encrypt(app, rawData, account.getToken());

        return mainApi.getUserGame(
                DeviceInfo.getUserId(),
                DeviceInfo.getDeviceId(),
                "Android",
                AppConstants.APP_VERSION,
                requestTime,
                signature
        );
    }

    /**
     * Calls loyaltyApi.getGiftDetail. count goes second, between the user id and the platform, and
     * may be null since it is boxed. The device id is part of the signed string here.
     */
    public Observable<ApiResponse<List<HomeGift>>> getHomeGifts(Long count) {
        long timestamp = System.currentTimeMillis();

        ApplicationController application = ApplicationController.getInstance();
        AccountInfo account = application.getAccountBusiness().getCurrentAccount();

        String rawData = account.getAccountId() + "Android" + AppConstants.APP_VERSION + DeviceInfo.getDeviceId() + account.getToken() + timestamp;
        String securityToken = SecurityHelper.encrypt(application, rawData, account.getToken());

        return loyaltyApi.getGiftDetail(
                DeviceInfo.getUserId(),
                count,
                "Android",
                AppConstants.APP_VERSION,
                DeviceInfo.getDeviceId(),
                timestamp,
                securityToken
        );
    }

    /** The gifts of one category, signed like getHomeGifts. */
    public Observable<ApiResponse<List<HomeGift>>> getGiftsByCategory(Long categoryId) {
        // categoryId takes the slot that count has in getHomeGifts; the signing and the other
        // arguments are identical.
        long timestamp = System.currentTimeMillis();

        ApplicationController application = ApplicationController.getInstance();
        AccountInfo account = application.getAccountBusiness().getCurrentAccount();

        String rawData = account.getAccountId() + "Android" + AppConstants.APP_VERSION + DeviceInfo.getDeviceId() + account.getToken() + timestamp;
        String securityToken = SecurityHelper.encrypt(application, rawData, account.getToken());

        return loyaltyApi.getGiftsByCategory(
                DeviceInfo.getUserId(),
                categoryId,
                "Android",
                AppConstants.APP_VERSION,
                DeviceInfo.getDeviceId(),
                timestamp,
                securityToken
        );
    }

    /**
     * Calls loyaltyApi.getPersonalInfo. Although it is a loyalty call, its signed string omits the
     * device id, and the time is passed before the device id.
     */
    public Observable<ApiResponse<PersonalInformation>> getPersonalInformation() {
        long timestamp = System.currentTimeMillis();

        ApplicationController application = ApplicationController.getInstance();
        AccountInfo account = application.getAccountBusiness().getCurrentAccount();

        String rawData = account.getAccountId() + "Android" + AppConstants.APP_VERSION + account.getToken() + timestamp;
        String securityToken = SecurityHelper.encrypt(application, rawData, account.getToken());

        return loyaltyApi.getPersonalInfo(
                DeviceInfo.getUserId(),
                "Android",
                AppConstants.APP_VERSION,
                timestamp,
                DeviceInfo.getDeviceId(),
                securityToken
        );
    }

    /**
     * Calls loyaltyApi.getPointTransferHistory with page and limit converted to strings. They are
     * sent as page then limit, the reverse of this method's parameters: getRedeemHistory(20, 1)
     * sends "1" then "20".
     */
    public Observable<ApiResponse<List<HistoryRedeem>>> getRedeemHistory(int limit, int page) {
        long timestamp = System.currentTimeMillis();

        ApplicationController application = ApplicationController.getInstance();
        AccountInfo account = application.getAccountBusiness().getCurrentAccount();
        
        String rawData = account.getAccountId() + "Android" + AppConstants.APP_VERSION + DeviceInfo.getDeviceId() + account.getToken() + timestamp;
        String signature = SecurityHelper.encrypt(application, rawData, account.getToken());

        return loyaltyApi.getPointTransferHistory(
                DeviceInfo.getUserId(),
                "Android",
                AppConstants.APP_VERSION,
                DeviceInfo.getDeviceId(),
                timestamp,
                signature,
                String.valueOf(page),
                String.valueOf(limit)
        );
    }

    /**
     * Calls mainApi.getGameDatingHistory with only the shared fields.
     */
    public Observable<BaseResponseDating<HistoryDating>> getDatingHistory() {
        long timestamp = System.currentTimeMillis();

        ApplicationController application = ApplicationController.getInstance();
        AccountInfo account = application.getAccountBusiness().getCurrentAccount();

        String rawData = account.getAccountId() + "Android" + AppConstants.APP_VERSION + account.getToken() + timestamp;
        String signature = SecurityHelper.encrypt(application, rawData, account.getToken());

        return mainApi.getGameDatingHistory(
                DeviceInfo.getUserId(),
                DeviceInfo.getDeviceId(),
                "Android",
                AppConstants.APP_VERSION,
                timestamp,
                signature
        );
    }

    /**
     * Calls loyaltyApi.getHome. As in getPersonalInformation, the signed string has no device id
     * and the time comes before the device id in the call.
     */
    public Observable<ApiResponse<HomeData>> getHomeData() {
        long timestamp = System.currentTimeMillis();

        ApplicationController application = ApplicationController.getInstance();
        AccountInfo account = application.getAccountBusiness().getCurrentAccount();

        String rawData = account.getAccountId() + "Android" + AppConstants.APP_VERSION + account.getToken() + timestamp;
        String signature = SecurityHelper.encrypt(application, rawData, account.getToken());

        return loyaltyApi.getHome(
                DeviceInfo.getUserId(),
                "Android",
                AppConstants.APP_VERSION,
                timestamp,
                DeviceInfo.getDeviceId(),
                signature
        );
    }

    /**
     * Calls loyaltyApi.getAccountRankInfo. The device id is sent, but it is not part of the signed
     * string.
     */
    public Observable<ApiResponse<RankMember>> getRankMembers() {
        long timestamp = System.currentTimeMillis();

        ApplicationController application = ApplicationController.getInstance();
        AccountInfo account = application.getAccountBusiness().getCurrentAccount();

        String rawData = account.getAccountId() + "Android" + AppConstants.APP_VERSION + account.getToken() + timestamp;
        String signature = SecurityHelper.encrypt(application, rawData, account.getToken());

        return loyaltyApi.getAccountRankInfo(
                DeviceInfo.getUserId(),
                "Android",
                AppConstants.APP_VERSION,
                DeviceInfo.getDeviceId(),
                timestamp,
                signature
        );
    }

    /**
     * Calls mainApi.getInterests with only the shared fields.
     */
    public Observable<BaseResponseDating<List<Interest>>> getInterests() {
        long timestamp = System.currentTimeMillis();

        ApplicationController application = ApplicationController.getInstance();
        AccountInfo account = application.getAccountBusiness().getCurrentAccount();

        String rawData = account.getAccountId() + "Android" + AppConstants.APP_VERSION + account.getToken() + timestamp;
        String signature = SecurityHelper.encrypt(application, rawData, account.getToken());

        return mainApi.getInterests(
                DeviceInfo.getUserId(),
                DeviceInfo.getDeviceId(),
                "Android",
                AppConstants.APP_VERSION,
                timestamp,
                signature
        );
    }

    /**
     * Calls mainApi.getGifts with only the shared fields.
     */
    public Observable<BaseResponseDating<List<MyGift>>> getMyGifts() {
        long timestamp = System.currentTimeMillis();

        ApplicationController application = ApplicationController.getInstance();
        AccountInfo account = application.getAccountBusiness().getCurrentAccount();

        String rawData = account.getAccountId() + "Android" + AppConstants.APP_VERSION + account.getToken() + timestamp;
        String signature = SecurityHelper.encrypt(application, rawData, account.getToken());

        return mainApi.getGifts(
                DeviceInfo.getUserId(),
                DeviceInfo.getDeviceId(),
                "Android",
                AppConstants.APP_VERSION,
                timestamp,
                signature
        );
    }

    /**
     * Calls mainApi.getMatchByMsisdn with secretKey appended after the signature and left out of
     * the signed string.
     */
    public Observable<BaseResponseDating<AnswerResponse>> answerQuestion(String secretKey) {
        long timestamp = System.currentTimeMillis();

        ApplicationController application = ApplicationController.getInstance();
        AccountInfo account = application.getAccountBusiness().getCurrentAccount();

        String rawData = account.getAccountId() + "Android" + AppConstants.APP_VERSION + account.getToken() + timestamp;
        String signature = SecurityHelper.encrypt(application, rawData, account.getToken());

        return mainApi.getMatchByMsisdn(
                DeviceInfo.getUserId(),
                DeviceInfo.getDeviceId(),
                "Android",
                AppConstants.APP_VERSION,
                timestamp,
                signature,
                secretKey
        );
    }

    /**
     * Calls mainApi.getQuestionsById. Unlike the other mainApi calls, gameId sits between the time
     * and the signature, and questionIndex and currentQuestionId follow the signature.
     */
    public Observable<BaseResponseDating<List<QuestionDating>>> getQuestions(Integer gameId, Integer questionIndex, String currentQuestionId) {
        long timestamp = System.currentTimeMillis();

        ApplicationController application = ApplicationController.getInstance();
        AccountInfo account = application.getAccountBusiness().getCurrentAccount();

        String rawData = account.getAccountId() + "Android" + AppConstants.APP_VERSION + account.getToken() + timestamp;
        String signature = SecurityHelper.encrypt(application, rawData, account.getToken());

        return mainApi.getQuestionsById(
                DeviceInfo.getUserId(),
                DeviceInfo.getDeviceId(),
                "Android",
                AppConstants.APP_VERSION,
                timestamp,
                gameId,
                signature,
                questionIndex,
                currentQuestionId
        );
    }

    /**
     * Calls mainApi.receiveGift with giftId appended after the signature.
     */
    public Observable<ReceiveResponse> receiveGift(Integer giftId) {
        long timestamp = System.currentTimeMillis();

        ApplicationController application = ApplicationController.getInstance();
        AccountInfo account = application.getAccountBusiness().getCurrentAccount();

        String rawData = account.getAccountId() + "Android" + AppConstants.APP_VERSION + account.getToken() + timestamp;
        String signature = SecurityHelper.encrypt(application, rawData, account.getToken());

        return mainApi.receiveGift(
                DeviceInfo.getUserId(),
                DeviceInfo.getDeviceId(),
                "Android",
                AppConstants.APP_VERSION,
                timestamp,
                signature,
                giftId
        );
    }

    /**
     * Calls mainApi.getMusicBackground with only the shared fields.
     */
    public Observable<BaseResponseDating<List<BackGroundMusic>>> getBackgroundMusic() {
        long timestamp = System.currentTimeMillis();

        ApplicationController application = ApplicationController.getInstance();
        AccountInfo account = application.getAccountBusiness().getCurrentAccount();

        String rawData = account.getAccountId() + "Android" + AppConstants.APP_VERSION + account.getToken() + timestamp;
        String signature = SecurityHelper.encrypt(application, rawData, account.getToken());

        return mainApi.getMusicBackground(
                DeviceInfo.getUserId(),
                DeviceInfo.getDeviceId(),
                "Android",
                AppConstants.APP_VERSION,
                timestamp,
                signature
        );
    }

    /**
     * Calls mainApi.getUserMsisdnMatch with msisdn appended after the signature.
     */
    public Observable<BaseResponseDating<UserMathInfo>> getUserMathInfo(String msisdn) {
        long timestamp = System.currentTimeMillis();

        ApplicationController application = ApplicationController.getInstance();
        AccountInfo account = application.getAccountBusiness().getCurrentAccount();

        String rawData = account.getAccountId() + "Android" + AppConstants.APP_VERSION + account.getToken() + timestamp;
        String signature = SecurityHelper.encrypt(application, rawData, account.getToken());

        return mainApi.getUserMsisdnMatch(
                DeviceInfo.getUserId(),
                DeviceInfo.getDeviceId(),
                "Android",
                AppConstants.APP_VERSION,
                timestamp,
                signature,
                msisdn
        );
    }

    /**
     * Calls mainApi.searchUsers with phone and then cusId after the signature, both forwarded
     * unchanged.
     */
    public Observable<BaseResponseDating<UserSearching>> searchUsers(String phone, String cusId) {
        long timestamp = System.currentTimeMillis();

        ApplicationController application = ApplicationController.getInstance();
        AccountInfo account = application.getAccountBusiness().getCurrentAccount();

        String rawData = account.getAccountId() + "Android" + AppConstants.APP_VERSION + account.getToken() + timestamp;
        String signature = SecurityHelper.encrypt(application, rawData, account.getToken());

        return mainApi.searchUsers(
                DeviceInfo.getUserId(),
                DeviceInfo.getDeviceId(),
                "Android",
                AppConstants.APP_VERSION,
                timestamp,
                signature,
                phone,
                cusId
        );
    }

    /**
     * Calls loyaltyApi.getAbout. The signed string has no device id, and the device id is passed
     * before the time.
     */
    public Observable<ApiResponse<AboutResponse>> getAbout() {
        long timestamp = System.currentTimeMillis();

        ApplicationController application = ApplicationController.getInstance();
        AccountInfo account = application.getAccountBusiness().getCurrentAccount();

        String rawData = account.getAccountId() + "Android" + AppConstants.APP_VERSION + account.getToken() + timestamp;
        String signature = SecurityHelper.encrypt(application, rawData, account.getToken());

        return loyaltyApi.getAbout(
                DeviceInfo.getUserId(),
                "Android",
                AppConstants.APP_VERSION,
                DeviceInfo.getDeviceId(),
                timestamp,
                signature
        );
    }

    /**
     * Calls loyaltyApi.getLuckyCode; the declared result is LuckyCode itself rather than an
     * ApiResponse wrapper.
     */
    public Observable<LuckyCode> getLuckyCode() {
        long timestamp = System.currentTimeMillis();

        ApplicationController application = ApplicationController.getInstance();
        AccountInfo account = application.getAccountBusiness().getCurrentAccount();

        String rawData = account.getAccountId() + "Android" + AppConstants.APP_VERSION + account.getToken() + timestamp;
        String signature = SecurityHelper.encrypt(application, rawData, account.getToken());

        return loyaltyApi.getLuckyCode(
                DeviceInfo.getUserId(),
                "Android",
                AppConstants.APP_VERSION,
                DeviceInfo.getDeviceId(),
                timestamp,
                signature
        );
    }

    /**
     * Calls loyaltyApi.redeemPoint, taking the point value, type and amount from the gift, so gift
     * must be non-null. The user id is sent in both the first and the fifth positions. "POINT" and
     * 1000001 are sent as fixed values. None of the gift fields enter the signed string.
     */
    public Observable<Redeem> redeemGift(HomeGift gift) {
        long timestamp = System.currentTimeMillis();

        ApplicationController application = ApplicationController.getInstance();
        AccountInfo account = application.getAccountBusiness().getCurrentAccount();

        String rawData = account.getAccountId() + "Android" + AppConstants.APP_VERSION + account.getToken() + timestamp;
        String signature = SecurityHelper.encrypt(application, rawData, account.getToken());

        return loyaltyApi.redeemPoint(
                DeviceInfo.getUserId(),
                "POINT",
                gift.getPoint(),
                gift.getType(),
                DeviceInfo.getUserId(),
                "Android",
                AppConstants.APP_VERSION,
                DeviceInfo.getDeviceId(),
                timestamp,
                signature,
                1000001,
                gift.getAmountGift()
        );
    }

    /**
     * Calls mainApi.expiredAnswer. confirmAnswer below passes exactly the same arguments but to
     * mainApi.submitAnswer, so the two differ only in endpoint.
     */
    public Observable<BaseResponseDating<AnswerResponse>> submitAnswer(String positionIndex, String question, Integer textLength) {
        long timestamp = System.currentTimeMillis();

        ApplicationController application = ApplicationController.getInstance();
        AccountInfo account = application.getAccountBusiness().getCurrentAccount();

        String rawData = account.getAccountId() + "Android" + AppConstants.APP_VERSION + account.getToken() + timestamp;
        String signature = SecurityHelper.encrypt(application, rawData, account.getToken());

        return mainApi.expiredAnswer(
                DeviceInfo.getUserId(),
                DeviceInfo.getDeviceId(),
                "Android",
                AppConstants.APP_VERSION,
                timestamp,
                signature,
                positionIndex,
                question,
                textLength
        );
    }

    /**
     * Calls mainApi.skipOrCancelMatch with userId and then action after the signature. action is
     * forwarded as given, with no check of its value.
     */
    public Observable<SkipOrCloseResponse> skipOrClose(Integer userId, String action) {
        long timestamp = System.currentTimeMillis();

        ApplicationController application = ApplicationController.getInstance();
        AccountInfo account = application.getAccountBusiness().getCurrentAccount();

        String rawData = account.getAccountId() + "Android" + AppConstants.APP_VERSION + account.getToken() + timestamp;
        String signature = SecurityHelper.encrypt(application, rawData, account.getToken());

        return mainApi.skipOrCancelMatch(
                DeviceInfo.getUserId(),
                DeviceInfo.getDeviceId(),
                "Android",
                AppConstants.APP_VERSION,
                timestamp,
                signature,
                userId,
                action
        );
    }

    /**
     * Same signing and arguments as submitAnswer above, but sent to mainApi.submitAnswer.
     */
    public Observable<BaseResponseDating<AnswerResponse>> confirmAnswer(String positionIndex, String question, Integer textLength) {
        long timestamp = System.currentTimeMillis();

        ApplicationController application = ApplicationController.getInstance();
        AccountInfo account = application.getAccountBusiness().getCurrentAccount();

        String rawData = account.getAccountId() + "Android" + AppConstants.APP_VERSION + account.getToken() + timestamp;
        String signature = SecurityHelper.encrypt(application, rawData, account.getToken());

        return mainApi.submitAnswer(
                DeviceInfo.getUserId(),
                DeviceInfo.getDeviceId(),
                "Android",
                AppConstants.APP_VERSION,
                timestamp,
                signature,
                positionIndex,
                question,
                textLength
        );
    }
}
