/*
 * Full-screen dialpad dialog that builds a phone number, looks up a saved contact for it, and
 * starts a voice or video call. On-screen keys are turned into KeyEvents and dispatched into the
 * AutoFitEditText, so that field holds what the user types. A TextWatcher copies the field into
 * phoneNumber, turning a leading "00" into "+", and starts a background NumberLookupTask. Only the
 * newest task's result reaches the screen, where it shows either the contact's name or an "add
 * contact" link. onCreate wires views, listeners and key events before setting the initial text,
 * so the starting number is looked up like typed input.
 */
package com.jalrolix.mocha.fragment.call;

import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import c.f.b.log.Logger;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.helper.PhoneNumberHelper;
import com.jalrolix.mocha.ui.edittext.autofit.AutoFitEditText;
import com.vtg.app.mynatcom.R;

/**
 * Dialpad dialog for entering a phone number and calling it.
 */

public class KeyboardDialog extends Dialog implements View.OnClickListener {
    private static final String TAG = KeyboardDialog.class.getSimpleName();
    private Resources mRes;
    // Parent view
    private View parentView;
    // cac view cac nut bam
    private ImageView delButton, number0Button, number1Button, number2Button, number3Button,
            number4Button, number5Button, number6Button, number7Button, number8Button, number9Button,
            callButton, videoButton, poundButton, starButton;
    private TextView closeText;
    private TextView addContactText;
    private String phoneNumber = "";
    private BaseSlidingFragmentActivity mActivity;
    private AutoFitEditText inputEditText;
    private KeyEvent deleteKeyEvent, starKeyEvent, poundKeyEvent, videoKeyEvent;
    private KeyEvent number9KeyEvent, number8KeyEvent, number7KeyEvent, number6KeyEvent,
            number5KeyEvent, number4KeyEvent, number3KeyEvent, number2KeyEvent, number1KeyEvent, number0KeyEvent;
    private ApplicationController app;
    private Contact contactInfo;
    private TextView contactNumberText;
    private float touchDownY;
    private float touchY;
    /**
     * Minimum downward finger travel, in pixels, before a move counts as a top-to-bottom swipe;
     * read from a dimension resource in the constructor.
     */
    private int swipeThreshold;
    /**
     * At most one lookup is kept; each new input cancels the previous one so an older, slower
     * result cannot overwrite a newer one.
     */
    private NumberLookupTask lookupTask;

    public KeyboardDialog(BaseSlidingFragmentActivity activity, String phoneNumber) {
        super(activity, R.style.DialogFullscreenDim);
        mActivity = activity;
        mRes = mActivity.getResources();
        swipeThreshold = mRes.getDimensionPixelSize(R.dimen.margin_more_content_30);
        app = (ApplicationController) mActivity.getApplication();
        this.phoneNumber = phoneNumber;
        setCancelable(true);
    }

