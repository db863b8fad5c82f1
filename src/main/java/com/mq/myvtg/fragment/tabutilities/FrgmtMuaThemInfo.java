/*
 * Shows the details of one data package, identified by the code given to setPackageCode, and lets
 * the user unregister it. createViews inflates the layout and wires the header, swipe refresh and
 * unregister button, then calls getData. getData requests "wsGetDataPackageInfo" with that code,
 * and the result flows through getDataDone into setupUIDataPackageInfo, which fills the name, HTML
 * description and image or shows the not-found text. setPackageCode must be called before the view
 * is created, because getData runs from createViews and sends whatever packageCode holds at that
 * moment.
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
import com.mq.myvtg.dialog.CustomDialog;
import com.mq.myvtg.model.ModelDataPackageDetail;
import com.mq.myvtg.util.UIHelper;

import java.util.HashMap;

public class FrgmtMuaThemInfo extends BaseFrgmtSwipeRefresh {

    private TextView tvName;
    private WebView fullDescription;
    private ImageView ivImgDes;
    private String packageCode;
    private Button btnHuy;
    private TextView textDataNotFound;

    /**
     * Returns this so the code can be set in the same expression that constructs the fragment,
     * e.g. new FrgmtMuaThemInfo().setPackageCode(code).
     */
    public FrgmtMuaThemInfo setPackageCode(String packageCode) {
        this.packageCode = packageCode;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When contentView is already set, it is returned as is, so the layout is not inflated
        // again and getData is not called a second time from here.
        if (contentView != null) return contentView;
        return createViews(R.layout.frgmt_muathem_info, inflater, container);
    }

    private View createViews(int layoutId, LayoutInflater inflater, ViewGroup container) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(layoutId, container, false);

        setupHeader(view);
        setupSwipeRefresh(view);

        tvName = (TextView) view.findViewById(R.id.tv_name);
        ivImgDes = (ImageView) view.findViewById(R.id.iv_img_des);
        fullDescription = (WebView) view.findViewById(R.id.tv_full_des);
        UIHelper.prepareWebViewHighPerformance(fullDescription);

        btnHuy = (Button) view.findViewById(R.id.btn_huy);
        btnHuy.setEnabled(true);
        btnHuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The question is built from tvName's current text, so it names whatever the last
                // load displayed, which is an empty string after a not-found result.
                String mess = getResources().getString(R.string.dlg_message_unsub) + " " + tvName.getText() + "?";
                final CustomDialog dlgUnsub = new CustomDialog(getActivity());
                dlgUnsub.setMess(mess)
                        .setButtonPositive(getResources().getString(R.string.dlg_btn_purchase_y), null)
                        .setButtonNegative(getResources().getString(R.string.dlg_btn_purchase_n), null)
                        .setListener(new CustomDialog.Listener() {
                            @Override
                            public void onOK(CustomDialog dialog) {
                                // Disabled before the request so a second tap cannot send another
                                // unregister while one is pending; the listener enables it again
                                // only when success is false, so after a successful unregister it
                                // stays disabled.
                                btnHuy.setEnabled(false);
                                performDoActionService(com.mq.myvtg.util.Enum.ServiceAction.UnRegister, packageCode, null, new BaseFrgmt.ActionDoneListener() {
                                    @Override
                                    public void onActionDone(boolean success, Object data) {
                                        // update the button enable/disable state
                                        btnHuy.setEnabled(!success);
                                    }
                                });

                                // The dialog closes right after the request is started, without
                                // waiting for the result.
                                if (null != dlgUnsub) dlgUnsub.dismiss();
                            }
                        }).show();
            }
        });

        textDataNotFound = (TextView) view.findViewById(R.id.textDataNotFound);
        // Hidden until setupUIDataPackageInfo decides from enableAct whether unregistering is
        // offered.
        btnHuy.setVisibility(View.INVISIBLE);
        getData();
        return view;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clears the refresh indicator and the isRefreshing flag when the fragment stops, so a
        // later refresh starts from a cleared state.
        hideRefreshProgressBar();
        isRefreshing = false;
    }

    @Override
    protected void getData() {
        super.getData();
        HashMap<String, Object> params = new HashMap<String, Object>();
        // packageCode is sent as is, including null when setPackageCode was never called.
        params.put("packageCode", packageCode);

        // The response is parsed as a single ModelDataPackageDetail and handed to getDataDone with
        // a null pass parameter.
        requestObject("wsGetDataPackageInfo", params, ModelDataPackageDetail.class, new BaseFrgmt.RequestFinishListener() {
            @Override
            public void onRequestFinish(boolean ok, Object data) {
                getDataDone(ok, data, null);
            }
        });
    }

    @Override
    protected boolean getDataDone(boolean ok, Object data, String passParam) {
        // If the base class reports that it handled the result (true), the UI is left untouched;
        // otherwise the data is shown and false is returned.
        if (super.getDataDone(ok, data, passParam)) return true;

        if (isRefreshing) {
            isRefreshing = false;
        }

        // A null result passes through the cast and is handled by setupUIDataPackageInfo as not
        // found.
        setupUIDataPackageInfo((ModelDataPackageDetail) data);
        return false;
    }

    private void setupUIDataPackageInfo(ModelDataPackageDetail dataPackageInfo) {
        // Hidden first so that only the null branch below makes it visible again.
        textDataNotFound.setVisibility(View.INVISIBLE);
        // Without data, every field is reset: the name is emptied, the WebView gets blank HTML,
        // the placeholder image is shown, the button is hidden and the not-found text appears.
        if (dataPackageInfo == null) {
            tvName.setText("");
            fullDescription.loadDataWithBaseURL(null, "", "text/html; charset=utf-8", "UTF-8", null);
            ivImgDes.setImageResource(R.drawable.place_hole_image);
            btnHuy.setVisibility(View.INVISIBLE);
            textDataNotFound.setVisibility(View.VISIBLE);
            return;
        }
        tvName.setText(dataPackageInfo.name);
        // Every occurrence of "nowrap" becomes "normal", so markup such as white-space:nowrap
        // becomes white-space:normal and long lines wrap inside the WebView.
        fullDescription.loadDataWithBaseURL(null, dataPackageInfo.fullDes.replace("nowrap", "normal"), "text/html; charset=utf-8", "UTF-8", null);
        // R.drawable.img_introduce is passed along with imgDesUrl as the drawable for the image
        // helper.
        UIHelper.setImageUrl(getActivity(), ivImgDes, dataPackageInfo.imgDesUrl, R.drawable.img_introduce);

        btnHuy.setVisibility(View.VISIBLE);
        // enableAct 0 or 1 hides the unregister button; any other value, e.g. 2, shows it.
        if (dataPackageInfo.enableAct == 0 || dataPackageInfo.enableAct == 1) {
            btnHuy.setVisibility(View.INVISIBLE);
        } else {
            btnHuy.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Asks for confirmation and, on OK, closes the dialog and opens FrgmtChangeDataPackage through
     * goNextHideTabbar.
     */
    private void showDialogNoDataPackage() {
        final CustomDialog dialog = new CustomDialog(getActivity());
        dialog
                .setMess(getString(R.string.notify_empty_data_purchase))
                .setButtonNegative(getString(R.string.label_btn_close), null)
                .setButtonPositive(getString(R.string.label_btn_confirm_agree), null)
                .setListener(new CustomDialog.Listener() {
                    @Override
                    public void onOK(CustomDialog dialog) {
                        dialog.dismiss();
                        // switch to change data package
                        goNextHideTabbar(new FrgmtChangeDataPackage());
                    }
                }).show();
    }

    @Override
    protected String getTitleString() {
        return getString(R.string.label_muathem_info);
    }

    @Override
    protected int getIconBtnBack() {
        // Uses the close-state drawable as the back button icon.
        return R.drawable.bg_btn_state_close;
    }

    @Override
    protected boolean isShowBtnBack() {
        return true;
    }
}
