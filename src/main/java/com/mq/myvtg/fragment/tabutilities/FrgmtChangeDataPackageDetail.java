/*
 * A swipeable detail screen with one page per data package, opened at the position chosen on the
 * list screen. Each page requests "wsGetDataPackageInfo" with its package code, then binds the
 * image, the name, an HTML description and a change button. The button asks for confirmation and
 * performs a Register action on the package of the current page. On success, doActionDone sends
 * that package back to the list screen and notifies the home activity. searchQuery affects only
 * the title.
 */
package com.mq.myvtg.fragment.tabutilities;

import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mq.myvtg.R;
import com.mq.myvtg.base.BaseFrgmt;
import com.mq.myvtg.base.BaseFrgmtPagerDetail;
import com.mq.myvtg.dialog.CustomDialog;
import com.mq.myvtg.model.ModelBasePageData;
import com.mq.myvtg.model.ModelDataPackage;
import com.mq.myvtg.model.ModelDataPackageInfo;
import com.mq.myvtg.model.ModelDoAction;
import com.mq.myvtg.observer.ObserverManager;
import com.mq.myvtg.util.GAHelper;
import com.mq.myvtg.util.UIHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FrgmtChangeDataPackageDetail extends BaseFrgmtPagerDetail {
	
	private View currentBtn;
	private List<ModelDataPackage> listDataPackage = new ArrayList<ModelDataPackage>();
	private String searchQuery = "";

	/**
	 * Copies the list, so later filtering on the list screen does not change the pages. A null
	 * list leaves the pages and count unchanged. For example, 5 packages with selectedPos 2 give 5
	 * pages, opening on the third.
	 */
	public FrgmtChangeDataPackageDetail setListData(List<ModelDataPackage> listData, int selectedPos) {
		if (listData != null) {
			if (listDataPackage == null) {
				listDataPackage = new ArrayList<ModelDataPackage>();
			}
			listDataPackage.clear();
			listDataPackage.addAll(listData);
			setPageCount(listData.size(), selectedPos);
		}
		return this;
	}

	public FrgmtChangeDataPackageDetail setSearchQuery(String query) {
		this.searchQuery = query;
		return this;
	}

	@Override
	protected ViewGroup createPageView(LayoutInflater inflater, ViewGroup container, int position) {
		ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.cell_pager_doi_goi_detail, container, false);

		// setClipToOutline exists only from Lollipop, so older devices skip it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) layout.setClipToOutline(true);

		return layout;
	}

	@Override
	protected void bindPageView(View pageView, ModelBasePageData pageData) {
		final ModelDataPackageInfo model = (ModelDataPackageInfo) pageData;
		// With no data the page is left unbound.
		if (model == null) return;

		ImageView ivImgGoiData = (ImageView) pageView.findViewById(R.id.iv_img_goi_data);

		TextView tvName = (TextView) pageView.findViewById(R.id.tv_chi_tiet_ten_goi);
		WebView webview = (WebView) pageView.findViewById(R.id.webview);
		UIHelper.prepareWebViewHighPerformance(webview);
		final Button btnDoiGoi = (Button) pageView.findViewById(R.id.btn_doi_goi);
		btnDoiGoi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				currentBtn = v;
				// The package comes from the pager's current item, not from the position this page
				// was bound at.
				String string = getString(R.string.msg_confirm_change_data_package, listDataPackage.get(viewPager.getCurrentItem()).name);
				CustomDialog dialog = new CustomDialog(getActivity()).setMess(string).setButtonNegative(getString(R.string.label_btn_close), null).setButtonPositive(getString(R.string.text_doi_goi), null).setListener(new CustomDialog.Listener() {
					@Override
					public void onOK(CustomDialog customDialog) {
						customDialog.dismiss();
						// Logs the index of the current page as the event value.
						GAHelper.action("Click", "ChangeDataPackage", "PackageName", viewPager.getCurrentItem());
						// On success onActionDone disables the button and sets state 2 on this page's
						// model, so a rebind keeps showing the processing label.
						performDoActionService(com.mq.myvtg.util.Enum.ServiceAction.Register, listDataPackage.get(viewPager.getCurrentItem()).code, null, new BaseFrgmt.ActionDoneListener() {
							@Override
							public void onActionDone(boolean result, Object object) {
								if (!result) {
									return;
								}
								btnDoiGoi.setEnabled(false);
								btnDoiGoi.setText(R.string.label_services03_btn_processing);
								model.state = 2;
							}
						});
					}
				});
				dialog.show();
			}
		});

		// Hien thi du lieu
		UIHelper.setImageUrl(getActivity(), ivImgGoiData, model.imgDesUrl, R.drawable.img_introduce);
		tvName.setText(model.name);
		if (model.fullDes != null)
			webview.loadDataWithBaseURL(null, model.fullDes.replace("nowrap", "normal"), "text/html; charset=utf-8", "UTF-8", null);

		// Set trang thai nut Doi goi
		if (model.state == 2) {
			btnDoiGoi.setVisibility(View.VISIBLE);
			btnDoiGoi.setText(R.string.label_services03_btn_processing);
			btnDoiGoi.setEnabled(false);
		} else {
			btnDoiGoi.setText(R.string.label_btn_doigoi);
			btnDoiGoi.setEnabled(true);
		}
		// For a registered package the button is hidden, overriding the state set above. INVISIBLE
		// keeps its space in the layout.
		if (model.isRegistered()) {
			btnDoiGoi.setVisibility(View.INVISIBLE);
		} else {
			btnDoiGoi.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected boolean getPageData(final int position) {
		// When the base reports that no fetch is needed, no request is sent.
		if (!super.getPageData(position)) {
			return false;
		}

		String code = listDataPackage.get(position).code;
		HashMap<String, Object> params = new HashMap<>();
		params.put("packageCode", code);

		requestObject("wsGetDataPackageInfo", params, ModelDataPackageInfo.class, new BaseFrgmt.RequestFinishListener() {
			@Override
			public void onRequestFinish(boolean result, Object object) {
				// The captured position sends the reply to the page that asked for it, even if the
				// user has swiped on since.
				getPageDataDone(result, position, (ModelBasePageData) object);
			}
		});

		return true;
	}

	@Override
	protected void onPageChanged(int position) {
		super.onPageChanged(position);
	}

	@Override
	protected boolean isEnableSwipeRefresh() {
		return false;
	}

	@Override
	protected String getTitleString() {
		// An empty query gives the plain title. Otherwise the query is shown in the search title.
		if (searchQuery.equals("")) {
			return getString(R.string.label_doigoi);
		} else {
			return getString(R.string.label_doigoi_detail_search, searchQuery);
		}
	}

	@Override
	protected void doActionDone(boolean result, ModelDoAction modelDoAction, String message) {
		super.doActionDone(result, modelDoAction, message);
		// Nothing is sent back or notified when the action fails.
		if (result) {
			// The key is the list screen's simple class name, so its receiveObject gets this
			// action and marks the package of the current page.
			String key = FrgmtChangeDataPackage.class.getSimpleName();
			String action = "KEY_CHANGE_DATA_PKG_SUCCESS";
			sendObject(key, action, listDataPackage.get(viewPager.getCurrentItem()));
			// Sends the same 6 and 0 notification to the home activity as the list screen does.
			ObserverManager.notifyOne("ACTIVITY_HOME", 6, 0);
		}
	}
}
