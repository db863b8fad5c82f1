package com.mq.myvtg.base;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.mq.myvtg.R;

/**
 * A screen that shows a stack of fragments: the first from getFirstFragment, the next ones
 * pushed by goNext and popped by Back.
 */
public abstract class BaseFrgmtActivity extends FragmentActivity {
    protected final String TAG = getClass().getSimpleName();

    protected abstract Fragment getFirstFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.frgmt_container);
        setContentView(container);
        if (savedInstanceState == null) {
            Fragment first = getFirstFragment();
            if (first != null && !isFinishing()) {
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.frgmt_container, first, first.getClass().getSimpleName())
                        .commitNow();
            }
        }
    }

    /**
     * Shows the fragment over the current one; Back returns to it. Its tag is its class name,
     * which backTo uses.
     */
    public void goNext(Fragment fragment) {
        String tag = fragment.getClass().getSimpleName();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frgmt_container, fragment, tag)
                .addToBackStack(tag)
                .commit();
    }

    public Fragment getCurrentFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.frgmt_container);
    }

    public boolean isFirstFragment() {
        return getSupportFragmentManager().getBackStackEntryCount() == 0;
    }

    public void goBack() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        } else {
            finish();
        }
    }

    /**
     * Pops the stack back to the fragment shown under the tag (the first one if it isn't there).
     */
    public void backTo(String tag) {
        FragmentManager fm = getSupportFragmentManager();
        for (int i = 0; i < fm.getBackStackEntryCount(); i++) {
            if (tag.equals(fm.getBackStackEntryAt(i).getName())) {
                fm.popBackStack(tag, 0);
                return;
            }
        }
        fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /**
     * The fragment shown gets the first chance to use Back.
     */
    @Override
    public void onBackPressed() {
        Fragment cur = getCurrentFragment();
        if (cur instanceof BaseFrgmt && ((BaseFrgmt) cur).back()) {
            return;
        }
        if (isFirstFragment()) {
            // Inside the tab host the parent decides (it leaves the app).
            if (getParent() != null) {
                getParent().onBackPressed();
            } else {
                finish();
            }
        } else {
            super.onBackPressed();
        }
    }
}
