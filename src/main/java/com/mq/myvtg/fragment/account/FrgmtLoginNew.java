/*
 * Login screen fragment that shows a splash and tries an automatic login first, then falls back to
 * a manual phone-and-password form. The automatic path sends the device's first non-loopback IPv4
 * address to the "wsDetachIP" request. If the reply holds a numeric isdn, it hands that to
 * ActivityFirst.loginAuto; every failure shows the form instead. The form can log in through
 * ActivityFirst.login, request an OTP and open FrgmtLoginEnterOTPNew, or run a two-step
 * forgot-password exchange through client and DlgConfirmOtp. A language switch flips between "en"
 * and "ht", applies the choice to MyVTGApp and relabels the widgets. The view is built once in
 * onCreateView and cached in contentView, and onActivityCreated then sets up the language and
 * picks splash or form.
 */
package com.mq.myvtg.fragment.account;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.interfaces.IForgotPassword;
import com.mq.myvtg.R;
import com.mq.myvtg.activity.ActivityFirst;
import com.mq.myvtg.api.ResponseDefault;
import com.mq.myvtg.base.BaseFrgmt;
import com.mq.myvtg.base.MyVTGApp;
import com.mq.myvtg.dialog.DlgConfirmOtp;
import com.mq.myvtg.model.ModelDetachIP;
import com.mq.myvtg.model.ModelForceUpdateVersion;
import com.mq.myvtg.model.ModelUserLogin;
import com.mq.myvtg.util.UIHelper;
import com.mq.myvtg.util.Utils;
import com.mq.myvtg.util.ValidationUtils;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;

public class FrgmtLoginNew extends BaseFrgmt implements IForgotPassword {

	/**
	 * Delay in milliseconds, 1700, before login3G4GDone's posted runnable hides the splash.
	 */
	private static final int SPLASH_SHOW_TIME = 1700;
	private View layoutSplash;
	private View layoutLogin;
	private ImageView imgLoadingIndicatorGetOTP;
	private AnimationDrawable loadingIndicatorGetOTP;
	private TextView textCurrentLanguage;
	private TextView textNextLanguage;
	/**
	 * Stays true only until the first checkLoginAuto call without skipSplash; later calls on the
	 * same instance go straight to the form.
	 */
	private boolean isFirstCreate = true;
	/**
	 * Language the switch currently shows; seeded once from the stored setting, then flipped on
	 * each tap of the switch.
	 */
	private String currentLang = null;
	private TextView tvPhoneNumber;
	private TextView tvPassword;
	private Button tvForgetPassword;
	private TextView tvSignup;
	private TextView tvOr;
	private Button btnSignup;
	private LinearLayout btnLogin;
	private CheckBox checkboxSavePwd;
	private EditText inputPhoneNo;
	private EditText inputPwd;
	private ImageView icClearPhoneNumber;
	private ImageView icClearPassword;
	private View btnGetOtp;

	/**
	 * Both flags are set by the caller through the chained setters before the fragment is shown,
	 * and checkLoginAuto reads them.
	 */
	private boolean skipSplash;
	private boolean isLogout = false;

	/**
	 * Returns this so setters chain, e.g. new
	 * FrgmtLoginNew().setSkipSplash(true).setIsLogout(true).
	 */
	public FrgmtLoginNew setSkipSplash(boolean skipSplash) {
		this.skipSplash = skipSplash;
		return this;
	}

