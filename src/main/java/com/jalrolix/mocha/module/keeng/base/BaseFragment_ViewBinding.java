package com.jalrolix.mocha.module.keeng.base;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

/** The base fragment binds no views of its own; its screens' bindings extend this one. */
public class BaseFragment_ViewBinding implements Unbinder {
  @UiThread
  public BaseFragment_ViewBinding(BaseFragment target, View source) {
  }

  @Override
  @CallSuper
  public void unbind() {
  }
}
