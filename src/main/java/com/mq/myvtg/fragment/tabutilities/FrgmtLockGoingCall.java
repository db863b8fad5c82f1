/*
 * Shows the service details for one subscriber option and lets the user apply the lock from a
 * confirmation dialog. The isLockAction flag links the steps: createViews calls getData with the
 * flag false, which sends wsGetServiceInfo, and getDataDone fills the name, HTML description,
 * banner and button state from the ModelServiceInfo result. Confirming the dialog sets the flag
 * and calls getData again, which now sends wsDoLockCallGoIsdn, and getDataDone then only swaps the
 * buttons. getDataDone and onBeginRefreshData both clear the flag, so later loads go back to the
 * info request.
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
import com.mq.myvtg.base.BaseFrgmtSwipeRefresh;
import com.mq.myvtg.dialog.CustomDialog;
import com.mq.myvtg.model.ModelServiceInfo;
import com.mq.myvtg.util.Enum.ServiceInfoType;
import com.mq.myvtg.util.GAHelper;
import com.mq.myvtg.util.UIHelper;

import java.util.HashMap;

/**
 * Khóa chiều gọi đi
 */
public class FrgmtLockGoingCall extends BaseFrgmtSwipeRefresh {

    private Button btnBlock;
    private Button btnBlocked;
    private TextView tvName;
    private WebView tvDescription;
    private TextView tvNotification;
    private ImageView imgBanner;

    /**
     * Chooses which request getData sends and how getDataDone reads the answer; it is true only
     * from dialog confirmation until the next getDataDone or refresh start.
     */
    private boolean isLockAction = false;

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the existing view, so returning to the fragment neither re-inflates the layout
        // nor sends a new request.
        if (contentView != null) return contentView;
        return createViews (R.layout.frgmt_chua_khoachieugoidi, inflater, container);
    }

    private View createViews (int res, LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate (res, container, false);

        setupSwipeRefresh (view);
        setupHeader (view);

        btnBlock = (Button) view.findViewById (R.id.btn_block);
        btnBlocked = (Button) view.findViewById (R.id.btn_blocked);
        tvName = (TextView) view.findViewById (R.id.tv_name);
        tvDescription = (WebView) view.findViewById (R.id.tv_description);
        UIHelper.prepareWebViewHighPerformance (tvDescription);
        tvNotification = (TextView) view.findViewById (R.id.tv_notification);
        imgBanner = (ImageView) view.findViewById (R.id.img_banner);

        // The block button stays hidden until getDataDone learns the lock state; INVISIBLE keeps
        // its layout space, unlike GONE used later.
        btnBlock.setVisibility (View.INVISIBLE);

        btnBlock.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick (final View view) {
                final CustomDialog customDialog = new CustomDialog (getActivity ());
                customDialog.setMess ("Bạn có chắc chắn muốn khóa chiều đi số hiện tại?")
                        .setButtonPositive ("Thực hiện", null)
                        .setButtonNegative ("Đóng", null)
                        .setListener (new CustomDialog.Listener () {
                            @Override
                            public void onOK (CustomDialog dialog) {
                                if (customDialog != null) customDialog.dismiss ();

                                // The flag must be set before getData so that call sends the lock
                                // request instead of the info request.
                                isLockAction = true;
                                getData ();

                            }
                        }).show ();
            }
        });

        // First load, with isLockAction still false, so it fetches service info.
        getData ();

        return view;
    }

    @Override
    public void onResume () {
        super.onResume ();
        GAHelper.enterScreen ("LockIsdn");
    }

    @Override
    protected String getTitleString () {
        return getString (R.string.label_khoachieugoidi);
    }

    @Override
    protected boolean isShowBtnBack () {
        return true;
    }

    @Override
    protected void getData () {
        super.getData ();
        // With no client, super.getData has still run but no request is sent, and the flag keeps
        // its value.
        if (client == null) return;

        if (isLockAction) {
            HashMap<String, Object> params = new HashMap<> ();
            // The lock request carries only subType; the info request below also adds the service
            // code.
            params.put ("subType", client.getSubType ());

            requestObject ("wsDoLockCallGoIsdn", params, ModelServiceInfo.class, new RequestFinishListener () {
                @Override
                public void onRequestFinish (boolean success, Object obj) {
                    getDataDone (success, obj, null);
                }
            });
        }
        else {

            HashMap<String, Object> params = new HashMap<> ();
            params.put ("serviceCode", ServiceInfoType.KhoaChieuGoiDi.getServiceCode ());
            params.put ("subType", client.getSubType ());

            requestObject ("wsGetServiceInfo", params, ModelServiceInfo.class, new RequestFinishListener () {
                @Override
                public void onRequestFinish (boolean success, Object obj) {
                    getDataDone (success, obj, null);
                }
            });
        }
    }

    @Override
    protected void onBeginRefreshData () {
        super.onBeginRefreshData ();
        // Resets the flag so a pull-to-refresh fetches service info and does not repeat the lock
        // request.
        isLockAction = false;
    }

    @Override
    protected boolean getDataDone (boolean success, Object obj, String id) {
        // Whenever the base handling returns true, the flag is cleared and no view is updated, so
        // the next getData goes back to the info request.
        if (super.getDataDone (success, obj, id)) {
            if (isLockAction) {
                isLockAction = false;
            }
            return true;
        }

        // Lock request finished: show the number as locked
        if (isLockAction) {
            isLockAction = false;
            // The returned object is not read here; unlike lockState 1 below, tvNotification is
            // left unchanged.
            btnBlock.setVisibility (View.GONE);
            btnBlocked.setVisibility (View.VISIBLE);
            return false;
        }


        // The cast relies on ModelServiceInfo.class being passed to requestObject; a null result
        // leaves every view as it was.
        ModelServiceInfo info = (ModelServiceInfo) obj;
        if (info != null) {
            if (info.name != null)
                tvName.setText (info.name);
            if (info.fullDes != null) {
                String content = String.format ("%s", info.fullDes);
                // Replaces every occurrence, e.g. "white-space:nowrap" becomes
                // "white-space:normal", so long lines wrap in the WebView.
                content = content.replace ("nowrap", "normal");
                tvDescription.loadDataWithBaseURL (null, content, "text/html; charset=utf-8", "UTF-8", null);
            }

            if(info.imgDesUrl != null) {
                UIHelper.setImageUrl (getActivity (), imgBanner, info.imgDesUrl, R.drawable.place_hole_image);
            }

            // Only lockState 1 counts as locked; any other value shows the block button and clears
            // the notice, and the notice is filled only when client is set, with an empty string
            // for a null number.
            if (info.lockState == 1) { // Already locked
                btnBlock.setVisibility (View.GONE);
                btnBlocked.setVisibility (View.VISIBLE);
                if (client != null)
                    tvNotification.setText (getString (R.string.label_tb_da_khoa, client.getIsdn () != null ? client.getIsdn () : ""));
            }
            else {
                btnBlock.setVisibility (View.VISIBLE);
                btnBlocked.setVisibility (View.GONE);
                tvNotification.setText ("");
            }
        }

        return false;
    }
}
