/*
 * Collects a name and an optional avatar before the birthday step. Next is enabled only while the
 * trimmed name is non-empty, and this is rechecked after each edit. Tapping the avatar asks the
 * LoginActivity host to open its image browser, and the chosen file comes back through setAvatar.
 */
package com.jalrolix.mocha.v5.login;

import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.jalrolix.mocha.activity.LoginActivity;
import com.vtg.app.mynatcom.R;

import java.io.File;

/**
 * First profile step after sign-in: the user's name and, optionally, an avatar picked from the
 * gallery. "Next" hands the name to the birthday step.
 */
public class InfoNameFragment extends Fragment {

    private EditText etName;
    private ImageView ivAvatar;
    private Button btnNext;
    /**
     * Path of the chosen avatar file; it may be set before the view exists and is shown once the
     * view is built.
     */
    private String avatarPath;

    public static InfoNameFragment newInstance() {
        return new InfoNameFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_info_name, container, false);
        etName = view.findViewById(R.id.etName);
        ivAvatar = view.findViewById(R.id.ivAvatar);
        btnNext = view.findViewById(R.id.btnNext);
        // Refills any name the host already holds.
        if (getActivity() instanceof LoginActivity) {
            String name = ((LoginActivity) getActivity()).getPendingName();
            if (!TextUtils.isEmpty(name)) etName.setText(name);
        }
        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateNext();
            }
        });
        ivAvatar.setOnClickListener(v -> {
            if (getActivity() instanceof LoginActivity) ((LoginActivity) getActivity()).openImageBrowser();
        });
        btnNext.setOnClickListener(v -> {
            String name = etName.getText().toString().trim();
            // Only a non-empty trimmed name is passed on: "  x  " goes on as "x", and "   " does
            // nothing.
            if (!TextUtils.isEmpty(name) && getActivity() instanceof LoginActivity)
                ((LoginActivity) getActivity()).showBirthDayFragment(name);
        });
        // Run once here so the button state is right before the first edit and an avatar set
        // earlier through setAvatar appears.
        updateNext();
        showAvatar();
        return view;
    }

    private void updateNext() {
        btnNext.setEnabled(!TextUtils.isEmpty(etName.getText().toString().trim()));
    }

    /** Shows the avatar chosen on the host; kept until the view exists. */
    public void setAvatar(String path) {
        avatarPath = path;
        showAvatar();
    }

    private void showAvatar() {
        // Does nothing before onCreateView has found the image view, or when no path is set.
        if (ivAvatar != null && !TextUtils.isEmpty(avatarPath)) ivAvatar.setImageURI(Uri.fromFile(new File(avatarPath)));
    }
}
