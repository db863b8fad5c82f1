/*
 * Serializable base for parsed responses that carry an optional error object mapped from the JSON
 * key "error", and turns it into a toast: the server's own message when usable, otherwise a
 * default string resource.
 */
package com.jalrolix.mocha.module.keeng.network.restpaser;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.jalrolix.mocha.module.newdetails.utils.ToastUtils;
import com.jalrolix.mocha.restful.ErrorMessage;
import com.vtg.app.mynatcom.R;

import java.io.Serializable;

public class AbsResultData implements Serializable {
    private static final long serialVersionUID = -5702141301177401541L;
    @SerializedName("error")
    private ErrorMessage error;

    public ErrorMessage getError() {
        return error;
    }

    public boolean isWrongToken() {
        return error != null && error.isWrongtoken();
    }

    public void showErrorMessage(Context mActivity) {
        if (mActivity == null) return;
        // A wrong-token error, a missing error or a blank message all fall back to the default
        // text, so token errors never show the server's wording.
        if (error != null && !TextUtils.isEmpty(error.getMessage()) && !isWrongToken()) {
            ToastUtils.showToast(mActivity, error.getMessage());
        } else {
            ToastUtils.showToastRes(mActivity, R.string.error_message_default);
        }
    }

    public void setError(ErrorMessage error) {
        this.error = error;
    }
}
