/*
 * Declares the Retrofit contract that a Retrofit instance turns into HTTP calls, with no state of
 * its own. Paths without a leading slash, such as "gamedating/..." and "getHome", are appended to
 * the base URL. Results come wrapped in BaseResponseDating or ApiResponse, or come back as a bare
 * response type. Every method returns an RxJava Observable, so no request is sent until someone
 * subscribes, and each new subscription sends the request again. Nearly every call repeats msisdn,
 * languageCode, clientType, revision, timestamp and security as query parameters, which the caller
 * must supply on each call.
 */
package com.jalrolix.mocha.module.network.api;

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

import io.reactivex.Observable;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * Retrofit builds the implementation at runtime, so each method is defined only by its verb and
 * path annotation and its parameter annotations. The RxJava adapter delivers a non-2xx status as
 * an error rather than as a parsed body.
 */
public interface ApiService {

    /**
     * A null idType is dropped from the URL rather than sent as an empty value. The same rule
     * applies to every boxed Long and Integer query argument in this interface, timestamp
     * included.
     */
    @GET("gamedating/getConfigHomeGame")
    Observable<BaseResponseDating<StartSearchNotifi>> getGameConfig(@Query("msisdn") String msisdn
            , @Query("languageCode") String languageCode
            , @Query("clientType") String clientType
            , @Query("revision") String revision
            , @Query("timestamp") Long timestamp
            , @Query("security") String security
            , @Query("id_type") Integer idType);

    /**
     * The result is a bare ReceiveResponse rather than one wrapped in BaseResponseDating like most
     * gamedating calls. The gift is chosen only by the Integer sent as id_gift.
     */
    @GET("gamedating/receiveGift")
    Observable<ReceiveResponse> receiveGift(@Query("msisdn") String msisdn
            , @Query("languageCode") String languageCode
            , @Query("clientType") String clientType
            , @Query("revision") String revision
            , @Query("timestamp") Long timestamp
            , @Query("security") String security
            , @Query("id_gift") Integer idGift);

    /**
     * This absolute path replaces the base URL's path (ReengBackendBiz instead of BackendBiz) on
     * the same host.
     */
    @GET("/ReengBackendBiz/gamedating/getInterest")
    Observable<BaseResponseDating<List<Interest>>> getInterests(@Query("msisdn") String msisdn,
                                                             @Query("languageCode") String languageCode,
                                                             @Query("clientType") String clientType,
                                                             @Query("revision") String revision,
                                                             @Query("timestamp") Long timestamp,
                                                             @Query("security") String security);

    /**
     * Returns the same BaseResponseDating<AnswerResponse> shape as submitAnswer and expiredAnswer.
     * Only the annotation string id_object reaches the server, so renaming the Java parameter is
     * harmless but editing the string changes the request.
     */
    @GET("gamedating/getMatchByMsisdn")
    Observable<BaseResponseDating<AnswerResponse>> getMatchByMsisdn(@Query("msisdn") String msisdn,
                                                                 @Query("languageCode") String languageCode,
                                                                 @Query("clientType") String clientType,
                                                                 @Query("revision") String revision,
                                                                 @Query("timestamp") Long timestamp,
                                                                 @Query("security") String security,
                                                                 @Query("id_object") String idObject);

    /**
     * Although this is a POST, every argument travels in the query string and the body is empty.
     * Changing wire names such as answermsisdn or type_answer changes what the server receives,
     * even though the code still compiles.
     */
    @POST("gamedating/submitAnswer")
    Observable<BaseResponseDating<AnswerResponse>> submitAnswer(@Query("msisdn") String msisdn,
                                                             @Query("languageCode") String languageCode,
                                                             @Query("clientType") String clientType,
                                                             @Query("revision") String revision,
                                                             @Query("timestamp") Long timestamp,
                                                             @Query("security") String security,
                                                             @Query("answermsisdn") String answerMsisdn,
                                                             @Query("id_object") String idObject,
                                                             @Query("type_answer") Integer typeAnswer);

