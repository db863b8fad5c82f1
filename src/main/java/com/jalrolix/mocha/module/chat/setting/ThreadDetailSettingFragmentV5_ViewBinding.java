/*
 * Copies view references from an inflated layout into the fragment's fields, and clears them again
 * on unbind. The constructor looks up each view by resource id through ButterKnife's Utils. Those
 * helpers throw IllegalStateException naming the field when a view is missing or has the wrong
 * type, so the layout must contain every id listed. unbind then nulls the same fields and drops
 * its target, so it can run once per binding; a second call throws.
 */
package com.jalrolix.mocha.module.chat.setting;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrolix.mocha.ui.imageview.roundedimageview.RoundedImageView;
import com.jalrolix.mocha.ui.roundview.RoundTextView;
import com.vtg.app.mynatcom.R;

/**
 * Implements ButterKnife's Unbinder, so whoever created the binding can release every bound view
 * with a single unbind call.
 */
public class ThreadDetailSettingFragmentV5_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are filled in. The constructor sets it, and unbind resets it to
   * null, which unbind also uses as its already-unbound marker.
   */
  private ThreadDetailSettingFragmentV5 target;

  @UiThread
  public ThreadDetailSettingFragmentV5_ViewBinding(ThreadDetailSettingFragmentV5 target,
      View source) {
    this.target = target;

    // Each lookup searches source for the id. The quoted text only feeds the exception message, so
    // a stale description misleads the error but does not change what gets bound.
    target.mIvBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'mIvBack'", AppCompatImageView.class);
    target.mIvAvatarFriend = Utils.findRequiredViewAsType(source, R.id.iv_avatar_friend, "field 'mIvAvatarFriend'", RoundedImageView.class);
    target.mIvAvatarGroup1 = Utils.findRequiredViewAsType(source, R.id.iv_avatar_group_1, "field 'mIvAvatarGroup1'", RoundedImageView.class);
    target.mIvAvatarGroup2 = Utils.findRequiredViewAsType(source, R.id.iv_avatar_group_2, "field 'mIvAvatarGroup2'", RoundedImageView.class);
    target.mTvAvatarNumber = Utils.findRequiredViewAsType(source, R.id.tv_avatar_number, "field 'mTvAvatarNumber'", RoundTextView.class);
    target.mLayoutAvatar = Utils.findRequiredViewAsType(source, R.id.layout_avatar, "field 'mLayoutAvatar'", FrameLayout.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", AppCompatTextView.class);
    target.mLayoutInfo = Utils.findRequiredViewAsType(source, R.id.layout_info, "field 'mLayoutInfo'", ConstraintLayout.class);
    target.mLayoutWareHouse = Utils.findRequiredViewAsType(source, R.id.layout_ware_house, "field 'mLayoutWareHouse'", ConstraintLayout.class);
    target.mLayoutChangeAvatar = Utils.findRequiredViewAsType(source, R.id.layout_change_avatar, "field 'mLayoutChangeAvatar'", ConstraintLayout.class);
    target.mLayoutEditName = Utils.findRequiredViewAsType(source, R.id.layout_edit_name, "field 'mLayoutEditName'", ConstraintLayout.class);
    target.mLayoutChangeBackground = Utils.findRequiredViewAsType(source, R.id.layout_change_background, "field 'mLayoutChangeBackground'", ConstraintLayout.class);
    target.mLayoutSecond = Utils.findRequiredViewAsType(source, R.id.layout_second, "field 'mLayoutSecond'", ConstraintLayout.class);
    target.mLayoutSecurity = Utils.findRequiredViewAsType(source, R.id.layout_security, "field 'mLayoutSecurity'", ConstraintLayout.class);
    target.mLayoutEncryptionE2e = Utils.findRequiredViewAsType(source, R.id.layout_encryption_e2e, "field 'mLayoutEncryptionE2e'", ConstraintLayout.class);
    // The field name and the resource id differ here (mLayoutDeleteMessage against layout_delete),
    // so searching for either name alone misses this pairing.
    target.mLayoutDeleteMessage = Utils.findRequiredViewAsType(source, R.id.layout_delete, "field 'mLayoutDeleteMessage'", ConstraintLayout.class);
    target.mLayoutDisbandGroup = Utils.findRequiredViewAsType(source, R.id.layout_disband_group, "field 'mLayoutDisbandGroup'", ConstraintLayout.class);
    target.mLayoutBlock = Utils.findRequiredViewAsType(source, R.id.layout_block, "field 'mLayoutBlock'", ConstraintLayout.class);
    target.mLayoutLeaveGroup = Utils.findRequiredViewAsType(source, R.id.layout_leave_group, "field 'mLayoutLeaveGroup'", ConstraintLayout.class);
    target.mLayoutListMember = Utils.findRequiredViewAsType(source, R.id.layout_list_member, "field 'mLayoutListMember'", ConstraintLayout.class);
    target.mLayoutInviteQRGroup = Utils.findRequiredViewAsType(source, R.id.layout_invite_qr_group, "field 'mLayoutInviteQRGroup'", ConstraintLayout.class);
    target.mLayoutThird = Utils.findRequiredViewAsType(source, R.id.layout_third, "field 'mLayoutThird'", ConstraintLayout.class);
    target.mLayoutAdminPermission = Utils.findRequiredViewAsType(source, R.id.layout_admin_permission, "field 'mLayoutAdminPermission'", ConstraintLayout.class);
    target.mLayoutAvatarGroup = Utils.findRequiredViewAsType(source, R.id.layout_avatar_group, "field 'mLayoutAvatarGroup'", ConstraintLayout.class);
    target.mLayoutHeaderAddMemberToGroup = Utils.findRequiredViewAsType(source, R.id.layout_header_add_member_group, "field 'mLayoutHeaderAddMemberToGroup'", LinearLayout.class);
    target.mLayoutHeaderAddMember = Utils.findRequiredViewAsType(source, R.id.layout_header_add_member, "field 'mLayoutHeaderAddMember'", LinearLayout.class);
    target.mLayoutHeaderSearch = Utils.findRequiredViewAsType(source, R.id.layout_header_search, "field 'mLayoutHeaderSearch'", LinearLayout.class);
    target.mLayoutHeaderOffNoti = Utils.findRequiredViewAsType(source, R.id.layout_header_off_noti, "field 'mLayoutHeaderOffNoti'", LinearLayout.class);
    target.mLayoutHeaderOffHide = Utils.findRequiredViewAsType(source, R.id.layout_header_off_hiden, "field 'mLayoutHeaderOffHide'", LinearLayout.class);
    target.layoutRoot = Utils.findRequiredViewAsType(source, R.id.layout_root, "field 'layoutRoot'", RelativeLayout.class);
    target.mTvAvatarFriend = Utils.findRequiredViewAsType(source, R.id.tv_avatar_friend, "field 'mTvAvatarFriend'", AppCompatTextView.class);
    target.ivHeaderNotification = Utils.findRequiredViewAsType(source, R.id.iv_header_notification, "field 'ivHeaderNotification'", AppCompatImageView.class);
    target.tvHeaderNotification = Utils.findRequiredViewAsType(source, R.id.tv_header_notification, "field 'tvHeaderNotification'", AppCompatTextView.class);
    target.ivHeaderHide = Utils.findRequiredViewAsType(source, R.id.iv_header_hiden, "field 'ivHeaderHide'", AppCompatImageView.class);
    target.tvHeaderHide = Utils.findRequiredViewAsType(source, R.id.tv_header_hiden, "field 'tvHeaderHide'", AppCompatTextView.class);
    target.tvBlock = Utils.findRequiredViewAsType(source, R.id.tv_block, "field 'tvBlock'", AppCompatTextView.class);
    target.tvWareHouse = Utils.findRequiredViewAsType(source, R.id.tv_ware_house, "field 'tvWareHouse'", AppCompatTextView.class);
    target.buttonSwitchEncryptionE2e = Utils.findRequiredViewAsType(source, R.id.button_switch_encryption_e2e, "field 'buttonSwitchEncryptionE2e'", ToggleButton.class);
    target.buttonSwitchSecurity = Utils.findRequiredViewAsType(source, R.id.button_switch_security, "field 'buttonSwitchSecurity'", ToggleButton.class);
    target.tvListMember = Utils.findRequiredViewAsType(source, R.id.tv_list_member, "field 'tvListMember'", AppCompatTextView.class);
    target.icChangeAvatar = Utils.findRequiredViewAsType(source, R.id.iv_change_avatar, "field 'icChangeAvatar'", AppCompatImageView.class);
    // findRequiredView returns a plain View without any cast, so lineChangeAvatar and
    // layoutReportUser accept any view type in the layout. A missing id still throws.
    target.lineChangeAvatar = Utils.findRequiredView(source, R.id.lineChangeAvatar, "field 'lineChangeAvatar'");
    target.tvChangeAvatar = Utils.findRequiredViewAsType(source, R.id.tv_change_avatar, "field 'tvChangeAvatar'", AppCompatTextView.class);
    target.ivListMember = Utils.findRequiredViewAsType(source, R.id.iv_list_member, "field 'ivListMember'", AppCompatImageView.class);
    target.layoutReportUser = Utils.findRequiredView(source, R.id.layout_report_user, "field 'layoutReportUser'");
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copying to a local first lets the method clear this.target immediately and still reach the
    // fragment's fields below.
    ThreadDetailSettingFragmentV5 target = this.target;
    // A second unbind finds target already null and fails fast instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field the constructor set lets the old view tree be collected while the
    // fragment object lives on. This list must match the constructor's assignments, or any field
    // left out keeps a stale view.
    target.mIvBack = null;
    target.mIvAvatarFriend = null;
    target.mIvAvatarGroup1 = null;
    target.mIvAvatarGroup2 = null;
    target.mTvAvatarNumber = null;
    target.mLayoutAvatar = null;
    target.mTvTitle = null;
    target.mLayoutInfo = null;
    target.mLayoutWareHouse = null;
    target.mLayoutChangeAvatar = null;
    target.mLayoutEditName = null;
    target.mLayoutChangeBackground = null;
    target.mLayoutSecond = null;
    target.mLayoutSecurity = null;
    target.mLayoutEncryptionE2e = null;
    target.mLayoutDeleteMessage = null;
    target.mLayoutDisbandGroup = null;
    target.mLayoutBlock = null;
    target.mLayoutLeaveGroup = null;
    target.mLayoutListMember = null;
    target.mLayoutInviteQRGroup = null;
    target.mLayoutThird = null;
    target.mLayoutAdminPermission = null;
    target.mLayoutAvatarGroup = null;
    target.mLayoutHeaderAddMemberToGroup = null;
    target.mLayoutHeaderAddMember = null;
    target.mLayoutHeaderSearch = null;
    target.mLayoutHeaderOffNoti = null;
    target.mLayoutHeaderOffHide = null;
    target.layoutRoot = null;
    target.mTvAvatarFriend = null;
    target.ivHeaderNotification = null;
    target.tvHeaderNotification = null;
    target.ivHeaderHide = null;
    target.tvHeaderHide = null;
    target.tvBlock = null;
    target.tvWareHouse = null;
    target.buttonSwitchEncryptionE2e = null;
    target.buttonSwitchSecurity = null;
    target.tvListMember = null;
    target.icChangeAvatar = null;
    target.lineChangeAvatar = null;
    target.tvChangeAvatar = null;
    target.ivListMember = null;
    target.layoutReportUser = null;
  }
}
