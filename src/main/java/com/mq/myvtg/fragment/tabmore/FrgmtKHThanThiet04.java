/*
 * Screen where the user first picks a province and then chooses an item from a list. Tapping the
 * province field opens FrgmtFindStoreProvince, and the choice comes back through receiveObject.
 * That step stores the province, shows its name and swaps the info label and image for the list.
 * Tapping a list item opens FrgmtKHThanThiet05 with the chosen province name. The caller sets the
 * title through setTitleResId, and the birthday variant also hides the point rows.
 */
package com.mq.myvtg.fragment.tabmore;

import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mq.myvtg.R;
import com.mq.myvtg.adapter.AdapterKHThanThiet04;
import com.mq.myvtg.base.BaseFrgmt;
import com.mq.myvtg.fragment.tabutilities.FrgmtFindStoreProvince;
import com.mq.myvtg.model.ModelSimpleListItem;
import com.mq.myvtg.util.Enum.ProvinceType;

public class FrgmtKHThanThiet04 extends BaseFrgmt {
    /**
     * Must be set through setTitleResId before the view is created, because both getTitleString
     * and the birthday check in onCreateView read it.
     */
    private int titleResId;

    private TextView tvProvince;
    private RecyclerView recyclerView;
    private View labelInfo;
    private View image;

    /**
     * "-1" marks that no province is chosen yet. The picker receives it as its starting index, and
     * receiveObject compares new picks against it.
     */
    private String currentProvinceIndex = "-1";
    /**
     * Stays null until a province is picked, so an item tapped before then hands null to
     * FrgmtKHThanThiet05.
     */
    private String currentProvinceStr = null;

    public FrgmtKHThanThiet04() {
    }

    public FrgmtKHThanThiet04 setTitleResId(int titleResId) {
        this.titleResId = titleResId;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When the inherited view is already held, it is returned as is, so the layout, adapter
        // and listeners are not built a second time.
        if (contentView != null) return contentView;
        View contentView = inflater.inflate(R.layout.frgmt_kh_than_thiet_04, container, false);
        setupHeader(contentView);

        // Only the birthday variant hides the point label and value; every other title keeps them
        // visible.
        if (titleResId == R.string.label_khtt_04b) { // choose birthday
            setupLayout_ChooseBirthday(contentView);
        }

        tvProvince = (TextView) contentView.findViewById(R.id.value_province);
        tvProvince.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker is told this class's simple name as its sender, which is the tag
                // receiveObject checks when the result comes back. It opens at the current
                // province index.
                goNext(new FrgmtFindStoreProvince().setFrgmtFrom(FrgmtKHThanThiet04.class.getSimpleName())
                        .setType(ProvinceType.Province).setCurrentIndex(currentProvinceIndex));
            }
        });

        recyclerView = (RecyclerView) contentView.findViewById(R.id.recycleview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(new AdapterKHThanThiet04(new AdapterKHThanThiet04.Listener() {
            @Override
            public void onClickItem(int dataIndex) {
                // The tapped row index is not passed on; the next screen receives only the
                // province name.
                goNext(new FrgmtKHThanThiet05().setProvince(currentProvinceStr));
            }
        }));

        labelInfo = contentView.findViewById(R.id.label_info);
        image = contentView.findViewById(R.id.image);

        return contentView;
    }

    @Override
    protected String getTitleString() {
        return getString(titleResId);
    }

    @Override
    protected int getIconBtnBack() {
        return getIconHeaderClose();
    }

    private void setupLayout_ChooseBirthday(View contentView) {
        int[] ids = {R.id.txt_point_label, R.id.txt_point_value};
        for (int id : ids) {
            contentView.findViewById(id).setVisibility(View.GONE);
        }
    }

    @Override
    public void receiveObject(String tag, String key, Object dataObj) {
        // Objects sent by any other fragment are ignored.
        if (!tag.equals(FrgmtFindStoreProvince.class.getSimpleName())) {
            return;
        }
        switch (key) {
            case "KEY_PROVINCE":
                ModelSimpleListItem data = (ModelSimpleListItem) dataObj;
                // Picking the province that is already selected returns early, so the label and
                // list state are left untouched.
                if (currentProvinceIndex.equals(data.index)) return;

                currentProvinceStr = data.text;
                currentProvinceIndex = data.index;
                tvProvince.setText(data.text);

                getListGiftsByProvince(data.text);
                return;
        }
    }

    /**
     * Only changes visibility: the list is shown and the placeholder label and image are hidden;
     * no data is fetched here.
     */
    private void getListGiftsByProvince(String province) {
        recyclerView.setVisibility(View.VISIBLE);
        labelInfo.setVisibility(View.GONE);
        image.setVisibility(View.GONE);
    }

    @Override
    protected boolean isShowBtnBack() {
        return true;
    }
}
