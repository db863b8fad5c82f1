/*
 * Shows a bottom sheet that cannot be cancelled and asks the user to accept the policy text.
 * onCreateView inflates the binding and renders an HTML string resource through setPolicyText.
 * That method turns each link into a colored, non-underlined span that reports to the listener.
 * Confirm stores agree_policy as true in the application preferences and dismisses the sheet,
 * while decline or close finishes the hosting activity.
 */
package com.jalrolix.mocha.fragment.login;

import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.v5.home.base.BaseDialogFragment;
import com.vtg.app.mynatcom.R;

import layout.ConfirmPolicyBinding;

public class ConfirmPolicyBottomSheet extends BottomSheetDialogFragment implements View.OnClickListener {

    private ConfirmPolicyBinding binding;

    private BaseDialogFragment.PolicyListener listener;


    // Swaps a link span for a non-underlined, colored span that notifies the listener instead of opening the URL
    private void replaceUrlSpan(SpannableStringBuilder sb, URLSpan span) {
        // Start, end and flags are read before the old span is removed, since afterwards
        // getSpanStart and getSpanEnd return -1 for it.
        final int start = sb.getSpanStart(span);
        final int end = sb.getSpanEnd(span);
        final int flags = sb.getSpanFlags(span);
        ClickableSpan sp = new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                // Every link calls onAction(1) whatever its URL. If no listener has been set, a tap
                // does nothing.
                if (listener != null) {
                    listener.onAction(1);
                }
            }
        };
        sb.setSpan(sp, start, end, flags);

        // getContext() must be non-null here, which holds because the call comes from
        // onCreateView.
        ForegroundColorSpan cp = new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.bg_mocha));
        sb.setSpan(cp, start, end, flags);
        // Removing the URLSpan leaves the new span as the only clickable one on the range, so a
        // tap cannot open the URL itself.
        sb.removeSpan(span);

    }

    public static ConfirmPolicyBottomSheet newInstance() {
        // The arguments bundle is empty, so the sheet takes all its state from its own resources
        // and setListener.
        Bundle args = new Bundle();
        ConfirmPolicyBottomSheet fragment = new ConfirmPolicyBottomSheet();
        fragment.setArguments(args);
        return fragment;
    }

    private void setPolicyText(TextView tv, String message) {
        Spanned hml = Html.fromHtml(message);

        SpannableStringBuilder sb = new SpannableStringBuilder(hml);

        // getSpans returns an array, so the loop can add and remove spans on sb while it walks
        // that array.
        URLSpan[] urls = sb.getSpans(0, hml.length(), URLSpan.class);
        for (final URLSpan span : urls) {
            replaceUrlSpan(sb, span);
        }
        tv.setText(sb);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        switch (id) {
            case R.id.btnDecline:
            case R.id.icClose:
                // Declining ends the hosting activity itself, not just the sheet.
                getActivity().finish();
                break;
            case R.id.btnConfirm:
                ApplicationController applicationController = (ApplicationController) getActivity().getApplication();
                // apply() writes the flag in the background. Dismissing right away does not wait
                // for the write to reach disk.
                applicationController.getPref().edit().putBoolean("agree_policy", true).apply();
                dismiss();
                break;

        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.BottomSheetTransparentDialogTheme);
        // With cancel turned off, back presses and outside taps do not close the sheet, so the
        // user must use one of the three buttons.
        setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = ConfirmPolicyBinding.inflate(inflater, container, false);
        // LinkMovementMethod is what routes taps to the ClickableSpans that setPolicyText adds.
        // Without it, links would not respond.
        binding.tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        setPolicyText(binding.tvContent, getString(R.string.agree_policy_content));
        binding.btnConfirm.setOnClickListener(this);
        binding.btnDecline.setOnClickListener(this);
        binding.icClose.setOnClickListener(this);
        return binding.getRoot();
    }

    public void setListener(BaseDialogFragment.PolicyListener listener) {
        this.listener = listener;
    }
}
