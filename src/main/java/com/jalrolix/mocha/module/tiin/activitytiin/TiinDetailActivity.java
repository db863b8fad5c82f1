package com.jalrolix.mocha.module.tiin.activitytiin;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalrolix.mocha.module.contact.model.ContactItem;

/** One Tiin article (extra "module"): its page shown in place, under its name. */
public class TiinDetailActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        Object item = getIntent().getSerializableExtra("module");
        if (!(item instanceof ContactItem) || ((ContactItem) item).getUrl() == null) {
            finish();
            return;
        }
        setTitle(((ContactItem) item).getName());
        webView.loadUrl(((ContactItem) item).getUrl());
    }
}
