package com.jalrolix.mocha.module.selfcare;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.module.selfcare.fragment.SCAccountChargeDetailFragment;
import com.jalrolix.mocha.module.selfcare.fragment.SCAccountDetailFragment;
import com.jalrolix.mocha.module.selfcare.fragment.SCDataPlusFragment;
import com.jalrolix.mocha.module.selfcare.fragment.SCPackageDetailFragment;
import com.jalrolix.mocha.module.selfcare.fragment.SCServiceDetailFragment;
import com.jalrolix.mocha.module.selfcare.fragment.SCServiceFragment;
import com.jalrolix.mocha.module.selfcare.fragment.SCServiceGroupFragment;
import com.jalrolix.mocha.module.selfcare.fragment.SCStoreFragment;
import com.jalrolix.mocha.module.selfcare.fragment.SCSuperXchangeFragment;
import com.jalrolix.mocha.helper.KeyboardHelper;
import com.jalrolix.mocha.module.selfcare.fragment.loyalty.SCAritimeFragment;
import com.jalrolix.mocha.module.selfcare.fragment.loyalty.SCIShareFragment;
import com.vtg.app.mynatcom.R;

import java.io.Serializable;

/**
 * Host of the self-care pages. The opener names the page with the int extra "TYPE" and hands its
 * data in "DATA" (SCHomeFragment's shortcuts, the home tab's self-care card); pages opened from a
 * page (details, action screens) are stacked on top, and back pops them.
 */
public class TabSelfCareActivity extends BaseSlidingFragmentActivity {
    private int pendingPops;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_module);
        getSupportFragmentManager().addOnBackStackChangedListener(() -> pendingPops = 0);
        if (savedInstanceState == null) {
            showPage(getIntent().getIntExtra("TYPE", 2), getIntent().getSerializableExtra("DATA"));
        }
    }

    /** Shows the page of the given type as the screen's first page; an unknown type closes the screen. */
    private void showPage(int type, Serializable data) {
        Bundle args = new Bundle();
        args.putSerializable("DATA", data);
        Fragment page;
        switch (type) {
            case 2:
                page = new SCAccountDetailFragment();
                break;
            case 6:
                page = SCStoreFragment.newInstance(args);
                break;
            case 14:
                page = SCIShareFragment.newInstance(args);
                break;
            case 26:
                page = SCDataPlusFragment.newInstance(args);
                break;
            case 28: // the home's "gift to others": airtime credit and data to borrow
                page = new SCAritimeFragment();
                break;
            case 30:
                page = SCServiceFragment.newInstance(args);
                break;
            case 10: // the data packages (the page names itself SCDataPackagesFragment)
            case 31:
                page = SCSuperXchangeFragment.newInstance(args);
                break;
            default:
                finish();
                return;
        }
        page.setArguments(args);
        show(page, false);
    }

    private void show(Fragment fragment, boolean addToBackStack) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.tabContent, fragment)
                .addToBackStack(addToBackStack ? null : "root")
                .commitAllowingStateLoss();
    }

    /** A service or package's detail: "DATA" its code, "KEY_ICON" its icon, "IS_REGISTERED" hides the request button. */
    public void openPackageDetail(Bundle data) {
        show(SCServiceDetailFragment.newInstance(data), true);
    }

    /** The charges of the period and category that the charge search picked. */
    public void showAccountChargeDetail(Bundle data) {
        show(SCAccountChargeDetailFragment.newInstance(data), true);
    }

    /** The showrooms, by province. */
    public void openStore(Bundle data) {
        show(SCStoreFragment.newInstance(data), true);
    }

    /** The services of a group: "DATA" the group's code, "TITLE" its name. */
    public void openServiceGroup(Bundle data) {
        show(SCServiceGroupFragment.newInstance(data), true);
    }

    /** A data package's buy or unregister screen: "DATA" its code, "SC_ACTION_TYPE" 0 to buy, 1 to unregister. */
    public void showActionScreen(Bundle data) {
        show(SCPackageDetailFragment.newInstance(data), true);
    }

    /**
     * Leaves the page on top; with only the first page left, leaves the screen. The page leaves
     * after the caller's code (which may still use it) has run; pops asked for and not yet done
     * count as done.
     */
    public void goBack() {
        if (getSupportFragmentManager().getBackStackEntryCount() - pendingPops > 1) {
            pendingPops++;
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    /** A page with its own tabs is shown: a keyboard left open by the page before it closes. */
    public void onChildScreenShown() {
        KeyboardHelper.hideKeyboard(this);
    }

    /** A tab of such a page is made: as {@link #onChildScreenShown}. */
    public void onSubFragmentCreated() {
        onChildScreenShown();
    }
}
