/*
 * Runs the chat input footer. It looks up the footer's buttons and text box from a root view and
 * routes their taps and edits through one OnClickListener and one TextWatcher. User intent is
 * reported to the FooterListener as numeric action codes or as send, sticker and keyboard
 * callbacks. Which buttons show depends on chatMode (2 shows the official action button, 3 a
 * reduced set, 0 adds the destruct button), on whether the trimmed input is empty, and on gsmMode.
 * updateButtonVisibility recomputes this on every text change. Selection highlights are shared
 * state that resetSelection clears before most actions, and functionMenuOpen tracks the add/close
 * toggle of the function button.
 */
package com.jalrolix.mocha.ui.chatviews;

import android.Manifest;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.KeyboardHelper;
import com.jalrolix.mocha.helper.PermissionHelper;
import c.f.b.log.Logger;
import com.vtg.app.mynatcom.R;

public class ChatFooterController implements TextWatcher, View.OnClickListener {
    private static final String TAG = ChatFooterController.class.getSimpleName();

    static String getTag() {
        return TAG;
    }

    private BaseSlidingFragmentActivity activity;
    private ApplicationController application;
    private View footerView;

    private AppCompatImageView emoticonsButton;
    private MultiLineEdittextTag inputText;
    private AppCompatImageView sendButton;
    private AppCompatImageView functionButton;
    private AppCompatImageView officialActionButton;

    private AppCompatImageView cameraButton;
    private AppCompatImageView imageButton;
    private AppCompatImageView destructButton;
    private AppCompatImageView arrowFunctionButton;
    private AppCompatImageView emojiButton;
    private AppCompatImageView keyboardButton;

    /**
     * Every handler calls this directly, so it must be non-null before any tap, focus change or
     * edit reaches the controller.
     */
    private FooterListener listener;
    /**
     * Values 0, 2 and 3 get their own layouts; any other value gets the default layout without the
     * destruct button.
     */
    private int chatMode;
    /**
     * When true, text in the box hides the send button instead of showing it, except in mode 3,
     * whose branch shows send again.
     */
    private boolean gsmMode = false;
    /**
     * True while the function button shows its close icon; toggleFunctionMenu sets it, and both
     * toggleFunctionMenu and resetSelection clear it.
     */
    private boolean functionMenuOpen = false;

    /**
     * Codes sent to onActionRequested by this class: 1 from the emoticons and emoji taps and
     * onKeyboardHide, 3 from camera, 4 from the image picker, 5 from destruct, 8 from a tap on or
     * focus of the input, 11 from official action, and 13 when the function menu opens.
     */
    public interface FooterListener {
        void onActionRequested(int actionCode);
        void onStickerRequested();

        void onSendRequested();

        void onKeyboardDismissed();

        void onSendClick();

        void onInputClick();
    }

    private ChatFooterController() {
    }

    /**
     * Every view id looked up here must exist under rootView, because setupClickListeners calls
     * setOnClickListener on each one with no null check.
     */
    public ChatFooterController(
            BaseSlidingFragmentActivity activity,
            View rootView,
            FooterListener listener,
            int chatMode,int pos, boolean isChatCloud) {
        this.activity = activity;
        this.chatMode = chatMode;
        application = (ApplicationController) activity.getApplication();
        footerView = rootView.findViewById(R.id.person_chat_detail_footer_tool);
        emoticonsButton = rootView.findViewById(R.id.person_chat_emoticons_btn);
        inputText = rootView.findViewById(R.id.person_chat_detail_input_text);
        sendButton = rootView.findViewById(R.id.person_chat_detail_send_reeng_text);
        functionButton = rootView.findViewById(R.id.person_chat_list_function);
        officialActionButton = rootView.findViewById(R.id.person_chat_official_action);
        cameraButton = rootView.findViewById(R.id.right_camera);
        imageButton = rootView.findViewById(R.id.right_image);
        destructButton = rootView.findViewById(R.id.iv_destruct);
        arrowFunctionButton = rootView.findViewById(R.id.iv_arrow_function);
        emojiButton = rootView.findViewById(R.id.iv_emoji_in_text);
        keyboardButton = rootView.findViewById(R.id.iv_keyboard);
        this.listener = listener;

        inputText.getInputType();

        // The initial visibility below is set directly rather than through updateButtonVisibility,
        // which first runs on the first edit, setGsmMode or refreshInputState.
        setupClickListeners();
        // Mode 2 hides every media button and leaves only the official action button beside the
        // input.
        if (chatMode == 2) {
            functionButton.setVisibility(View.GONE);
            officialActionButton.setVisibility(View.VISIBLE);
            emoticonsButton.setVisibility(View.GONE);
            functionButton.setVisibility(View.GONE);
            cameraButton.setVisibility(View.GONE);
            imageButton.setVisibility(View.GONE);
            destructButton.setVisibility(View.GONE);
        } else if(chatMode == 3){
            functionButton.setVisibility(View.GONE);
            officialActionButton.setVisibility(View.GONE);
            emoticonsButton.setVisibility(View.VISIBLE);
            functionButton.setVisibility(View.VISIBLE);
            cameraButton.setVisibility(View.VISIBLE);
            imageButton.setVisibility(View.VISIBLE);
            destructButton.setVisibility(View.GONE);

        }else {
                // In the default branch, only mode 0 shows the destruct button.
                if (chatMode == 0) {
                    destructButton.setVisibility(View.VISIBLE);
                } else {
                    destructButton.setVisibility(View.GONE);
                }
            showFunctionButton();
        }
    }

