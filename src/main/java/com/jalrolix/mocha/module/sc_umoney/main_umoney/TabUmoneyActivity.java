/*
 * Builds its screen in code: a vertical layout with a padded title over a WebView that fills the
 * rest, which loads the wallet address from the config when one is set.
 */
package com.jalrolix.mocha.module.sc_umoney.main_umoney;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.vtg.app.mynatcom.R;

import util.DensityUtil;

/**
 * The uMoney wallet of a Viettel subscriber: the wallet's web page that the config names
 * (umoney.url), under its title.
 */
public class TabUmoneyActivity extends BaseSlidingFragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        TextView title = new TextView(this);
        // 16 dp converted to pixels, used on all four sides of the title.
        int padding = DensityUtil.dp(16.0F);
        title.setPadding(padding, padding, padding, padding);
        title.setTextSize(18);
        title.setText(R.string.umoney);
        root.addView(title);

        WebView webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient());
        // Height 0 with weight 1 makes the WebView take all the space left below the title.
        root.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        String url = ApplicationController.getInstance().getAvatarBusiness().getConfig("umoney.url");
        // With a null or empty address nothing loads, and the WebView stays blank under the title.
        if (!TextUtils.isEmpty(url)) webView.loadUrl(url);

        setContentView(root);
    }
}
