package com.jalrolix.mocha.module.selfcare.network.restpaser;

import java.io.Serializable;

/** Reply to an iShare OTP request: the transaction that the OTP confirms. */
public class RestSCIShare extends RestSCResponse<RestSCIShare.Transaction> {
    public static class Transaction implements Serializable {
        private String transactionId;

        public String getTransactionId() {
            return transactionId;
        }
    }
}
