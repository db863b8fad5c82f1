/*
 * Shows the confirmation screen for buying a chosen phone number, or for changing to it when the
 * type is DoiSo. The screen lists the number price, the service fee, the total and any postpaid
 * debt, and for prepaid subscribers it shows whether the main balance covers the price. Callers
 * configure it through the chained setters before the view is created, and modelIsdn must be set
 * because both the view setup and the request parameters read it. Buying takes two wsDoBuyIsdn
 * calls with the same parameters: the first sends an empty OTP so that a code is sent, and the
 * second sends the code typed into DlgConfirmOtp. On success the buy button is disabled and the
 * bought number is passed to FrgmtMuaSo03.
 */
package com.mq.myvtg.fragment.tabutilities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mq.myvtg.R;
import com.mq.myvtg.base.BaseFrgmt;
import com.mq.myvtg.dialog.DlgConfirmOtp;
import com.mq.myvtg.model.ModelFindIsdn;
import com.mq.myvtg.model.ModelServiceInfo;
import com.mq.myvtg.util.UIHelper;

import java.util.HashMap;

public class FrgmtMuaSo04 extends FrgmtKhoiPhucSoDetail {

    /**
     * Sets the screen mode, which defaults to MuaSo; DoiSo switches the title, the button labels,
     * the postpaid debt row and the total.
     */
    private com.mq.myvtg.util.Enum.ServiceInfoType type = com.mq.myvtg.util.Enum.ServiceInfoType.MuaSo;
    private ModelServiceInfo serviceInfo;
    private ModelFindIsdn modelIsdn;

    private String serialNo;
    private String phoneNo;

    /**
     * Set by setupUIData and read by the buy button's click handler; when true, the button opens
     * FrgmtRechargeDetail instead of starting the OTP flow.
     */
    private boolean needRechagre = false;

    private Button btnBuy;

    /**
     * Each setter returns this so that the caller can chain the configuration before showing the
     * fragment.
     */
    public FrgmtMuaSo04 setType(com.mq.myvtg.util.Enum.ServiceInfoType type) {
        this.type = type;
        return this;
    }

    public FrgmtMuaSo04 setModelIsdn(ModelFindIsdn modelIsdn) {
        this.modelIsdn = modelIsdn;
        return this;
    }

    public FrgmtMuaSo04 setServiceInfo(ModelServiceInfo serviceInfo) {
        this.serviceInfo = serviceInfo;
        return this;
    }

    public FrgmtMuaSo04 setSerialNo(String serialNo) {
        this.serialNo = serialNo;
        return this;
    }

