/*
 * Lets the user send loyalty points to another subscriber, using a receiver number field, an
 * amount field and a contact picker. The amount can be typed or filled by tapping a preset in a
 * four-column grid. Both fields use one text-watcher class that toggles clear icons, passes the
 * typed amount to the preset adapter and, after each edit, recomputes whether the send button is
 * enabled. Pressing the button asks for confirmation, then posts the sender, the receiver, the
 * amount with separators removed and the language to wsSharePointLoyalty. initInput must run
 * before enableShare, because enableShare reads the EditText fields that initInput assigns.
 */
package com.mq.myvtg.fragment.tabutilities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import com.google.android.material.textfield.TextInputLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mq.myvtg.R;
import com.mq.myvtg.adapter.AdapterShare;
import com.mq.myvtg.base.BaseFrgmt;
import com.mq.myvtg.util.ContactInfo;
import com.mq.myvtg.util.UIHelper;
import com.mq.myvtg.util.Utils;
import com.mq.myvtg.util.ValidationUtils;

import java.util.HashMap;
import java.util.regex.Pattern;

/**
 * Fragment chia sẻ điểm
 */
public class FrgmtShare extends BaseFrgmt implements View.OnClickListener {

    /**
     * Accepts an optional prefix of 509 or 0 followed by exactly eight digits: "012345678",
     * "12345678" and "50912345678" match, while "0123" does not.
     */
    private final Pattern sPattern = Pattern.compile("^(509|0)?[0-9]{8}$");

