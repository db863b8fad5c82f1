/*
 * Shows a fixed loyalty demo layout with no data or listeners, returning the cached contentView
 * when one exists.
 */
package com.mq.myvtg.fragment.loyalty;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mq.myvtg.R;
import com.mq.myvtg.base.BaseFrgmt;

public class FrgmtLoyaltyDemo extends BaseFrgmt {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Reuse the existing content view
        if (contentView != null)
            return contentView;

        // Inflated without attaching; the fragment host attaches the returned view.
        return inflater.inflate(R.layout.frgmt_loyalty_demo, container, false);
    }
}
