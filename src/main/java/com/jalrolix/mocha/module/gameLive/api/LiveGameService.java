/*
 * Retrofit interface describing the four live game endpoints; LiveGameClient creates it from a
 * Retrofit whose base URL is the configured domain, so the relative paths here resolve against
 * that URL. Each method returns an unsent Call that the client queues. Every endpoint takes the
 * same mocha-api header plus msisdn, domain, timestamp, token and security query values, and the
 * bodies are parsed by the Gson converter into the rest model types.
 */
package com.jalrolix.mocha.module.gameLive.api;

import com.jalrolix.mocha.module.gameLive.rest.AnswerResponse2;
import com.jalrolix.mocha.module.gameLive.rest.RestGameInfo;
import com.jalrolix.mocha.module.gameLive.rest.RestGameResult;
import com.jalrolix.mocha.module.gameLive.rest.RestWinner;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface LiveGameService {
    //get winner
    @GET("gameTH/mocha/getlistuserwin")
    Call<RestWinner> getWinners(@Header("mocha-api") String myCrazyArg,
                                @Query("msisdn") String msisdn,
                                @Query("domain") String domain,
                                @Query("questionId") String questionId,
                                @Query("questionNumber") String questionNumber,
                                @Query("gameId") String gameId,
                                @Query("timestamp") long timestamp,
                                @Query("token") String token,
                                @Query("security") String security);

    //get game detail
    @GET("gameTH/mocha/getdetailgame")
    Call<RestGameInfo> getGameDetail(@Header("mocha-api") String myCrazyArg,
                                     @Query("msisdn") String msisdn,
                                     @Query("domain") String domain,
                                     @Query("timestamp") long timestamp,
                                     @Query("token") String token,
                                     @Query("security") String security);

    //check result
    @GET("gameTH/mocha/checkresult")
    Call<RestGameResult> checkResult(@Header("mocha-api") String myCrazyArg,
                                     @Query("msisdn") String msisdn,
                                     @Query("domain") String domain,
                                     @Query("questionId") String questionId,
                                     @Query("gameId") String gameId,
                                     @Query("timestamp") long timestamp,
                                     @Query("token") String token,
                                     @Query("security") String security);

    @POST("gameTH/mocha/answer")
    Call<AnswerResponse2> postAnswer(@Header("mocha-api") String myCrazyArg,
                                     @Query("msisdn") String msisdn,
                                     @Query("domain") String domain,
                                     @Query("questionId") String questionId,
                                     @Query("is_true") int is_true,
                                     @Query("answer") String answer,
                                     @Query("gameId") String gameId,
                                     @Query("timestamp") long timestamp,
                                     @Query("token") String token,
                                     @Query("security") String security);
}