    /**
     * Cancelling with cancel(true) makes AsyncTask skip onPostExecute for the old task, so its
     * result never changes the labels. Empty input hides both labels and starts no lookup.
     */
    private void updateContactLookup(String input) {
        if (lookupTask != null) {
            lookupTask.cancel(true);
        }
        if (TextUtils.isEmpty(input)) {
            addContactText.setVisibility(View.INVISIBLE);
            contactNumberText.setVisibility(View.INVISIBLE);
        } else {
            lookupTask = new NumberLookupTask();
            // The thread pool executor lets lookups run in parallel instead of queuing on
            // AsyncTask's default serial executor.
            lookupTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, input);
        }

    }

    private void onAddContact(String phoneNumber) {
        // contactInfo holds the result of the last completed lookup, so the add-contact screen
        // opens only when no saved contact matched.
        if (contactInfo == null) {
            app.getContactBusiness().navigateToAddContact(mActivity, phoneNumber, null);
        }
    }

    private void initViews() {
        parentView = findViewById(R.id.dialog_keyboard_parent);
        inputEditText = findViewById(R.id.dialog_keyboard_input_number);
        // The cursor stays hidden until the field is tapped (see the click listener in
        // bindListeners); the dialpad keys are the main way to edit.
        inputEditText.setCursorVisible(false);
        inputEditText.setRawInputType(InputType.TYPE_CLASS_TEXT);
        // Selectable text lets the user long-press to copy or paste a number into the field.
        inputEditText.setTextIsSelectable(true);
        addContactText = findViewById(R.id.dialog_keyboard_add_contact);
        contactNumberText = findViewById(R.id.dialog_keyboard_contact_number);
        number0Button = findViewById(R.id.dialog_keyboard_number_0);
        number1Button = findViewById(R.id.dialog_keyboard_number_1);
        number2Button = findViewById(R.id.dialog_keyboard_number_2);
        number3Button = findViewById(R.id.dialog_keyboard_number_3);
        number4Button = findViewById(R.id.dialog_keyboard_number_4);
        number5Button = findViewById(R.id.dialog_keyboard_number_5);
        number6Button = findViewById(R.id.dialog_keyboard_number_6);
        number7Button = findViewById(R.id.dialog_keyboard_number_7);
        number8Button = findViewById(R.id.dialog_keyboard_number_8);
        number9Button = findViewById(R.id.dialog_keyboard_number_9);
        starButton = findViewById(R.id.dialog_keyboard_number_star);
        poundButton = findViewById(R.id.dialog_keyboard_number_pound);
        videoButton = findViewById(R.id.dialog_keyboard_number_video);
        callButton = findViewById(R.id.dialog_keyboard_number_call);
        delButton = findViewById(R.id.dialog_keyboard_number_delete);
        closeText = findViewById(R.id.dialog_keyboard_close);
        // OR-ing in the underline flag keeps whatever paint flags the view already has.
        closeText.setPaintFlags(closeText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        addContactText.setVisibility(View.INVISIBLE);
        addContactText.setPaintFlags(addContactText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        contactNumberText.setVisibility(View.INVISIBLE);
    }


    /**
     * Each event is an ACTION_DOWN created once and reused on every press. videoKeyEvent carries
     * KEYCODE_NUMPAD_ADD, which is the key the long press on 0 sends.
     */
    private void initKeyEvents() {
        deleteKeyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
        starKeyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_STAR);
        poundKeyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_POUND);
        videoKeyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_NUMPAD_ADD);
        number0KeyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_0);
        number1KeyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_1);
        number2KeyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_2);
        number3KeyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_3);
        number4KeyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_4);
        number5KeyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_5);
        number6KeyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_6);
        number7KeyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_7);
        number8KeyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_8);
        number9KeyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_9);
    }

    /**
     * Going through the EditText's own key handling means digits are inserted and deletions made
     * by the widget itself, which in turn fires the TextWatcher.
     */
    private void dispatchKey(KeyEvent event) {
        inputEditText.dispatchKeyEvent(event);
    }

    /**
     * Called on every move event past swipeThreshold; it only logs.
     */
    private void onTopToBottomSwipe() {
        Logger.info(TAG, "onTopToBottomSwipe!");
    }

    private void bindListeners() {
        addContactText.setOnClickListener(this);

        number0Button.setOnClickListener(this);
        number1Button.setOnClickListener(this);
        number2Button.setOnClickListener(this);
        number3Button.setOnClickListener(this);
        number4Button.setOnClickListener(this);
        number5Button.setOnClickListener(this);
        number6Button.setOnClickListener(this);
        number7Button.setOnClickListener(this);
        number8Button.setOnClickListener(this);
        number9Button.setOnClickListener(this);
        starButton.setOnClickListener(this);
        poundButton.setOnClickListener(this);
        videoButton.setOnClickListener(this);
        callButton.setOnClickListener(this);
        delButton.setOnClickListener(this);
        closeText.setOnClickListener(this);

        // long press on 0 types "+"
        number0Button.setOnLongClickListener(v -> {
            dispatchKey(videoKeyEvent);
            return true;
        });

        // Tapping the field shows the cursor so the user can place it before typing or deleting.
        inputEditText.setOnClickListener(view -> inputEditText.setCursorVisible(true));
        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The field itself is not rewritten; only phoneNumber is. For example, the field
                // "0084912" gives phoneNumber "+84912", and that rewritten value is what is looked
                // up and called.
                phoneNumber = inputEditText.getText().toString();
                if (phoneNumber.startsWith("00")) {
                    // replaceFirst takes a regex, but "00" has no special characters, so only the
                    // first two zeros are replaced, and the startsWith check makes them the
                    // leading ones.
                    phoneNumber = phoneNumber.replaceFirst("00", "+");
                }
                updateContactLookup(phoneNumber);
            }
        });
    }

    @Override
    public void dismiss() {
        Logger.debug(TAG, "dismiss");
        // Cancelling here keeps a pending lookup from updating the labels after the dialog is
        // gone.
        if (lookupTask != null) {
            lookupTask.cancel(true);
            lookupTask = null;
        }
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        // Digit, star, pound and delete keys go through dispatchKey, while call, video,
        // add-contact and close act on phoneNumber or the dialog directly.
        switch (v.getId()) {
            case R.id.dialog_keyboard_add_contact:
                onAddContact(phoneNumber);
                break;
            case R.id.dialog_keyboard_number_0:
                dispatchKey(number0KeyEvent);
                break;
            case R.id.dialog_keyboard_number_1:
                dispatchKey(number1KeyEvent);
                break;
            case R.id.dialog_keyboard_number_2:
                dispatchKey(number2KeyEvent);
                break;
            case R.id.dialog_keyboard_number_3:
                dispatchKey(number3KeyEvent);
                break;
            case R.id.dialog_keyboard_number_4:
                dispatchKey(number4KeyEvent);
                break;
            case R.id.dialog_keyboard_number_5:
                dispatchKey(number5KeyEvent);
                break;
            case R.id.dialog_keyboard_number_6:
                dispatchKey(number6KeyEvent);
                break;
            case R.id.dialog_keyboard_number_7:
                dispatchKey(number7KeyEvent);
                break;
            case R.id.dialog_keyboard_number_8:
                dispatchKey(number8KeyEvent);
                break;
            case R.id.dialog_keyboard_number_9:
                dispatchKey(number9KeyEvent);
                break;

            case R.id.dialog_keyboard_number_star:
                dispatchKey(starKeyEvent);
                break;
            case R.id.dialog_keyboard_number_pound:
                dispatchKey(poundKeyEvent);
                break;
            case R.id.dialog_keyboard_number_call:
                // Uses phoneNumber, the watcher's copy, so a leading "00" has already become "+".
                // The video case below differs only in passing true as the third argument.
                app.getSocialBusiness().callPhoneNumberWithOption(mActivity, phoneNumber, false, false);
                break;
            case R.id.dialog_keyboard_number_video:
                app.getSocialBusiness().callPhoneNumberWithOption(mActivity, phoneNumber, true, false);
                break;
            case R.id.dialog_keyboard_number_delete:
                dispatchKey(deleteKeyEvent);
                break;
            case R.id.dialog_keyboard_close:
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialog_keyboard);
        Window window = getWindow();
        if (window != null) {
            // Stretching the window to match the parent gives the full-screen layout, on top of
            // the dim dialog style passed in the constructor.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        initViews();
        bindListeners();
        initKeyEvents();
        // A null number from the caller becomes "" so setText and the watcher get a string; empty
        // input then hides the labels without a lookup.
        if (phoneNumber == null) {
            phoneNumber = "";
        }
        // setText fires afterTextChanged, so the starting number is copied, rewritten and looked
        // up like typed input.
        inputEditText.setText(phoneNumber);
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        Logger.debug(TAG, "onTouch: "
                + event.getAction()
                + " getX: " + event.getX()
                + " getY: " + event.getY());
        // Masking out the pointer index lets multi-touch action codes match ACTION_DOWN and
        // ACTION_MOVE.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_DOWN:
                touchDownY = event.getY();
                break;

            case MotionEvent.ACTION_MOVE:

                touchY = event.getY();
                // Only downward travel counts: if the threshold were 60 px, a touch down at Y=100
                // and a move to Y=180 gives 80 ≥ 60 and a swipe, while a move up to Y=20 gives -80
                // and is only logged.
                if (touchY - touchDownY >= swipeThreshold) {
                    onTopToBottomSwipe();
                } else {
                    Logger.info(TAG, "Swipe was only " + Math.abs(touchY - touchDownY));
                }
                break;
        }
        // Passing every event on keeps the dialog's default touch handling.
        return super.onTouchEvent(event);
    }

    /**
     * Asynchronous Task to perform a lookup and retrieve contacts
     */
    private class NumberLookupTask extends AsyncTask<String, Void, Contact> {

        @Override
        protected Contact doInBackground(String... strings) {
            String input = strings[0];
            // Parses with the account's region code, so a local number can be turned into its
            // international form.
            Phonenumber.PhoneNumber swissNumberProto = PhoneNumberHelper.getInstance().parsePhoneNumber(app.getPhoneNumberUtil(), input, app.getAccountBusiness().getRegionCode());
            if (swissNumberProto != null) {
                // When parsing succeeds, the number is formatted as E.164 and then normalized, so
                // the contact lookup gets one consistent form; when it fails, the raw input is
                // looked up as typed.
                input = PhoneNumberHelper.getInstance().normalizeNumber(app.getPhoneNumberUtil().format(swissNumberProto, PhoneNumberUtil.PhoneNumberFormat.E164));
            }
            return app.getContactBusiness().getContactFromPhoneNumber(input);
        }

        @Override
        protected void onPostExecute(Contact result) {
            super.onPostExecute(result);
            contactInfo = result;
            if (result == null) {
                addContactText.setVisibility(View.VISIBLE);
                contactNumberText.setVisibility(View.INVISIBLE);
            } else {
                addContactText.setVisibility(View.INVISIBLE);
                contactNumberText.setVisibility(View.VISIBLE);
                contactNumberText.setText(result.getName());
            }
        }
    }

}
