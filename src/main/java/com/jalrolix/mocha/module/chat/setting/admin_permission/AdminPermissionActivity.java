/*
 * Lets the user turn seven group permissions on or off and sends the result to the server.
 * onCreate finds the thread from the intent id, copies its flags into seven switches and remembers
 * the stored permission string. Back, the back button and done each rebuild a "|"-separated 0/1
 * string from the switches and compare it with that stored string. An unchanged string just closes
 * the screen; a changed one is saved through GroupInviteApi, after a save/discard dialog on back
 * or directly on done. While resumed, the activity listens for permission changes on the same
 * thread and reapplies them to the switches.
 */
package com.jalrolix.mocha.module.chat.setting.admin_permission;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import common.framework.base.api.http.callback.ApiCallback;
import core.common.base.data.cache.KeyValueCache;
import app.chat.ThreadMessageListener;

import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.app.databinding.AdminPermissionBinding;
import com.jalrolix.mocha.database.model.ThreadMessage;
import com.jalrolix.mocha.module.group.api.GroupInviteApi;
import com.jalrolix.mocha.module.keeng.utils.KeengLog;
import com.jalrolix.mocha.ui.dialog.ClickCallback;
import com.jalrolix.mocha.ui.dialog.ConfirmDialog;
import com.jalrolix.mocha.ui.dialog.DialogCallback;
import com.jalrolix.mocha.v5.dialog.DialogConfirm;
import com.jalrolix.mocha.v5.home.base.BaseDialogFragment;
import com.jalrolix.mocha.v5.home.base.DialogHelper;
import com.vtg.app.mynatcom.R;

import org.json.JSONObject;

public class AdminPermissionActivity extends BaseSlidingFragmentActivity implements View.OnClickListener, ThreadMessageListener {
    /**
     * Set in loadThread during onCreate, so it is available to onResume, onPause and the save
     * callback that run later.
     */
    private ApplicationController appController;
    /**
     * Null when no thread matches the intent id. In that case applyPermissions is skipped and
     * originalPermissions keeps its initial value.
     */
    private ThreadMessage thread;
    /**
     * A reused buffer that collectPermissionFlags rebuilds. savePermissions and the success
     * handler read it, so it must be collected immediately before any save.
     */
    private StringBuilder permissionFlags = new StringBuilder();
    /**
     * Stays empty when no thread was found. A collected string always has 13 characters, so in
     * that case the comparison always counts as changed.
     */
    private String originalPermissions = "";