    /**
     * Sends only the six common parameters and nothing call-specific, and returns a bare
     * SuccessResponse.
     */
    @GET("gamedating/checkBeforeSearch")
    Observable<SuccessResponse> checkBeforeSearch(@Query("msisdn") String msisdn,
                                               @Query("languageCode") String languageCode,
                                               @Query("clientType") String clientType,
                                               @Query("revision") String revision,
                                               @Query("timestamp") Long timestamp,
                                               @Query("security") String security);

    /**
     * The Integer type value selects how the server handles this call; the values it accepts are
     * not defined in this interface. Retrofit appends query parameters in declaration order, so
     * type comes before id_object in the URL.
     */
    @GET("gamedating/skipOrCancelMatch")
    Observable<SkipOrCloseResponse> skipOrCancelMatch(@Query("msisdn") String msisdn,
                                                   @Query("languageCode") String languageCode,
                                                   @Query("clientType") String clientType,
                                                   @Query("revision") String revision,
                                                   @Query("timestamp") Long timestamp,
                                                   @Query("security") String security,
                                                   @Query("type") Integer type,
                                                   @Query("id_object") String idObject);

    /**
     * The parameter order differs from the gamedating routes: languageCode comes after revision,
     * so the URL reads
     * ?msisdn=..&clientType=..&revision=..&languageCode=..&timestamp=..&security=.., and the
     * result comes wrapped in ApiResponse.
     */
    @GET("getAbout")
    Observable<ApiResponse<AboutResponse>> getAbout(@Query("msisdn") String msisdn,
                                                 @Query("clientType") String clientType,
                                                 @Query("revision") String revision,
                                           @Query("languageCode") String languageCode,
                                           @Query("timestamp") Long timestamp,
                                           @Query("security") String security);

    /**
     * giftId is a Long placed right after msisdn. Even though one id is sent, the body is parsed
     * as ApiResponse<List<HomeGift>>, so the caller gets a list, must pick the entry it needs and
     * should handle an empty list.
     */
    @GET("getDetailGiftInfo")
    Observable<ApiResponse<List<HomeGift>>> getGiftDetail(@Query("msisdn") String msisdn,
                                                       @Query("giftId") Long giftId,
                                                       @Query("clientType") String clientType,
                                                       @Query("revision") String revision,
                                                 @Query("languageCode") String languageCode,
                                                 @Query("timestamp") Long timestamp,
                                                 @Query("security") String security);

    /**
     * Has the same shape as getGiftDetail, with categoryId in place of giftId. A null categoryId
     * is omitted from the URL entirely rather than sent as an empty value.
     */
    @GET("getGiftByCategory")
    Observable<ApiResponse<List<HomeGift>>> getGiftsByCategory(@Query("msisdn") String msisdn,
                                                               @Query("categoryId") Long categoryId,
                                                               @Query("clientType") String clientType,
                                                               @Query("revision") String revision,
                                                               @Query("languageCode") String languageCode,
                                                               @Query("timestamp") Long timestamp,
                                                               @Query("security") String security);

    /**
     * Sends no offset or limit, unlike getPointTransferHistory, so how much history arrives is
     * decided by the server, not the caller.
     */
    @GET("gamedating/historyGameDating")
    Observable<BaseResponseDating<HistoryDating>> getGameDatingHistory(@Query("msisdn") String msisdn,
                                                   @Query("languageCode") String languageCode,
                                                   @Query("clientType") String clientType,
                                                   @Query("revision") String revision,
                                                   @Query("timestamp") Long timestamp,
                                                   @Query("security") String security);

    /**
     * Here security is declared between idSetQuestion and type, so it is not last. The URL order
     * is msisdn, languageCode, clientType, revision, timestamp, idSetQuestion, security, type,
     * id_object, and both the camel-case and the underscore names must match the server exactly.
     */
    @GET("gamedating/getQuestionById")
    Observable<BaseResponseDating<List<QuestionDating>>> getQuestionsById(@Query("msisdn") String msisdn,
                                     @Query("languageCode") String languageCode,
                                     @Query("clientType") String clientType,
                                     @Query("revision") String revision,
                                     @Query("timestamp") Long timestamp,
                                     @Query("idSetQuestion") Integer idSetQuestion,
                                     @Query("security") String security,
                                     @Query("type") Integer type,
                                     @Query("id_object") String idObject);

