/*
 * Runs the OTP confirmation step of a money transfer. The fragment reads the request id, recipient
 * number and amount from its arguments or saved state, shows a confirmation sentence, and sends
 * the typed or SMS-filled OTP to MoneyTransferBusiness.confirmTransfer. Results come back through
 * the MoneyConfirmListener callbacks. onAttach must set activity, app and both business objects
 * before onCreateView, which uses them. The SMS listener and the Handler that fillOtp posts to
 * exist only between onResume and onPause.
 */
package com.jalrolix.mocha.fragment.transfermoney;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jalrolix.mocha.activity.TransferMoneyActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.broadcast.MySMSBroadcastReceiver;
import com.jalrolix.mocha.business.MessageBusiness;
import com.jalrolix.mocha.business.MoneyTransferBusiness;
import com.jalrolix.mocha.database.model.ThreadMessage;
import com.jalrolix.mocha.helper.KeyboardHelper;
import com.jalrolix.mocha.ui.EllipsisTextView;
import com.vtg.app.mynatcom.R;

public class MoneyConfirmFragment extends Fragment implements MoneyTransferBusiness.MoneyConfirmListener, MySMSBroadcastReceiver.SmsOtp {

	private TransferMoneyActivity activity;
	private Resources resources;
	private ImageView moreButton;
	private MessageBusiness messageBusiness;
	private MoneyTransferBusiness moneyBusiness;
	private ImageView backButton;
	private TextView confirmText;
	private EditText otpInput;
	private Button confirmButton;
	private TextView titleView;
	private Handler handler;
	private ApplicationController app;
	private String requestId;
	private String phoneNumber;
	private long moneyAmount;
	private String moneyAmountString;
	/**
	 * Trimmed text of otpInput, refreshed by the text watcher after every edit, including edits
	 * made by fillOtp. The confirm button sends this value rather than reading the field again.
	 */
	private String otp;

	/**
	 * Sets the fixed authentication title and hides the overflow button, since this step offers no
	 * extra actions.
	 */
	private void showAuthenticationTitle(String friendName) {
		titleView.setText(resources.getString(R.string.authentication));
		moreButton.setVisibility(View.GONE);
	}

	private void initViews(View rootView) {
		confirmText = (TextView) rootView.findViewById(R.id.confirm_text);
		otpInput = (EditText) rootView.findViewById(R.id.otp_input);
		confirmButton = (Button) rootView.findViewById(R.id.confirm_button);
		// action bar
		View ab = activity.getActionBarView();
		titleView = (EllipsisTextView) ab.findViewById(R.id.ab_title);
		moreButton = (ImageView) ab.findViewById(R.id.ab_more_btn);
		backButton = (ImageView) ab.findViewById(R.id.ab_back_btn);

		// Focus is requested in a post delayed by 150 ms rather than directly, so it runs later on
		// the UI thread, after this method has returned.
		otpInput.postDelayed(new Runnable() {
			public void run() {
				otpInput.requestFocus();
			}
		}, 150);

		KeyboardHelper.hideKeyboardOnTouchOutside(rootView, activity);
	}

	/**
	 * Arguments take precedence, and saved state is read only when there are no arguments. A
	 * fragment built by newInstance therefore always reads its arguments. This method must run
	 * after initViews, because it writes to confirmText and titleView.
	 */
	private void loadArguments(Bundle savedInstanceState) {
		if (getArguments() != null) {
			requestId = getArguments().getString("requestId");
			phoneNumber = getArguments().getString("PHONE_NUMBER");
			moneyAmount = getArguments().getLong("MONEY_AMOUNT");
			moneyAmountString = getArguments().getString("MONEY_AMOUNT_STRING");

		} else if (savedInstanceState != null) {
			requestId = savedInstanceState.getString("requestId");
			phoneNumber = savedInstanceState.getString("PHONE_NUMBER");
			moneyAmount = savedInstanceState.getLong("MONEY_AMOUNT");
			moneyAmountString = savedInstanceState.getString("MONEY_AMOUNT_STRING");
		}
		String friendName = messageBusiness.getFriendName(phoneNumber);
		// The format string receives, in order, the amount text as the user entered it, the friend
		// name, and the raw phone number.
		confirmText.setText(
				String.format(app.getString(R.string.confirm_transfer_money), moneyAmountString, friendName, phoneNumber));
		showAuthenticationTitle(friendName);
	}

