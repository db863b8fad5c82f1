/*
 * Shows the game rules as HTML in a WebView, fetched by requestObject with the language, game code
 * and subscriber number. The request runs only when the view is first inflated. The loading
 * indicator covers the request and is hidden in the callback whether or not it succeeded.
 */
package com.mq.myvtg.fragment.lucky;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.mq.myvtg.R;
import com.mq.myvtg.base.BaseFrgmt;
import com.mq.myvtg.model.lucky.ModelRules;

import java.util.HashMap;

/**
 * Shake - Rules Game fragment.
 */
public class FrgmtShakeRules extends BaseFrgmt {
    /**
     * Renders the rule HTML from the server; its background is made transparent so the layout
     * behind it shows through.
     */
    private WebView viewRules;

    public FrgmtShakeRules() { }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returning the retained view skips getData, so the rules are fetched once per inflated
        // view.
        if (contentView != null) {
            return contentView;
        }

        contentView = inflater.inflate(R.layout.frgmt_lucky_rules, container, false);

        ((TextView) contentView.findViewById(R.id.tv_header_name)).setText(client.subMainInfo.name);
        ((TextView) contentView.findViewById(R.id.tv_header_phone_number)).setText(client.getIsdn());

        viewRules = (WebView) contentView.findViewById(R.id.rules);
        viewRules.setBackgroundColor(Color.TRANSPARENT);

        contentView.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        getData();

        return contentView;
    }

    private void getData() {
        showOnScreenLoadingIndicator();
        HashMap<String, Object> params = new HashMap<>();
        params.put("language", client.lang.toUpperCase());
        params.put("gameCode", "LUCKYGAME_2018");
        params.put("isdn", client.getIsdn());

        requestObject("wsGetRule", params, ModelRules.class, new RequestFinishListener() {
            @Override
            public void onRequestFinish(boolean isSuccess, Object data) {
                hideOnScreenLoadingIndicator();
                if (isSuccess) {
                    ModelRules dataObj = (ModelRules) data;
                    // A null rule leaves the WebView as it was; with a null base URL the string is
                    // rendered directly as UTF-8 HTML.
                    if (dataObj.rule != null)
                        viewRules.loadDataWithBaseURL(null, dataObj.rule, "text/html", "UTF-8", null);
                }
            }
        });
    }
}