	public FrgmtLoginNew setIsLogout(boolean isLogout) {
		this.isLogout = isLogout;
		return this;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// On re-creation the cached view is returned as is, so the widget fields bound by
		// setupLoginLayout stay valid; only the status bar overlay is applied again.
		if (this.contentView != null) {
			UIHelper.setOverlayStatusBar(getActivity().getWindow(), true);
			return this.contentView;
		}
		View view = inflater.inflate(R.layout.frgmt_login_01_version_02,
				container, false);
		this.layoutSplash = view.findViewById(R.id.layout_splash);
		this.layoutLogin = view.findViewById(R.id.layout_login);
		setupLoginLayout(this.layoutLogin);

		// Any touch on the background closes the keyboard; returning false lets the event continue
		// to child views.
		view.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				hideSoftKeyboard();
				return false;
			}
		});

		contentView = view;

		// The flag is static, so the update check runs once per process and not once per instance.
		if (!isCheckForceUpdateVersion) {
			checkForceUpdateVersion();
			isCheckForceUpdateVersion = true;
		}
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setupForChangeLanguage();
		checkLoginAuto();
	}

	/**
	 * Decision table: no skipSplash on the first call runs the auto flow, and on later calls shows
	 * the form; skipSplash with isLogout shows the form; skipSplash without isLogout runs the auto
	 * flow.
	 */
	private void checkLoginAuto() {
		if (!skipSplash) {
			if (isFirstCreate) {
				isFirstCreate = false;
				doLoginAutoFlow();
			} else {
				showLoginScreen();
			}
		} else {
			if (this.isLogout) {
				showLoginScreen();
			} else {
				doLoginAutoFlow();
			}
		}
	}

	/**
	 * Any exception while switching visibility is ignored, and the layouts stay as they were.
	 */
	private void showLoginScreen() {
		try {
			this.layoutSplash.setVisibility(View.GONE);
			this.layoutLogin.setVisibility(View.VISIBLE);
		} catch (Exception ignored) {

		}

	}

	/**
	 * The splash stays up while the request runs, and each exit path that doesn't reach loginAuto
	 * calls showLoginScreen.
	 */
	private void doLoginAutoFlow() {
		this.layoutSplash.setVisibility(View.VISIBLE);
		this.layoutLogin.setVisibility(View.GONE);

		// Without a mobile data connection no auto login is tried.
		if (!isConnectedMobileNetwork()) {
			showLoginScreen();
			return;
		}

		final String ip3g4g = getIp3G4G();
		if (ip3g4g == null || ip3g4g.equals("")) {
			showLoginScreen();
			return;
		}
		HashMap<String, Object> params = new HashMap<>();
		params.put("ip", ip3g4g);
		params.put("serviceCode", "wsDetachIP");
		// The flags are set only when client exists; the request is sent either way.
		if (client != null) {
			client.isBackground = true;
			client.isLoginAuto = true;
		}
		requestObject("wsDetachIP", params, ModelDetachIP.class,
				new RequestFinishListener() {

					@Override
					public void onRequestFinish(boolean success, Object result) {
						if (success) {
							ModelDetachIP userIsdnBean;
							try {
								userIsdnBean = (ModelDetachIP) result;
								// Rejects a non-numeric isdn
								Long.parseLong(((ModelDetachIP) result).isdn);
							} catch (Exception e) {
								userIsdnBean = null;
							}

							// Only a reply that casts and whose isdn parses as a long reaches
							// loginAuto. For example "12345" passes, while "abc", "" or null make
							// Long.parseLong throw, which nulls the bean and shows the form.
							if (userIsdnBean != null
									&& userIsdnBean.isdn != null
									&& userIsdnBean.isdn.length() != 0) {
								loginAuto(userIsdnBean.isdn);
							} else {
								showLoginScreen();
							}
						} else {
							showLoginScreen();
						}
					}
				});
	}

	/**
	 * Reads the stored language, moves the switch indicator, applies the language to the app,
	 * relabels the form and installs the toggle handler.
	 */
	private void setupForChangeLanguage() {
		String language = Utils.getLanguage(getActivity());
		// Looked up lazily; the method runs again when the activity is re-created while the cached
		// view is reused.
		if (textCurrentLanguage == null) {
			textCurrentLanguage = (TextView) this.layoutLogin
					.findViewById(R.id.textCurrentLanguage);
		}
		if (textNextLanguage == null) {
			textNextLanguage = (TextView) this.layoutLogin
					.findViewById(R.id.textNextLanguage);
		}

		// Any stored value other than "en", in any case, puts the indicator on the right side.
		if (language.equalsIgnoreCase("en")) {
			switchToLeft();
		} else {
			switchToRight();
		}

		((MyVTGApp) (getActivity().getApplication())).changeLang(language);

		refreshChangeLanguage(this.layoutLogin);
		textNextLanguage.setText(getNextLanguage(language));
		updateCurrentLang(language);
		// Seeded only when still null, so a re-run keeps the language chosen by the last tap.
		if (currentLang == null) {
			currentLang = language;
		}

		View.OnClickListener onClickRLayout = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Each tap flips between the two values: "en" becomes "ht", and anything else
				// becomes "en".
				if (currentLang.equalsIgnoreCase("en")) {
					currentLang = "ht";
					switchToRight();

				} else {
					currentLang = "en";
					switchToLeft();

				}
				((MyVTGApp) (getActivity().getApplication()))
						.changeLang(currentLang);
				refreshChangeLanguage(layoutLogin);
				textNextLanguage.setText(getNextLanguage(currentLang));
				updateCurrentLang(currentLang);
			}
		};

		RelativeLayout rLayout = (RelativeLayout) this.layoutLogin
				.findViewById(R.id.relativeSwitchLanguage);
		rLayout.setOnClickListener(onClickRLayout);
	}

	/**
	 * Any value other than "ht", compared without case, is displayed as "en".
	 */
	private void updateCurrentLang(String currentLang2) {
		String textLang = "";
		if (!currentLang2.equalsIgnoreCase("ht")) {
			textLang = "en";
		} else {
			textLang = "ht";
		}
		textCurrentLanguage.setText(textLang);
	}

	/**
	 * Reads label_langue_name in the other language through a temporary Resources built with the
	 * opposite locale; for "en" it reads the "ht" text. conf is the object returned by
	 * getConfiguration() and is changed in place, so its locale is set back before the app
	 * language is re-applied.
	 */
	private String getNextLanguage(String language) {

		Configuration conf = getResources().getConfiguration();
		conf.locale = new Locale(language.equals("en") ? "ht" : "en");
		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);
		Resources mResources = null;
		mResources = new Resources(getContext().getAssets(), metrics, conf);
		String nextLang = mResources.getString(R.string.label_langue_name);

		conf.locale = new Locale(language.equals("en") ? "en" : "ht");
		((MyVTGApp) (getActivity().getApplication())).changeLang(language);

		return nextLang;
	}

	/**
	 * Indicator is 24dp with no alignment rule, so it sits at the left; the 26dp left padding
	 * keeps the text clear of it.
	 */
	private void switchToLeft() {
		RelativeLayout relativeLayoutCurrentLanguage = (RelativeLayout) this.layoutLogin
				.findViewById(R.id.relativeCurrentLanguage);
		RelativeLayout.LayoutParams currentParam = new RelativeLayout.LayoutParams(
				UIHelper.dpToPx(24), UIHelper.dpToPx(24));
		relativeLayoutCurrentLanguage.setLayoutParams(currentParam);
		textNextLanguage.setPadding(UIHelper.dpToPx(26), 0,
				UIHelper.dpToPx(8), 0);
	}

	/**
	 * Mirror of switchToLeft: the indicator aligns to the right edge of relativeNextLanguage, and
	 * the wider padding moves to the right.
	 */
	private void switchToRight() {
		RelativeLayout relativeLayoutCurrentLanguage = (RelativeLayout) this.layoutLogin
				.findViewById(R.id.relativeCurrentLanguage);
		RelativeLayout.LayoutParams currentParam = new RelativeLayout.LayoutParams(
				UIHelper.dpToPx(24), UIHelper.dpToPx(24));
		currentParam.addRule(RelativeLayout.ALIGN_RIGHT, R.id.relativeNextLanguage);
		relativeLayoutCurrentLanguage.setLayoutParams(currentParam);
		textNextLanguage.setPadding(UIHelper.dpToPx(8), 0, UIHelper.dpToPx(26),
				0);
	}

	/**
	 * Sets every label again from resources after a language change. It relies on checkboxSavePwd
	 * and btnGetOtp having been bound by setupLoginLayout, which onCreateView runs before
	 * onActivityCreated.
	 */
	private void refreshChangeLanguage(View view) {
		tvPhoneNumber = (TextView) view.findViewById(R.id.label_phone_no);
		tvPhoneNumber.setText(R.string.label_phone_number);
		tvPassword = (TextView) view.findViewById(R.id.label_password);
		tvPassword.setText(R.string.label_password_new);

		tvForgetPassword = (Button) view.findViewById(R.id.btn_forgot_pwd);
		tvForgetPassword.setText(R.string.label_forgot_password);
		tvSignup = (TextView) view.findViewById(R.id.label_signup);
		tvSignup.setText(R.string.label_do_not_have_account);
		tvOr = (TextView) view.findViewById(R.id.txt_or);
		tvOr.setText(getResources().getString(R.string.label_or));

		btnSignup = (Button) view.findViewById(R.id.btn_signup);
		btnSignup.setText(R.string.label_signup);
		checkboxSavePwd.setText(R.string.label_remember_password);
		btnLogin = (LinearLayout) view.findViewById(R.id.btn_login);
		setTextButtonLogin(R.string.label_btn_login);
		setTextButtonGetOtp(R.string.label_btn_get_opt_new);
	}

	/**
	 * Each child is checked for null, so a layout without one of these labels is skipped.
	 */
	private void setTextButtonGetOtp(int id) {
		TextView textButtonGetOtp = (TextView) btnGetOtp
				.findViewById(R.id.textButtonGetOtp);
		TextView textButtonGetOtpGuide = (TextView) btnGetOtp
				.findViewById(R.id.textButtonGetOtpGuide);
		if (textButtonGetOtp != null)
			textButtonGetOtp.setText(id);
		if (textButtonGetOtpGuide != null)
			textButtonGetOtpGuide.setText(R.string.label_btn_get_opt_new_guide);
	}

	private void setTextButtonLogin(int id) {
		TextView textButtonLogin = (TextView) btnLogin
				.findViewById(R.id.textButtonLogin);
		if (textButtonLogin != null)
			textButtonLogin.setText(id);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Clears userLogin on each start when client exists.
		if (client != null) {
			client.userLogin = null;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		hideSoftKeyboardDelay();
		// Resets the inherited needLogout flag on every resume.
		this.needLogout = false;
	}

	/**
	 * Prefills the form from saved settings; the password is restored only if both a saved
	 * password and a saved checked box exist.
	 */
	private void setDefaultNumber() {
		String currentUserName = Utils.getCurrentUserName(getActivity());
		String currentPassword = Utils.getCurrentPassword(getActivity());
		boolean checkbox = Utils.getCurrentCheckbox(getActivity());
		this.checkboxSavePwd.setChecked(checkbox);

		if (currentUserName != null) {
			icClearPhoneNumber.setVisibility(View.VISIBLE);
			inputPhoneNo.setText(ValidationUtils
					.getMatchedPhoneNumber(currentUserName));
		} else {
			icClearPhoneNumber.setVisibility(View.GONE);
		}
		// Puts the cursor at the end of whatever was filled in, at 0 when nothing was.
		inputPhoneNo.setSelection(inputPhoneNo.getText().length());
		if (currentPassword != null && checkbox) {
			icClearPassword.setVisibility(View.VISIBLE);
			inputPwd.setText(currentPassword);
		} else {
			icClearPassword.setVisibility(View.GONE);
		}
	}

	/**
	 * Binds the four buttons to the shared onClick, underlines the sign-up and forgot buttons, and
	 * wires the inputs; setDefaultNumber is called only after every field it touches is bound.
	 */
	private void setupLoginLayout(View view) {
		int[] ids = { R.id.btn_get_opt, R.id.btn_login, R.id.btn_forgot_pwd,
				R.id.btn_signup };

		for (int i = 0; i < ids.length; i++) {
			View v = view.findViewById(ids[i]);
			v.setOnClickListener(this.onClick);
			if (ids[i] == R.id.btn_signup || ids[i] == R.id.btn_forgot_pwd) {
				Button btn = ((Button) v);
				btn.setPaintFlags(btn.getPaintFlags()
						| Paint.UNDERLINE_TEXT_FLAG);
			}
			if (ids[i] == R.id.btn_get_opt) {
				this.btnGetOtp = v;
				this.btnGetOtp.setVisibility(View.VISIBLE);
			}
		}

		this.icClearPhoneNumber = (ImageView) view
				.findViewById(R.id.icClearPhoneNumber);
		this.icClearPhoneNumber.setOnClickListener(onClick);
		this.icClearPassword = (ImageView) view
				.findViewById(R.id.icClearPassword);
		this.icClearPassword.setOnClickListener(onClick);

		this.inputPhoneNo = ((EditText) view.findViewById(R.id.input_phone_no));
		this.inputPhoneNo.setHint(getString(R.string.phone_number_hint));
		this.inputPhoneNo.addTextChangedListener(new MyTextWatcher(
				this.inputPhoneNo));
		// Phone input is capped at 11 characters and the password at 50.
		ValidationUtils.setMaxLength(this.inputPhoneNo, 11);
		this.checkboxSavePwd = ((CheckBox) view
				.findViewById(R.id.checkbox_save_pwd));
		this.inputPwd = ((EditText) view.findViewById(R.id.input_pwd));
		// The keyboard's Done action runs the same path as tapping login, including the
		// empty-field checks.
		this.inputPwd.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId,
										  KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					btnLogin.performClick();

					return true;
				}
				return false;
			}
		});
		this.inputPwd.addTextChangedListener(new MyTextWatcher(this.inputPwd));
		ValidationUtils.setMaxLength(this.inputPwd, 50);
		this.imgLoadingIndicatorGetOTP = ((ImageView) view
				.findViewById(R.id.img_loading));
		// The img_loading drawable must be an AnimationDrawable or this cast throws.
		this.loadingIndicatorGetOTP = ((AnimationDrawable) this.imgLoadingIndicatorGetOTP
				.getDrawable());
		Utils.setTintedDrawable(getResources(),
				this.imgLoadingIndicatorGetOTP);

		setDefaultNumber();

		// Setup onTouch listener
		View scrollView = view.findViewById(R.id.scrollContainer);
		if (scrollView != null) {
			scrollView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					hideSoftKeyboard();
					return false;
				}
			});
		}
		this.layoutLogin.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				hideSoftKeyboard();
				return false;
			}
		});
	}

	/**
	 * Shared handler for buttons and clear icons; every tap is ignored while an OTP request is
	 * pending.
	 */
	private final View.OnClickListener onClick = new View.OnClickListener() {

		public void onClick(View v) {
			if (isGetOTP) {
				return;
			}

			hideSoftKeyboard();

			switch (v.getId()) {
				case R.id.btn_get_opt:
					if (warningRequirePhoneNo()) {
						return;
					}
					getOtp();

					break;
				case R.id.btn_login:
					if (warningRequirePhoneNo() || warningRequirePwd()) {
						return;
					}
					// The phone text goes through getMatchedPhoneNumber, and the password is sent
					// untrimmed.
					login(ValidationUtils.getMatchedPhoneNumber(inputPhoneNo
							.getText().toString()), inputPwd.getText().toString());
					break;
				case R.id.btn_forgot_pwd:
					// An empty OTP starts step one of forgot-password, which requests a code.
					getPassword("");
					break;
				case R.id.btn_signup:
					goNext(new FrgmtSignUp());
					break;
				case R.id.icClearPhoneNumber:
					inputPhoneNo.setText("");
					inputPhoneNo.requestFocus();
					showSoftKeyboard(inputPhoneNo);

					break;
				case R.id.icClearPassword:
					inputPwd.setText("");
					inputPwd.requestFocus();
					showSoftKeyboard(inputPwd);
					break;
			}
		}
	};

	private boolean warningRequirePhoneNo() {
		if (inputPhoneNo.getText().length() == 0) {
			UIHelper.informWarning(getActivity(),
					getString(R.string.msg_warning_enter_phone_number));
			return true;
		}
		return false;
	}

	private boolean warningRequirePwd() {
		if (inputPwd.getText().length() == 0) {
			UIHelper.informWarning(getActivity(),
					getString(R.string.msg_warning_enter_password));
			return true;
		}
		return false;
	}

	public String getIp3G4G() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements(); ) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
					InetAddress inetAddress = enumIpAddr
							.nextElement();

					if (!inetAddress.isLoopbackAddress()) {
						String ip = inetAddress.getHostAddress();
						if (ip != null && ip.contains(".")
								&& ip.length() < 16) {
							return ip;
						}
					}
				}
			}
		} catch (Exception ex) {
			Log.e("Current IP", ex.toString());
		}
		return null;
	}

	/**
	 * Sets isGetOTP and swaps the button for the spinner before calling the inherited
	 * getOtp(String); getOtpDone undoes both.
	 */
	private void getOtp() {
		if (isConnectedInternet()) {
			isGetOTP = true;
			btnGetOtp.setVisibility(View.GONE);
			loadingIndicatorGetOTP.start();
			imgLoadingIndicatorGetOTP.setVisibility(View.VISIBLE);
			getOtp(ValidationUtils.getMatchedPhoneNumber(inputPhoneNo.getText()
					.toString()));
		} else {
			UIHelper.informError(getActivity(), noInternetMsg);
		}
	}

	@Override
	protected void getOtpDone(boolean success, String message) {
		isGetOTP = false;
		btnGetOtp.setVisibility(View.VISIBLE);
		imgLoadingIndicatorGetOTP.setVisibility(View.GONE);

		if (!success) {
			if (message != null) {
				if (message.equals(noInternetMsg)) {
					UIHelper.informSuccess(getActivity(), message);
				} else
					UIHelper.informError(getActivity(), message);
			}
			return;
		}
		goNext(new FrgmtLoginEnterOTPNew().setIsdn(ValidationUtils
				.getMatchedPhoneNumber(inputPhoneNo.getText().toString())));
	}

	private void login3G4GDone() {
		new android.os.Handler().postDelayed(new Runnable() {
			@Override
			public void run() {

				try {
					UIHelper.setOverlayStatusBar(getActivity().getWindow(),
							true);
				} catch (Exception e) {
				}

				layoutSplash.setVisibility(View.GONE);
				layoutLogin.setVisibility(View.VISIBLE);
				String currentUserName = Utils.getCurrentUserName(getActivity());
				if (currentUserName != null) {
					loginAuto(currentUserName);
				}
			}
		}, SPLASH_SHOW_TIME);
	}

	/**
	 * On success, saves the credentials and goes home; on failure nothing is done here.
	 */
	private void login(String username, String password) {
		ActivityFirst activity = (ActivityFirst) getActivity();

		activity.login(username, password, new ActivityFirst.LoginDoneListener() {
			@Override
			public void loginDone(boolean success,
								  ModelUserLogin modelUserLogin, String message) {
				if (success) {
					checkSavePwd();
					((ActivityFirst) getActivity()).goHome();
				}
			}
		});
	}

	/**
	 * Username and checkbox state are saved every time, while the password is saved only when the
	 * box is checked; client is then set to null.
	 */
	private void checkSavePwd() {
		Utils.saveCurrentUserName(getActivity(), ValidationUtils.getMatchedPhoneNumber(inputPhoneNo.getText().toString().trim()));

		Utils.saveCurrentCHeckbox(getActivity(), checkboxSavePwd.isChecked());
		if (checkboxSavePwd.isChecked()) {
			Utils.saveCurrentPassword(getActivity(), inputPwd.getText().toString().trim());
		}

		client = null;
	}

	/**
	 * Checks the mobile network again, since it may have dropped since the auto flow began.
	 */
	private void loginAuto(String username) {
		if (!isConnectedMobileNetwork()) {
			showLoginScreen();
			return;
		}
		ActivityFirst activity = (ActivityFirst) getActivity();
		activity.loginAuto(username, new ActivityFirst.LoginDoneListener() {
			@Override
			public void loginDone(boolean success,
								  ModelUserLogin modelUserLogin, String message) {
				if (success) {
					// Any exception while saving or navigating is ignored; a detached fragment
					// gets no activity, which is guarded against.
					try {
						checkSavePwd();
						ActivityFirst activity = ((ActivityFirst) getActivity());
						if (activity != null) {
							activity.goHome();
						}
						Log.d(TAG, "loginDone: " + modelUserLogin.isTestLoyalty);
					} catch (Exception ignored) {

					}

				} else {
					showLoginScreen();
				}
			}
		});
	}

	/**
	 * True from getOtp until getOtpDone; it blocks onClick meanwhile.
	 */
	private boolean isGetOTP = false;

	@Override
	public void getPassword(String typedOTP) {
		if (inputPhoneNo.getText().toString().length() == 0) {
			UIHelper.informWarning(getActivity(),
					getString(R.string.msg_warning_enter_phone_number));
			return;
		}

		if (!isConnectedInternet()) {
			UIHelper.informError(getActivity(), noInternetMsg);
			return;
		}

		UIHelper.showProgress(getActivity());
		isGetOTPForForgotPassword = typedOTP.equals("");

		this.client.forgotPassword(getActivity(),
				ValidationUtils.getMatchedPhoneNumber(inputPhoneNo.getText().toString().trim()),
				typedOTP, new ResponseDefault() {

					@Override
					protected void success(Object obj) {
						if (isGetOTPForForgotPassword) {
							getPasswordDone(true,
									getString(R.string.msg_forgot_pass_get_otp_success));
						} else {
							getPasswordDone(true,
									getString(R.string.msg_forgot_pass_get_pass_success));
						}
					}

					@Override
					protected void failed(String code, String message,
										  int httpCode) {
						getPasswordDone(false, message);
					}

				});
	}

	/**
	 * Records which step the last getPassword call was, so getPasswordDone picks the message and
	 * follow-up.
	 */
	private boolean isGetOTPForForgotPassword = true;

	@Override
	public void getPasswordDone(boolean success, String message) {
		UIHelper.hideProgress();
		if (message != null) {
			if (success) {
				UIHelper.informSuccess(getActivity(), message);
			} else {
				UIHelper.informError(getActivity(), message);
			}
		}

		if (success) { // Show popup enter otp
			if (isGetOTPForForgotPassword) {
				new android.os.Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						new DlgConfirmOtp(getActivity(),
								new DlgConfirmOtp.Listener() {
									@Override
									public void onOK(DlgConfirmOtp dialog,
													 String code) {
										if (dialog != null) {
											dialog.dismiss();
										}
										getPassword(code);
									}
								}).show();
					}
				}, 300);
			}
		}
	}

	/**
	 * Static and shared by all instances; this class only ever sets it to true.
	 */
	public static boolean isCheckForceUpdateVersion = false;

	/**
	 * Sends the fixed version "1.2". forceUpgrade is matched to "true" with case, recommendUpgrade
	 * without case, and a force takes priority; both popups lead to openWeb.
	 */
	private void checkForceUpdateVersion() {

		HashMap<String, Object> params = new HashMap<>();
		params.put("version", "1.2");
		requestObject("wsCheckForceUpdateApp", params,
				ModelForceUpdateVersion.class, new RequestFinishListener() {

					@Override
					public void onRequestFinish(boolean success, Object result) {
						if (success) {
							ModelForceUpdateVersion userIsdnBean = null;
							try {
								userIsdnBean = (ModelForceUpdateVersion) result;

							} catch (Exception e) {

							}
							String content = userIsdnBean.updateInfo;

							if ("true".equals(userIsdnBean.forceUpgrade)) {
								UIHelper.showPopupForceUpgrade(getActivity(),
										content, new Runnable() {
											@Override
											public void run() {
												openWeb();
											}
										});

							} else if ("true"
									.equalsIgnoreCase(userIsdnBean.recommendUpgrade)) {
								UIHelper.showPopupRecommendUpgrade(
										getActivity(), content, new Runnable() {
											@Override
											public void run() {
												openWeb();
											}
										});
							}

						}
					}
				}, false);
	}

	/**
	 * Opens the store page from resources, then finishes the activity.
	 */
	private void openWeb() {
		Utils.openWeb(getContext(),
				getString(R.string.url_google_play_app));

		getActivity().finish();
	}

	/**
	 * Shows or hides the clear icon of the field it was built for, chosen by view id; other ids
	 * are ignored.
	 */
	private class MyTextWatcher implements TextWatcher {
		private final View view;

		private MyTextWatcher(View view) {
			this.view = view;
		}

		public void afterTextChanged(Editable s) {
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {
		}

		/**
		 * Runs on every change, including setText from setDefaultNumber and the clear icons, so
		 * the icon follows the text length.
		 */
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
			switch (this.view.getId()) {
				case R.id.input_pwd:
					if (s.length() > 0) {
						FrgmtLoginNew.this.icClearPassword
								.setVisibility(View.VISIBLE);
					} else {
						FrgmtLoginNew.this.icClearPassword
								.setVisibility(View.GONE);
					}
					break;
				case R.id.input_phone_no:

					if (s.length() > 0) {
						FrgmtLoginNew.this.icClearPhoneNumber
								.setVisibility(View.VISIBLE);
					} else {
						FrgmtLoginNew.this.icClearPhoneNumber
								.setVisibility(View.GONE);
					}
					break;
			}
		}
	}

}
