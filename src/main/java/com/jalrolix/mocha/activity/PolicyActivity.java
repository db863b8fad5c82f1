/*
 * Builds a full-screen policy page entirely in code, with no layout file. A vertical layout holds
 * a back arrow above a web view that shows a bundled HTML asset, and tapping the arrow closes the
 * activity.
 */
package com.jalrolix.mocha.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.vtg.app.mynatcom.R;

import util.DensityUtil;

public class PolicyActivity extends BaseSlidingFragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LinearLayout root = new LinearLayout(this);
        root.setBackgroundColor(Color.parseColor("#FEF3DD"));
        root.setOrientation(LinearLayout.VERTICAL);

        AppCompatImageView iv = new AppCompatImageView(this);
        // A dp value is converted to pixels once and used on all four sides, so the 12dp inset
        // leaves a 26dp icon inside the 50dp touch target.
        int padding = DensityUtil.dp(12.0F);
        iv.setPadding(padding, padding, padding, padding);
        iv.setImageResource(R.drawable.ic_v5_back);
        LinearLayout.LayoutParams lposBack = new LinearLayout.LayoutParams(DensityUtil.dp(50.0F), DensityUtil.dp(50.0F));
        lposBack.setMarginStart(DensityUtil.dp(4.0F));
        iv.setLayoutParams(lposBack);
        root.addView(iv);


        WebView webView = new WebView(this);
        // A height of zero with weight 1 makes the web view take all of the height left below the
        // 50dp back button.
        LinearLayout.LayoutParams lpos = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        lpos.weight = 1;
        webView.setLayoutParams(lpos);
        webView.getSettings().setSupportZoom(false);
        webView.loadUrl("file:///android_asset/privacy.html");
        root.addView(webView);

        // The click listener is set after both views are added, and it only finishes this
        // activity.
        iv.setOnClickListener(this::onBackClick);

        setContentView(root);
    }

    private void onBackClick(View view) {
        finish();
    }


}
