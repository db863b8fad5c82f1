/*
 * Connects AccountSettingFragment's layout to its fields and click handler. The constructor finds
 * each required row, stores three of them in the fragment and routes clicks on all four to
 * onViewClicked through debouncing listeners. It also keeps its own reference to each clicked
 * view, so unbind can detach the listeners and drop every reference: fragment fields first, then
 * listeners, then the base bindings.
 */
package com.jalrolix.mocha.fragment.setting;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.LinearLayoutCompat;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vtg.app.mynatcom.R;

public class AccountSettingFragment_ViewBinding extends BaseSettingFragment_ViewBinding {
  private AccountSettingFragment target;

  private View viewSettingBackup;

  private View viewDeactiveAccount;

  private View viewHideThreadChat;

  /**
   * Held only so unbind can remove the listener; the lock-app row has no fragment field, so this
   * is its only reference here.
   */
  private View viewLockApp;

  @UiThread
  public AccountSettingFragment_ViewBinding(final AccountSettingFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws if the id is absent; castView then checks the type before the field
    // is stored.
    view = Utils.findRequiredView(source, R.id.setting_backup, "field 'settingBackup' and method 'onViewClicked'");
    target.settingBackup = Utils.castView(view, R.id.setting_backup, "field 'settingBackup'", LinearLayoutCompat.class);
    viewSettingBackup = view;
    // DebouncingOnClickListener drops clicks that arrive right after one it has just passed on, so
    // a quick double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_deactive_account, "field 'settingDeactiveAccount' and method 'onViewClicked'");
    target.settingDeactiveAccount = Utils.castView(view, R.id.setting_deactive_account, "field 'settingDeactiveAccount'", LinearLayoutCompat.class);
    viewDeactiveAccount = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_hide_thread_chat, "field 'settingHideThreadChat' and method 'onViewClicked'");
    target.settingHideThreadChat = Utils.castView(view, R.id.setting_hide_thread_chat, "field 'settingHideThreadChat'", LinearLayoutCompat.class);
    viewHideThreadChat = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Only a click handler is bound for the lock-app row; the fragment has no field for it.
    view = Utils.findRequiredView(source, R.id.settingLockApp, "method 'onViewClicked'");
    viewLockApp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AccountSettingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.settingBackup = null;
    target.settingDeactiveAccount = null;
    target.settingHideThreadChat = null;

    // Removing the listeners stops these views from calling into a fragment whose bindings have
    // been cleared.
    viewSettingBackup.setOnClickListener(null);
    viewSettingBackup = null;
    viewDeactiveAccount.setOnClickListener(null);
    viewDeactiveAccount = null;
    viewHideThreadChat.setOnClickListener(null);
    viewHideThreadChat = null;
    viewLockApp.setOnClickListener(null);
    viewLockApp = null;

    super.unbind();
  }
}
