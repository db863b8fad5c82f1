/*
 * Shows a screen built from the frgmt_chuyen_tien_1 layout with a header and a back button, and
 * reports the screen name "Ishare" to GAHelper when it resumes. It holds no data and sends no
 * requests.
 */
package com.mq.myvtg.fragment.tabutilities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mq.myvtg.R;
import com.mq.myvtg.base.BaseFrgmt;
import com.mq.myvtg.util.GAHelper;

public class FrgmtChuyenTien1 extends BaseFrgmt {

    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frgmt_chuyen_tien_1, container, false);
        setupHeader(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, not only the first display, so coming back from another
        // screen reports the name again.
        GAHelper.enterScreen("Ishare");
    }

    @Override
    protected String getTitleString() {
        return getString(R.string.label_chuyentien_detail);
    }

    @Override
    protected boolean isShowBtnBack() {
        return true;
    }

}