    AdminPermissionBinding binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding  = AdminPermissionBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        loadThread();
        bindClickListeners();
    }

    private void loadThread() {
        int threadId = getIntent().getIntExtra("DATA", 0);
        appController = ApplicationController.getInstance();
        thread = appController.getMessageBusiness().findThreadByThreadId(threadId);
        if (thread != null) {
            applyPermissions(thread);
            originalPermissions = thread.getPermissionsGroup();
        }
    }

    // Builds the "|"-separated 0/1 permission string in the order the server expects
    private void collectPermissionFlags() {
        // Clearing first stops repeated calls from appending to the previous result.
        permissionFlags.setLength(0);
        String sep = "|";
        // Example: name/picture on, add member off, the next four on and screenshots off gives
        // 1|0|1|1|1|1|0.
        if (binding.switchChangeNamePicture.isChecked()) {
            permissionFlags.append(1).append(sep);
        } else {
            permissionFlags.append(0).append(sep);
        }
        if (binding.switchAddMember.isChecked()) {
            permissionFlags.append(1).append(sep);
        } else {
            permissionFlags.append(0).append(sep);
        }
        if (binding.switchPinUnpin.isChecked()) {
            permissionFlags.append(1).append(sep);
        } else {
            permissionFlags.append(0).append(sep);
        }
        if (binding.switchCreateVote.isChecked()) {
            permissionFlags.append(1).append(sep);
        } else {
            permissionFlags.append(0).append(sep);
        }
        if (binding.switchSendMessage.isChecked()) {
            permissionFlags.append(1).append(sep);
        } else {
            permissionFlags.append(0).append(sep);
        }
        if (binding.switchForwardMessage.isChecked()) {
            permissionFlags.append(1).append(sep);
        } else {
            permissionFlags.append(0).append(sep);
        }
        // The last flag gets no trailing separator, so seven flags produce six separators.
        if (binding.switchScreenShoot.isChecked()) {
            permissionFlags.append(1);
        } else {
            permissionFlags.append(0);
        }
    }

    /**
     * Tapping a row toggles its switch in onClick. Clicks on views whose id matches no case there
     * do nothing in onClick.
     */
    private void bindClickListeners() {
        binding.btnBack.setOnClickListener(this);
        binding.layoutChangeNamePicture.setOnClickListener(this);
        binding.layoutAddMember.setOnClickListener(this);
        binding.layoutPinUnpin.setOnClickListener(this);
        binding.layoutCreateVote.setOnClickListener(this);
        binding.layoutSendMessage.setOnClickListener(this);
        binding.layoutForwardMessage.setOnClickListener(this);
        binding.layoutScreenShoot.setOnClickListener(this);
        binding.switchChangeNamePicture.setOnClickListener(this);
        binding.switchAddMember.setOnClickListener(this);
        binding.switchPinUnpin.setOnClickListener(this);
        binding.switchCreateVote.setOnClickListener(this);
        binding.switchSendMessage.setOnClickListener(this);
        binding.switchForwardMessage.setOnClickListener(this);
        binding.switchScreenShoot.setOnClickListener(this);
        binding.tvDone.setOnClickListener(this);
    }

    /**
     * Only writes switch states. originalPermissions is left as is, so later comparisons still use
     * the string captured when the thread was loaded.
     */
    private void applyPermissions(ThreadMessage thread) {
        binding.switchChangeNamePicture.setChecked(thread.isPermissionGroupChangeNameAvatar());
        binding.switchAddMember.setChecked(thread.isPermissionGroupAddMember());
        binding.switchPinUnpin.setChecked(thread.isPermissionGroupPinAndUnpin());
        binding.switchCreateVote.setChecked(thread.isPermissionGroupCreateVote());
        binding.switchSendMessage.setChecked(thread.isPermissionGroupSendMessage());
        binding.switchForwardMessage.setChecked(thread.isPermissionGroupForward());
        binding.switchScreenShoot.setChecked(thread.isPermissionGroupScreenShoot());
    }

    /**
     * Sends whatever permissionFlags currently holds. Both callers run collectPermissionFlags just
     * before reaching here.
     */
    private void savePermissions() {
        showLoadingDialog(null, getString(R.string.waiting));
        GroupInviteApi groupInviteApi = new GroupInviteApi(ApplicationController.getInstance());
        groupInviteApi.setGroupPermission(permissionFlags.toString(), thread.getServerId(), new ApiCallback() {
            @Override
            public void onFailure(String error) {
                super.onFailure(error);
                AdminPermissionActivity.this.hideLoadingDialog();
                // After a failure the screen stays open with the switches unchanged, so the user
                // can retry with done or back.
                AdminPermissionActivity.this.showToast(getString(R.string.e500_internal_server_error), Toast.LENGTH_SHORT);
            }

            @Override
            public void onSuccess(String body) throws Exception {
                KeengLog.debug("AdminPermission", "response: " + body);
                JSONObject object = new JSONObject(body);
                // optInt returns 0 for a missing or non-numeric key. An absent code therefore
                // counts as failure, and an absent exists_old_user skips the notice.
                int code = object.optInt("code");
                int exists_old_user = object.optInt("exists_old_user");
                // Hidden before the code check, so both the success branch and the error branch
                // leave no loading dialog behind.
                AdminPermissionActivity.this.hideLoadingDialog();
                if (code == 200) {
                    // Stores the sent string on the thread, then persists the thread and notifies
                    // listeners of the group permission change.
                    thread.setPermissionsGroup(permissionFlags.toString());
                    appController.getMessageBusiness().updateThreadMessage(thread);
                    appController.getMessageBusiness().notifyChangeGroupPermissions(thread);

                    // Defaults to false when never stored. The notice appears only when the server
                    // reports exists_old_user as 1 and the user has not ticked do-not-show-again.
                    boolean isUnderStand = KeyValueCache.getInstance().get("key_understand_permission", Boolean.class, Boolean.FALSE);
                    if(exists_old_user == 1  && !isUnderStand){
                        showUnderstandDialog();
                    }else {
                        AdminPermissionActivity.this.finish();
                    }
                } else {
                    // A non-200 code keeps the screen open, the same as a request failure.
                    AdminPermissionActivity.this.showToast(getString(R.string.e500_internal_server_error), Toast.LENGTH_SHORT);
                }
            }
        });
    }

    /**
     * Reached from back when the flags changed. Don't save closes without sending anything; save
     * runs the same request as done.
     */
    private void showSaveConfirmDialog() {
        ConfirmDialog dialog = new ConfirmDialog(this, true);
        dialog.setLabel(getString(R.string.confirm));
        dialog.setMessage(getString(R.string.title_confirm_save_permission_group));
        dialog.setNegativeLabel(getString(R.string.dont_save));
        dialog.setPositiveLabel(getString(R.string.save));
        dialog.setNegativeListener(new ClickCallback() {
            @Override
            public void onClick(Object result) {
                AdminPermissionActivity.this.finish();
            }
        });
        dialog.setPositiveListener(new DialogCallback<Object>() {
            @Override
            public void onResult(Object data) {
                savePermissions();
            }
        });
        dialog.show();
    }

    /**
     * Shown only after a successful save. The activity then closes from the dialog's selection
     * callback rather than right after saving.
     */
    private void showUnderstandDialog() {
        DialogConfirm.Builder builder = new DialogConfirm.Builder(1);
        builder.setTitle(getString(R.string.title_notify_member_update));
        builder.setMessage(getString(R.string.content_notify_member_update));
        builder.setPositiveLabel(R.string.btn_understood);
        builder.setType("check_box");
        builder.setCheckBoxLabel(getString(R.string.do_not_show_again));
        DialogConfirm dialogConfirm = builder.build();
        dialogConfirm.setDialogCallback(new BaseDialogFragment.ExtendedDialogCallback() {
            @Override
            public void onCheckChanged(boolean isCheck) {
                // Written on every check change, so unticking the box again before confirming
                // stores false.
                KeyValueCache.getInstance().put("key_understand_permission", isCheck);
            }

            @Override
            public void onIntSelected(int i) {
                AdminPermissionActivity.this.finish();
            }

            @Override
            public void onStringSelected(String message) {
                DialogHelper.showMessage(this, message);
            }

            @Override
            public void onDialogCancelled() {

            }
        });

        dialogConfirm.show(getSupportFragmentManager(), "");
    }

    @Override
    public void onTextSubmitted(String text, boolean isLinkOrPhone) {

    }

    @Override
    public void onThreadMessageSelected(ThreadMessage threadMessage, int event) {
        // Events for other threads are ignored. Reading thread.getId() relies on loadThread having
        // found the thread.
        if(threadMessage.getId() != thread.getId()) return;
        // new Handler() binds to the calling thread's Looper, so the switch update runs as a later
        // message on that thread, not inside the listener call.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // Event 204 with a non-empty permission string replaces the switch states,
                // discarding any toggles the user has not yet saved.
                if (event == 204 && !TextUtils.isEmpty(threadMessage.getPermissionsGroup())) {
                    applyPermissions(threadMessage);
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with onResume, so group change events reach this screen only between resume and
        // pause.
        appController.getMessageBusiness().removeConfigGroupListener(this);
    }

    @Override
    public void onBackPressed() {
        collectPermissionFlags();
        // Unchanged switches leave through the normal back handling; any difference asks whether
        // to save first.
        if (originalPermissions.equals(permissionFlags.toString())) {
            super.onBackPressed();
        } else {
            showSaveConfirmDialog();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // When data is not ready, no listener is added for this resume.
        if (appController.isDataReady()) {
            appController.getMessageBusiness().addConfigGroupListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                // Goes through onBackPressed so the toolbar back button runs the same
                // unsaved-changes check.
                onBackPressed();
                break;
            case R.id.tv_done:
                collectPermissionFlags();
                // Unlike back, done saves changed flags without asking first.
                if (originalPermissions.equals(permissionFlags.toString())) {
                    finish();
                } else {
                    savePermissions();
                }
                break;
            case R.id.layout_change_name_picture:
                // Tapping a row flips its switch. The new state takes effect only when it is
                // collected on back or done.
                binding.switchChangeNamePicture.setChecked(!binding.switchChangeNamePicture.isChecked());
                break;
            case R.id.layout_add_member:
                binding.switchAddMember.setChecked(!binding.switchAddMember.isChecked());
                break;
            case R.id.layout_pin_unpin:
                binding.switchPinUnpin.setChecked(!binding.switchPinUnpin.isChecked());
                break;
            case R.id.layout_create_vote:
                binding.switchCreateVote.setChecked(!binding.switchCreateVote.isChecked());
                break;
            case R.id.layout_send_message:
                binding.switchSendMessage.setChecked(!binding.switchSendMessage.isChecked());
                break;
            case R.id.layout_forward_message:
                binding.switchForwardMessage.setChecked(!binding.switchForwardMessage.isChecked());
                break;
            case R.id.layout_screen_shoot:
                binding.switchScreenShoot.setChecked(!binding.switchScreenShoot.isChecked());
                break;
        }
    }
}
