package com.jalrolix.mocha.business;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ThreadMessage;
import com.jalrolix.mocha.fragment.transfermoney.MoneyConfirmFragment;
import com.jalrolix.mocha.fragment.transfermoney.TransferMoneyFragment;

public class MoneyTransferBusiness {
    // FILLED
    public interface MoneyConfirmListener {
    }

    public interface TransferMoneyListener {
    }


    public void confirmTransfer(MoneyConfirmFragment a, String b, String c) { /*FILL moneyBusiness.confirmTransfer(MoneyConfirmFragment.this, requestId, otp);*/
    }

    public void insertTransferMessage(ThreadMessage a, String b, String c, String d, String e, String f) { /*FILL moneyBusiness.insertTransferMessage(message, myNumber, phoneNumber, moneyAmountString, cmId, request*/
    }

    public static String getInstance(ApplicationController a) { /*FILL moneyBusiness = MoneyTransferBusiness.getInstance(app);*/
        return null;
    }

    public String parseAmount(String a) { /*FILL amount = moneyBusiness.parseAmount(text);*/
        return null;
    }

    public void requestTransfer(TransferMoneyFragment a, String b, String c, Object d) { /*FILL moneyBusiness.requestTransfer(TransferMoneyFragment.this, phoneNumber, String.valueOf(amount), null)*/
    }
}
