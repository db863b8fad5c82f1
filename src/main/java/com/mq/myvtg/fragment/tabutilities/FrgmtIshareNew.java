/*
 * Runs a money-transfer screen where the user enters a receiver number and an amount, either by
 * typing, by picking a contact, or by tapping a preset in a four-column grid. Every text change
 * goes through MyTextWatcher, which toggles the clear icons, refreshes the preset grid and re-runs
 * enableShare. The share button is therefore enabled only while the receiver field is non-empty,
 * the amount is within the limit and the receiver layout shows no error. Confirming a share calls
 * share twice: first with an empty OTP, then with the code typed into the OTP dialog. The fee
 * notice is fetched each time the view is created.
 */
package com.mq.myvtg.fragment.tabutilities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import com.google.android.material.textfield.TextInputLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mq.myvtg.R;
import com.mq.myvtg.adapter.AdapterIShare;
import com.mq.myvtg.base.BaseFrgmt;
import com.mq.myvtg.dialog.DlgConfirmOtp;
import com.mq.myvtg.model.ModelIshareFee;
import com.mq.myvtg.util.ContactInfo;
import com.mq.myvtg.util.UIHelper;
import com.mq.myvtg.util.Utils;
import com.mq.myvtg.util.ValidationUtils;

import java.util.HashMap;
import java.util.regex.Pattern;

