package com.mq.myvtg.fragment.tabutilities;

import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.mq.myvtg.R;
import com.mq.myvtg.adapter.AdapterFindStoreProvince;
import com.mq.myvtg.base.BaseFrgmt;
import com.mq.myvtg.model.ModelSimpleIdName;
import com.mq.myvtg.util.Enum.ProvinceType;

import java.util.List;

public class FrgmtFindStoreProvince extends BaseFrgmt {

    /**
     * Defaults to Province. The type chooses both the title and the key under which the result is
     * sent.
     */
    private ProvinceType type = ProvinceType.Province;
    private List<ModelSimpleIdName> data;
    /**
     * When this is non-null, the selection is sent as Object[]{item, extraData} instead of the
     * bare item, so the receiver gets a different shape depending on the caller.
     */
    private Object extraData = null;
    private AdapterFindStoreProvince adapter;
    /**
     * Passed with data to the adapter's setData. "-1" is used when the caller sets nothing.
     */
    private String currentIndex = "-1";
    private String frgmtFrom;
    private EditText inputSearch;
    private View btnClearSearch;

    public FrgmtFindStoreProvince setType(ProvinceType type) {
        this.type = type;
        return this;
    }

    public FrgmtFindStoreProvince setData(List<ModelSimpleIdName> data) {
        this.data = data;
        return this;
    }

    public FrgmtFindStoreProvince setCurrentIndex(String currentIndex) {
        this.currentIndex = currentIndex;
        return this;
    }

    public FrgmtFindStoreProvince setFrgmtFrom(String frgmtFrom) {
        this.frgmtFrom = frgmtFrom;
        return this;
    }

    public FrgmtFindStoreProvince setExtraData(Object extraData) {
        this.extraData = extraData;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frgmt_find_store_province, container, false);
        setupHeader(view);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycleview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        adapter = new AdapterFindStoreProvince(new AdapterFindStoreProvince.Listener() {
            @Override
            public void onItemSelected(ModelSimpleIdName item) {
                if (extraData == null) {
                    sendObject(frgmtFrom, type.getValue(), item);
                } else {
                    sendObject(frgmtFrom, type.getValue(), new Object[]{item, extraData});
                }
                // Closes the picker right after sending, so one tap both returns the value and
                // dismisses the list.
                goBack();
            }
        });
        adapter.setData(data, currentIndex);
        recyclerView.setAdapter(adapter);

        inputSearch = (EditText) view.findViewById(R.id.input_search);
        inputSearch.addTextChangedListener(inputSearchListener);

        btnClearSearch = view.findViewById(R.id.btn_clear_search);
        btnClearSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires the watcher, which resets the filter to an empty query
                // and hides this button.
                inputSearch.setText("");
            }
        });

        return view;
    }

    private TextWatcher inputSearchListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The filter receives the full current text on every change, not only the edited part.
            adapter.getFilter().filter(s.toString());
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The clear button is visible only while the box holds text.
            btnClearSearch.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
        }
    };

    @Override
    protected String getTitleString() {
        // Any type other than Province shows the district title.
        return getString(type == ProvinceType.Province ? R.string.label_province_choose : R.string.label_distric_choose);
    }

    @Override
    protected int getIconBtnBack() {
        // The back button uses a close icon here.
        return R.drawable.bg_btn_state_close;
    }

    @Override
    protected boolean isShowBtnBack() {
        return true;
    }
}
