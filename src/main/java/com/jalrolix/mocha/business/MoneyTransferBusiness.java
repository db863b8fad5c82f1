package com.jalrolix.mocha.business;

import androidx.fragment.app.Fragment;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ThreadMessage;

public class MoneyTransferBusiness {
    /** The answer to a transfer's confirmation (its OTP). */
    public interface MoneyConfirmListener {
        void onError(String message);

        void onTransferSuccess(String requestId, String cmId);

        boolean isBackAllowed();
    }

    /** The answer to a transfer request: the request's id, which its confirmation needs. */
    public interface TransferMoneyListener {
        void onError(String message);

        void onSuccess(String requestId);
    }


    public void confirmTransfer(Fragment a, String b, String c) {
    }

    public void insertTransferMessage(ThreadMessage a, String b, String c, String d, String e, String f) {
    }

    private static MoneyTransferBusiness instance;

    public static synchronized MoneyTransferBusiness getInstance(ApplicationController app) {
        if (instance == null) {
            instance = new MoneyTransferBusiness();
        }
        return instance;
    }

    /** The amount typed by the user, without grouping separators; 0 when it is no number. */
    public long parseAmount(String text) {
        if (text == null) return 0;
        try {
            return Long.parseLong(text.replaceAll("[^0-9]", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void requestTransfer(Fragment a, String b, String c, Object d) {
    }
}
