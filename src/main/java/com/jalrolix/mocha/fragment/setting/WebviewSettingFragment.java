/*
 * Inflates fragment_webview_setting and puts the title argument into the title bar. It hands the
 * back button to the activity's back handling and loads the url argument into the WebView. Both
 * arguments come from newInstance; a fragment created without arguments gets neither a title nor a
 * page.
 */
package com.jalrolix.mocha.fragment.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.vtg.app.mynatcom.R;

/**
 * A page (such as the privacy policy) under a title bar whose back arrow returns to the screen
 * before; links open inside the page.
 */
public class WebviewSettingFragment extends Fragment {
    private static final String ARG_URL = "url";
    private static final String ARG_TITLE = "title";

    /**
     * titleResId is a string resource id; passing 0 keeps the title the layout already has.
     */
    public static WebviewSettingFragment newInstance(String url, int titleResId) {
        WebviewSettingFragment fragment = new WebviewSettingFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        args.putInt(ARG_TITLE, titleResId);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_webview_setting, container, false);
        // With no arguments an empty Bundle is read, which gives 0 for the title and null for the
        // url, so neither is applied.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        TextView title = view.findViewById(R.id.ab_title);
        int titleResId = args.getInt(ARG_TITLE);
        if (titleResId != 0) title.setText(titleResId);
        view.findViewById(R.id.ab_back_btn).setOnClickListener(v -> {
            // getActivity returns null once the fragment is detached; in that case the click does
            // nothing.
            if (getActivity() != null) getActivity().onBackPressed();
        });
        WebView webView = view.findViewById(R.id.web_view);
        // A plain WebViewClient makes followed links load inside this WebView instead of going to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        String url = args.getString(ARG_URL);
        if (url != null) webView.loadUrl(url);
        return view;
    }
}
