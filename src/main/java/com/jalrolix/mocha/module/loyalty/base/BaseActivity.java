/*
 * Generic base activity that pairs a BaseView screen with its presenter and supplies the shared
 * view behaviour. onCreate runs a fixed order: create the presenter, set the layout, bind views
 * with ButterKnife, then initView and initData. onDestroy hands teardown to the presenter. The
 * BaseView callbacks show a custom top toast, a loading dialog that is created lazily and
 * discarded on dismiss, and an error state for an optional loading view. Fragment helpers push
 * fragments onto the back stack, and onBackPressed finishes the activity once the stack count
 * reaches backStackLimit. Status bar helpers act only on Lollipop and later.
 */
package com.jalrolix.mocha.module.loyalty.base;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import butterknife.ButterKnife;

import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.module.loyalty.widget.DialogEmptyLoading;
import com.jalrolix.mocha.module.selfcare.widget.LoadingViewSC;
import com.vtg.app.mynatcom.R;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseActivity<V extends BaseView, P extends PresenterLifecycle<V>> extends BaseSlidingFragmentActivity implements BaseView {
    protected P presenter;
    private DialogEmptyLoading loadingDialog;
    private ViewGroup errorContainer;
    private LoadingViewSC loadingView;
    /**
     * Compared for equality in onBackPressed. With the default of 1, the first fragment added
     * through addFragmentToContent makes the count 1, so Back closes the activity instead of
     * popping to an empty content area.
     */
    private int backStackLimit = 1;

    private int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform dimension by name; the identifier is 0 when it is absent, and the
        // height then stays 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    public void onFailure(Throwable throwable) {
        showToast(throwable.getMessage());
    }

    @Override
    public void showNoNetwork() {
        // A no-op unless both the loading view and its container exist.
        if (loadingView != null && errorContainer != null) {
            this.loadingView.showErrorMessage(getString(R.string.sc_token_expire));
            this.errorContainer.setVisibility(View.VISIBLE);
        }
    }

    public void addFragmentToContainer(@IdRes int containerId, BaseFragmentNoNetwork fragment) {
        // The enter and exit animations play on add, and the two pop animations play on Back. The
        // entry is named after the fragment class. commitAllowingStateLoss commits even after the
        // state is saved, at the cost of losing the transaction if the activity is recreated.
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_in_left, android.R.anim.fade_out, android.R.anim.fade_in, R.anim.slide_out_right)
                .add(containerId, fragment)
                .addToBackStack(fragment.getClass().getName())
                .commitAllowingStateLoss();
    }

    @Override
    public void showProgress() {
        // Created on first use; hideProgress and finish set it back to null after dismissing, so
        // the next call builds a fresh dialog.
        if (loadingDialog == null) {
            loadingDialog = new DialogEmptyLoading(this);
        }
        loadingDialog.show();
    }

    public void addFragmentToContent(BaseFragmentNoNetwork fragment) {
        // Same as addFragmentToContainer, but the target is android.R.id.content, which covers the
        // whole content area.
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_in_left, android.R.anim.fade_out, android.R.anim.fade_in, R.anim.slide_out_right)
                .add(android.R.id.content, fragment)
                .addToBackStack(fragment.getClass().getName())
                .commitAllowingStateLoss();
    }

    protected void registerEventBus() {
        // Checking first avoids the exception EventBus throws when the same subscriber registers
        // twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    protected void setBackStackLimit(int limit) {
        this.backStackLimit = limit;
    }

    /**
     * The value goes straight to setStatusBarColor, so it must be a resolved ARGB color, not a
     * resource id.
     */
    public void setStatusBarColor2(int resColor) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // A translucent status bar ignores the bar color, and DRAWS_SYSTEM_BAR_BACKGROUNDS is
            // needed for setStatusBarColor to take effect.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(resColor);
        }
    }


    protected void setStatusBarBackground(@DrawableRes int drawResId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The drawable becomes the window background, which shows through the transparent
            // status and navigation bars.
            Drawable background = getResources().getDrawable(drawResId);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            getWindow().setNavigationBarColor(Color.TRANSPARENT);
            getWindow().setBackgroundDrawable(background);
        }
    }

    protected void setTransparentStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(Color.TRANSPARENT);
            // LAYOUT_FULLSCREEN with LAYOUT_STABLE lets content draw under the status bar.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            setWindowFlag(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, true);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * The view must exist in the current layout. Padding it by the status bar height keeps the
     * header contents below the bar while its background extends under the transparent bar.
     */
    protected void setStatusBarPadding(@DrawableRes int drawResId, @IdRes int headBgResId) {
        View headViewBg = findViewById(headBgResId);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (getStatusBarHeight() > 0) {
                headViewBg.setPadding(0, getStatusBarHeight(), 0, 0);
            }
        }
        setTransparentStatusBar();
        setStatusBarBackground(drawResId);
    }

    protected void setWindowFlag(final int bit, boolean value) {
        // Sets or clears one bit. Example: flags 0b0101 with bit 0b0010 gives 0b0111 when set, and
        // stays 0b0101 when cleared.
        final WindowManager.LayoutParams winParams = getWindow().getAttributes();
        if (value) {
            getWindow().getAttributes().flags = winParams.flags | bit;
        } else {
            getWindow().getAttributes().flags = winParams.flags & ~bit;
        }
    }

    public void showToast(String message) {
        LayoutInflater inflater = getLayoutInflater();
        // The root view looked up by id only provides layout parameters for the inflated toast
        // view.
        View layout = inflater.inflate(R.layout.custom_error_layout,
                (ViewGroup) findViewById(R.id.toast_layout_root));
        TextView textMessage = layout.findViewById(R.id.txt_message);
        textMessage.setText(message);
        Toast toast = new Toast(this);
        toast.setGravity(Gravity.TOP, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }

    @Override
    public void finish() {
        // Dismisses the dialog only on the first finish() call, so it is not left showing while
        // the activity goes away.
        if (!isFinishing()) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        }

        super.finish();
    }

    protected void unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @LayoutRes
    protected abstract int getLayoutId();

    protected abstract void initData();

    protected abstract void initView();

    protected abstract P createPresenter();

    @Override
    public void hideProgress() {
        // Once finishing, finish() has already dismissed the dialog.
        if (isFinishing()) {
            return;
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() == backStackLimit) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the layout and the init hooks, so initView and initData can use it.
        presenter = createPresenter();
        setContentView(getLayoutId());
        // Binding must follow setContentView so the views exist.
        ButterKnife.bind(this);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Guards against createPresenter returning null.
        if (presenter != null) {
            presenter.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onError() {
        // Same visibility guard as showNoNetwork, but shows the generic error state.
        if (loadingView != null && errorContainer != null) {
            this.loadingView.showErrorState();
            this.errorContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showMessage(String message) {
        showToast(message);
    }
}
