/*
 * Shows an update prompt as a bottom sheet whose title, description, link and update type arrive
 * in the arguments Bundle built by newInstance. onCreateView inflates the layout, finds the views,
 * reads the arguments into fields and pushes them into the views through setContent, then routes
 * the three clickable views to onClick. The show listener expands the sheet fully. The update
 * button opens a store listing, cancel dismisses, and the show-more link opens the stored url;
 * updateContent refills the views later and needs onCreateView to have run.
 */
package com.jalrolix.mocha.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.vtg.app.mynatcom.R;
import core.framework.base.app.market.StoreMarketManager;
import c.f.b.log.CollectionUtils;

import java.util.Objects;

public class BottomSheetUpdate extends BottomSheetDialogFragment implements View.OnClickListener {
    /**
     * Host passed by the factory; null when the fragment is built through the no-argument
     * constructor, which the system uses when it re-creates a fragment, so onClick falls back to
     * the attached activity.
     */
    private final BaseSlidingFragmentActivity activity;
    private String title;
    private String description;
    private String url;
    /**
     * 0 shows the cancel button; any other value hides it.
     */
    private int updateType;
    private Button btnUpdate;
    private Button btnCancel;
    private TextView tvTitle, tvDescription, tvShowMore;
    private ApplicationController app;

    public BottomSheetUpdate(BaseSlidingFragmentActivity activity) {
        this.activity = activity;
    }

    public BottomSheetUpdate() {
        this.activity = null;
    }

    public static BottomSheetUpdate newInstance(BaseSlidingFragmentActivity activity,String title,
                                                String description, String url, int updateType) {
        final BottomSheetUpdate fragment = new BottomSheetUpdate(activity);
        final Bundle args = new Bundle();
        args.putString("key_title", title);
        args.putString("key_description", description);
        args.putString("key_url", url);
        args.putInt("key_type_update", updateType);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The application object is taken from the host activity here, so it is ready before any
        // click reaches onClick.
        app = (ApplicationController) Objects.requireNonNull(getActivity()).getApplicationContext();

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        setStyle(STYLE_NO_TITLE, R.style.style_bottom_sheet_update_dialog_v2);
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bottom_sheet_force_update, container, false);
        findViews(view);
        loadArguments();
        setListeners();
        // Open the sheet fully expanded once it is shown
        Objects.requireNonNull(getDialog()).setOnShowListener(dialog -> {
            BottomSheetDialog d = (BottomSheetDialog) dialog;
            FrameLayout sheet = d.findViewById(R.id.design_bottom_sheet);

            BottomSheetBehavior.from(sheet).setState(BottomSheetBehavior.STATE_EXPANDED);
        });
        return view;
    }

    private void findViews(View view) {
        btnUpdate = view.findViewById(R.id.btnUpdate);
        btnCancel = view.findViewById(R.id.btnCancel);
        tvTitle = view.findViewById(R.id.tvTitle);
        tvDescription = view.findViewById(R.id.tvDescription);
        tvShowMore = view.findViewById(R.id.tvShowMore);
    }

    private void loadArguments() {
        if (getArguments() != null) {
            title = getArguments().getString("key_title");
            description = getArguments().getString("key_description");
            // A missing or null url becomes an empty string, so setContent can test it directly;
            // the type defaults to 0, the variant with a cancel button.
            url = getArguments().getString("key_url", "");
            updateType = getArguments().getInt("key_type_update", 0);
        }
        setContent(title, description, url, updateType);
    }

    private void setContent(String title, String description, String url, int updateType) {
        // The type decides only the cancel button in the end, because the url check below
        // overrides the show-more visibility set here.
        if (updateType == 0) {
            tvShowMore.setVisibility(View.GONE);
            btnCancel.setVisibility(View.VISIBLE);
        } else {
            tvShowMore.setVisibility(View.VISIBLE);
            btnCancel.setVisibility(View.GONE);
        }
        // Show-more depends only on the url: an empty one hides the link but keeps its space
        // (INVISIBLE), otherwise it is shown; for example type 0 with url "x" shows both cancel
        // and show-more.
        if (url.isEmpty()) {
            tvShowMore.setVisibility(View.INVISIBLE);
        } else {
            tvShowMore.setVisibility(View.VISIBLE);
        }
        tvTitle.setText(title);
        tvDescription.setText(description);
    }

    private void setListeners() {
        btnCancel.setOnClickListener(this);
        btnUpdate.setOnClickListener(this);
        tvShowMore.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnUpdate:
                // Opens the store page for a fixed package name, independent of the url argument.
                StoreMarketManager.openStore(this.requireActivity(), "com.natcom.superapp");
                break;
            case R.id.btnCancel:
                dismiss();
                break;

            case R.id.tvShowMore:
                // Uses the host given at creation when there is one, otherwise the attached
                // activity, which must then be a BaseSlidingFragmentActivity for the cast.
                CollectionUtils.openUrl(app,
                        activity != null ? activity : (BaseSlidingFragmentActivity) requireActivity(),
                        this.url, "0", "", "", false);
                break;
        }
    }

    /**
     * Refreshes only the views, not the stored fields, so a later show-more click still opens the
     * url read from the arguments.
     */
    public void updateContent(String title, String description, String url, int updateType) {
        setContent(title, description, url, updateType);
    }

}
