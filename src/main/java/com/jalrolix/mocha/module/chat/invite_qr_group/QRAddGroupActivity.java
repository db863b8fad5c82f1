/*
 * Hosts the QR group screens in one container, choosing the fragment from the integer "TYPE" extra
 * and passing it the "DATA" bundle. onCreate reads the launch intent and calls openFragmentByType,
 * which builds the fragment, merges its arguments and posts an add transaction to the UI thread,
 * with the type number used as the fragment's tag. Back presses hide the keyboard and go through
 * popFragmentOrFinish, which removes the topmost removable fragment or closes the activity. A
 * RESULT_OK result for request code 21 opens the thread detail screen for the returned thread id
 * and finishes this activity.
 */
package com.jalrolix.mocha.module.chat.invite_qr_group;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.manager.SupportRequestManagerFragment;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.helper.KeyboardHelper;
import com.jalrolix.mocha.helper.NavigationHelper;
import com.jalrolix.mocha.module.chat.invite_qr_group.approval.ApproveMemberGroupFragment;
import com.jalrolix.mocha.module.chat.invite_qr_group.invite_qr.InviteQRGroupFragment;
import com.jalrolix.mocha.module.chat.invite_qr_group.join.GroupMemberFragment;
import com.jalrolix.mocha.module.chat.invite_qr_group.join.JoinGroupByQRFragment;
import com.vtg.app.mynatcom.R;

public class QRAddGroupActivity extends BaseSlidingFragmentActivity {
    protected final String tag = QRAddGroupActivity.class.getSimpleName();

    /**
     * Type of the last fragment opened, also used as its tag; it is left unchanged when an unknown
     * type is requested.
     */
    protected int fragmentType;
    /**
     * Last fragment built by openFragmentByType, or null when the type matched no case.
     */
    protected Fragment currentFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_add_group);
        Intent intent = getIntent();
        // A missing "TYPE" extra gives 0, which matches no case, so the activity shows an empty
        // container.
        int type = intent.getIntExtra("TYPE", 0);
        Bundle bundle = intent.getBundleExtra("DATA");
        openFragmentByType(type, bundle);
    }

    /**
     * Maps 1 to the invite screen, 2 to join-by-QR, 3 to approval and 4 to the group member list.
     * Any other value nulls currentFragment and returns before fragmentType or the fragment stack
     * is touched.
     */
    public void openFragmentByType(int type, Bundle data) {
        switch (type) {
            case 1:
                currentFragment = InviteQRGroupFragment.newInstance(data);
                break;
            case 2:
                currentFragment = JoinGroupByQRFragment.newInstance(data);
                break;
            case 3:
                currentFragment = ApproveMemberGroupFragment.newInstance(data);
                break;
            case 4:
                currentFragment = GroupMemberFragment.newInstance(data);
                break;
            default:
                currentFragment = null;
                break;
        }
        if (currentFragment == null) {
            return;
        }
        fragmentType = type;
        try {
            // Arguments are changed only while the fragment is not yet attached. If arguments
            // already exist, the data keys are merged into them with putAll rather than replacing
            // them.
            if (!currentFragment.isAdded() && data != null) {
                if (currentFragment.getArguments() == null) {
                    currentFragment.setArguments(data);
                } else currentFragment.getArguments().putAll(data);
            }
        } catch (Exception e) {
        }

        // Posting through runOnUiThread lets callers on other threads open a screen. The tag
        // becomes String.valueOf(type), for example "3" for the approval screen.
        showFragmentOnUiThread(fragmentType, currentFragment);
    }

    /**
     * Walks the fragment list from the end. Null entries are skipped. Reaching index 0 finishes
     * the activity, so the bottom fragment is never removed on its own. Otherwise the first
     * fragment that is not Glide's SupportRequestManagerFragment is removed by its tag. Example:
     * [Invite, Member] removes Member, while [Invite, Glide] skips Glide and then finishes. An
     * empty list or any exception also finishes.
     */
    public void popFragmentOrFinish() {
        try {
            FragmentManager fragmentManager = getSupportFragmentManager();
            int entryCount = fragmentManager.getFragments().size();
            if (entryCount > 0) {
                Fragment fragment;
                for (int i = entryCount - 1; i >= 0; i--) {
                    fragment = fragmentManager.getFragments().get(i);
                    if (fragment == null)
                        continue;
                    if (i == 0) {
                        finish();
                        return;
                    }
                    if (!(fragment instanceof SupportRequestManagerFragment)) {
                        removeFragmentByTag(fragment.getTag());
                        return;
                    }
                }
            } else {
                finish();
            }
        } catch (Exception e) {
            finish();
        }
    }


    /**
     * Removes the fragment synchronously with commitNow, so the fragment list is already updated
     * when this returns. The removal is not put on the back stack. An unknown tag does nothing.
     */
    public void removeFragmentByTag(String tag) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment != null) {
            fragmentManager.beginTransaction()
                    .disallowAddToBackStack()
                    .setCustomAnimations(R.anim.activity_left_to_right_enter, R.anim.activity_left_to_right_exit)
                    .remove(fragment)
                    .commitNow();
        }
    }

    public void showFragmentOnUiThread(final int type, final Fragment fragment) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                commitFragment(type, fragment);
            }
        });
    }


    /**
     * Adds the fragment on top of R.id.tabContent instead of replacing the current one, so earlier
     * screens stay underneath. commitAllowingStateLoss lets the add go through even after the
     * activity's state has been saved.
     */
    public void commitFragment(int type, Fragment fragment) {
        try {
            getSupportFragmentManager().beginTransaction()
                    .disallowAddToBackStack()
                    .setCustomAnimations(R.anim.activity_right_to_left_enter, R.anim.activity_right_to_left_exit)
                    .add(R.id.tabContent, fragment, String.valueOf(type))
                    .commitAllowingStateLoss();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Both the data intent and request code 21 are required. A missing "thread_id" extra
            // defaults to -1.
            if (data != null && requestCode == 21) {
                int thread_id = data.getIntExtra("thread_id", -1);
                NavigationHelper.navigateToThreadDetail(this, thread_id, 1);
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The keyboard is hidden before the fragment is removed or the activity finishes.
        KeyboardHelper.hideSoftKeyboard(this);
        popFragmentOrFinish();

    }
}
