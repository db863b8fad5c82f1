/*
 * Loads service info for one ServiceInfoType, MuaSo by default or DoiSo through setType, and shows
 * its title, HTML description and cover image. The type also selects the analytics screen name,
 * page title and button label. The button opens FrgmtMuaSo02 with the loaded info and the same
 * type. setType has to be called before onCreateView, since the view setup and the request read
 * type at that point.
 */
package com.mq.myvtg.fragment.tabutilities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mq.myvtg.R;
import com.mq.myvtg.base.BaseFrgmt;
import com.mq.myvtg.model.ModelServiceInfo;
import com.mq.myvtg.util.Enum.ServiceInfoType;
import com.mq.myvtg.util.GAHelper;
import com.mq.myvtg.util.UIHelper;

import java.util.HashMap;

/**
 * Màn giới thiệu dịch vụ mua, đổi số
 */
public class FrgmtMuaSo01 extends BaseFrgmt {

    private ModelServiceInfo info;
    private ServiceInfoType type = ServiceInfoType.MuaSo;
    private View layoutContent;
    private TextView tvTitle;
    private WebView tvContent;
    private ImageView imvCover;

    /**
     * Returns this so it can be chained, as in the button handler.
     */
    public FrgmtMuaSo01 setType (ServiceInfoType type) {
        this.type = type;
        return this;
    }

    @Override
    protected boolean isShowBtnBack () {
        return true;
    }

    @Override
    public void onResume () {
        super.onResume ();
        // Only MuaSo and DoiSo log a screen; any other type logs nothing.
        if(type == ServiceInfoType.MuaSo)
            GAHelper.enterScreen ("BuyIsdn");
        else if(type == ServiceInfoType.DoiSo)
            GAHelper.enterScreen ("ChangeIsdn");
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (contentView != null) return contentView;
        View view = inflater.inflate (R.layout.frgmt_muaso_01, container, false);

        setupHeader (view);
        Button button = (Button) view.findViewById (R.id.btn_muaso);
        button.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick (View v) {
                // info stays null until a successful response arrives, so an early tap passes
                // null.
                goNext (new FrgmtMuaSo02 ().setServiceInfo (info).setType (type));
            }
        });
        // Any type other than DoiSo gets the purchase label.
        button.setText (getString (type == ServiceInfoType.DoiSo ? R.string.label_btn_number_change : R.string.label_number_purchase));

        imvCover = (ImageView) view.findViewById (R.id.img_intro);
        tvTitle = (TextView) view.findViewById (R.id.txt_title);
        tvContent = (WebView) view.findViewById (R.id.txt_content);
        UIHelper.prepareWebViewHighPerformance (tvContent);
        layoutContent = view.findViewById (R.id.content);
        // Content stays hidden until a successful response; on failure it remains hidden and only
        // the indicator is removed.
        layoutContent.setVisibility (View.GONE);

        getData ();

        return view;
    }

    @Override
    protected String getTitleString () {
        return getString (type == ServiceInfoType.DoiSo ? R.string.label_number_change : R.string.label_number_purchase);
    }

    private void getData () {
        HashMap<String, Object> params = new HashMap<> ();
        params.put ("serviceCode", type.getServiceCode ());
        params.put ("subType", client.getSubType ());

        showOnScreenLoadingIndicator ();
        requestObject ("wsGetServiceInfo", params, ModelServiceInfo.class, new RequestFinishListener () {
            @Override
            public void onRequestFinish (boolean success, Object obj) {
                // Hidden before the success check, so the indicator goes away on both success and
                // failure.
                hideOnScreenLoadingIndicator ();
                if (success) {
                    layoutContent.setVisibility (View.VISIBLE);
                    info = (ModelServiceInfo) obj;
                    tvTitle.setText (info.name);
                    if (info.fullDes != null)
                        tvContent.loadDataWithBaseURL (null, info.fullDes.replace ("nowrap", "normal"), "text/html; charset=utf-8", "UTF-8", null);

                    // imgDesUrl is passed without a null check, with img_introduce as the
                    // placeholder argument.
                    UIHelper.setImageUrl (getActivity (), imvCover, info.imgDesUrl, R.drawable.img_introduce);
                }
            }
        });
    }
}
