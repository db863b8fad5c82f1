/*
 * Shows a title-less confirm dialog that explains a permission before the system prompt, with
 * "Later" and "Allow" buttons. newInstance packs the request code, the cancelable flag and an
 * optional permission list into the arguments and keeps the listener in a field. onCreateView
 * fills the shared confirm layout. onClick resolves who to tell, closes the dialog and then
 * reports whether "Allow" was tapped, with the stored request code.
 */
package com.jalrolix.mocha.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.vtg.app.mynatcom.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells why the app asks for a permission before the system asks. "Allow" reports true, "Later"
 * false, each with the request code it was made for.
 */
public class PermissionDialog extends DialogFragment implements View.OnClickListener {
    public static final String TAG = "PermissionDialog";
    public static final String DIALOG_TAG = TAG;
    /**
     * Argument keys: the arguments Bundle is kept across fragment recreation, unlike the listener
     * field.
     */
    private static final String KEY_CODE = "request_code";
    private static final String KEY_CANCELABLE = "cancelable";
    private static final String KEY_PERMISSIONS = "permissions";

    /**
     * Set only by newInstance, so it is null after the system recreates the fragment; onClick then
     * falls back to the parent fragment or the activity.
     */
    private PermissionDialogListener listener;

    public static PermissionDialog newInstance(int requestCode, boolean isCancelable, PermissionDialogListener listener) {
        return newInstance(requestCode, isCancelable, null, listener);
    }

    public static PermissionDialog newInstance(int requestCode, boolean isCancelable, List<String> permissions,
                                               PermissionDialogListener listener) {
        PermissionDialog dialog = new PermissionDialog();
        Bundle args = new Bundle();
        args.putInt(KEY_CODE, requestCode);
        args.putBoolean(KEY_CANCELABLE, isCancelable);
        // putStringArrayList takes an ArrayList, so any List is copied into one; a null list
        // stores nothing under the key.
        if (permissions != null) args.putStringArrayList(KEY_PERMISSIONS, new ArrayList<>(permissions));
        dialog.setArguments(args);
        dialog.listener = listener;
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Has to be requested here, before the dialog gets its content view, or the platform
        // throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_confirm, container, false);
        // Cancelable unless the arguments say otherwise: with no arguments, or no stored flag, it
        // defaults to true.
        setCancelable(getArguments() == null || getArguments().getBoolean(KEY_CANCELABLE, true));
        ((TextView) view.findViewById(R.id.tvTitle)).setText(R.string.permission_title);
        ((TextView) view.findViewById(R.id.tvMessage)).setText(R.string.permission_message);
        // The shared layout's third line is not used for this message.
        view.findViewById(R.id.tvDescription).setVisibility(View.GONE);
        TextView negative = view.findViewById(R.id.btnNegative);
        TextView positive = view.findViewById(R.id.btnPositive);
        negative.setText(R.string.permission_later);
        positive.setText(R.string.permission_allow);
        negative.setOnClickListener(this);
        positive.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        // Falls back to 0 when the dialog has no arguments.
        int requestCode = getArguments() != null ? getArguments().getInt(KEY_CODE) : 0;
        PermissionDialogListener target = listener;
        // Listener lookup order: the explicit listener, then a parent fragment that implements it,
        // then the host activity; with none of them the tap only closes the dialog.
        if (target == null && getParentFragment() instanceof PermissionDialogListener) target = (PermissionDialogListener) getParentFragment();
        if (target == null && getActivity() instanceof PermissionDialogListener) target = (PermissionDialogListener) getActivity();
        // Allowing state loss lets the dismissal run even after the host has saved its state,
        // where a plain dismiss would throw.
        dismissAllowingStateLoss();
        // Any view other than the positive button, in practice "Later", reports false.
        if (target != null) target.onPermissionResult(view.getId() == R.id.btnPositive, requestCode);
    }

    public interface PermissionDialogListener {
        void onPermissionResult(boolean isAllow, int requestCode);
    }

    /** The result of an information dialog that has no permission behind it. */
    public interface OnResultListener {
        void onResult(boolean isOk, int code);
    }
}
