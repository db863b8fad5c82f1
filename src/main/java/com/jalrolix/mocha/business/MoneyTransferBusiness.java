package com.jalrolix.mocha.business;

import androidx.fragment.app.Fragment;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ThreadMessage;

public class MoneyTransferBusiness {
    public interface MoneyConfirmListener {
    }

    public interface TransferMoneyListener {
    }


    public void confirmTransfer(Fragment a, String b, String c) {
    }

    public void insertTransferMessage(ThreadMessage a, String b, String c, String d, String e, String f) {
    }

    public static String getInstance(ApplicationController a) {
        return null;
    }

    public long parseAmount(String a) {
        return 0;
    }

    public void requestTransfer(Fragment a, String b, String c, Object d) {
    }
}
