/*
 * Collects the amount for the first step of a money transfer to the phone number passed in the
 * arguments. A click parses the formatted input through MoneyTransferBusiness.parseAmount, rejects
 * empty input or values below 1 with an alert dialog, and otherwise calls requestTransfer.
 * onSuccess passes the returned request id, the number, the parsed amount and the displayed amount
 * text to the activity's openMoneyConfirm. Failures reported by the business go to onError, which
 * closes the loading dialog and shows the message through the activity.
 */
package com.jalrolix.mocha.fragment.transfermoney;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.chat.CompleteListener;
import app.chat.ViewItemListener;
import c.f.b.log.Logger;

import com.jalrolix.mocha.activity.TransferMoneyActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.business.MoneyTransferBusiness;
import com.jalrolix.mocha.helper.DialogHelper;
import com.jalrolix.mocha.helper.KeyboardHelper;
import com.jalrolix.mocha.ui.EllipsisTextView;
import com.jalrolix.mocha.ui.MoneyTextWatcher;
import com.vtg.app.mynatcom.R;

public class TransferMoneyFragment extends Fragment implements CompleteListener, MoneyTransferBusiness.TransferMoneyListener {
    private static final String TAG = TransferMoneyFragment.class.getSimpleName();

    private TransferMoneyActivity activity;
    private Resources resources;
    private ImageView moreButton;
    private ImageView backButton;
    private TextView noteText1;
    private TextView noteText2;
    private EditText amountInput;
    private Button transferButton;
    private ApplicationController app;
    private EllipsisTextView titleView;
    private MoneyTransferBusiness moneyBusiness;
    private String phoneNumber;
    private String friendName;
    /**
     * The amount parsed on the latest click, kept here so that onSuccess can forward it. Every
     * click overwrites it.
     */
    private long amount;


    private void setupSubscribeTitle() {
        titleView.setText(R.string.transfer_money_subscribe);
        moreButton.setVisibility(View.GONE);
    }

    private void initViews(View rootView, LayoutInflater inflater, ViewGroup container) {
        amountInput = (EditText) rootView.findViewById(R.id.money_amount_content);
        transferButton = (Button) rootView.findViewById(R.id.btn_transfer_money);
        // action bar
        View ab = activity.getActionBarView();
        titleView = (EllipsisTextView) ab.findViewById(R.id.ab_title);
        moreButton = (ImageView) ab.findViewById(R.id.ab_more_btn);
        backButton = (ImageView) ab.findViewById(R.id.ab_back_btn);

        noteText1 = (TextView) rootView.findViewById(R.id.text_note_enter_money);
        noteText2 = (TextView) rootView.findViewById(R.id.text_note_enter_money_2);

        // The formatting watcher is attached before the current text is read. If text is already
        // present, the cursor moves to its end.
        amountInput.addTextChangedListener(new MoneyTextWatcher(amountInput));
        String amount = amountInput.getText().toString();
        if (!TextUtils.isEmpty(amount)) {
            amountInput.setSelection(amount.length());
        }
        // Focus is requested in a post delayed by 150 ms, so it runs on the UI thread after setup
        // has finished.
        amountInput.postDelayed(new Runnable() {
            public void run() {
                amountInput.requestFocus();
            }
        }, 150);

        KeyboardHelper.hideKeyboardOnTouchOutside(rootView, activity);
    }

    /**
     * The phone number is read only from the arguments. The note text is built from the friend
     * name looked up for that number.
     */
    private void loadData(Bundle savedInstanceState) {
        if (getArguments() != null) {
            phoneNumber = getArguments().getString("PHONE_NUMBER");
        }
        setupSubscribeTitle();
        friendName = app.getMessageBusiness().getFriendName(phoneNumber);
        noteText1.setVisibility(View.GONE);
        noteText2.setText(String.format(resources.getString(R.string.enter_money_to_transfer), friendName));
    }