    private void setupClickListeners() {
        sendButton.setOnClickListener(this);
        functionButton.setOnClickListener(this);
        cameraButton.setOnClickListener(this);
        imageButton.setOnClickListener(this);
        arrowFunctionButton.setOnClickListener(this);
        destructButton.setOnClickListener(this);
        emoticonsButton.setOnClickListener(this);
        officialActionButton.setOnClickListener(this);
        emojiButton.setOnClickListener(this);
        keyboardButton.setOnClickListener(this);
        initState();
        // Adding the TextWatcher here means every keystroke from now on recomputes button
        // visibility.
        setTextListeners();
    }

    private void initState() {
    }

    public void onChatModeChanged(boolean showGuide) {
    }

    /**
     * Applies the new mode at once by recomputing visibility against the current text.
     */
    public void setGsmMode(boolean gsmMode, int numberSms) {
        Logger.info(TAG, "setGsmMode gsmMode = " + gsmMode);
        this.gsmMode = gsmMode;
        updateButtonVisibility();
    }

    /**
     * Swaps the function and official action buttons for the send button; enabled sets whether
     * send accepts taps.
     */
    private void updateSendButton(boolean enabled) {
        officialActionButton.setVisibility(View.GONE);
        functionButton.setVisibility(View.GONE);
        sendButton.setVisibility(View.VISIBLE);
        sendButton.setEnabled(enabled);
    }

    /**
     * Hides both the send and function buttons; updateButtonVisibility calls this when gsmMode is
     * on and text is present.
     */
    public void hideSendButtons(boolean disable) {
        functionButton.setVisibility(View.GONE);
        sendButton.setVisibility(View.GONE);
    }

