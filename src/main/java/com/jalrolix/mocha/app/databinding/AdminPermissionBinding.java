/*
 * Holds direct references to the views of the admin permission screen: seven switches, their seven
 * row layouts, a back button and a done label, each found by id under the root. A screen gets an
 * instance through inflate and then reads these fields instead of calling findViewById itself.
 */
package com.jalrolix.mocha.app.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import android.view.LayoutInflater;

import androidx.databinding.DataBindingUtil;

import com.vtg.app.mynatcom.R;

/** Binding of layout/activity_admin_permission.xml, of the kind the data-binding compiler makes. */
public abstract class AdminPermissionBinding extends ViewDataBinding {
    public final SwitchCompat switchChangeNamePicture;
    public final SwitchCompat switchAddMember;
    public final SwitchCompat switchPinUnpin;
    public final SwitchCompat switchCreateVote;
    public final SwitchCompat switchSendMessage;
    public final SwitchCompat switchForwardMessage;
    public final SwitchCompat switchScreenShoot;
    public final View btnBack;
    public final View layoutChangeNamePicture;
    public final View layoutAddMember;
    public final View layoutPinUnpin;
    public final View layoutCreateVote;
    public final View layoutSendMessage;
    public final View layoutForwardMessage;
    public final View layoutScreenShoot;
    public final TextView tvDone;

    protected AdminPermissionBinding(DataBindingComponent bindingComponent, View root) {
        // The 0 is the count of observable local fields, so this binding watches no variables.
        super(bindingComponent, root, 0);
        // Each field is null when the layout has no view with that id, because findViewById
        // returns null for a missing id.
        this.switchChangeNamePicture = root.findViewById(R.id.switch_change_name_picture);
        this.switchAddMember = root.findViewById(R.id.switch_add_member);
        this.switchPinUnpin = root.findViewById(R.id.switch_pin_unpin);
        this.switchCreateVote = root.findViewById(R.id.switch_create_vote);
        this.switchSendMessage = root.findViewById(R.id.switch_send_message);
        this.switchForwardMessage = root.findViewById(R.id.switch_forward_message);
        this.switchScreenShoot = root.findViewById(R.id.switch_screen_shoot);
        this.btnBack = root.findViewById(R.id.btnBack);
        this.layoutChangeNamePicture = root.findViewById(R.id.layout_change_name_picture);
        this.layoutAddMember = root.findViewById(R.id.layout_add_member);
        this.layoutPinUnpin = root.findViewById(R.id.layout_pin_unpin);
        this.layoutCreateVote = root.findViewById(R.id.layout_create_vote);
        this.layoutSendMessage = root.findViewById(R.id.layout_send_message);
        this.layoutForwardMessage = root.findViewById(R.id.layout_forward_message);
        this.layoutScreenShoot = root.findViewById(R.id.layout_screen_shoot);
        this.tvDone = root.findViewById(R.id.tv_done);
        root.setTag(null);
    }

    public static AdminPermissionBinding inflate(LayoutInflater inflater) {
        // With a null parent, the returned root is not attached to any view, so the caller places
        // it, for example with setContentView.
        return DataBindingUtil.inflate(inflater, R.layout.activity_admin_permission, null, false);
    }
}
