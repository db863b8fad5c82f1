/*
 * Runs a money transfer through TransferMoneyActivity, with the recipient number passed as an
 * intent extra. The same amount field and transfer button are used twice. The first try is
 * rejected in a confirm dialog and leaves the entry fragment shown. The second goes on to the code
 * screen, where the digits from the server's last SMS to the sender are entered. The test ends
 * when the transfer message lands in the recipient's chat and the entry fragment is back.
 */
package com.jalrolix.mocha.activity;

import static com.jalrolix.mocha.MessengerTestSupport.login;
import static com.jalrolix.mocha.MessengerTestSupport.shown;
import static com.jalrolix.mocha.MessengerTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.jalrolix.mocha.ui.dialog.ConfirmDialog;

import backend.messenger.Server;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ThreadMessage;
import com.jalrolix.mocha.fragment.transfermoney.MoneyConfirmFragment;
import com.jalrolix.mocha.fragment.transfermoney.TransferMoneyFragment;
import com.vtg.app.mynatcom.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Sending money: an amount over the balance is refused by the server; one within it is confirmed with the texted code. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationController.class)
public class TransferMoneyActivityTest {

    @Test
    public void anAmountWithinTheBalanceGoesThroughWithTheTextedCode() throws Exception {
        ApplicationController app = login("+50937000341");
        // setup runs the activity through create, start and resume, so its views exist when they
        // are looked up.
        TransferMoneyActivity money = Robolectric.buildActivity(TransferMoneyActivity.class,
                new Intent(app, TransferMoneyActivity.class).putExtra(TransferMoneyActivity.EXTRA_NUMBER, "+50937000342")).setup().get();
        EditText amount = money.findViewById(R.id.money_amount_content);
        amount.setText("900000");
        money.findViewById(R.id.btn_transfer_money).performClick();
        // The server's refusal arrives as a ConfirmDialog, and the test waits for its message to
        // mention the balance.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog && ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.tvMessage)).getText().toString().contains("over your balance"));
        assertTrue(shown(money) instanceof TransferMoneyFragment);

        amount.setText("1500");
        money.findViewById(R.id.btn_transfer_money).performClick();
        waitFor(() -> shown(money) instanceof MoneyConfirmFragment);
        // The SMS text is reduced to its digits, which form the code typed into the code field.
        String code = Server.lastSms("+50937000341").replaceAll("\\D", "");
        ((EditText) money.findViewById(R.id.otp_input)).setText(code);
        money.findViewById(R.id.confirm_button).performClick();
        // findExistingOrCreateNewThread returns the sender's chat with the recipient, where the
        // transfer message is stored.
        ThreadMessage chat = app.getMessageBusiness().findExistingOrCreateNewThread("+50937000342");
        waitFor(() -> !chat.getAllMessages().isEmpty());
        // The message text is the formatted string resource with the amount grouped as "1,500" and
        // the recipient's number.
        assertEquals(app.getString(R.string.transfer_money_message, "1,500", "+50937000342"), chat.getAllMessages().get(0).getContent());
        assertTrue(shown(money) instanceof TransferMoneyFragment);
    }
}
