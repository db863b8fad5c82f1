/*
 * Shows the details of one self-care package and lets the user confirm an action on it.
 * onCreateView binds the views, then loadDetail reads the package code, icon URL and registered
 * flag from the arguments and asks SelfCareApi for the detail. A good response fills the title,
 * name, short text, picture and HTML description, and stores the package in scPackage. The submit
 * button opens a confirm dialog, and onDialogConfirmed then calls sendRegistration with the
 * actionType that loadDetail set. A successful request posts an SCRefreshEvent on the default
 * EventBus.
 */
package com.jalrolix.mocha.module.selfcare.fragment;

import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.PreferenceHelper;
import com.jalrolix.mocha.module.keeng.base.BaseFragment;
import com.jalrolix.mocha.module.selfcare.TabSelfCareActivity;
import com.jalrolix.mocha.module.selfcare.image.SCImageLoader;
import com.jalrolix.mocha.module.selfcare.listener.SCRefreshEvent;
import com.jalrolix.mocha.module.selfcare.model.SCPackage;
import com.jalrolix.mocha.module.selfcare.request.SelfCareApi;
import com.jalrolix.mocha.module.selfcare.widget.LoadingViewSC;
import com.jalrolix.mocha.ui.imageview.roundedimageview.RoundedImageView;
import com.vtg.app.mynatcom.R;

import com.bumptech.glide.Glide;

import org.greenrobot.eventbus.EventBus;

public class SCServiceDetailFragment extends BaseFragment {
    /**
     * Read again from the "DATA" argument on each loadDetail call, so a retry always uses the same
     * code.
     */
    private String packageCode;
    private ImageView backButton;
    private TextView titleView;
    private ImageView iconView;
    RoundedImageView coverView;
    private TextView nameView;
    private TextView submitButton;
    private TextView descriptionView;
    private TextView shortDesView;
    /**
     * Null until a detail response arrives with error code "0" and data. The submit click and
     * sendRegistration both do nothing while it is null.
     */
    private SCPackage scPackage;
    private LoadingViewSC loadingView;
    /**
     * Chooses both the request action and the button label restored after it. loadDetail sets it
     * to 0 before each fetch; a value of 1 makes a successful request call goBack twice.
     */
    private int actionType;

    public static SCServiceDetailFragment newInstance(Bundle data) {
        SCServiceDetailFragment fragment = new SCServiceDetailFragment();
        fragment.setArguments(data);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // bindViews must run before loadDetail, because loadDetail uses loadingView, submitButton
        // and iconView at once.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        bindViews(rootView);
        loadDetail();
        return rootView;
    }

