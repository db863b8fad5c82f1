/*
 * One About tab page: newInstance stores a URL string in the arguments, and initView loads it,
 * trimmed, into the page's WebView. A null string yields a page that stays blank.
 */
package com.jalrolix.mocha.module.loyalty.ui.about;

import android.os.Bundle;
import android.webkit.WebView;

import butterknife.BindView;

import com.jalrolix.mocha.module.loyalty.base.BaseFragmentNoNetwork;
import com.vtg.app.mynatcom.R;

public class AboutTabFragment extends BaseFragmentNoNetwork {
    @BindView(R.id.wv_about)
    WebView wvAbout;

    public static AboutTabFragment newInstance(String abouts) {
        AboutTabFragment fragment = new AboutTabFragment();
        // Only a non-null string gets a Bundle; the key must match the one read in initView.
        if (abouts != null) {
            Bundle arg = new Bundle();
            arg.putString("PARAM_URL_KEY", abouts);
            fragment.setArguments(arg);
        }
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_about_item;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        // no arguments are set when the url was null
        Bundle args = getArguments();
        String htmlContent = args != null ? args.getString("PARAM_URL_KEY") : null;
        if (htmlContent != null) {
            // trim strips leading and trailing whitespace from the stored value before loading.
            wvAbout.loadUrl(htmlContent.trim());
        }
    }
}
