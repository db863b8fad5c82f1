package com.jalrolix.mocha.module.newdetails.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalrolix.mocha.module.video.share.model.ShareTarget;

/** One news article (extra KEY_NEWS_ITEM_SELECT): its page shown in place, under its title. */
public class NewsDetailActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        Object item = getIntent().getSerializableExtra("KEY_NEWS_ITEM_SELECT");
        if (!(item instanceof ShareTarget) || ((ShareTarget) item).getLink() == null) {
            finish();
            return;
        }
        setTitle(((ShareTarget) item).getTitle());
        webView.loadUrl(((ShareTarget) item).getLink());
    }
}