    @Override
    public void onDialogConfirmed() {
        // The request is sent before the base class handles the confirmation.
        sendRegistration();
        super.onDialogConfirmed();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void bindViews(View rootView) {
        iconView = rootView.findViewById(R.id.imvImage);
        coverView = rootView.findViewById(R.id.imvCover);
        titleView = rootView.findViewById(R.id.tvTitle);
        nameView = rootView.findViewById(R.id.tvName);
        descriptionView = rootView.findViewById(R.id.tvDescription);
        shortDesView = rootView.findViewById(R.id.tvShortDes);
        loadingView = rootView.findViewById(R.id.loading_view);
        submitButton = rootView.findViewById(R.id.btnSubmit);
        backButton = rootView.findViewById(R.id.btnBack);
        // The dialog text appends the loaded package name. The user's confirmation comes back
        // through onDialogConfirmed, not through this listener.
        submitButton.setOnClickListener(view -> {
            if (scPackage != null) {
                showConfirmDialog(getString(R.string.confirm), getString(R.string.sc_do_you_want_to_change_data_package_to) + " " + scPackage.getName() + " ?");
            }
        });
        backButton.setOnClickListener(view -> activity.onBackPressed());
        // Activating the loading view's error state runs the whole fetch again, with the same
        // arguments. The retry button listener does nothing.
        loadingView.setLoadingErrorListener(view -> {
            loadDetail();
        });
        loadingView.setBtnRetryListener(view -> {});
    }

    /**
     * Sends the request for the loaded package with the current actionType; nothing is sent while
     * no package is loaded. The button shows the processing look until a non-null response or an
     * error comes back.
     */
    private void sendRegistration() {
        if (this.scPackage != null) {
            submitButton.setBackground(activity.getResources().getDrawable(R.drawable.bg_btn_processing_conner_8dp));
            submitButton.setText(activity.getString(R.string.sc_processcing));
            SelfCareApi api = new SelfCareApi(activity);
            api.doActionService(scPackage.getCode(), actionType, response -> {
                if (response != null) {
                    // Only error code "0" counts as success. Any other code, including a null one,
                    // shows the failure message.
                    if ("0".equals(response.getErrorCode())) {
                        showSuccess(getString(R.string.sc_send_request_successfully));
                        EventBus.getDefault().post(new SCRefreshEvent(4));
                        if (actionType == 1) {
                            ((TabSelfCareActivity) activity).goBack();
                            ((TabSelfCareActivity) activity).goBack();
                        }
                    } else {
                        showError(getString(R.string.sc_send_request_unsuccessfully));
                    }
                    // Label and orange background are restored after any non-null response,
                    // success or not, and after an error; a null response leaves the button in
                    // its processing state.
                    if (actionType == 0) {
                        submitButton.setText(getString(R.string.register));
                    } else {
                        submitButton.setText(getString(R.string.sc_unregister));
                    }
                    submitButton.setBackground(activity.getResources().getDrawable(R.drawable.bg_sc_btn_orange_8dp));
                }
            }, error -> {
                // The label and background are reset here the same way as in the response branch,
                // so an error never leaves the button in its processing look.
                showError(error.getMessage());
                submitButton.setText(getString(actionType == 0 ? R.string.register : R.string.sc_unregister));
                submitButton.setBackground(activity.getResources().getDrawable(R.drawable.bg_sc_btn_orange_8dp));
            });
        }
    }

    private void loadDetail() {
        // The loading state is shown first. If "DATA" is missing, the method returns with that
        // state still on screen and no request made.
        loadingView.showLoading();
        Bundle data = getArguments();
        packageCode = data.getString("DATA");
        if (packageCode == null) {
            return;
        }
        // A screen opened for an already registered package hides the submit button, so no action
        // can be started from it.
        if(data.getBoolean("IS_REGISTERED")) {
            submitButton.setVisibility(View.GONE);
        }
        String iconUrl = data.getString("KEY_ICON");
        // The icon comes from the arguments, so it can appear before the detail request returns.
        SCImageLoader.load(activity, iconView, iconUrl);
        actionType = 0;
        SelfCareApi api = new SelfCareApi(activity);
        api.getServiceDetail(packageCode, response -> {
            if (response != null) {
                // A body with code "0" but no data falls to the failure branch, as if the load had
                // failed. A null response changes nothing and leaves the loading state showing.
                if ("0".equals(response.getErrorCode()) && response.getData() != null) {
                    loadingView.showLoadSuccess();
                    scPackage = response.getData();
                    titleView.setText(scPackage.getName());
                    nameView.setText(scPackage.getName());
                    shortDesView.setText(scPackage.getShortDes());
                    // The description picture is loaded as a bitmap and passed to
                    // SCServiceDetailImageTarget along with this fragment.
                    Glide.with(this)
                            .asBitmap()
                            .load(scPackage.getImgDesUrl())
                            .into(new SCServiceDetailImageTarget(this));
                    setHtmlText(descriptionView, scPackage.getFullDes());
                } else {
                    // A 401 or 403 status in the response body shows the token-expired message
                    // instead of the generic failure.
                    if (response.getStatus() == 401 || response.getStatus() == 403) {
                        loadingView.showMessage(activity.getString(R.string.sc_token_expire));
                    } else {
                        loadingView.showLoadFail();
                    }
                }
            }
        }, error -> {
            // Network errors use the HTTP status instead. A missing error or network response
            // falls back to the generic failure.
            if (error != null && error.networkResponse != null && (error.networkResponse.statusCode == 401 || error.networkResponse.statusCode == 403)) {
                loadingView.showMessage(activity.getString(R.string.sc_token_expire));
            } else {
                loadingView.showLoadFail();
            }
        });
    }

    public void setHtmlText(TextView textView, String htmlText) {
        // The parsed text is copied into a SpannableStringBuilder so its link spans can be
        // swapped. LinkMovementMethod is then needed for taps to reach the new clickable spans.
        CharSequence spanned = Html.fromHtml(htmlText);

        SpannableStringBuilder ssb = new SpannableStringBuilder(spanned);
        URLSpan[] urls = ssb.getSpans(0, spanned.length(), URLSpan.class);
        for (URLSpan span : urls) {
            replaceUrlSpan(ssb, span);
        }
        textView.setText(ssb);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    // Swaps a plain URL span for a clickable span that opens the link inside the app.
    public void replaceUrlSpan(SpannableStringBuilder ssb, final URLSpan span) {
        // The new span takes the old span's start, end and flags, so it covers exactly the same
        // text. It is added before the old span is removed, while those positions are still known.
        int start = ssb.getSpanStart(span);
        int end = ssb.getSpanEnd(span);
        int flags = ssb.getSpanFlags(span);
        ClickableSpan clickable = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Each tap first calls onLinkClick with the widget's context, then opens the URL
                // the original span held.
                PreferenceHelper.onLinkClick(widget.getContext());
                PreferenceHelper.openUrl(ApplicationController.getInstance(), activity, span.getURL());
            }
        };
        ssb.setSpan(clickable, start, end, flags);
        ssb.removeSpan(span);
    }

    @Override
    public String getTagName() {
        return "SCPackageDetailFragment";
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_sc_service_detail;
    }
}