    /**
     * This POST sends only the common parameters and an empty body. The response is read directly
     * as LuckyCode rather than wrapped in ApiResponse like getHome and getAbout.
     */
    @POST("luckyCode")
    Observable<LuckyCode> getLuckyCode(
            @Query("msisdn") String msisdn,
            @Query("clientType") String clientType,
            @Query("revision") String revision,
            @Query("languageCode") String languageCode,
            @Query("timestamp") Long timestamp,
            @Query("security") String security
    );

    /**
     * pointAmount is typed Number and is turned into text with toString. An Integer 500 sends
     * pointAmount=500, while a Double 500.0 sends pointAmount=500.0, a different string. pointId
     * and amountGift are boxed, so null drops them from the URL.
     */
    @POST("redeemPoint")
    Observable<Redeem> redeemPoint(
            @Query("msisdn") String msisdn,
            @Query("transferType") String transferType,
            @Query("pointAmount") Number pointAmount,
            @Query("datatype") String datatype,
            @Query("staffUser") String staffUser,
            @Query("clientType") String clientType,
            @Query("revision") String revision,
            @Query("languageCode") String languageCode,
            @Query("timestamp") Long timestamp,
            @Query("security") String security,
            @Query("pointId") Integer pointId,
            @Query("amountGift") Integer amountGift
    );


    /**
     * msisdn and msisdnmatch are both plain String query values. Swapping the two arguments still
     * compiles but sends each value under the other's name.
     */
    @GET("gamedating/getUserMsisdnMatch")
    Observable<BaseResponseDating<UserMathInfo>> getUserMsisdnMatch(@Query("msisdn") String msisdn,
                                                                 @Query("languageCode") String languageCode,
                                                                 @Query("clientType") String clientType,
                                                                 @Query("revision") String revision,
                                                                 @Query("timestamp") Long timestamp,
                                                                 @Query("security") String security,
                                                                 @Query("msisdnmatch") String msisdnMatch);

    /**
     * Like getInterests, the leading slash makes this path resolve from the host root. Text values
     * go in the query string, and only the four image parts form the multipart body. Each
     * MultipartBody.Part carries its own form name, and a null part is left out, so fewer than
     * four images can be sent.
     */
    @Multipart
    @POST("/ReengBackendBiz/push/upAvatarGameDatingV2")
    Observable<SuccessResponse> uploadAvatarGameDatingV2(@Query("msisdn") String msisdn,
                                                 @Query("languageCode") String languageCode,
                                                 @Query("clientType") String clientType,
                                                 @Query("revision") String revision,
                                                 @Query("timestamp") Long timestamp,
                                                 @Query("security") String security,
                                                 @Query("type") String type,
                                                 @Part MultipartBody.Part imgsource1,
                                                 @Part MultipartBody.Part imgsource2,
                                                 @Part MultipartBody.Part imgsource3,
                                                 @Part MultipartBody.Part imgsource4);

    /**
     * The parameters and result type mirror submitAnswer exactly, and only the route differs, so
     * arguments prepared for one can be passed to the other unchanged. The route ends in V2, while
     * the Java method name does not.
     */
    @POST("gamedating/expiredAnswerV2")
    Observable<BaseResponseDating<AnswerResponse>> expiredAnswer(@Query("msisdn") String msisdn,
                                                             @Query("languageCode") String languageCode,
                                                             @Query("clientType") String clientType,
                                                             @Query("revision") String revision,
                                                             @Query("timestamp") Long timestamp,
                                                             @Query("security") String security,
                                                             @Query("answermsisdn") String answerMsisdn,
                                                             @Query("id_object") String idObject,
                                                             @Query("type_answer") Integer typeAnswer);