    private Button btnShare;
    private EditText recvNumber;
    private EditText amount;
    private TextInputLayout layoutRecvNumber;
    private TextInputLayout layoutAmount;
    private ImageView icClearPhon;
    private ImageView icClearAmount;
    private ImageView icContact;
    private RecyclerView recyclerViewAmount;
    private AdapterShare adapter;
    private TextView txtLimited;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frgmt_share, container, false);
        showBtnBack(view);
        setHeaderTitle(view, getString(R.string.lucky_button_share));

        btnShare = (Button) view.findViewById(R.id.btn_chuyen_tien);
        btnShare.setOnClickListener(this);
        WindowManager windowManager = getActivity().getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        int widthDisplay = display.getWidth();
        // The send button is sized to three fifths of the display width in pixels, e.g. a 1080 px
        // wide display gives 648 px.
        btnShare.getLayoutParams().width = widthDisplay * 3 / 5;

        recyclerViewAmount = (RecyclerView) view.findViewById(R.id.recyclerViewAmount);
        recyclerViewAmount.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        adapter = new AdapterShare(getActivity());
        adapter.initData();
        recyclerViewAmount.setAdapter(adapter);
        adapter.setListener(new AdapterShare.ItemClick() {
            @Override
            public void itemclickListener(String value) {
                // Only the token before the first space of a preset label goes into the field,
                // e.g. "500 pts" gives "500". Setting the text fires the amount watcher, which
                // refreshes the presets and the button state.
                amount.setText(value.split(" ")[0]);
            }
        });

        icContact = (ImageView) view.findViewById(R.id.icContact);
        icContact.setOnClickListener(this);

        icClearAmount = (ImageView) view.findViewById(R.id.icClearAmount);
        icClearAmount.setOnClickListener(this);

        txtLimited = (TextView) view.findViewById(R.id.txtLimited);
        String viewString;
        if (client.lang.toLowerCase().equals("en")){
            viewString = getString(R.string.ishare_service_fee);
        }else{
            viewString = getString(R.string.ishare_service_fee);
        }
        // The resource is parsed as HTML, so markup inside it renders as styled text.
        txtLimited.setText(Html.fromHtml(viewString));

        layoutRecvNumber = (TextInputLayout) view.findViewById(R.id.layout_recv_number);
        layoutAmount = (TextInputLayout) view.findViewById(R.id.layout_amount);
        // initInput must come first because it assigns recvNumber and amount, which enableShare
        // dereferences. With both fields empty, enableShare leaves the button disabled.
        initInput(view);
        enableShare();

        ScrollView scrollView = (ScrollView) view.findViewById(R.id.scroll);
        // Touches on the scroll area or the parent layout hide the keyboard. Returning false
        // leaves the event unconsumed, so scrolling and child views still receive it.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideSoftKeyboard(recvNumber);
                return false;
            }
        });

        RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.layoutParent);
        layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideSoftKeyboard(recvNumber);
                return false;
            }
        });
        return view;
    }

    /**
     * Binds both inputs and the phone clear icon, swaps floating hints on focus, caps the receiver
     * length, tints its underline and attaches one watcher to each field.
     */
    private void initInput(View view) {
        recvNumber = (EditText) view.findViewById(R.id.edt_receiver_number);
        amount = (EditText) view.findViewById(R.id.edt_amount);
        icClearPhon = (ImageView) view.findViewById(R.id.icClearPhon);
        icClearPhon.setOnClickListener(this);

        recvNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean isFocused) {
                // The receiver hint shows label_hint_receiver while the field is focused, has text
                // or has an error. It returns to label_hint_receiver_num only when the field is
                // unfocused, empty and error-free.
                if (isFocused) {
                    layoutRecvNumber.setHint(getString(R.string.label_hint_receiver));
                } else if (recvNumber.getText().length() <= 0 && layoutRecvNumber.getError() == null) {
                    layoutRecvNumber.setHint(getString(R.string.label_hint_receiver_num));
                } else {
                    layoutRecvNumber.setHint(getString(R.string.label_hint_receiver));
                }
            }
        });

        amount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean isFocused) {
                if (isFocused) {
                    layoutAmount.setHint(getString(R.string.label_hint_maximum_amt));
                } else if (amount.getText().length() <= 0 && layoutAmount.getError() == null) {
                    layoutAmount.setHint(getString(R.string.label_hint_maximum_amt));
                } else {
                    layoutAmount.setHint(getString(R.string.label_hint_maximum_amt));
                }
            }
        });

        // Sixteen characters is more than the eleven that sPattern accepts, which leaves room for
        // spaces; afterTextChanged removes them before matching.
        ValidationUtils.setMaxLength(recvNumber, 16);

        final Drawable drawable;
        drawable = recvNumber.getBackground();
        // SRC_ATOP tints only the drawable's opaque pixels yellow. The tinted drawable is set back
        // through setBackground above Jelly Bean and through setBackgroundDrawable otherwise.
        drawable.setColorFilter(Color.YELLOW, PorterDuff.Mode.SRC_ATOP);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            recvNumber.setBackground(drawable);
        } else {
            recvNumber.setBackgroundDrawable(drawable);
        }

        amount.addTextChangedListener(new MyTextWatcher(amount));
        recvNumber.addTextChangedListener(new MyTextWatcher(recvNumber));
    }

    /**
     * The watcher branches on the id of the view it was built with, so any new field needs a case
     * in both onTextChanged and afterTextChanged.
     */
    private class MyTextWatcher implements TextWatcher {
        private View view;

        private MyTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            switch (view.getId()) {
                case R.id.edt_receiver_number:
                    if (s.length() > 0) {
                        icClearPhon.setVisibility(View.VISIBLE);
                    } else {
                        icClearPhon.setVisibility(View.GONE);
                    }
                    break;
                case R.id.edt_amount:
                    if (s.length() > 0) {
                        icClearAmount.setVisibility(View.VISIBLE);
                    } else {
                        icClearAmount.setVisibility(View.GONE);
                    }
                    layoutAmount.setHint(getString(R.string.label_hint_maximum_amt));
                    // Commas and dots are removed before the value reaches the adapter, e.g.
                    // "1,000" becomes "1000". share() and enableShare strip the same separators.
                    String query = s.toString().replace(",", "").replace(".", "");
                    adapter.reloadData(query);
                    break;
            }
        }

        public void afterTextChanged(Editable s) {
            switch (view.getId()) {
                case R.id.edt_receiver_number:
                    // Spaces are removed before matching, so "0 1234 5678" is checked as
                    // "012345678".
                    isValid(s.toString().replace(" ", ""));
                    break;
                case R.id.edt_amount:

                    break;
            }
            // Runs after each edit to either field, so the button reflects the current text and
            // the error flag.
            enableShare();
        }
    }

    /**
     * Sets or clears the receiver field's error according to sPattern. A failure also refocuses
     * the field and forces the keyboard open. enableShare reads the resulting error-enabled flag.
     */
    private boolean isValid(final CharSequence phone) {
        boolean isValid = sPattern.matcher(phone).matches();
        if (!isValid) {
            layoutRecvNumber.setError(getString(R.string.label_wrong_phone_number));
            requestFocus(recvNumber);
            return false;
        } else {
            layoutRecvNumber.setErrorEnabled(false);
        }

        return false;
    }

    /**
     * Handles errors the same way as isValid, but judges the trimmed, space-free text by whether
     * ValidationUtils.getMatchedPhoneNumber returns a non-empty match.
     */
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
        // The keyboard is forced visible only when the view actually took focus. The mode is set
        // on the host activity's window.
        if (view.requestFocus()) {
            Window window = getActivity().getWindow();
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_chuyen_tien:
                // The request is sent only after the user confirms the dialog, and only when a
                // connection is present.
                enableShare();
                if (isConnectedInternet()) {
                    // The confirmation shows the amount as typed plus the loyalty unit label, and
                    // the receiver number as typed, with any spaces kept.
                    String msg = String.format(getString(R.string.msg_confirm_share), amount.getText().toString() + " " + getString(R.string.label_loyalty_header), recvNumber.getText().toString());
                    UIHelper.askYesNo(getActivity(), msg, new Runnable() {
                        @Override
                        public void run() {
                            share();
                        }
                    });
                } else {
                    UIHelper.informError(getActivity(), getString(R.string.msg_no_internet_connection));
                }

                break;
            case R.id.icClearAmount:
                // Clearing fires the watcher, which hides this icon, passes an empty query to the
                // adapter and disables the button.
                amount.setText("");
                break;
            case R.id.icClearPhon:
                // An empty receiver fails sPattern, so clearing sets the error again and the
                // button stays disabled.
                recvNumber.setText("");
                break;
            case R.id.icContact:
                selectPhoneNum();
                break;
        }
    }

    /**
     * Builds the request from the current field text: the receiver with spaces removed and the
     * amount with commas and dots removed, e.g. "1.500" is sent as "1500". The progress indicator
     * is hidden on each completion, and only a success shows a message.
     */
    private void share() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("isdn", client.getIsdn());
        params.put("isdnReceiver", recvNumber.getText().toString().replace(" ", ""));
        params.put("pointValue", amount.getText().toString().replace(",", "").replace(".", ""));
        params.put("language", client.lang);

        UIHelper.showProgress(getActivity());
        requestObject("wsSharePointLoyalty", params, Object.class, new RequestFinishListener() {
            @Override
            public void onRequestFinish(boolean isSuccess, Object object) {
                UIHelper.hideProgress();
                if (isSuccess) {
                    UIHelper.informSuccess(getContext(), getString(R.string.noti_sub_airtime_detail_success));
                }
            }
        });
    }

    private void selectPhoneNum() {
        // The picker starts only after READ_CONTACTS is granted. Request code 1 routes the picked
        // contact back to onActivityResult.
        requestPermissionIfNeeded(new String[]{Manifest.permission.READ_CONTACTS}, new Runnable() {
            @Override
            public void run() {
                final Intent intent = new Intent(Intent.ACTION_PICK,
                        ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(intent, 1);
            }
        }, null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Only request code 1 with RESULT_OK is handled. If the contact has no phone, an error is
        // shown, with the contact's name added when one is known.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                Uri uri = data.getData();
                ContactInfo contactInfo = Utils.getContact(uri, getActivity());

                if (contactInfo == null || contactInfo.phone == null) {

                    String msg = getString(R.string.msg_not_found_phone_number) + " ";
                    if (contactInfo != null && contactInfo.name != null) msg += contactInfo.name;
                    UIHelper.informError(getActivity(), msg);

                } else {
                    // setText triggers the watcher; the field holds the matched number, or
                    // contactInfo.phone as stored when no number was matched.
                    String matched = ValidationUtils.getMatchedPhoneNumber(contactInfo.phone);
                    recvNumber.setText(matched.length() > 0 ? matched : contactInfo.phone);
                }
            }
        }
    }

    /**
     * The button is enabled only when the receiver has non-blank text, the amount is non-empty
     * after trimming and separator removal and passes the 1000 limit check, and the receiver has
     * no active error. Each failed check disables the button and returns early; e.g. "2,000" is
     * checked as "2000".
     */
    private void enableShare() {
        if (recvNumber.getText().toString().trim().length() == 0) {
            btnShare.setEnabled(false);
            return;
        }
        String add = amount.getText().toString().trim().replace(",", "").replace(".", "");
        // Separators are stripped as in share(); a value that cannot be parsed counts as over the limit.
        if (add.length() == 0 || !ValidationUtils.isAmountWithinLimit(add, 1000)) {
            btnShare.setEnabled(false);
            return;
        }
        // This flag comes from isValid, so a non-empty number that fails sPattern still blocks the
        // button.
        if (layoutRecvNumber.isErrorEnabled()) {
            btnShare.setEnabled(false);
            return;
        }
        btnShare.setEnabled(true);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Hides the keyboard when the fragment stops, so it is not left open over the next screen.
        hideSoftKeyboard(recvNumber);
    }
}