	/**
	 * The four keys here must match those read in loadArguments and written in
	 * onSaveInstanceState, or the restored values come back as null or 0.
	 */
	public static MoneyConfirmFragment newInstance(String requestId, String phoneNumber, long moneyAmount, String moneyAmountString) {
		final MoneyConfirmFragment fragment = new MoneyConfirmFragment();

		final Bundle args = new Bundle();
		args.putString("requestId", requestId);
		args.putString("PHONE_NUMBER", phoneNumber);
		args.putLong("MONEY_AMOUNT", moneyAmount);
		args.putString("MONEY_AMOUNT_STRING", moneyAmountString);

		fragment.setArguments(args);

		return fragment;
	}

	private void setListeners() {

		otpInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Whitespace-only input trims to empty, so "  " leaves the button disabled while "
				// 1234 " enables it.
				otp = otpInput.getText().toString().trim();
				if (!TextUtils.isEmpty(otp)) {
					confirmButton.setEnabled(true);
				} else {
					confirmButton.setEnabled(false);
				}
			}
		});

		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The loading dialog opened here is closed by whichever of onError or
				// onTransferSuccess is called back.
				activity.showLoadingDialog("", R.string.processing);
				moneyBusiness.confirmTransfer(MoneyConfirmFragment.this, requestId, otp);
			}
		});

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				KeyboardHelper.hideSoftKeyboard(otpInput, activity);
				activity.onBackPressed();
			}
		});
	}

	@Override
	public boolean fillOtp(String otp) {
        // The text is set through the Handler created in onResume, so the view is touched on that
        // Handler's thread and not on the thread that delivered the SMS. The result is true
        // whether or not the view exists yet.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Guards the case where an OTP arrives before onCreateView has assigned the input.
                if(otpInput != null) {
                    otpInput.setText(otp);
                    // Puts the cursor after the filled code, so a 6-digit OTP leaves it at index
                    // 6.
                    otpInput.setSelection(otp.length());
                }
            }
        });
		return true;
	}

	@Override
	public void onError(String message) {
		activity.hideLoadingDialog();
		activity.showError(message, "");
		activity.trackGaEvent(R.string.ga_category_transfer_money, R.string.ga_action_interaction, R.string.ga_label_error);
	}

	@Override
	public void onTransferSuccess(String requestId, String cmId) {
		activity.hideLoadingDialog();
		// The transfer message is written only when a recipient number is known and a thread for
		// it is found or created.
		if (!TextUtils.isEmpty(phoneNumber)) {
			ThreadMessage message = messageBusiness.findExistingOrCreateNewThread(phoneNumber);
			String myNumber = app.getAccountBusiness().getJidNumber();
			if (message != null) {
				moneyBusiness.insertTransferMessage(message, myNumber, phoneNumber, moneyAmountString, cmId, requestId);
			}
		}
		activity.trackGaEvent(R.string.ga_category_transfer_money, R.string.ga_action_interaction, R.string.ga_label_success);
		// This fragment is popped first, and the success toast is shown afterwards.
		activity.onBackPressed();
		activity.showToast(R.string.transfer_money_success);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		if (activity instanceof Activity) {
			// The cast requires the host to be a TransferMoneyActivity.
			this.activity = (TransferMoneyActivity) activity;
			this.app = (ApplicationController) this.activity.getApplication();
			moneyBusiness = MoneyTransferBusiness.getInstance(app);
			messageBusiness = app.getMessageBusiness();
			this.resources = this.activity.getResources();
		}
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_money_confirm,
				container, false);
		initViews(rootView);
		setListeners();
		loadArguments(savedInstanceState);
		// The SMS OTP observer is registered again each time the view is created.
		app.registerSmsOtpObserver();
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onPause() {
		super.onPause();
        // Unregistering here and clearing the Handler keeps autofill limited to the time the
        // fragment is resumed.
        MySMSBroadcastReceiver.removeListener(this);
		handler = null;
	}

	@Override
	public void onResume() {
		super.onResume();
        MySMSBroadcastReceiver.addListener(this);
		handler = new Handler();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// These are the same keys used by newInstance, so loadArguments can restore from either
		// source.
		outState.putString("requestId", requestId);
		outState.putString("PHONE_NUMBER", phoneNumber);
		outState.putLong("MONEY_AMOUNT", moneyAmount);
		outState.putString("MONEY_AMOUNT_STRING", moneyAmountString);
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
	public boolean isBackAllowed() {
		return true;
	}

}
