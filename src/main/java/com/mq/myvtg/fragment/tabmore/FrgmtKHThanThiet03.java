/*
 * Shows a vertical list with an OK button; pressing OK builds a success message from a string
 * resource filled with two fixed values and shows it through UIHelper.informSuccess, which is
 * handed the step that returns to the previous screen.
 */
package com.mq.myvtg.fragment.tabmore;

import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mq.myvtg.R;
import com.mq.myvtg.adapter.AdapterKHThanThiet03;
import com.mq.myvtg.base.BaseFrgmt;
import com.mq.myvtg.util.UIHelper;

public class FrgmtKHThanThiet03 extends BaseFrgmt {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.frgmt_kh_than_thiet_03, container, false);
        setupHeader(contentView);
        RecyclerView rv = (RecyclerView) contentView.findViewById(R.id.recycleview);
        rv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // The adapter is built without arguments, so the rows come from the adapter alone and this
        // screen never feeds it data.
        rv.setAdapter(new AdapterKHThanThiet03());
        contentView.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doiDiemRaData();
            }
        });
        return contentView;
    }

    @Override
    protected String getTitleString() {
        return getString(R.string.label_khtt_03);
    }

    @Override
    protected int getIconBtnBack() {
        return getIconHeaderClose();
    }

    private void doiDiemRaData() {
        String content = getString(R.string.msg_doi_diem_ra_data_thanh_cong);
        // The resource text must hold two format placeholders, filled in order with "1000" and
        // then "300 MB".
        content = String.format(content, "1000", "300 MB");
        // goBack is not called directly; it runs inside the Runnable given to informSuccess, so
        // leaving the screen depends on that helper calling it back.
        UIHelper.informSuccess(getActivity(), content, new Runnable() {
            @Override
            public void run() {
                goBack();
            }
        });
    }

    @Override
    protected boolean isShowBtnBack() {
        return true;
    }
}