public class FrgmtIshareNew extends BaseFrgmt implements View.OnClickListener {
	private Button btnShare;
	private EditText recvNumber;
	private EditText amount;
	private TextInputLayout layoutRecvNumber, layoutAmount;
	private RecyclerView recyclerViewAmount;
	private ImageView icContact;
	private ImageView icClearAmount;
	private ImageView icClearPhon;
	private AdapterIShare adapter;
	private TextView txtLimited;
	/**
	 * Accepts an optional 509 or 0 prefix followed by exactly eight digits. For example,
	 * "012345678" and "12345678" match, while "1234567" does not; spaces are stripped before
	 * matching.
	 */
	private final Pattern sPattern = Pattern.compile("^(509|0)?[0-9]{8}$");

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frgmt_ishare_new, container, false);

		showBtnBack(view);
		setHeaderTitle(view, getString(R.string.label_chuyen_tien));

		btnShare = (Button) view.findViewById(R.id.btn_chuyen_tien);
		btnShare.setOnClickListener(this);
		int screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();

		// Sizes the share button to three fifths of the screen width with integer math, for
		// example 1080 * 3 / 5 = 648 px.
		btnShare.getLayoutParams().width = screenWidth * 3 / 5;

		recyclerViewAmount = (RecyclerView) view.findViewById(R.id.recyclerViewAmount);
		recyclerViewAmount.setLayoutManager(new GridLayoutManager(getActivity(), 4));

		adapter = new AdapterIShare(getActivity());
		adapter.initData();
		recyclerViewAmount.setAdapter(adapter);
		adapter.setListener(new AdapterIShare.ItemClick() {
			@Override
			public void itemclickListener(String name) {
				// Writes only the first space-separated token of the tapped label, so a label such
				// as "50 HTG" would put "50" in the field. That text change then fires
				// MyTextWatcher and enableShare.
				amount.setText(name.split(" ")[0]);
			}
		});

		icContact = (ImageView) view.findViewById(R.id.icContact);
		icContact.setOnClickListener(this);

		icClearAmount = (ImageView) view.findViewById(R.id.icClearAmount);
		icClearAmount.setOnClickListener(this);
		txtLimited = (TextView) view.findViewById(R.id.txtLimited);

		layoutRecvNumber = (TextInputLayout) view.findViewById(R.id.layout_recv_number);
		layoutAmount = (TextInputLayout) view.findViewById(R.id.layout_amount);

		// initInput must run before enableShare, because enableShare reads recvNumber and amount,
		// which are assigned only in initInput.
		initInput(view);
		enableShare();

		//ẩn keybroad khi touch những thêm nơi ngoài soft keybroad
		ScrollView scroll = (ScrollView) view.findViewById(R.id.scroll);
		scroll.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideSoftKeyboard(recvNumber);
				// Returning false leaves the touch unconsumed, so the scroll view still scrolls
				// after the keyboard is hidden.
				return false;
			}
		});

		RelativeLayout layoutParent = (RelativeLayout) view.findViewById(R.id.layoutParent);
		layoutParent.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideSoftKeyboard(recvNumber);
				return false;
			}
		});
		getIshareFee();
		return view;
	}

	/**
	 * Sends the caller's isdn and language to wsIshareFeeConfig and maps the reply to
	 * ModelIshareFee. The fee is formatted into ishare_service_fee and parsed as HTML before it is
	 * shown in txtLimited.
	 */
	protected void getIshareFee() {
		final HashMap<String, Object> data = new HashMap<>();
		data.put("isdn", client.getIsdn());
		data.put("language", client.lang);

		requestObject("wsIshareFeeConfig", data, ModelIshareFee.class, new RequestFinishListener() {

			@Override
			public void onRequestFinish(boolean success, Object obj) {

				String fee;
				if (success) {
					ModelIshareFee model = (ModelIshareFee) obj;
					fee = model.ishareFee;
				} else {
					// A failed request still fills the notice, using the fixed value "2" in place
					// of the server fee.
					fee = "2";
				}

				txtLimited.setText(Html.fromHtml(getString(R.string.ishare_service_fee, fee)));
			}
		});
	}

	private void initInput(View view) {
		recvNumber = (EditText) view.findViewById(R.id.edt_receiver_number);
		amount = (EditText) view.findViewById(R.id.edt_amount);
		icClearPhon = (ImageView) view.findViewById(R.id.icClearPhon);
		icClearPhon.setOnClickListener(this);
		// While focused, the receiver field shows label_hint_receiver. When it loses focus it
		// keeps that hint only if it has text or an error; otherwise it switches to
		// label_hint_receiver_num. The amount listener below follows the same rule with its own
		// two hints.
		recvNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					layoutRecvNumber.setHint(getString(R.string.label_hint_receiver));
				} else {
					if (recvNumber.getText().length() > 0 || layoutRecvNumber.getError() != null) {
						layoutRecvNumber.setHint(getString(R.string.label_hint_receiver));
					} else {
						layoutRecvNumber.setHint(getString(R.string.label_hint_receiver_num));
					}
				}
			}
		});
		amount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					layoutAmount.setHint(getString(R.string.label_hint_amount));
				} else {
					if (amount.getText().length() > 0 || layoutAmount.getError() != null) {
						layoutAmount.setHint(getString(R.string.label_hint_amount));
					} else {
						layoutAmount.setHint(getString(R.string.label_hint_maximum_amount));
					}
				}
			}
		});
		// Allows 16 characters, more than the 11 the pattern can match, so digits typed with
		// spaces between them still fit before the spaces are stripped.
		ValidationUtils.setMaxLength(recvNumber, 16);
		Drawable background = recvNumber.getBackground();
		background.setColorFilter(0xFFFFFF00, PorterDuff.Mode.SRC_ATOP);
		// setBackground exists from API 16, but the strict > sends API 16 itself to the deprecated
		// setBackgroundDrawable, which still works there.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
			recvNumber.setBackground(background);
		} else {
			recvNumber.setBackgroundDrawable(background);
		}
		// Both fields share one watcher class, which branches on the id of the view it was built
		// with.
		amount.addTextChangedListener(new MyTextWatcher(amount));
		recvNumber.addTextChangedListener(new MyTextWatcher(recvNumber));
	}

	/**
	 * A mismatch sets an error message, which also turns error display on for the layout, and
	 * moves focus to the field. A match turns error display off. enableShare reads exactly this
	 * flag through isErrorEnabled.
	 */
	private boolean isValid(CharSequence phone) {
		if (!sPattern.matcher(phone).matches()) {
			layoutRecvNumber.setError(getString(R.string.label_wrong_phone_number));
			requestFocus(recvNumber);
			return false;
		} else {
			layoutRecvNumber.setErrorEnabled(false);
		}
		return false;
	}

	private boolean validatePhone() {

		if (ValidationUtils.getMatchedPhoneNumber(recvNumber.getText().toString().trim().replace(" ", "")).length() == 0) {
			layoutRecvNumber.setError(getString(R.string.label_wrong_phone_number));
			requestFocus(recvNumber);
			return false;
		} else {
			layoutRecvNumber.setErrorEnabled(false);
		}

		return false;
	}

	private void requestFocus(View view) {
		// Forces the soft keyboard visible only when the view actually accepted focus.
		if (view.requestFocus()) {
			getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_chuyen_tien:
				enableShare();
				if (isConnectedInternet()) {
					// The confirmation shows the amount as typed, separators included, with " HTG"
					// appended. share strips the separators before sending.
					String amountInfo = amount.getText().toString() + " HTG";
					String message = String.format(getString(R.string.msg_confirm_share), amountInfo, recvNumber.getText().toString());
					UIHelper.askYesNo(getActivity(), message, new Runnable() {
						@Override
						public void run() {
							// The first call always carries an empty OTP. Its successful response
							// opens the OTP dialog.
							share("");
						}
					});
				} else {
					UIHelper.informError(getActivity(), getString(R.string.msg_no_internet_connection));
				}
				break;
			case R.id.icClearAmount:
				amount.setText("");
				break;
			case R.id.icClearPhon:
				recvNumber.setText("");
				break;
			case R.id.icContact:
				selectPhoneNum();
				break;
			default:
				break;
		}
	}

	/**
	 * With an empty otp, a successful response opens DlgConfirmOtp, whose OK calls share again
	 * with the entered code. With a non-empty otp no dialog opens, so the chain stops after the
	 * second request.
	 */
	private void share(final String otp) {
		final HashMap<String, Object> data = new HashMap<>();
		data.put("isdn", client.getIsdn());
		data.put("receiveIsdn", recvNumber.getText().toString().replace(" ", ""));
		// Removes commas and dots from the amount, for example "1,000" becomes "1000"; spaces are
		// removed from the receiver number.
		data.put("amount", amount.getText().toString().replace(",", "").replace(".", ""));
		data.put("language", client.lang);
		data.put("otp", otp);

		requestAction("wsIshare", data, new RequestFinishListener() {
			@Override
			public void onRequestFinish(boolean success, Object obj) {
				// Only a successful first call, made with an empty OTP, opens the dialog. The
				// second call's result is ignored here.
				if (success && otp.equals("")) {
					DlgConfirmOtp.Listener listener = new DlgConfirmOtp.Listener() {
						@Override
						public void onOK(DlgConfirmOtp dialog, String otp) {
							if (dialog != null) {
								dialog.dismiss();
							}
							share(otp);
						}
					};
					DlgConfirmOtp dialog = new DlgConfirmOtp(getActivity(),listener);
					dialog.show();
				}
			}
		});
	}

	// chon danh ba
	private void selectPhoneNum() {
		// The contacts picker launches only after READ_CONTACTS is granted. Its request code 1 is
		// matched in onActivityResult.
		requestPermissionIfNeeded(new String[]{Manifest.permission.READ_CONTACTS}, new Runnable() {
			@Override
			public void run() {

				Intent phoneNumberPickIntent =
						new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
				startActivityForResult(phoneNumberPickIntent, 1);
			}
		}, null);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only a successful result for request code 1 is handled; cancelled picks and other
		// request codes fall through silently.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {

			ContactInfo info = Utils.getContact(data.getData(), getActivity());

			if (info != null && info.phone != null) {
				// Uses the normalized number when getMatchedPhoneNumber finds one, otherwise the
				// contact's raw number. Setting the text triggers MyTextWatcher validation either
				// way.
				recvNumber.setText(ValidationUtils.getMatchedPhoneNumber(info.phone).length() > 0
						? ValidationUtils.getMatchedPhoneNumber(info.phone) : info.phone);
			} else {
				// Appends the contact name when it is known; otherwise the message ends with a
				// bare space.
				String noti = getString(R.string.msg_not_found_phone_number) + " " + (info != null && info.name != null ? info.name : "");
				UIHelper.informError(getActivity(), noti);
			}
		}
	}

	private void enableShare() {

		// The three checks run in order, and the first failure disables the button and returns.
		if (recvNumber.getText().toString().trim().length() == 0) {
			btnShare.setEnabled(false);
			return;
		}
		// check so tien
		String strAmount = amount.getText().toString().trim().replace(",", "").replace(".", "");
		// For example, "50" passes this check and "150" disables the button; so does a value too
		// long to parse.
		if (strAmount.length() == 0 || !ValidationUtils.isAmountWithinLimit(strAmount, 100)) {

			btnShare.setEnabled(false);
			return;
		}

		// This flag stays on after a pattern mismatch until isValid sees a matching number and
		// clears it.
		if (layoutRecvNumber.isErrorEnabled()) {
			btnShare.setEnabled(false);
			return;
		}
		btnShare.setEnabled(true);
	}

	@Override
	public void onStop() {
		super.onStop();
		hideSoftKeyboard(recvNumber);
	}

	/**
	 * afterTextChanged validates only the receiver field, then re-runs enableShare for either
	 * field. onTextChanged shows each clear icon only while its field has text and, for the
	 * amount, passes the separator-free text to adapter.reloadData.
	 */
	private class MyTextWatcher implements TextWatcher {
		private View view;

		private MyTextWatcher(View view) {
			this.view = view;
		}

		public void afterTextChanged(Editable editable) {
			switch (view.getId()) {
				case R.id.edt_receiver_number:
					isValid(editable.toString().replace(" ", ""));
					break;
				default:
					break;
			}
			enableShare();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			switch (view.getId()) {
				case R.id.edt_amount:
					if (s.length() > 0) {
						icClearAmount.setVisibility(View.VISIBLE);

					} else {
						icClearAmount.setVisibility(View.GONE);
					}
					// Resets the amount hint on every edit, replacing the "maximum" hint shown
					// when the empty field lost focus.
					layoutAmount.setHint(getString(R.string.label_hint_amount));

					String data = s.toString().replace(",", "").replace(".", "");
					adapter.reloadData(data);
					break;
				case R.id.edt_receiver_number:
					if (s.length() > 0) {
						icClearPhon.setVisibility(View.VISIBLE);
					} else {
						icClearPhon.setVisibility(View.GONE);
					}
					break;
			}
		}
	}
}
