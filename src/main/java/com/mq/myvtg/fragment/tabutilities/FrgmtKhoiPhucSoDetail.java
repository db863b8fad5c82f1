/*
 * Shows the cost breakdown for restoring a number and lets the user either pay or go recharge.
 * onCreateView reads the balance, then initComponents parses the deal total, service fee and
 * number price from the text already in the layout. It reformats them as currency and compares the
 * balance with the total. The result is stored in isEnoughMoney, which onClick uses to choose
 * between a confirmation dialog and FrgmtRechargeDetail.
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
import com.mq.myvtg.dialog.DlgFlashMessage;
import com.mq.myvtg.dialog.RestoreNumberDialog;
import com.mq.myvtg.util.UIHelper;

public class FrgmtKhoiPhucSoDetail extends BaseFrgmt implements View.OnClickListener {
	private View view;
	private Button btnClose, btnRecharge;
	private TextView tvCurrentNum, tvRestoredNum, tvTotalDeal,
			tvServiceFee, tvNumPrice, tvBalance, tvNeedMore;
	private RelativeLayout rlTaiKhoanGoc, rlConThieu;
	private int currentBalance = 0;
	private static final String KEY_CURRENT_NUMBER = "current number",
		KEY_RESTORE_NUMBER = "restore number";
	private boolean isEnoughMoney = false;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.frgmt_khoi_phuc_so_detail, container, false);
		// The balance has to be set before initComponents, which both displays it and compares it
		// with the deal total.
		currentBalance = getCurrentBalance();
		initComponents();
		setupHeader(view);
		return view;
	}

	private void initComponents() {
		tvCurrentNum = (TextView) view.findViewById(R.id.tv_current_number);
		tvRestoredNum = (TextView) view.findViewById(R.id.tv_restored_number);
		tvTotalDeal = (TextView) view.findViewById(R.id.tv_total_deal);

		// The total is parsed before the next line replaces the text with its currency form, so
		// the comparison below uses the raw layout number. Integer.valueOf throws
		// NumberFormatException if that text is not a plain integer.
		int totalDeal = Integer.valueOf(tvTotalDeal.getText().toString());
		tvTotalDeal.setText(UIHelper.formatCurrency(getActivity(), Integer.parseInt(tvTotalDeal.getText().toString())));

		tvServiceFee = (TextView) view.findViewById(R.id.tv_service_fee);
		tvServiceFee.setText(UIHelper.formatCurrency(getActivity(), Integer.parseInt(tvServiceFee.getText().toString())));

		tvNumPrice = (TextView) view.findViewById(R.id.tv_num_price);
		tvNumPrice.setText(UIHelper.formatCurrency(getActivity(), Integer.parseInt(tvNumPrice.getText().toString())));

		tvBalance = (TextView) view.findViewById(R.id.tv_balance);
		tvBalance.setText(UIHelper.formatCurrency(getActivity(), currentBalance));

		tvNeedMore = (TextView) view.findViewById(R.id.tv_need_more);

		rlTaiKhoanGoc = (RelativeLayout) view.findViewById(R.id.rl_tkg);
		rlConThieu = (RelativeLayout) view.findViewById(R.id.rl_con_thieu);

		btnClose = (Button) view.findViewById(R.id.btn_close);
		btnClose.setOnClickListener(this);
		btnRecharge = (Button) view.findViewById(R.id.btn_recharge);
		btnRecharge.setOnClickListener(this);

		// For example, a balance of 60000 against a total of 75000 takes the else branch and shows
		// 15000 as the shortfall. A total of 50000 hides the original-account and shortfall rows
		// and relabels the button as pay.
		if (currentBalance >= totalDeal) {
			rlTaiKhoanGoc.setVisibility(View.GONE);
			rlConThieu.setVisibility(View.GONE);
			btnRecharge.setText(getContext().getResources().getText(R.string.label_pay).toString());
			isEnoughMoney = true;
		} else {
			tvNeedMore.setText(UIHelper.formatCurrency(getActivity(), totalDeal - currentBalance));
			isEnoughMoney = false;
		}
	}

	@Override
	protected boolean isShowBtnBack() {
		return true;
	}

	@Override
	protected String getTitleString() {
		return getString(R.string.label_util_item_khoiphucso);
	}

	@Override
	protected int getIconBtnBack() {
		return R.drawable.bg_btn_state_close;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_close:
				goBack();
				break;
			case R.id.btn_recharge:
				if (isEnoughMoney) {
					final String currentNum = tvCurrentNum.getText().toString();
					final String restoreNum = tvRestoredNum.getText().toString();
					final RestoreNumberDialog dialog = new RestoreNumberDialog(getActivity());
					dialog.setCurrentNum(currentNum);
					dialog.setRestoreNum(restoreNum);
					// OK only dismisses the dialog and shows a success flash message; CLOSE
					// cancels the dialog.
					dialog.setButtonPositive("OK", new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							dialog.dismiss();
							DlgFlashMessage flashMessage = new DlgFlashMessage(getActivity());
							flashMessage.setType(DlgFlashMessage.Type.Success);
							flashMessage.setMessage("Thực hiện khôi phục số thành công");
							flashMessage.show();
						}
					});
					dialog.setButtonNegative("CLOSE", new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							dialog.cancel();
						}
					});
					dialog.show();
				} else {
					// Without enough money the same button opens FrgmtRechargeDetail through
					// goNextHideTabbar.
					goNextHideTabbar(new FrgmtRechargeDetail());
				}
				break;
		}
	}

	/**
	 * Returns a fixed balance of 60000, which onCreateView displays and compares with the deal
	 * total.
	 */
	private int getCurrentBalance() {
		return 60000;
	}
}
