package com.jalrolix.mocha.module.newdetails.activity;

import android.app.Activity;
import android.content.Intent;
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
        String[] page = page(getIntent());
        if (page == null || page[1] == null) {
            finish();
            return;
        }
        setTitle(page[0]);
        webView.loadUrl(page[1]);
    }

    /** The article the intent names: its title and link, or null when it names none. */
    protected String[] page(Intent intent) {
        Object item = intent.getSerializableExtra("KEY_NEWS_ITEM_SELECT");
        return item instanceof ShareTarget ? new String[]{((ShareTarget) item).getTitle(), ((ShareTarget) item).getLink()} : null;
    }
}
