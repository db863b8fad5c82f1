/*
 * Shows one self-care package and lets the user buy it or unregister from it. The package key
 * comes from the DATA argument and the mode from SC_ACTION_TYPE. onCreateView wires the views and
 * loads the package through SelfCareApi, storing it in scPackage and filling the text, images and
 * HTML description. The submit button only opens a confirm dialog; when the user confirms,
 * onDialogConfirmed calls submitRequest, which sends the package code and mode and, on success,
 * posts a refresh event and, when unregistering, steps back twice. scPackage and actionType are
 * the state these steps share.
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
import com.jalrolix.mocha.module.selfcare.listener.SCRefreshEvent;
import com.jalrolix.mocha.module.selfcare.request.SelfCareApi;
import com.jalrolix.mocha.module.selfcare.image.SCImageLoader;
import com.jalrolix.mocha.module.selfcare.model.SCPackage;
import com.jalrolix.mocha.module.selfcare.widget.LoadingViewSC;
import com.jalrolix.mocha.ui.imageview.roundedimageview.RoundedImageView;
import com.vtg.app.mynatcom.R;

import org.greenrobot.eventbus.EventBus;

import java.net.HttpURLConnection;

public class SCPackageDetailFragment extends BaseFragment {
    private ImageView ivImage;
    private RoundedImageView ivCover;
    private TextView tvName, tvTitle, tvDescription, tvShortDes;
    private LoadingViewSC loadingView;

    private TextView btnSubmit;
    private ImageView btnBack;
    private String packageData;
    private SCPackage scPackage;
    /**
     * Any value other than 0 gets the unregister label and dialog, but only 1 triggers the double
     * goBack after a successful request.
     */
    private int actionType; // 0 - subscribe, 1 - unsubscribe

    /**
     * Expects a bundle with a DATA string and, optionally, an SC_ACTION_TYPE int (default 0).
     * loadPackageDetail reads getArguments without a null check, so the bundle must be set.
     */
    public static SCPackageDetailFragment newInstance(Bundle bundle) {
        SCPackageDetailFragment fragment = new SCPackageDetailFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    private void initViews(View view) {
        ivImage = view.findViewById(R.id.imvImage);
        ivCover = view.findViewById(R.id.imvCover);
        tvTitle = view.findViewById(R.id.tvTitle);
        tvName = view.findViewById(R.id.tvName);
        tvDescription = view.findViewById(R.id.tvDescription);
        tvShortDes = view.findViewById(R.id.tvShortDes);
        loadingView = view.findViewById(R.id.loading_view);
        btnSubmit = view.findViewById(R.id.btnSubmit);
        btnBack = view.findViewById(R.id.btnBack);

        btnSubmit.setOnClickListener(v -> {
            // Until a load succeeds, scPackage is null and taps are ignored.
            if (scPackage == null) return;
            if (actionType == 0) { // register
                showConfirmDialog(
                        getString(R.string.confirm),
                        getString(R.string.sc_confirm_buy_data_pack) + " " + scPackage.getName() + " ?"
                );
            } else {
                showConfirmDialogWithButtons(
                        getString(R.string.confirm),
                        getString(R.string.sc_confirm_unregister_data_package),
                        getString(R.string.cancel),
                        getString(R.string.ok)
                );
            }
        });

        btnBack.setOnClickListener(v -> activity.onBackPressed());

        // Tapping the error state runs the whole load again, rereading the same arguments.
        loadingView.setLoadingErrorListener(clicked -> loadPackageDetail());

        loadingView.setBtnRetryListener(clicked -> {});
    }

    private void loadPackageDetail() {
        // The loading state is shown before the DATA check. With no DATA, the method returns with
        // it still showing and sends no request.
        loadingView.showLoading();
        Bundle bundle = getArguments();
        packageData = bundle.getString("DATA");
        actionType = bundle.getInt("SC_ACTION_TYPE", 0);
        if (packageData == null) return;

        if (actionType == 0) {
            btnSubmit.setText(getString(R.string.buy));
        } else {
            btnSubmit.setText(getString(R.string.sc_unregister));
        }

        // Success needs errorCode "0" and non-null data. Any other non-null response shows a
        // token-expired message for status 401 or 403 and a generic error otherwise. A null
        // response leaves the loading state as it is.
        new SelfCareApi(activity).getDataPackageInfo(packageData, scPackageDetail -> {
            if (scPackageDetail != null) {
                if ("0".equals(scPackageDetail.getErrorCode()) && scPackageDetail.getData() != null) {
                    loadingView.showLoadedSuccess();
                    scPackage = scPackageDetail.getData();
                    tvTitle.setText(scPackage.getName());
                    tvName.setText(scPackage.getName());
                    tvShortDes.setText(scPackage.getShortDes());

                    SCImageLoader.loadImage(activity, ivImage, scPackage.getIconUrl());
                    SCImageLoader.loadImage(activity, ivCover, scPackage.getImgDesUrl());
                    setHtmlText(tvDescription, scPackage.getFullDes());
                } else {
                    if (scPackageDetail.getStatus() == HttpURLConnection.HTTP_UNAUTHORIZED || scPackageDetail.getStatus() == HttpURLConnection.HTTP_FORBIDDEN) {
                        loadingView.showLoadedErrorMessage(activity.getString(R.string.sc_token_expire));
                    } else {
                        loadingView.showLoadedError();
                    }
                }
            }
        }, volleyError -> {
            // Request errors follow the same rule: only a response status of 401 or 403 gets the
            // token-expired message, and an error without a response counts as a generic error.
            if (volleyError != null && volleyError.networkResponse != null && (volleyError.networkResponse.statusCode == HttpURLConnection.HTTP_UNAUTHORIZED || volleyError.networkResponse.statusCode == HttpURLConnection.HTTP_FORBIDDEN)) {
                loadingView.showLoadedErrorMessage(activity.getString(R.string.sc_token_expire));
            } else {
                loadingView.showLoadedError();
            }
        });
    }

    private void submitRequest() {
        if (scPackage != null) {
            // The button shows a processing state while the request runs. It is restored after any
            // non-null response, whether it succeeded or not, and after an error.
            btnSubmit.setBackground(activity.getResources().getDrawable(R.drawable.bg_btn_processing));
            btnSubmit.setText(activity.getString(R.string.sc_processcing));
            new SelfCareApi(activity).doActionService(scPackage.getCode(), actionType, scDoActionService -> {
                if (scDoActionService != null) {
                    if ("0".equals(scDoActionService.getErrorCode())) {
                        showSuccessMessage(getString(R.string.sc_send_request_successfully));
                        // Posted on the default EventBus so that subscribers elsewhere can
                        // refresh.
                        EventBus.getDefault().post(new SCRefreshEvent(4));
                        // For an unregister, the host's goBack runs twice, which requires a
                        // TabSelfCareActivity host. The label and background are still reset
                        // afterwards.
                        if (actionType == 1) {
                            ((TabSelfCareActivity) activity).goBack();
                            ((TabSelfCareActivity) activity).goBack();
                        }
                    } else {
                        showErrorMessage(getString(R.string.sc_send_request_unsuccessfully));
                    }
                    if (actionType == 0) {
                        btnSubmit.setText(getString(R.string.buy));
                    } else {
                        btnSubmit.setText(getString(R.string.sc_unregister));
                    }
                    btnSubmit.setBackground(activity.getResources().getDrawable(R.drawable.bg_sc_primary));
                }
            }, error -> {
                showErrorMessage(error.getMessage());
                btnSubmit.setText(getString(actionType == 0 ? R.string.buy : R.string.sc_unregister));
                btnSubmit.setBackground(activity.getResources().getDrawable(R.drawable.bg_sc_primary));
            });
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        initViews(view);

        loadPackageDetail();

        return view;
    }

    /**
     * submitRequest runs before the base handling. This is the only path that sends the request,
     * so a purchase or unregister always needs a confirmed dialog first.
     */
    @Override
    public void onDialogConfirmed() {
        submitRequest();
        super.onDialogConfirmed();
    }

    public void setHtmlText(TextView tv, String html) {
        // Every link in the parsed HTML is swapped for a ClickableSpan over the same range. For
        // example, "See <a href='x'>terms</a>" parses to "See terms", with a span from 4 to 9 that
        // now opens 'x' through PreferenceHelper.
        CharSequence sequence = Html.fromHtml(html);
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
        URLSpan[] urls = strBuilder.getSpans(0, sequence.length(), URLSpan.class);
        for (final URLSpan span : urls) {
            replaceUrlSpan(strBuilder, span);
        }
        tv.setText(strBuilder);
        // LinkMovementMethod is what delivers taps to the ClickableSpans; without it the links
        // would not react.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void replaceUrlSpan(SpannableStringBuilder stringBuilder, final URLSpan span) {
        int start = stringBuilder.getSpanStart(span);
        int end = stringBuilder.getSpanEnd(span);
        int flags = stringBuilder.getSpanFlags(span);
        // Captures the original URLSpan, so its URL is read at click time. The context for
        // prepareOpenUrl comes from the tapped view, while openUrl uses the fragment's activity.
        ClickableSpan clickable = new ClickableSpan() {
            public void onClick(View view) {
                PreferenceHelper.prepareOpenUrl(view.getContext());
                PreferenceHelper.openUrl(
                        ApplicationController.getInstance(),
                        activity,
                        span.getURL()
                );
            }
        };
        // The new span is set with the old start, end and flags before the URLSpan is removed, so
        // the link keeps its range and span flags.
        stringBuilder.setSpan(clickable, start, end, flags);
        stringBuilder.removeSpan(span);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public String getTagName() {
        return "SCPackageDetailFragment";
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_sc_package_detail;
    }
}
