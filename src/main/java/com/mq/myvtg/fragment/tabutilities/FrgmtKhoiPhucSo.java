/*
 * Shows the intro screen for restoring a number. Its notice text and restore button depend on
 * state, which is read once when initComponents builds the view. In the ENABLE branch the notice
 * is hidden, the button is restyled and a tap pushes FrgmtKhoiPhucSoDetail. The other two states
 * show a message and leave the button disabled without a listener. onResume reports the screen
 * name "RestoreIsdn" through GAHelper.
 */
package com.mq.myvtg.fragment.tabutilities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.mq.myvtg.R;
import com.mq.myvtg.base.BaseFrgmt;
import com.mq.myvtg.base.BaseFrgmtActivity;
import com.mq.myvtg.util.GAHelper;

public class FrgmtKhoiPhucSo extends BaseFrgmt {
	private View view;
	private TextView tvIntro, tvNumber, tvNoti;
	private  Button btnKhoiPhuc;
	public static final int NO_FOUNDED_KEY = 1;
	public static final int DISABLE	= 2;
	public static final int ENABLE = 3;
	/**
	 * Starts at ENABLE, and the three constants above select the branch in initComponents.
	 */
	private int state = ENABLE;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.frgmt_khoi_phuc_so, container, false);
		initComponents();
		setupHeader(view);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();

		GAHelper.enterScreen("RestoreIsdn");
	}

	private void initComponents() {
		tvIntro = (TextView) view.findViewById(R.id.tv_intro);
		tvNumber = (TextView) view.findViewById(R.id.tv_number);
		tvNoti = (TextView) view.findViewById(R.id.tv_noti);
		btnKhoiPhuc = (Button) view.findViewById(R.id.btn_restore);

		// NO_FOUNDED_KEY and DISABLE differ only in the notice string they show.
		if (state == NO_FOUNDED_KEY) {
			tvNoti.setText(R.string.label_not_founded);
			btnKhoiPhuc.setEnabled(false);
			btnKhoiPhuc.setClickable(false);
		} else if (state == DISABLE) {
			tvNoti.setText(R.string.label_noti);
			btnKhoiPhuc.setEnabled(false);
			btnKhoiPhuc.setClickable(false);
		} else {
			tvNoti.setVisibility(View.GONE);
			btnKhoiPhuc.setBackgroundResource(R.drawable.bg_btn_state_acc_info);
			btnKhoiPhuc.setTextColor(getResources().getColor(R.color.orange));
			btnKhoiPhuc.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((BaseFrgmtActivity) getActivity()).goNext(new FrgmtKhoiPhucSoDetail());
				}
			});
		}
	}

	@Override
	protected String getTitleString() {
		return getString(R.string.label_util_item_khoiphucso);
	}

	@Override
	protected boolean isShowBtnBack() {
		return true;
	}
}
