/*
 * Base dialog with a fixed style and caller-chosen cancelability. onCreate drops the title,
 * inflates the subclass layout, binds views with ButterKnife and calls initView, in that order.
 */
package com.jalrolix.mocha.module.loyalty.base;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import butterknife.ButterKnife;

import com.vtg.app.mynatcom.R;

@SuppressLint("NonConstantResourceId")
public abstract class BaseDialog extends Dialog {

    public BaseDialog(Context context, boolean cancel) {
        super(context, R.style.DialogSize80);
        setCancelable(cancel);
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before setContentView, because Android rejects window feature requests after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        initView();
    }

}
