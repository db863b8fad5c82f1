/*
 * Shows the loyal customer menu from AdapterKHThanThiet and opens the next screen according to the
 * label resource of the tapped item.
 */
package com.mq.myvtg.fragment.tabmore;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mq.myvtg.R;
import com.mq.myvtg.adapter.AdapterKHThanThiet;
import com.mq.myvtg.base.BaseFrgmt;

/**
 * The loyal customer's menu: points for data (FrgmtKHThanThiet03), or points for airtime, gifts
 * and the birthday gift (FrgmtKHThanThiet04, titled by the choice).
 */
public class FrgmtKHThanThiet02 extends BaseFrgmt {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.frgmt_kh_than_thiet_02, container, false);
        setupHeader(contentView);
        RecyclerView rv = (RecyclerView) contentView.findViewById(R.id.recycleview);
        rv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // The adapter reports the tapped row by its label resource id, which doubles as the
        // routing key below.
        rv.setAdapter(new AdapterKHThanThiet(new AdapterKHThanThiet.Listener() {
            @Override
            public void onClickItem(int textResId) {
                // Data exchange opens its own screen. The birthday item opens FrgmtKHThanThiet04
                // titled label_khtt_04b rather than its item label. Every other item opens
                // FrgmtKHThanThiet04 titled with its own label, so one screen serves several point
                // exchanges.
                if (textResId == R.string.label_khtt_item_doidata) {
                    goNext(new FrgmtKHThanThiet03());
                } else if (textResId == R.string.label_khtt_item_sinhnhat) {
                    goNext(new FrgmtKHThanThiet04().setTitleResId(R.string.label_khtt_04b));
                } else {
                    goNext(new FrgmtKHThanThiet04().setTitleResId(textResId));
                }
            }
        }));
        return contentView;
    }

    @Override
    protected String getTitleString() {
        return getString(R.string.label_khtt_02);
    }

    @Override
    protected boolean isShowBtnBack() {
        return true;
    }
}
