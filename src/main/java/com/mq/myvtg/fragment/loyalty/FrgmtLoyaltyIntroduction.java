/*
 * Shows loyalty-program help text in a zoomable WebView and switches it between the introduction,
 * ranking and policy sections using three tab buttons. onCreateView builds the view once. getIntro
 * then fetches all three sections in one request for the client's language and stores them in
 * model. fillData renders whichever section type names. onClick changes type and the button
 * selection before calling fillData again, so switching tabs reuses the stored response and sends
 * no new request.
 */
package com.mq.myvtg.fragment.loyalty;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import com.mq.myvtg.R;
import com.mq.myvtg.base.BaseFrgmt;
import com.mq.myvtg.model.loyalty.ModelGetIntroduction;

import java.util.HashMap;

public class FrgmtLoyaltyIntroduction extends BaseFrgmt implements View.OnClickListener{
    private WebView intro;
    /**
     * Holds the last successful response; it stays null until the request succeeds, and fillData
     * reads it for every tab.
     */
    private ModelGetIntroduction model;

    private Button btnIntro, btnRanking, btnPolicy;

    public enum TypeIntro{
        Introduction, Ranking, Policy
    }

    /**
     * The section currently shown; it starts at Introduction, which matches btnIntro being
     * pre-selected in onCreateView.
     */
    private TypeIntro type = TypeIntro.Introduction;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is cached in contentView, so coming back to this fragment reuses it and skips
        // both the view setup and the request.
        if (contentView != null) {
            return contentView;
        }

        contentView = inflater.inflate(R.layout.frgmt_loyalty_intro, container, false);
        contentView.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        intro = (WebView)contentView.findViewById(R.id.wv_introduction);
        intro.getSettings().setBuiltInZoomControls(true);
        intro.getSettings().setSupportZoom(true);

        btnIntro = (Button)contentView.findViewById(R.id.btn_intro);
        btnIntro.setOnClickListener(this);
        btnIntro.setSelected(true);
        btnRanking = (Button)contentView.findViewById(R.id.btn_ranking);
        btnRanking.setOnClickListener(this);

        btnPolicy = (Button)contentView.findViewById(R.id.btn_policy);
        btnPolicy.setOnClickListener(this);

        setupHeader(contentView);
        showBtnBack(contentView);
        // Called last, after every view is bound, because the response handler writes straight
        // into the WebView.
        getIntro();
        return contentView;
    }

    @Override
    protected String getTitleString() {
        return getString(R.string.label_introduction);
    }

    private void getIntro(){
        HashMap<String, Object> params = new HashMap<>();
        params.put("language", client.lang);

        requestObject("wsGetLoyaltyIntroduction", params, ModelGetIntroduction.class, new RequestFinishListener() {
            @Override
            public void onRequestFinish(boolean isGood, Object obj) {
                // A failed or empty response leaves model unchanged, so the WebView keeps whatever
                // it showed before, or stays blank.
                if (isGood && obj != null){
                    model = (ModelGetIntroduction) obj;
                    fillData();
                }
            }
        });
    }

    private void fillData(){
        // If a tab is tapped before the response arrives, model is null and the field access
        // throws inside the try, where the exception is caught. The later response then renders
        // whichever tab is selected at that point.
        switch (type){
            case Introduction:
                try{
                    intro.loadDataWithBaseURL(null, this.model.introductionDesc, "text/html; charset=utf-8", "UTF-8", null);
                }catch (Exception e){

                }
                break;
            case Ranking:
                try{
                    intro.loadDataWithBaseURL(null, this.model.rankingDesc, "text/html; charset=utf-8", "UTF-8", null);
                }catch (Exception e){

                }
                break;
            case Policy:
                try{
                    intro.loadDataWithBaseURL(null, this.model.policyDesc, "text/html; charset=utf-8", "UTF-8", null);
                }catch (Exception e){

                }
                break;
        }

    }

    @Override
    public void onClick(View v) {
        // Each branch sets type first and then selects exactly one of the three buttons, so the
        // highlighted tab always matches the section fillData draws.
        switch (v.getId()){
            case R.id.btn_intro:
                type = TypeIntro.Introduction;
                btnIntro.setSelected(true);
                btnRanking.setSelected(false);
                btnPolicy.setSelected(false);
                fillData();
                break;
            case R.id.btn_ranking:
                type = TypeIntro.Ranking;
                btnRanking.setSelected(true);
                btnIntro.setSelected(false);
                btnPolicy.setSelected(false);
                fillData();
                break;
            case R.id.btn_policy:
                type = TypeIntro.Policy;
                btnPolicy.setSelected(true);
                btnRanking.setSelected(false);
                btnIntro.setSelected(false);
                fillData();
                break;
        }
    }
}
