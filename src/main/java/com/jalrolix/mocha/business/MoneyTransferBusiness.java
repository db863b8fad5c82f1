package com.jalrolix.mocha.business;

import androidx.fragment.app.Fragment;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ThreadMessage;

public class MoneyTransferBusiness {
    // FILLED
    public interface MoneyConfirmListener {
    }

    public interface TransferMoneyListener {
    }


    public void confirmTransfer(Fragment a, String b, String c) { /*FILL moneyBusiness.confirmTransfer(MoneyConfirmFragment.this, requestId, otp);*/
    }

    public void insertTransferMessage(ThreadMessage a, String b, String c, String d, String e, String f) { /*FILL moneyBusiness.insertTransferMessage(message, myNumber, phoneNumber, moneyAmountString, cmId, request*/
    }

    public static String getInstance(ApplicationController a) { /*FILL moneyBusiness = MoneyTransferBusiness.getInstance(app);*/
        return null;
    }

    public long parseAmount(String a) { /*FILL amount = moneyBusiness.parseAmount(text);*/
        return 0;
    }

    public void requestTransfer(Fragment a, String b, String c, Object d) { /*FILL moneyBusiness.requestTransfer(TransferMoneyFragment.this, phoneNumber, String.valueOf(amount), null)*/
    }
}
