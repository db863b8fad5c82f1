/*
 * Lets the user compose a support email with a sender address, subject and body, sent with the
 * wsDoSendEmail request. sendAction validates the fields and fills a blank subject from the hint.
 * sendEmail issues the request and retries on timeout, and sendEmailDone hides the progress dialog
 * and reports the outcome. The retry counter is the only state these calls share.
 */
package com.mq.myvtg.fragment.tabmore;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.interfaces.IEmailUsFlow;
import com.mq.myvtg.R;
import com.mq.myvtg.api.ResponseDoAction;
import com.mq.myvtg.base.BaseFrgmt;
import com.mq.myvtg.model.ModelDoAction;
import com.mq.myvtg.util.LogUtil;
import com.mq.myvtg.util.UIHelper;
import com.mq.myvtg.util.ValidationUtils;

import java.util.HashMap;

public class FrgmtCSKHEmail extends BaseFrgmt implements IEmailUsFlow {

    private EditText inputFrom;
    private EditText inputSubject;
    private EditText inputContent;

    /**
     * Timeouts retried so far for the current send; it is reset to zero on success, when offline,
     * and when retries run out.
     */
    private int retryCount_SendEmail  = 0;

    public FrgmtCSKHEmail() { }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Returns the retained view, so fields typed earlier keep their text.
        if (this.contentView != null)
            return this.contentView;

        return createViews(R.layout.frgmt_cskh_email, inflater, container);

    }


    @Override
    public View createViews(int resId, LayoutInflater inflater, ViewGroup container) {
        View v = inflater.inflate(resId, container, false);
        setupHeader(v);

        int[] childId = { R.id.btn_close, R.id.btn_send };
        for (int id : childId) {
            v.findViewById(id).setOnClickListener(onClick);
        }

        inputSubject = (EditText) v.findViewById(R.id.input_email_subject);
        // The subject hint is built from a format string with a fixed value, and it also becomes
        // the subject when the field is left blank.
        String hint = String.format(getString(R.string.hint_cskh_email_subject), "2.0.2");
        inputSubject.setHint(hint);

        inputFrom = (EditText) v.findViewById(R.id.input_email_from);
        inputContent = (EditText) v.findViewById(R.id.input_email_content);

        // Touching anywhere on the root view hides the keyboard; returning false lets the touch go
        // on to other handlers.
        v.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideSoftKeyboard();
                return false;
            }
        });

        return v;
    }

    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The keyboard is hidden before either action, so validation errors appear without it
            // in the way.
            hideSoftKeyboard();
            switch (view.getId()) {

                case R.id.btn_close:
                    goBack();
                    break;

                case R.id.btn_send:
                    sendAction();
                    break;
            }
        }
    };


    @Override
    protected String getTitleString() {
        return getString(R.string.label_cskh_email_us);
    }

    @Override
    protected int getIconBtnBack() {
        return R.drawable.bg_btn_state_close;
    }

    @Override
    protected boolean isShowBtnBack() {
        return true;
    }

    /**
     * Checks run in order: sender present, sender a valid email, body present. The first failure
     * shows an error, focuses that field and stops. The subject is optional.
     */
    @Override
    public void sendAction() {
        clearFocusView();

        if (ValidationUtils.isEmpty(inputFrom)) {
            UIHelper.informError(getActivity(), getString(R.string.msg_enter_email));
            inputFrom.requestFocus();
            return;
        }

        String emailNumber = inputFrom.getText().toString().trim();

        if (!ValidationUtils.isValidEmail(emailNumber)) {
            UIHelper.informError(getActivity(), getString(R.string.msg_wrong_email));
            inputFrom.requestFocus();
            return;
        }

        if (ValidationUtils.isEmpty(inputContent)) {
            UIHelper.informError(getActivity(), getString(R.string.msg_enter_email_content));
            inputContent.requestFocus();
            return;
        }

        String from = inputFrom.getText().toString().trim();
        String subject = inputSubject.getText().toString();

        if (subject.equals("")) {
            subject = inputSubject.getHint().toString();
        }
        String content = inputContent.getText().toString();

        sendEmail(from, subject, content);
    }


    @Override
    public void sendEmail(final String from, final String subject, final String content) {
        // When offline the send fails at once with noInternetMsg, and no request is made.
        if (!isConnectedInternet()) {
            sendEmailDone(false, noInternetMsg);
            retryCount_SendEmail = 0;
        } else {
            UIHelper.showProgress(getActivity());
            HashMap<String,Object> params = new HashMap<>();
            params.put("fromAddr", from);
            params.put("subject", subject);
            params.put("content", content);

            client.request(getActivity(), "wsDoSendEmail", params, new ResponseDoAction() {
                @Override
                protected void success(Object data) {
                    retryCount_SendEmail = 0;
                    // A success with no payload still counts as success and shows the generic
                    // success message.
                    if (data != null) {
                        ModelDoAction modelDoAction = (ModelDoAction)data;

                        sendEmailDone(true, modelDoAction.userMsg);
                    } else {
                        sendEmailDone(true, getString(R.string.msg_success));
                    }
                }

                @Override
                protected void failed(String errorMsg, String userServerMessage, int errorCode) {
                    LogUtil.e(TAG, "WS_DO_SEND_EMAIL failed. " + errorMsg);

                    // A 401 status triggers autoLogout in place of an error message.
                    if (errorCode == 401) {
                        autoLogout();
                    }else {
                        sendEmailDone(false, userServerMessage);
                    }
                }

                // Retries by calling sendEmail again and returning true. Across three retries the
                // counter goes 0, 1, 2, 3, so a fourth timeout in a row resets it and returns
                // false.
                @Override
                public boolean onTimeout() {
                    if (retryCount_SendEmail < 3) {
                        retryCount_SendEmail++;
                        sendEmail(from, subject, content);
                        return true;
                    } else {
                        retryCount_SendEmail = 0;
                        return false;
                    }
                }
            });
        }
    }

    /**
     * On failure a null message shows nothing. On success the body is cleared while sender and
     * subject stay for another send.
     */
    @Override
    public void sendEmailDone(boolean isSuccess, String message) {

        UIHelper.hideProgress();

        if (!isSuccess) {
            if (message != null) {
                UIHelper.informError(getActivity(), message);
            }
        } else {
            UIHelper.informSuccess(getActivity(), message);
            inputContent.setText("");
        }
    }

}
