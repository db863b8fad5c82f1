/*
 * A bottom sheet for picking one of three gender options, with codes 1 (men), 2 (women) and 3
 * (everyone). Callers set the preselected code and the listener before the view is created.
 * onCreateView finds the three radio buttons and then calls setupClickListeners. That method
 * checks the button that matches the stored code and wires each button to report its label and
 * code and then close the sheet.
 */
package com.jalrolix.mocha.module.datinggame.ui.gender;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.vtg.app.mynatcom.R;

public class GenderFragment extends BottomSheetDialogFragment {
    private RadioButton menButton;
    private RadioButton womenButton;
    private RadioButton everyoneButton;
    private GenderSelectListener listener;
    private int gender;

    /**
     * This must run only after onCreateView has assigned the three button fields. A code outside 1
     * to 3, including the field's default 0, leaves every button unchecked.
     */
    private void setupClickListeners() {
        switch (gender) {
            case 1:
                menButton.setChecked(true);
                break;
            case 2:
                womenButton.setChecked(true);
                break;
            case 3:
                everyoneButton.setChecked(true);
                break;
        }
        menButton.setOnClickListener(v -> {
            // The listener gets the localized label plus the numeric code, so with gender 1 it
            // receives the men string and 1. setListener must have been called before any click.
            listener.selectGender(getString(R.string.men), 1);
            dismiss();
        });

        womenButton.setOnClickListener(v -> {
            listener.selectGender(getString(R.string.women), 2);
            dismiss();
        });

        everyoneButton.setOnClickListener(v -> {
            listener.selectGender(getString(R.string.everyone), 3);
            dismiss();
        });
    }

    /**
     * This is read only when the view is created, so it takes effect only if called before the
     * sheet is shown.
     */
    public void setGender(int gender) {
        this.gender = gender;
    }


    public void setListener(GenderSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bottom_sheet_gender, container, false);

        // Initialize RadioButtons
        menButton = view.findViewById(R.id.rdMen);
        womenButton = view.findViewById(R.id.rdWomen);
        everyoneButton = view.findViewById(R.id.rdEveryone);
        if (getArguments() != null) {
            Bundle args = getArguments();
            int selectedGender = args.getInt("DEFAULT_GENDER", 1);
        }
        setupClickListeners();

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // This drops the caller's listener on detach, so setListener has to be called again if the
        // same instance is reused.
        listener = null;
    }

    /**
     * This callback receives the display label and its code of 1, 2 or 3.
     */
    public interface GenderSelectListener {
        void selectGender(String gender, int type);
    }
}
