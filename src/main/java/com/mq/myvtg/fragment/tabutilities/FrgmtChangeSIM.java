/*
 * Shows the SIM-change service by requesting "wsGetServiceInfo" with the service code for SIM
 * change and the subscriber type. It fills in the name, an HTML description and a banner. The
 * change button is made visible only once service data has arrived, and it opens
 * FrgmtChangeSIMDetail. The built view is reused when the fragment is created again.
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
import com.mq.myvtg.base.BaseFrgmtSwipeRefresh;
import com.mq.myvtg.model.ModelServiceInfo;
import com.mq.myvtg.util.GAHelper;
import com.mq.myvtg.util.UIHelper;

import java.util.HashMap;

/**
 * Doi sim
 *
 */
public class FrgmtChangeSIM extends BaseFrgmtSwipeRefresh {
	
	private Button btnChangeSIM;
	private ImageView imgBanner;
	private TextView tvName, tvNotification;
	private WebView tvDescription;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Returns the earlier view, so the data is not requested again on return.
		if (contentView != null) return contentView;
		return createViews(R.layout.frgmt_doi_sim, inflater, container);
	}
	
	private View createViews(int layout, LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(layout, container, false);
		
		setupSwipeRefresh(view);
		setupHeader(view);
		
		btnChangeSIM = (Button) view.findViewById(R.id.btn_doi_sim);
		tvName = (TextView) view.findViewById(R.id.tv_name);
		tvDescription = (WebView) view.findViewById(R.id.tv_description);
		UIHelper.prepareWebViewHighPerformance(tvDescription);
		imgBanner = (ImageView) view.findViewById(R.id.img_banner);
		
		btnChangeSIM.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goNext(new FrgmtChangeSIMDetail());
			}
		});
		
		// The first load starts as soon as the views are built.
		getData();
		
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		GAHelper.enterScreen("ChangeSIM");
	}
	
	@Override
	protected String getTitleString() {
		return getString(R.string.label_util_item_doisim);
	}
	
	@Override
	protected boolean isShowBtnBack() {
		return true;
	}
	
	@Override
	protected void getData() {
		super.getData();
		HashMap<String, Object> params = new HashMap<>();
		params.put("serviceCode", com.mq.myvtg.util.Enum.ServiceInfoType.DoiSim.getServiceCode());
		// The subscriber type comes from the base's client. The service info returned depends on
		// it.
		params.put("subType", client.getSubType());
		requestObject("wsGetServiceInfo", params, ModelServiceInfo.class, new BaseFrgmt.RequestFinishListener() {
			@Override
			public void onRequestFinish(boolean result, Object object) {
				FrgmtChangeSIM.this.getDataDone(result, object, null);
			}
		});
	}
	
	@Override
	protected void onBeginRefreshData() {
		super.onBeginRefreshData();
	}
	
	@Override
	protected boolean getDataDone(boolean result, Object object, String message) {
		// When the base handles the result and returns true, the views are not touched.
		if (super.getDataDone(result, object, message)) return true;
		ModelServiceInfo model = (ModelServiceInfo) object;
		if (model != null) {
			// Null fields keep whatever the views showed before. A banner without a URL is not
			// replaced with the placeholder.
			if (model.name != null) tvName.setText(model.name);
			if (model.fullDes != null)
				tvDescription.loadDataWithBaseURL(null, model.fullDes.replace("nowrap", "normal"), "text/html; charset=utf-8", "UTF-8", null);
			if (model.imgDesUrl != null)
				UIHelper.setImageUrl(getActivity(), imgBanner, model.imgDesUrl, R.drawable.place_hole_image);
			
			// The button appears only after a non-null model, so the user cannot open the detail
			// screen before the service info loads.
			btnChangeSIM.setVisibility(View.VISIBLE);
		}
		return false;
	}
}