    /**
     * Sends the common parameters in the same order as getAbout and getAccountPointInfo. The
     * result comes wrapped in ApiResponse<RankMember>.
     */
    @GET("getAccountRankInfo")
    Observable<ApiResponse<RankMember>> getAccountRankInfo(@Query("msisdn") String msisdn,
                                                        @Query("clientType") String clientType,
                                                        @Query("revision") String revision,
                                                        @Query("languageCode") String languageCode,
                                                        @Query("timestamp") Long timestamp,
                                                        @Query("security") String security);

    /**
     * latitude and longitude are Strings, sent as the exact text passed in and URL-encoded by
     * Retrofit, with no numeric conversion here. The caller controls their formatting, and a null
     * value drops that parameter.
     */
    @GET("gamedating/searching")
    Observable<BaseResponseDating<UserSearching>> searchUsers(@Query("msisdn") String msisdn
            , @Query("languageCode") String languageCode
            , @Query("clientType") String clientType
            , @Query("revision") String revision
            , @Query("timestamp") Long timestamp
            , @Query("security") String security
            , @Query("latitude") String latitude
            , @Query("longitude") String longitude);


    /**
     * offset and limit are Strings sent verbatim, so the caller converts numbers itself. For
     * example, "20" and "10" append &offset=20&limit=10 after security.
     */
    @GET("getPointTransferHistoryV2")
    Observable<ApiResponse<List<HistoryRedeem>>> getPointTransferHistory(@Query("msisdn") String msisdn,
                                                                      @Query("clientType") String clientType,
                                                                      @Query("revision") String revision,
                                                                      @Query("languageCode") String languageCode,
                                                                      @Query("timestamp") Long timestamp,
                                                                      @Query("security") String security,
                                                                      @Query("offset") String offset,
                                                                      @Query("limit") String limit);

    /**
     * Returns a BaseResponseDating list of MyGift using only the common parameters. receiveGift,
     * by contrast, targets a single gift by id_gift and returns a bare ReceiveResponse.
     */
    @GET("gamedating/getGift")
    Observable<BaseResponseDating<List<MyGift>>> getGifts(@Query("msisdn") String msisdn,
                                                       @Query("languageCode") String languageCode,
                                                       @Query("clientType") String clientType,
                                                       @Query("revision") String revision,
                                                       @Query("timestamp") Long timestamp,
                                                       @Query("security") String security);

    /**
     * This POST sends every setting as a query parameter with an empty body. Each Integer is
     * boxed, so passing null for, say, distance omits it from the URL. min_age and max_age are not
     * range-checked here; interest is a single String sent as given.
     */
    @POST("gamedating/updateUser")
    Observable<SuccessResponse> updateUser(@Query("msisdn") String msisdn,
                                      @Query("languageCode") String languageCode,
                                      @Query("clientType") String clientType,
                                      @Query("revision") String revision,
                                      @Query("timestamp") Long timestamp,
                                      @Query("security") String security,
                                      @Query("interest") String interest,
                                      @Query("distance") Integer distance,
                                      @Query("show_sex") Integer showSex,
                                      @Query("min_age") Integer minAge,
                                      @Query("max_age") Integer maxAge,
                                      @Query("music_background") Integer musicBackground
    );

    /**
     * Takes the same settings as updateUser, plus avatar_1 to avatar_4 and cache_avatar as
     * Strings, and declares security last. These avatar fields are plain query text, so no file
     * data is sent; only the multipart upload methods carry image parts.
     */
    @POST("gamedating/saveUser")
    Observable<SuccessResponse> saveUser(@Query("msisdn") String msisdn,
                                               @Query("languageCode") String languageCode,
                                               @Query("clientType") String clientType,
                                               @Query("revision") String revision,
                                               @Query("timestamp") Long timestamp,
                                               @Query("avatar_1") String avatar1,
                                               @Query("avatar_2") String avatar2,
                                               @Query("avatar_3") String avatar3,
                                               @Query("avatar_4") String avatar4,
                                               @Query("cache_avatar") String cacheAvatar,
                                               @Query("interest") String interest,
                                               @Query("distance") Integer distance,
                                               @Query("show_sex") Integer showSex,
                                               @Query("min_age") Integer minAge,
                                               @Query("max_age") Integer maxAge,
                                               @Query("music_background") Integer musicBackground,
                                               @Query("security") String security
                                               );