    public FrgmtMuaSo04 setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
        return this;
    }

    @Override
    protected int getIconBtnBack() {
        return getIconHeaderClose();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v;
        // Reuses a view already held in contentView instead of inflating and filling it again.
        if (contentView != null)
            return contentView;
        v = inflater.inflate(R.layout.frgmt_muaso_04, container, false);
        setupHeader(v);

        setupUIData(modelIsdn.isdn, modelIsdn.price, v);

        return v;
    }

    private void setupUIData(String isdn, int price, View v) {
        TextView tvCurrentNumber = v.findViewById(R.id.tv_current_number);
        TextView tvTotalDeal = v.findViewById(R.id.tv_total_deal);
        TextView tvServiceFee = v.findViewById(R.id.tv_service_fee);
        TextView tvNumPrice = v.findViewById(R.id.tv_num_price);
        TextView tvWarning = v.findViewById(R.id.tv_warning);

        RelativeLayout relativeLayout = v.findViewById(R.id.debit_container);
        // The debt row appears only when a postpaid subscriber changes number; every other case
        // hides it.
        if (type == com.mq.myvtg.util.Enum.ServiceInfoType.DoiSo && !client.isTraTruoc()) {
            relativeLayout.setVisibility(View.VISIBLE);
            TextView debit = v.findViewById(R.id.tv_num_debit);
            debit.setText(UIHelper.formatCurrency(getActivity(), client.subAccountInfo.debPost.doubleValue()));
        } else {
            relativeLayout.setVisibility(View.GONE);
        }

        tvWarning.setText(R.string.label_muaso_04_warning1);
        tvCurrentNumber.setText(isdn);

        // Without a service info, the fee and total fields are never set, and only the number
        // price is filled.
        if (serviceInfo != null) {
            tvServiceFee.setText(UIHelper.formatCurrency(getActivity(), serviceInfo.price));
            tvTotalDeal.setText(UIHelper.formatCurrency(getActivity(), serviceInfo.price + price));
            // Replaces the total set just above. For example, a debt of 50000, a number price of
            // 100000 and a fee of 20000 show a total of 170000.
            if (type == com.mq.myvtg.util.Enum.ServiceInfoType.DoiSo && !client.isTraTruoc()) {
                // postpaid number change also includes the outstanding debt
                tvTotalDeal.setText(UIHelper.formatCurrency(getActivity(),
                        client.subAccountInfo.debPost.doubleValue() + (double) price + serviceInfo.price));
            }
        }

        tvNumPrice.setText(UIHelper.formatCurrency(getActivity(), (double) price));

        View vNotEnough = v.findViewById(R.id.layout_not_enough);

        btnBuy = v.findViewById(R.id.btn_recharge);

        btnBuy.setEnabled(true);
        View btnClose = v.findViewById(R.id.btn_close);

        vNotEnough.setVisibility(View.GONE);

        // Prepaid subscribers always see the button, and its role depends on whether the balance
        // covers the number price alone, without the service fee.
        if (client.isTraTruoc()) {
            btnBuy.setVisibility(View.VISIBLE);

            // A missing account info counts as a zero balance.
            double balance = 0;
            if (client.subAccountInfo != null)
                balance = client.subAccountInfo.mainAcc;

            // A negative value means a shortfall: a balance of 30000 against a price of 50000
            // gives -20000, so 20000 is shown as still needed and the button turns into a recharge
            // button.
            double needMore = balance - price;
            if (needMore < 0) {
                vNotEnough.setVisibility(View.VISIBLE);

                TextView tvBalance = v.findViewById(R.id.tv_balance);
                TextView tvNeedMore = v.findViewById(R.id.tv_need_more);
                tvBalance.setText(UIHelper.formatCurrency(getActivity(), balance));
                tvNeedMore.setText(UIHelper.formatCurrency(getActivity(), Math.abs(needMore)));

                tvWarning.setText(R.string.label_muaso_04_warning2);

                needRechagre = true;

                btnBuy.setText(getString(R.string.label_btn_napcuoc));

            } else {
                if (type == com.mq.myvtg.util.Enum.ServiceInfoType.DoiSo)
                    btnBuy.setText(getString(R.string.label_btn_change));
                else
                    btnBuy.setText(getString(R.string.label_btn_purchase));

                needRechagre = false;
            }


        } else {

            // Postpaid subscribers get no button unless they are changing number, in which case
            // the OTP flow runs directly with no balance check.
            btnBuy.setVisibility(View.INVISIBLE);

            if (type == com.mq.myvtg.util.Enum.ServiceInfoType.DoiSo) {
                needRechagre = false;
                btnBuy.setVisibility(View.VISIBLE);
                btnBuy.setText(getString(R.string.label_btn_change));
            }
        }

        btnBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (needRechagre)
                    goNextHideTabbar(new FrgmtRechargeDetail());
                else
                    getOtp();
            }
        });

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
    }

    @Override
    protected String getTitleString() {
        if (type == com.mq.myvtg.util.Enum.ServiceInfoType.DoiSo)
            return getString(R.string.title_number_change);
        return getString(R.string.label_muaso_04_title);
    }

    /**
     * The first wsDoBuyIsdn call carries an empty OTP; the OTP dialog opens only when that call
     * succeeds, and the entered code goes to performBuyNumber.
     */
    private void getOtp() {


        // khai báo api params

        final HashMap<String, Object> arrParam = createParams();

        client.addOtpOutsideApiParam(arrParam, "");


        // mở dialog confirm OTP

        requestAction("wsDoBuyIsdn", arrParam, new BaseFrgmt.RequestFinishListener() {
            @Override
            public void onRequestFinish(boolean pb, Object pd) {
                if (pb) {
                    new DlgConfirmOtp(getActivity(), new DlgConfirmOtp.Listener() {
                        @Override
                        public void onOK(DlgConfirmOtp dialogConfirm, String confirmCode) {
                            dialogConfirm.dismiss();

                            performBuyNumber(confirmCode);
                        }
                    }).show();
                }

            }
        });
    }

    /**
     * Builds a new map on every call, so the OTP that addOtpOutsideApiParam adds for one request
     * never appears in the other; serialNo and phoneNo stay null unless their setters were called.
     */
    private HashMap<String, Object> createParams() {

        final HashMap<String, Object> arrParam = new HashMap<>();

        arrParam.put("sub_id", client.subMainInfo.subId);
        arrParam.put("isdnToBuy", modelIsdn.isdn);
        arrParam.put("serialOfKit", serialNo);
        arrParam.put("isdnOfKit", phoneNo);
        arrParam.put("price", modelIsdn.price);
        return arrParam;
    }

    private void performBuyNumber(final String iOtp) {
        final HashMap<String, Object> arrParam = createParams();
        client.addOtpOutsideApiParam(arrParam, iOtp);

        requestAction("wsDoBuyIsdn", arrParam, new BaseFrgmt.RequestFinishListener() {
            @Override
            public void onRequestFinish(boolean pb, Object pd) {
                if (pb)
                    buyIsdnSuccess();
            }
        });
    }

    /**
     * Disabling the button stops a second purchase from this screen, and the number is delivered
     * to FrgmtMuaSo03 under the KEY_BUY_ISDN_SUCCESS key.
     */
    private void buyIsdnSuccess() {
        btnBuy.setEnabled(false);
        sendObject(FrgmtMuaSo03.class.getSimpleName(), "KEY_BUY_ISDN_SUCCESS", modelIsdn.isdn);
    }

}
