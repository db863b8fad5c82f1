package com.jalrolix.mocha.fragment.setting;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

/** The bindings of a settings page's base: it binds no view itself; the pages' bindings extend it. */
public class BaseSettingFragment_ViewBinding implements Unbinder {
    private BaseSettingFragment target;

    @UiThread
    public BaseSettingFragment_ViewBinding(BaseSettingFragment target, View source) {
        this.target = target;
    }

    @Override
    @CallSuper
    public void unbind() {
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;
    }
}
