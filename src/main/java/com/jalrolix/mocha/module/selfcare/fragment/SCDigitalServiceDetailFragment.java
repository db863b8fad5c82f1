/*
 * Shows the detail of one package taken from the arguments and, once the server has returned that
 * detail, lets the submit button log a self-care event for it. onCreateView finds the views and
 * calls loadPackageDetail. That method fills the title, name, short description and icon from the
 * argument at once, then requests the detail by package code. A 200 reply with data sets canSubmit
 * and packageCode and loads the cover image. A 401 or 403, whether in the parsed reply or in the
 * network error, shows the token-expired state. onShow switches the submit button to its
 * processing look whenever a package is set.
 */
package com.jalrolix.mocha.module.selfcare.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.PreferenceHelper;
import com.jalrolix.mocha.module.keeng.base.BaseFragment;
import com.jalrolix.mocha.module.selfcare.request.SelfCareApi;
import com.jalrolix.mocha.module.selfcare.image.SCImageLoader;
import com.jalrolix.mocha.module.selfcare.model.SCPackage;
import com.jalrolix.mocha.module.selfcare.network.restpaser.RestSCPackageDetail;
import com.jalrolix.mocha.module.selfcare.widget.LoadingViewSC;
import com.vtg.app.mynatcom.R;

public class SCDigitalServiceDetailFragment extends BaseFragment {

    /**
     * Read from the "DATA" argument on each load. While it is null, submit does nothing and the
     * screen stays in its loading state.
     */
    private SCPackage selectedPackage;
    private LoadingViewSC loadingView;
    private TextView submitButton;

    private ImageView imageView;
    private ImageView coverView;
    private TextView titleView;
    private TextView nameView;
    private TextView descriptionView;
    private TextView shortDescView;
    private ImageView backButton;
    /**
     * Read from "KEY_FROM_SOURCE". Any value other than 1 relabels the submit button with the
     * register text.
     */
    private int sourceType;
    /**
     * Submitting requires both a loaded package and this flag, set once its detail has loaded.
     */
    boolean canSubmit = false;

     /**
      * Filled only after a successful detail load, and used as the event value when submitting.
      */
     String packageCode = "";

    public SCDigitalServiceDetailFragment() {
        // Required empty public constructor
    }


    @Override
    public int getLayoutResId() {
        return R.layout.fragment_sc_digital_service_detail;
    }

    private void initViews(View view) {
        imageView = (ImageView) view.findViewById(R.id.imvImage);
        coverView = (ImageView) view.findViewById(R.id.imvCover);
        titleView = (TextView) view.findViewById(R.id.tvTitle);
        nameView = (TextView) view.findViewById(R.id.tvName);
        descriptionView = (TextView) view.findViewById(R.id.tvDescription);
        shortDescView = (TextView) view.findViewById(R.id.tvShortDes);
        loadingView = (LoadingViewSC) view.findViewById(R.id.loading_view);
        submitButton = (TextView) view.findViewById(R.id.btnSubmit);
        backButton = (ImageView) view.findViewById(R.id.btnBack);
        submitButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bg_sc_button));
        submitButton.setOnClickListener(v -> {
            // Before the detail has loaded, a tap does nothing. Afterwards a tap clears the cache
            // and then logs the event with the package code.
            if (selectedPackage != null && canSubmit) {
                PreferenceHelper.clearCache(activity);
                PreferenceHelper.logSelfCareEvent(ApplicationController.getInstance(),activity, packageCode);
            }
        });

        backButton.setOnClickListener(v -> {
            activity.onBackPressed();
        });

        // Tapping the error state reloads the detail, and each load reads the arguments again.
        loadingView.setLoadingErrorListener(clicked -> {
                loadPackageDetail();
        });
        loadingView.setBtnRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    private void loadPackageDetail() {
        loadingView.showLoading();
        // Both the package and the source type are read from the arguments on every load, retries
        // included, so the arguments must be set.
        Bundle bundle = getArguments();

        selectedPackage = (SCPackage) bundle.getSerializable("DATA");
        sourceType = bundle.getInt("KEY_FROM_SOURCE");
        if (selectedPackage == null) {
            return;
        }
        titleView.setText(selectedPackage.getName());
        nameView.setText(selectedPackage.getName());
        shortDescView.setText(selectedPackage.getShortDes());
        SCImageLoader.loadImage(activity, imageView, selectedPackage.getIconUrl());
        if (sourceType != 1) {
            submitButton.setText(activity.getString(R.string.sc_register));
        }

        new SelfCareApi(activity).getPackageDetail(selectedPackage.getCode(), new Response.Listener<RestSCPackageDetail>() {
            @Override
            public void onResponse(RestSCPackageDetail response) {
                if (response != null) {
                    // The status is taken from the parsed body. A body status of 401 or 403 gets
                    // the same token-expired state as the matching HTTP error below.
                    if (response.getStatus()==200 && response.getData() != null) {
                        loadingView.showContent();
                        canSubmit = true;
                        packageCode = selectedPackage.getCode();
                        SCImageLoader.loadImage(activity, coverView, response.getData().getIconUrl());
                    } else if (response.getStatus() == 401 || response.getStatus() == 403) {
                        loadingView.showTokenExpired(activity.getString(R.string.sc_token_expire));
                    }  else {
                        loadingView.showError();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only an error that carries an HTTP response with 401 or 403 counts as an expired
                // token. Timeouts and other failures show the general error state.
                if (error != null && error.networkResponse != null &&
                        (error.networkResponse.statusCode == 401 || error.networkResponse.statusCode == 403) ) {
                    loadingView.showTokenExpired(activity.getString(R.string.sc_token_expire));
                }else {
                    loadingView.showError();
                }
            }
        });
    }

    /**
     * Returns early until a package has been read from the arguments. Otherwise it turns the
     * button gray and shows the processing text.
     */
    public void showProcessing() {
        if (selectedPackage == null) {
            return;
        }
        submitButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bg_sc_gray));
        submitButton.setText(activity.getString(R.string.sc_processcing));

        new SelfCareApi(activity);
    }


    @Override
    public void onReady() {

        super.onReady();
    }

    /**
     * showProcessing runs before the base behaviour, so each time the fragment is shown with a
     * package the button is in its processing state.
     */
    @Override
    public void onShow() {
        showProcessing();
        super.onShow();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initViews(view);
        loadPackageDetail();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public String getFragmentName() {
        return SCDigitalServiceDetailFragment.class.getSimpleName();
    }

}