    /**
     * The path string must match the server route exactly as written, even though the Java method
     * name is spelled differently. timestamp is declared before languageCode here, unlike
     * getAbout, so the two swap places in the URL.
     */
    @GET("getPersonalInfomation")
    Observable<ApiResponse<PersonalInformation>> getPersonalInfo(@Query("msisdn") String msisdn,
                                                              @Query("clientType") String clientType,
                                                              @Query("revision") String revision,
                                                              @Query("timestamp") Long timestamp,
                                                              @Query("languageCode") String languageCode,
                                                              @Query("security") String security);

    /**
     * Returns a BaseResponseDating list of BackGroundMusic using only the common parameters.
     * Nothing in this interface links these entries to the Integer music_background sent by
     * updateUser and saveUser.
     */
    @GET("gamedating/getMusicBackground")
    Observable<BaseResponseDating<List<BackGroundMusic>>> getMusicBackground(@Query("msisdn") String msisdn,
                                                                          @Query("languageCode") String languageCode,
                                                                          @Query("clientType") String clientType,
                                                                          @Query("revision") String revision,
                                                                          @Query("timestamp") Long timestamp,
                                                                          @Query("security") String security);

    /**
     * Uses the same parameter order as getPersonalInfo, with timestamp before languageCode, and
     * returns its result wrapped in ApiResponse<HomeData>.
     */
    @GET("getHome")
    Observable<ApiResponse<HomeData>> getHome(@Query("msisdn") String msisdn,
                                           @Query("clientType") String clientType,
                                           @Query("revision") String revision,
                                           @Query("timestamp") Long timestamp,
                                           @Query("languageCode") String languageCode,
                                           @Query("security") String security);

    /**
     * Uses only the common parameters. Its BaseResponseDating wrapper differs from the ApiResponse
     * used by routes such as getHome, so one response handler cannot serve both without
     * conversion.
     */
    @GET("gamedating/getUserGame")
    Observable<BaseResponseDating<UserDating>> getUserGame(@Query("msisdn") String msisdn,
                                                        @Query("languageCode") String languageCode,
                                                        @Query("clientType") String clientType,
                                                        @Query("revision") String revision,
                                                        @Query("timestamp") Long timestamp,
                                                        @Query("security") String security);

    /**
     * Unlike the V2 upload, this path is relative to the base URL, and the text values are sent as
     * named RequestBody parts rather than query parameters. The caller must therefore wrap every
     * value, timestamp included, in a RequestBody. The result is an AvatarResponse, not a
     * SuccessResponse.
     */
    @Multipart
    @POST("push/upAvatarGameDating")
    Observable<AvatarResponse> uploadAvatarGameDating(@Part("msisdn") RequestBody msisdn,
                                              @Part("languageCode") RequestBody languageCode,
                                              @Part("clientType") RequestBody clientType,
                                              @Part("revision") RequestBody revision,
                                              @Part("timestamp") RequestBody timestamp,
                                              @Part("security") RequestBody security,
                                              @Part MultipartBody.Part imgsource1,
                                              @Part MultipartBody.Part imgsource2,
                                              @Part MultipartBody.Part imgsource3,
                                              @Part MultipartBody.Part imgsource4);

    /**
     * Sends the common parameters in the same order as getAbout and getAccountRankInfo, and
     * returns its result wrapped in ApiResponse<PointRedeem>.
     */
    @GET("getAccountPointInfo")
    Observable<ApiResponse<PointRedeem>> getAccountPointInfo(@Query("msisdn") String msisdn,
                                                          @Query("clientType") String clientType,
                                                          @Query("revision") String revision,
                                                          @Query("languageCode") String languageCode,
                                                          @Query("timestamp") Long timestamp,
                                                          @Query("security") String security);
}