    /**
     * Trimmed text decides the layout, so input of only spaces counts as empty. For example, mode
     * 1 with text "hi" hides function, camera, image, emoticons and destruct, shows the arrow, and
     * keeps whichever emoji or keyboard toggle was showing. Mode 1 with empty text shows function,
     * emoticons, camera and image and hides the arrow, send and both toggles.
     */
    private void updateButtonVisibility() {
        String text = inputText.getText().toString().trim();
        boolean hasText = !TextUtils.isEmpty(text);
        if (hasText) {
            if (gsmMode) {
                hideSendButtons(true);
            } else {
                updateSendButton(true);
            }
            if (chatMode == 3) {
                functionButton.setVisibility(View.GONE);
                cameraButton.setVisibility(View.GONE);
                imageButton.setVisibility(View.GONE);
                emoticonsButton.setVisibility(View.GONE);
                destructButton.setVisibility(View.GONE);
                arrowFunctionButton.setVisibility(View.GONE);
                // This runs after the gsmMode check above, so in mode 3 send is visible whenever
                // there is text.
                sendButton.setVisibility(View.VISIBLE);
                officialActionButton.setVisibility(View.GONE);
                emojiButton.setVisibility(View.GONE);
                keyboardButton.setVisibility(View.GONE);
            } else {
                functionButton.setVisibility(View.GONE);
                cameraButton.setVisibility(View.GONE);
                imageButton.setVisibility(View.GONE);
                emoticonsButton.setVisibility(View.GONE);
                destructButton.setVisibility(View.GONE);
                arrowFunctionButton.setVisibility(View.VISIBLE);
                // Keeps the current state of the emoji/keyboard toggle pair, so typing does not
                // flip it back.
                if (keyboardButton.getVisibility() == View.VISIBLE) {
                    emojiButton.setVisibility(View.GONE);
                    keyboardButton.setVisibility(View.VISIBLE);
                } else {
                    emojiButton.setVisibility(View.VISIBLE);
                    keyboardButton.setVisibility(View.GONE);
                }
            }
        } else {
            // In mode 2, empty input shows only the official action button; the function button is
            // left as it was.
            if (chatMode == 2) {
                officialActionButton.setVisibility(View.VISIBLE);
                emoticonsButton.setVisibility(View.GONE);
                cameraButton.setVisibility(View.GONE);
                imageButton.setVisibility(View.GONE);
                destructButton.setVisibility(View.GONE);
                arrowFunctionButton.setVisibility(View.GONE);
                sendButton.setVisibility(View.GONE);
                emojiButton.setVisibility(View.GONE);
                keyboardButton.setVisibility(View.GONE);
            } else if(chatMode == 3){
                officialActionButton.setVisibility(View.GONE);
                emoticonsButton.setVisibility(View.VISIBLE);
                cameraButton.setVisibility(View.GONE);
                imageButton.setVisibility(View.GONE);
                destructButton.setVisibility(View.GONE);
                arrowFunctionButton.setVisibility(View.GONE);
                sendButton.setVisibility(View.GONE);
                emojiButton.setVisibility(View.GONE);
                keyboardButton.setVisibility(View.GONE);
            } else {
                functionButton.setVisibility(View.VISIBLE);
                emoticonsButton.setVisibility(View.VISIBLE);
                officialActionButton.setVisibility(View.GONE);
                cameraButton.setVisibility(View.VISIBLE);
                imageButton.setVisibility(View.VISIBLE);
                // Destruct appears again only in mode 0, matching the constructor.
                if (chatMode == 0) {
                    destructButton.setVisibility(View.VISIBLE);
                } else {
                    destructButton.setVisibility(View.GONE);
                }
                arrowFunctionButton.setVisibility(View.GONE);
                sendButton.setVisibility(View.GONE);
                emojiButton.setVisibility(View.GONE);
                keyboardButton.setVisibility(View.GONE);
            }
        }
    }

    private void showFunctionButton() {
        officialActionButton.setVisibility(View.GONE);
        functionButton.setVisibility(View.VISIBLE);
    }

    /**
     * Clears the highlight on every footer button, and closes the function menu with its add icon
     * if it was open. Most actions call this first, so at most one button ends up highlighted.
     */
    private void resetSelection() {
        imageButton.setSelected(false);
        cameraButton.setSelected(false);
        functionButton.setSelected(false);
        emoticonsButton.setSelected(false);
        destructButton.setSelected(false);
        officialActionButton.setSelected(false);
        if (functionMenuOpen) {
            functionMenuOpen = false;
            functionButton.setSelected(false);
            functionButton.setImageResource(R.drawable.ic_mess_add_v5);
        }
    }

    /**
     * Tapping the emoji icon swaps it for the keyboard icon, then hides the soft keyboard and
     * requests action 1.
     */
    private void showKeyboardButton() {
        emojiButton.setVisibility(View.GONE);
        keyboardButton.setVisibility(View.VISIBLE);
        onSoftKeyboardRequested();
    }

    /**
     * The reverse swap: the emoji icon returns and the soft keyboard is brought back after a short
     * delay.
     */
    private void showEmojiButton() {
        emojiButton.setVisibility(View.VISIBLE);
        keyboardButton.setVisibility(View.GONE);
        requestSoftKeyboard();

    }

    /**
     * Highlights only the image button; pickImage calls this once the picker is requested.
     */
    public void selectImage() {
        resetSelection();
        imageButton.setSelected(true);
    }

    private void openCamera() {
        listener.onActionRequested(3);
    }

