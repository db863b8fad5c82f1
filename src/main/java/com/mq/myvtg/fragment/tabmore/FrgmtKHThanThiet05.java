/*
 * Form for claiming a gift in the province passed in through setProvince. It shows the province
 * name and lets the user pick a date with a DatePickerDialog. The chosen date is written as a full
 * date in one field and as month and day on the calendar icon. A single click listener dispatches
 * on view id: close goes back, the date button opens the picker, and OK shows a success message
 * and then returns to the FrgmtKHThanThiet02 screen. The chosen year, month and day persist
 * between picker openings.
 */
package com.mq.myvtg.fragment.tabmore;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import com.mq.myvtg.R;
import com.mq.myvtg.base.BaseFrgmt;
import com.mq.myvtg.util.DateUtil;
import com.mq.myvtg.util.UIHelper;

import java.util.Calendar;

public class FrgmtKHThanThiet05 extends BaseFrgmt {
    /**
     * Set by the caller before the view is created; it is only displayed and may be null if no
     * province was chosen on the previous screen.
     */
    private String province;

    private TextView tvQuanHuyen, tvPhuongXa, tvDate, tvIconCalendar;

    public FrgmtKHThanThiet05() {
    }

    public FrgmtKHThanThiet05 setProvince(String province) {
        this.province = province;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.frgmt_kh_than_thiet_05, container, false);
        setupHeader(contentView);

        ((TextView) contentView.findViewById(R.id.txt_province)).setText(province);

        tvQuanHuyen = (TextView) contentView.findViewById(R.id.district_value);
        tvPhuongXa = (TextView) contentView.findViewById(R.id.phuong_xa_value);
        tvDate = (TextView) contentView.findViewById(R.id.date_value);

        tvIconCalendar = (TextView) contentView.findViewById(R.id.txt_ic_calendar_date);
        // The icon text is cleared until a date is picked; onDateSet then fills it with month and
        // day.
        tvIconCalendar.setText("");

        // The district and ward fields share the click listener, but it acts only on the close,
        // date and OK button ids.
        tvQuanHuyen.setOnClickListener(onClick);
        tvPhuongXa.setOnClickListener(onClick);

        // Each id must exist in the layout, since the listener is set on the result of
        // findViewById without a null check.
        int[] ids = {R.id.btn_select_date, R.id.btn_ok, R.id.btn_close};
        for (int id : ids) {
            View view = contentView.findViewById(id);
            view.setOnClickListener(onClick);
        }

        return contentView;
    }

    @Override
    protected String getTitleString() {
        return getString(R.string.label_khtt_05);
    }

    @Override
    protected int getIconBtnBack() {
        return getIconHeaderClose();
    }

    ///////////////////
    //  OnClickListener
    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dispatches on the clicked view's id; ids not listed fall through and do nothing.
            switch (v.getId()) {
                case R.id.btn_close:
                    goBack();
                    break;

                case R.id.btn_select_date:
                    selectDate();
                    break;

                case R.id.btn_ok:
                    doiQua();
                    break;
            }
        }
    };

    ///////////////////////
    //  SELECTING DATE TIME
    private int year = 0, month = 0, day = 0;

    /**
     * A year of 0 means no date has been chosen yet. month follows Calendar and DatePicker and is
     * zero-based.
     */
    private void selectDate() {
        // The first opening starts at today; later openings start at the last picked date, because
        // onDateSet overwrites these fields.
        if (year == 0) { // default (current date)
            Calendar cal = Calendar.getInstance();
            year = cal.get(Calendar.YEAR);
            month = cal.get(Calendar.MONTH);
            day = cal.get(Calendar.DAY_OF_MONTH);
        }

        DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view,
                                  int year_,
                                  int monthOfYear,
                                  int dayOfMonth) {
                year = year_;
                month = monthOfYear;
                day = dayOfMonth;
                // monthOfYear is zero-based, so 1 is added before formatting. For example, 5 March
                // arrives as (2024, 2, 5) and is formatted as year 2024, month 3, day 5.
                tvDate.setText(DateUtil.ymdToStr(year, month + 1, day));

                tvIconCalendar.setText(DateUtil.mdToStr(month + 1, day));
            }
        };

        // set date picker to the last selected date
        DatePickerDialog dpDialog = new DatePickerDialog(getContext(), datePickerListener, year, month, day);
        // Title text comes from a string resource; the picker starts at the stored year, month and
        // day.
        dpDialog.setTitle(R.string.label_chon_ngay_nhan_qua);
        dpDialog.show();
    }

    private void doiQua() {
        String content = getString(R.string.msg_doi_qua_thanh_cong);
        UIHelper.informSuccess(getActivity(), content, new Runnable() {
            @Override
            public void run() {
                // Returns to the screen registered under FrgmtKHThanThiet02's simple name rather
                // than to the previous screen, once informSuccess runs this callback.
                backTo(FrgmtKHThanThiet02.class.getSimpleName());
            }
        });
    }

    @Override
    protected boolean isShowBtnBack() {
        return true;
    }
}
