/*
 * Shows a title-less search dialog whose hint depends on whether one chat or all messages are
 * searched. Both the keyboard's search action and the "Search" button lead to submit, which trims
 * the text and ignores a blank entry. A non-blank keyword closes the dialog and is then handed to
 * the listener, while "Cancel" only closes it.
 */
package com.jalrolix.mocha.ui.dialog;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.vtg.app.mynatcom.R;

/**
 * Asks for the words to look for in a chat's messages (isChat) or in all messages; "Search" or the
 * keyboard's search key hands them to the listener and closes the dialog.
 */
public class SearchOptionsDialog extends Dialog {

    public interface SearchTextListener {
        void onSearchTextChanged(String keyword);
    }

    private final EditText keywordText;
    private final SearchTextListener listener;

    public SearchOptionsDialog(BaseSlidingFragmentActivity activity, boolean isChat, SearchTextListener listener) {
        super(activity);
        this.listener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_search_options);
        keywordText = findViewById(R.id.search_options_keyword);
        keywordText.setHint(isChat ? R.string.search_options_hint_chat : R.string.search_options_hint_all);
        keywordText.setOnEditorActionListener((v, actionId, event) -> {
            // Accepts the IME search action or, from keyboards that send a key event instead, the
            // Enter key; returning true consumes the event so the field does not handle it
            // further.
            if (actionId == EditorInfo.IME_ACTION_SEARCH
                    || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                submit();
                return true;
            }
            return false;
        });
        findViewById(R.id.search_options_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.search_options_search).setOnClickListener(v -> submit());
    }

    private void submit() {
        String keyword = keywordText.getText().toString().trim();
        // Blank or whitespace-only input leaves the dialog open and tells nobody.
        if (TextUtils.isEmpty(keyword)) return;
        dismiss();
        if (listener != null) listener.onSearchTextChanged(keyword);
    }
}