    /**
     * hideKeyboard also reports onKeyboardDismissed, so the listener hears of the dismissal before
     * action 1.
     */
    private void onSoftKeyboardRequested() {
        hideKeyboard();
        listener.onActionRequested(1);
    }

    /**
     * Highlights emoticons, then follows the same hide-keyboard path as the emoji icon tap.
     */
    private void onEmoticonsClicked() {
        resetSelection();
        emoticonsButton.setSelected(true);
        onSoftKeyboardRequested();
    }

    /**
     * A tap while the menu is open restores the add icon and reopens the keyboard; the
     * resetSelection inside showKeyboard clears the highlight. A tap while it is closed clears
     * other highlights, hides the keyboard, shows the close icon and requests action 13. Because
     * resetSelection also closes the menu, any other highlighting action resets this toggle.
     */
    private void toggleFunctionMenu() {
        if (functionMenuOpen) {
            functionMenuOpen = false;
            functionButton.setImageResource(R.drawable.ic_mess_add_v5);
            showKeyboard();
        } else {
            resetSelection();
            KeyboardHelper.hideSoftKeyboard(inputText, activity);
            functionMenuOpen = true;
            functionButton.setSelected(true);
            functionButton.setImageResource(R.drawable.ic_mess_close_v5);
            listener.onActionRequested(13);
        }
    }

    /**
     * The listener gets onSendClick before onSendRequested; this method does not clear the text
     * box.
     */
    private void sendMessage() {
        listener.onSendClick();
        listener.onSendRequested();
    }

