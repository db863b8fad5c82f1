/*
 * Builds the customer care menu from the ITEMS table, inflating one cell_more_01 row per entry
 * into layout_items. Taps are routed by the row's label resource: the hotline call, the email form
 * fragment, or a web page for the other entries.
 */
package com.mq.myvtg.fragment.tabmore;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mq.myvtg.R;
import com.mq.myvtg.base.BaseFrgmt;
import com.mq.myvtg.util.UIHelper;
import com.mq.myvtg.util.Utils;

/**
 * Customer care: call the hotline, chat, WhatsApp, the FAQs, the community page, or write an
 * email (FrgmtCSKHEmail).
 */
public class FrgmtChamSocKH extends BaseFrgmt {
    /**
     * Each row is {icon drawable, label string}. The label id also selects the action in
     * onItemClick, so it must stay unique across rows and match a branch there.
     */
    private static final int[][] ITEMS = {
            {R.drawable.cskh_ic_state_giaidap, R.string.label_cskh_call_us},
            {R.drawable.cskh_ic_state_chat, R.string.label_cskh_chat},
            {R.drawable.cskh_ic_state_whatsapp, R.string.label_cskh_whatsapp},
            {R.drawable.cskh_ic_state_faq, R.string.label_cskh_faqs},
            {R.drawable.cskh_ic_state_email, R.string.label_cskh_email_us},
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.frgmt_cskh, container, false);
        setupHeader(contentView);
        LinearLayout list = (LinearLayout) contentView.findViewById(R.id.layout_items);
        for (final int[] item : ITEMS) {
            View row = inflater.inflate(R.layout.cell_more_01, list, false);
            // Hides layout02 of the shared cell, which this menu does not use.
            row.findViewById(R.id.layout02).setVisibility(View.GONE);
            ((ImageView) row.findViewById(R.id.img_icon)).setImageResource(item[0]);
            ((TextView) row.findViewById(R.id.txt_name)).setText(item[1]);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // item is final so the anonymous listener can capture it per row.
                    onItemClick(item[1]);
                }
            });
            list.addView(row);
        }
        return contentView;
    }

    /**
     * The branches compare the label id. Every label not named here, which in ITEMS is only
     * label_cskh_chat, opens the chat URL, so a new row with an unmatched label also opens the
     * chat page.
     */
    private void onItemClick(int labelId) {
        if (labelId == R.string.label_cskh_call_us) {
            UIHelper.call(getActivity(), getString(R.string.cskh_hotline));
        } else if (labelId == R.string.label_cskh_email_us) {
            goNext(new FrgmtCSKHEmail());
        } else if (labelId == R.string.label_cskh_whatsapp) {
            Utils.openWeb(getActivity(), getString(R.string.url_cskh_whatsapp));
        } else if (labelId == R.string.label_cskh_faqs) {
            Utils.openWeb(getActivity(), getString(R.string.url_cskh_faqs));
        } else {
            Utils.openWeb(getActivity(), getString(R.string.url_cskh_chat));
        }
    }

    @Override
    protected String getTitleString() {
        return getString(R.string.label_more_customer_service);
    }

    @Override
    protected boolean isShowBtnBack() {
        return true;
    }
}
