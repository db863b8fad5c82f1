/*
 * Pairs two ApiResponse results, possibly of different types, so both travel as one value; they
 * are set only in the constructor and read through getters.
 */
package com.jalrolix.mocha.module.loyalty.models;

import com.jalrolix.mocha.module.rewards.network.response.ApiResponse;

public class ResponseZipTwoR<T1 extends ApiResponse, T2 extends ApiResponse> {
    private T1 response1;
    private T2 response2;

    public ResponseZipTwoR(T1 response1, T2 response2) {
        this.response1 = response1;
        this.response2 = response2;
    }

    public T1 getResponse1() {
        return response1;
    }

    public T2 getResponse2() {
        return response2;
    }
}