    public static TransferMoneyFragment newInstance(String phoneNumber) {
        TransferMoneyFragment fragment = new TransferMoneyFragment();
        Bundle b = new Bundle();
        b.putString("PHONE_NUMBER", phoneNumber);
        fragment.setArguments(b);
        return fragment;

    }

    private void setListeners() {

        transferButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input is handled before parsing, because parseAmount is never given an
                // empty string.
                String text = amountInput.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    text = resources.getString(R.string.error_transfer_input_empty);
                    // Empty input and amounts below 1 open the same dialog with the values "0" and
                    // 1024. The listener in showErrorDialog sets the input to the entry it
                    // receives for position 1024.
                    showErrorDialog(text, "0", 1024);
                    return;
                }
                try {
                    // A NumberFormatException from parsing is reported as the generic undefined
                    // error through onError.
                    amount = moneyBusiness.parseAmount(text);
                    if (checkAmount(amount)) {
                        activity.showLoadingDialog("", R.string.processing);
                        // The amount is sent as a plain decimal string, so 1500 becomes "1500" and
                        // not the formatted text of the field.
                        moneyBusiness.requestTransfer(TransferMoneyFragment.this, phoneNumber, String.valueOf(amount), null);
                    }
                } catch (NumberFormatException e) {
                    Logger.d(TAG, "Exception", e);
                    onError(resources.getString(R.string.e601_error_but_undefined));
                }

            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });

    }

    /**
     * who is passed through to DialogHelper. The listener reacts only to positions 1024 and 1025,
     * and in both cases writes the entry, cast to String, into the amount field.
     */
    private void showErrorDialog(String message, String title, final int who) {
        ViewItemListener viewItemListener = new ViewItemListener() {
            @Override
            public void onItemViewClicked(View v, Object entry, int position) {
                if (position == 1024) {
                    amountInput.setText((String) entry);
                } else if (position == 1025) {
                    amountInput.setText((String) entry);
                }
            }
        };
        String title1 = resources.getString(R.string.note_title);
        String okStr = resources.getString(R.string.ok);
        DialogHelper.getInstance().showAlertDialog(activity, title1, message, okStr, null, viewItemListener, title, who);
    }

    /**
     * Rejects anything below 1. For example, 0 shows the error dialog and returns false, while 1
     * returns true.
     */
    private boolean checkAmount(long amount) {
        if (amount < 1) {
            String text = resources.getString(R.string.error_transfer_input_empty);
            showErrorDialog(text, "0", 1024);
            return false;
        }
        return true;
    }

    @Override
    public void onError(String message) {
        activity.hideLoadingDialog();
        activity.showError(message, "");
    }

    /**
     * Rebuilds the title and note by calling loadData with no saved state, so the phone number
     * again comes from the arguments.
     */
    @Override
    public void onComplete2() {
        loadData(null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after onCreateView, so the number restored here replaces the argument value
        // for later transfer requests, while the note text built by loadData still shows the
        // friend name found for the argument number.
        if (savedInstanceState != null) {
            phoneNumber = savedInstanceState.getString("PHONE_NUMBER");
        }

    }

    @Override
    public void onAttach(Activity activity) {
        if (activity instanceof Activity) {
            this.activity = (TransferMoneyActivity) activity;
            this.app = (ApplicationController) this.activity.getApplication();
            this.resources = this.activity.getResources();
            moneyBusiness = MoneyTransferBusiness.getInstance(app);
        }
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_transfer_money,
                container, false);
        // The application context is cast to ApplicationController and replaces the value set in
        // onAttach.
        app = (ApplicationController) activity.getApplicationContext();
        initViews(rootView, inflater, container);
        setListeners();
        loadData(savedInstanceState);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("PHONE_NUMBER", phoneNumber);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onSuccess(String requestId) {
        activity.hideLoadingDialog();
        KeyboardHelper.hideSoftKeyboard(amountInput, activity);
        // The formatted field text is forwarded next to the parsed amount, so the confirmation
        // screen can show the amount exactly as it was typed.
        String amountString = amountInput.getText().toString();
        activity.openMoneyConfirm(requestId,phoneNumber,amount,amountString);
    }
}