    private void setTextListeners() {
        inputText.addTextChangedListener(this);
        // Both a tap on the box and gaining focus request action 8; losing focus sends nothing.
        inputText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.debug(getTag(), "mEdtTextInput.setOnClickListener");
                listener.onActionRequested(8);
            }
        });
        inputText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Logger.debug(getTag(), "mEdtTextInput.setOnFocusChangeListener: " + hasFocus);
                if (hasFocus) {
                    listener.onActionRequested(8);
                }
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Also runs for text set from code, such as setInputText, so button visibility follows
        // every change.
        updateButtonVisibility();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Raises the soft keyboard first, then asks the listener for stickers.
     */
    public void showStickers() {
        requestSoftKeyboard();
        listener.onStickerRequested();
    }

    public void showKeyboard() {
        requestSoftKeyboard();
    }

    /**
     * At API level TIRAMISU and above the READ_MEDIA_IMAGES permission is checked; below it,
     * READ_EXTERNAL_STORAGE. Without the permission, this only requests it with request code 15
     * and does nothing else. With it, this requests action 4, highlights the image button and
     * hides the keyboard.
     */
    public void pickImage() {
        int sdkVersion = Build.VERSION.SDK_INT;
        boolean needPermission = false;
        if (sdkVersion >= Build.VERSION_CODES.TIRAMISU) {
            if (PermissionHelper.declinedPermission(application, Manifest.permission.READ_MEDIA_IMAGES)) {
                needPermission = true;
            }
        }else {
            if (PermissionHelper.declinedPermission(application, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                needPermission = true;
            }
        }
        if (needPermission) {
            PermissionHelper.requestPermission(activity, Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU?Manifest.permission.READ_MEDIA_IMAGES:Manifest.permission.READ_EXTERNAL_STORAGE, 15);
        } else {
            listener.onActionRequested(4);
            selectImage();
            KeyboardHelper.hideSoftKeyboard(inputText, activity);
        }
    }

    /**
     * Hides the keyboard and always reports onKeyboardDismissed, whether or not the keyboard was
     * showing.
     */
    public void hideKeyboard() {
        KeyboardHelper.hideSoftKeyboard(inputText, activity);
        listener.onKeyboardDismissed();
    }

    /**
     * Recomputes visibility from the current text and then clears every highlight, including an
     * open function menu.
     */
    public void refreshInputState() {
        updateButtonVisibility();
        resetSelection();
    }

    public void requestSoftKeyboard() {
        Logger.debug(TAG, "manualShowSoftKeyboard");
        showEditText();
        // Runs 100 ms later on the view's thread. Clearing focus first makes requestFocus raise a
        // fresh focus change, so the focus listener requests action 8 again.
        inputText.postDelayed(new Runnable() {
            @Override
            public void run() {
                inputText.clearFocus();
                inputText.requestFocus();
                KeyboardHelper.showSoftKeyboard(activity, inputText);
            }
        }, 100);
    }

    /**
     * Only clears button highlights; the text box itself is not touched.
     */
    public void showEditText() {
        Logger.debug(TAG, "showEditText");
        resetSelection();
    }

    /**
     * Drops focus from the box after clearing highlights; the keyboard is not hidden explicitly
     * here.
     */
    public void clearInputFocus() {
        resetSelection();
        if (this.inputText != null)
            this.inputText.clearFocus();
    }

    /**
     * text must be non-null because its length is read. The cursor goes to the end, and the
     * keyboard opens after the usual delay.
     */
    public void setInputText(String text) {
        showEditText();
        inputText.setText(text);
        inputText.setSelection(text.length());
        showKeyboard();
    }

    public MultiLineEdittextTag getInputText() {
        return inputText;
    }

    /**
     * Takes the same path as the emoji tap: hide the keyboard, report the dismissal, request
     * action 1.
     */
    public void onKeyboardHide() {
        onSoftKeyboardRequested();
    }

    public void onKeyboardStateChanged(boolean shown) {

    }

    /**
     * A narrower form of updateButtonVisibility that only touches the send, function, official
     * action and emoticons buttons, leaving camera, image and the toggles as they are.
     */
    public void onSystemKeyboardShown() {
        Logger.info(TAG, "onSystemKeyboardShown");
        String text = inputText.getText().toString().trim();
        boolean hasText = !TextUtils.isEmpty(text);
        if (!hasText) {
            sendButton.setVisibility(View.GONE);
            if (chatMode == 2) {
                functionButton.setVisibility(View.GONE);
                emoticonsButton.setVisibility(View.GONE);
                officialActionButton.setVisibility(View.VISIBLE);
            } else if (chatMode == 3){
                functionButton.setVisibility(View.GONE);
                officialActionButton.setVisibility(View.GONE);
            }else {
                showFunctionButton();
            }
        } else {
            functionButton.setVisibility(View.GONE);
            officialActionButton.setVisibility(View.GONE);
            if (gsmMode) {
                sendButton.setVisibility(View.GONE);
            } else {
                sendButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Hides the keyboard directly, without reporting onKeyboardDismissed, before requesting action
     * 5.
     */
    public void onDestructClick() {
        resetSelection();
        destructButton.setSelected(true);
        KeyboardHelper.hideSoftKeyboard(inputText, activity);
        listener.onActionRequested(5);
    }

    public void onHidden() {
    }

    /**
     * Only sets the selected state, which resetSelection clears on the next action. A tap on the
     * official action button calls this, then requests action 11.
     */
    public void showOfficialAction() {
        // hideKeyboard reports onKeyboardDismissed before the highlight is set.
        hideKeyboard();
        officialActionButton.setSelected(true);
    }

    @Override
    public void onClick(View view) {
        // Fires for every tap routed here, before the id is checked, including ids that the switch
        // does not handle.
        listener.onInputClick();
        switch (view.getId()) {
            case R.id.person_chat_list_function:
                toggleFunctionMenu();
                return;
            case R.id.right_camera:
                resetSelection();
                cameraButton.setSelected(true);
                openCamera();
                return;
            case R.id.right_image:
                pickImage();
                return;
            // Brings back function, camera and image but leaves send and the text unchanged; the
            // next edit recomputes the whole set.
            case R.id.iv_arrow_function:
                arrowFunctionButton.setVisibility(View.GONE);
                functionButton.setVisibility(View.VISIBLE);
                cameraButton.setVisibility(View.VISIBLE);
                imageButton.setVisibility(View.VISIBLE);
                return;
            case R.id.person_chat_emoticons_btn:
                onEmoticonsClicked();
                return;
            case R.id.person_chat_detail_send_reeng_text:
                sendMessage();
                return;
            case R.id.iv_destruct:
                onDestructClick();
                return;
            case R.id.iv_emoji_in_text:
                showKeyboardButton();
                return;
            case R.id.iv_keyboard:
                showEmojiButton();
                return;
            case R.id.person_chat_official_action:
                showOfficialAction();
                listener.onActionRequested(11);
                return;
        }
    }

}
