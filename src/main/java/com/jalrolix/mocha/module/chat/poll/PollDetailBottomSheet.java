/*
 * Shows poll screens in a bottom sheet that opens fully expanded at up to 90% of the screen
 * height. Child fragments are swapped in frame_container. The sheet's own arguments go from
 * newInstance to onActivityCreated, which opens the detail fragment. showMemberVoteFragment and
 * showDetailFragment switch between the voter list and the detail screen. When the dialog is
 * shown, setupBottomSheet finds the Material sheet view, expands it, and resizes it whenever it
 * reaches the expanded state.
 */
package com.jalrolix.mocha.module.chat.poll;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import core.framework.base.app.common.ScreenUtil;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.jalrolix.mocha.database.model.PollOption;
import com.jalrolix.mocha.helper.BottomSheetHelper;
import com.vtg.app.mynatcom.R;

public class PollDetailBottomSheet extends BottomSheetDialogFragment {
    private Unbinder unbinder;
    /**
     * Created once and then reused, so later calls to showDetailFragment ignore their arguments.
     */
    private PollDetailFragmentV3 detailFragment;

    @BindView(R.id.frame_container)
    FrameLayout layoutContainer;

    public static PollDetailBottomSheet newInstance(Bundle args) {
        PollDetailBottomSheet fragment = new PollDetailBottomSheet();
        fragment.setArguments(args);
        return fragment;
    }

    private void setupBottomSheet(BottomSheetDialog dialog) {
        // design_bottom_sheet is the Material dialog's sheet container; if it is missing, no
        // sizing or state change is applied.
        FrameLayout bottomSheet = dialog.findViewById(R.id.design_bottom_sheet);
        if (bottomSheet == null) {
            return;
        }
        final BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
        final ViewGroup.LayoutParams layoutParams = bottomSheet.getLayoutParams();
        // Expanded sheet takes 90% of the screen height
        final int windowHeight = ScreenUtil.getScreenHeight(getActivity()) * 9 / 10;

        behavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            }

            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    // The same LayoutParams object, read once at setup, is changed each time the
                    // sheet becomes expanded.
                    if (layoutParams != null) {
                        layoutParams.height = windowHeight;
                        bottomSheet.setLayoutParams(layoutParams);
                    }
                }
            }
        });
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        // With the collapsed state skipped, dragging down hides the sheet instead of stopping
        // halfway.
        behavior.setSkipCollapsed(true);
    }

    public void showDetailFragment(Bundle args) {
        // Only the first call builds the fragment from args. A back press from the voter list
        // passes null and gets the existing instance back.
        if (detailFragment == null) {
            detailFragment = PollDetailFragmentV3.newInstance(args);
        }

        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.frame_container, detailFragment)
                .commitAllowingStateLoss();
    }

    public void showMemberVoteFragment(PollOption pollOption) {
        // A new voter fragment is made for each option. Nothing is added to the back stack, so the
        // replace removes the previous child.
        MemberVoteFragment fragment = MemberVoteFragment.newInstance(pollOption);
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.frame_container, fragment)
                .commitAllowingStateLoss();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without arguments, no child is shown and the container stays empty.
        if (getArguments() != null) {
            showDetailFragment(getArguments());
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.BottomSheetFullScreenAppCompat);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Sizing waits until the dialog is shown, because the sheet view is looked up inside the
        // shown dialog.
        dialog.setOnShowListener(dialogInterface -> {
            setupBottomSheet((BottomSheetDialog) dialogInterface);
        });
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_poll_bottom_sheet, container, false);
        unbinder = ButterKnife.bind(this, view);
        new BottomSheetHelper(getActivity(), view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This pairs with the bind in onCreateView, so the layoutContainer field is cleared each
        // time the view is destroyed.
        unbinder.unbind();
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
