/*
 * Date-range search dialog with four preset ranges, two date fields that can be typed into or set
 * with a date picker, and OK and close buttons. The stored dateFrom and dateTo are the range that
 * is sent; the text fields only display them, and typed text reaches them only when a field loses
 * focus. Choosing a preset fills both dates and sets type to the preset's label. Picking a date by
 * hand clears type and the preset highlight. init wires every view and then clicks the this-week
 * preset, so the dialog opens with a range already chosen.
 */
package com.mq.myvtg.dialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import androidx.core.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mq.myvtg.R;
import com.mq.myvtg.util.DateUtil;
import com.mq.myvtg.util.UIHelper;

import java.util.Calendar;
import java.util.Date;

public class DlgTraCuocSearch extends Dialog {
    /**
     * performSearch receives the range and the preset label, or null when a date was last picked
     * by hand. onClose runs when the dialog is closed without searching.
     */
    public interface TraCuocSearchListener {
        void performSearch(Date fromDate, Date toDate, String searchName);
        void onClose();
    }

    private ImageView               icToday, icThisWeek, icThisMonth, icLastMonth;
    private TextView                lbToday, lbThisWeek, lbThisMonth, lbLastMonth;
    /**
     * Tracks the highlighted preset so the next preset or a hand-picked date can turn it off; both
     * stay null until the first preset runs.
     */
    private ImageView               currentSelectedIcon = null;
    private TextView                currentSelectedLabel = null;
    private TraCuocSearchListener   listener;

    private EditText                edFromDate;
    private EditText                edToDate;
    private TextView lbFromDate;
    private TextView lbToDate;
    /**
     * These views show the dd/MM part of the chosen date and open the picker when tapped.
     */
    private TextView                icCalFromDate, icCalToDate;

    /**
     * Holds the last date picked in the picker, with a zero-based month as the picker reports it;
     * a year of 0 means nothing has been picked yet.
     */
    private int                     fromDate_y;
    private int                     fromDate_m;
    private int                     fromDate_d;

    private int                     toDate_y;
    private int                     toDate_m;
    private int                     toDate_d;

    private String                  type;

    /**
     * dateFrom and dateTo are what OK sends, whatever the text fields currently show.
     */
    private Date                    dateFrom;
    private Date                    dateTo;

    private View lineFromDate;
    private View lineToDate;

    public DlgTraCuocSearch(Context context, TraCuocSearchListener listener) {
        super(context);
        init(listener);
    }

    @Override
    public void onBackPressed() {
        // The dialog is not cancelable, so super does not close it; the explicit dismiss and
        // onClose are what handle the back key.
        super.onBackPressed();
        dismiss();
        if (listener != null) listener.onClose();
    }

    private void init(final TraCuocSearchListener listener) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dlg_tracuoc_search);
        // Touching outside does not close the dialog; only close, back or a successful OK do.
        setCancelable(false);
        this.listener = listener;

        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) listener.onClose();
            }
        });


        Resources res   = getContext().getResources();
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so one is added for display; March gives 2 and is shown as
        // 3.
        int month = calendar.get(Calendar.MONTH) + 1;
        int year = calendar.get(Calendar.YEAR);

        String monthYear = res.getString(R.string.date_format_01_mm_yyyy, month, year);

        edFromDate = (EditText) findViewById(R.id.ed_from_date);
        // This placeholder text is overwritten moments later, when the this-week preset calls
        // setFromDate.
        edFromDate.setText(monthYear);
        // Losing focus parses typed text into a date; a click opens the picker instead.
        edFromDate.setOnFocusChangeListener(onFocusChanged);
        edFromDate.setOnClickListener(onCalIconClick);

        edToDate = (EditText) findViewById(R.id.ed_to_date);
        edToDate.setText("");
        edToDate.setOnFocusChangeListener(onFocusChanged);
        edToDate.setOnClickListener(onCalIconClick);

        lbFromDate = (TextView) findViewById(R.id.label_from_date);
        lineFromDate = findViewById(R.id.line1);

        lineToDate = findViewById(R.id.line2);
        lbToDate = (TextView) findViewById(R.id.label_to_date);

        icCalFromDate = (TextView) findViewById(R.id.txt_ic_calendar_from_date);
        // Like the from field's text, this is replaced by the dd/MM of the preset's start date
        // once the preset runs.
        icCalFromDate.setText(res.getString(R.string.date_format_01_mm, month));
        icCalFromDate.setOnClickListener(onCalIconClick);

        icCalToDate = (TextView) findViewById(R.id.txt_ic_calendar_to_date);
        icCalToDate.setOnClickListener(onCalIconClick);

        icToday = (ImageView) findViewById(R.id.btn_select_today);
        icThisWeek = (ImageView) findViewById(R.id.btn_select_this_week);
        icThisMonth = (ImageView) findViewById(R.id.btn_select_this_month);
        icLastMonth = (ImageView) findViewById(R.id.btn_select_last_month);

        icToday.setOnClickListener(onIconSelect);
        icThisWeek.setOnClickListener(onIconSelect);
        icThisMonth.setOnClickListener(onIconSelect);
        icLastMonth.setOnClickListener(onIconSelect);

        lbToday      = (TextView) findViewById(R.id.label_today);
        lbThisWeek   = (TextView) findViewById(R.id.label_this_week);
        lbThisMonth  = (TextView) findViewById(R.id.label_this_month);
        lbLastMonth  = (TextView) findViewById(R.id.label_last_month);

        lbToday.setOnClickListener(onIconSelect);
        lbThisWeek.setOnClickListener(onIconSelect);
        lbThisMonth.setOnClickListener(onIconSelect);
        lbLastMonth.setOnClickListener(onIconSelect);

        // Runs onIconSelect synchronously, so it must come after all views are found. It seeds
        // dateFrom with the first day of this week, dateTo with now, and type with that label.
        lbThisWeek.performClick();


        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String fromDate = edFromDate.getText().toString();
                String toDate = edToDate.getText().toString();
                // Empty text or an unset date is rejected. The range sent is dateFrom/dateTo, which
                // are set by presets, the picker or focus loss.
                if(fromDate.length() == 0 || toDate.length() == 0 || dateFrom == null || dateTo == null){
                    String msg = getContext().getString(R.string.msg_tracuoc_search_01);
                    UIHelper.showPopup(getContext(), msg);
                }else {
                    // The search uses the stored Date objects, not the field text.
                    listener.performSearch(dateFrom, dateTo, type);
                    dismiss();
                }
            }
        });

        Window window = getWindow();
        if (window != null) {
            Context context = getContext();
            int offset = context.getResources().getDimensionPixelSize(R.dimen.dimen16dp);

            window.setBackgroundDrawableResource(R.drawable.transparent);

            WindowManager manager = window.getWindowManager();
            WindowManager.LayoutParams params = window.getAttributes();
            DisplayMetrics outMetrics = new DisplayMetrics();
            manager.getDefaultDisplay().getMetrics(outMetrics);

            // Leaves a dimen16dp gap on each side; for example, a 1080px screen with a 48px offset
            // gives a 984px-wide dialog.
            params.width = outMetrics.widthPixels - (2 * offset);
        }
    }

    /**
     * Stores the start date and styles its label and underline as active or inactive. For a
     * non-null date it writes dd/MM/yyyy into the field and dd/MM onto the icon. A null date
     * leaves the field text as typed.
     */
    private void setFromDate(Date date) {

        dateFrom = date;

        int activeTextColor = ContextCompat.getColor(getContext(), R.color.text_default_active_color);
        int inactiveTextColor = ContextCompat.getColor(getContext(), R.color.home_text_color_01);
        int activeLineColor = ContextCompat.getColor(getContext(), R.color.text_default_active_color);
        int inactiveLineColor = ContextCompat.getColor(getContext(), R.color.dlg_line_color_01);

        String strDate = "";
        if(date == null){
            lbFromDate.setTextColor(inactiveTextColor);
            lineFromDate.setBackgroundColor(inactiveLineColor);
            icCalFromDate.setText(strDate);
        }else {
            strDate = DateUtil.date2String(date, "dd/MM/yyyy");
            lbFromDate.setTextColor(activeTextColor);
            lineFromDate.setBackgroundColor(activeLineColor);

            // The first five characters of a dd/MM/yyyy string are its dd/MM part.
            String monthOfYear = strDate.substring(0, 5);
            icCalFromDate.setText(monthOfYear);
            edFromDate.setText(strDate);
        }

        // After this line dateTo is non-null whenever dateFrom is, which the getTime call below
        // depends on.
        if(dateTo == null) dateTo = date;
        if(dateFrom != null) {
            long dateToTime = dateTo.getTime();
            long dateFromTime = dateFrom.getTime();
            // An end earlier than the new start is pulled up to the start; for example, start 10
            // and end 3 of the same month makes the end 10.
            if(dateToTime < dateFromTime){
                setToDate(dateFrom);
            }
        }
    }

    /**
     * Mirrors setFromDate for the end date, but does not compare it with the start date.
     */
    private void setToDate(Date date) {
        dateTo = date;

        int activeTextColor = ContextCompat.getColor(getContext(), R.color.text_default_active_color);
        int inactiveTextColor = ContextCompat.getColor(getContext(), R.color.home_text_color_01);
        int activeLineColor = ContextCompat.getColor(getContext(), R.color.text_default_active_color);
        int inactiveLineColor = ContextCompat.getColor(getContext(), R.color.dlg_line_color_01);

        String strDate = "";
        if(date == null){
            lbToDate.setTextColor(inactiveTextColor);
            lineToDate.setBackgroundColor(inactiveLineColor);
            icCalToDate.setText(strDate);
        }else {
            strDate = DateUtil.date2String(date, "dd/MM/yyyy");
            lbToDate.setTextColor(activeTextColor);
            lineToDate.setBackgroundColor(activeLineColor);

            String monthOfYear = strDate.substring(0, 5);
            icCalToDate.setText(monthOfYear);
            edToDate.setText(strDate);
        }
    }

    /**
     * Opens a DatePickerDialog for the field named by the view id. It starts at that field's last
     * hand-picked date, or today if none was picked.
     */
    private void selectDate(final int id){

        int year;
        int month;
        int day;
        String msg;
        if(isFromDate(id)){
            year = fromDate_y;
            month = fromDate_m;
            day = fromDate_d;
            msg = getContext().getString(R.string.label_from_date);
        }else {
            year = toDate_y;
            month = toDate_m;
            day = toDate_d;
            msg = getContext().getString(R.string.label_to_date);
        }

        // Presets and typed dates do not update the *_y/m/d fields, so the picker opens at the
        // last hand-picked date or today, not at a preset's date.
        if(year == 0){
            Calendar now = Calendar.getInstance();
            year = now.get(Calendar.YEAR);
            month = now.get(Calendar.MONTH);
            day = now.get(Calendar.DATE);
        }

        DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // The picker's month is zero-based; ymdToStr gets month + 1, while Calendar.set
                // takes the zero-based value directly.
                String strDate = DateUtil.ymdToStr(year, month + 1, dayOfMonth);
                // The Calendar keeps the current time of day; only the year, month and day are
                // replaced.
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.DATE, dayOfMonth);
                if(isFromDate(id)){
                    edFromDate.setText(strDate);
                    fromDate_y = year;
                    fromDate_m = month;
                    fromDate_d = dayOfMonth;
                    setFromDate(calendar.getTime());
                }else {
                    edToDate.setText(strDate);
                    toDate_y = year;
                    toDate_m = month;
                    toDate_d = dayOfMonth;
                    setToDate(calendar.getTime());
                }

                // A hand-picked date means no preset applies, so type is cleared and the old
                // highlight is turned off.
                type = null;
                if(currentSelectedIcon != null) currentSelectedIcon.setImageResource(R.drawable.ic_select_n);
                if(currentSelectedLabel != null) currentSelectedLabel.setTextColor(ContextCompat.getColor(DlgTraCuocSearch.this.getContext(), R.color.dlg_text_color_01));
            }
        };

        DatePickerDialog pickerDialog = new DatePickerDialog(getContext(), listener, year, month, day);
        DatePicker datePicker = pickerDialog.getDatePicker();
        Date currentDate = new Date();
        datePicker.setMaxDate(currentDate.getTime());   //Let user can select current date only
        // The end-date picker cannot go before the stored start date.
        if(!isFromDate(id) && dateFrom != null) datePicker.setMinDate(dateFrom.getTime());
        pickerDialog.show();
    }

    private boolean isFromDate(int id){
        // Any id other than the from field or its icon is treated as the end date.
        return  id == R.id.ed_from_date || id == R.id.txt_ic_calendar_from_date;
    }

    private View.OnClickListener onCalIconClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            DlgTraCuocSearch.this.selectDate(v.getId());
        }
    };

    private View.OnFocusChangeListener onFocusChanged = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Only losing focus triggers parsing; gaining focus does nothing.
            if(hasFocus) return;
            EditText control    = (EditText) v;
            String strDate      = control.getText().toString();

            Date date = DateUtil.string2Date(strDate, "dd/MM/yyyy");
            // An unparsable entry shows a popup, yet the null is still stored below, which greys
            // the field's label and makes OK refuse.
            if(date == null) {
                String msg = getContext().getString(R.string.msg_date_format_invalid);
                UIHelper.showPopup(getContext(), msg);
            }

            if(control == edFromDate) setFromDate(date);
            else if(control == edToDate) setToDate(date);
        }
    };

    private View.OnClickListener onIconSelect = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Turns off the previous preset's highlight before the new one is chosen.
            if(currentSelectedIcon != null) currentSelectedIcon.setImageResource(R.drawable.ic_select_n);
            if(currentSelectedLabel != null) currentSelectedLabel.setTextColor(ContextCompat.getColor(DlgTraCuocSearch.this.getContext(), R.color.dlg_text_color_01));

            switch (v.getId()) {
                case R.id.label_today:
                case R.id.btn_select_today:
                    currentSelectedIcon = icToday;
                    currentSelectedLabel = lbToday;
                    setFromDate(new Date());
                    setToDate(new Date());
                    // The preset's visible label text becomes the type passed to performSearch.
                    type = lbToday.getText().toString();
                    break;

                case R.id.label_this_week:
                case R.id.btn_select_this_week:
                    currentSelectedIcon = icThisWeek;
                    currentSelectedLabel = lbThisWeek;
                    setFromDate(DateUtil.getFirstDateOfThisWeek());
                    setToDate(new Date());
                    type = lbThisWeek.getText().toString();
                    break;

                case R.id.label_this_month:
                case R.id.btn_select_this_month:
                    currentSelectedIcon = icThisMonth;
                    currentSelectedLabel = lbThisMonth;
                    setFromDate(DateUtil.getFirstDateOfThisMonth());
                    setToDate(new Date());
                    type = lbThisMonth.getText().toString();
                    break;

                case R.id.label_last_month:
                case R.id.btn_select_last_month:
                    currentSelectedIcon = icLastMonth;
                    currentSelectedLabel = lbLastMonth;
                    // Last month is the only preset whose end is not now; it spans the first to
                    // the last date of that month.
                    setFromDate(DateUtil.getFirstDateOfLastMonth());
                    setToDate(DateUtil.getLastDateOfLastMonth());
                    type = lbLastMonth.getText().toString();
                    break;
                default:
                    break;

            }
            // Highlights the newly chosen preset's icon and label.
            currentSelectedIcon.setImageResource(R.drawable.ic_select_s);
            currentSelectedLabel.setTextColor(ContextCompat.getColor(DlgTraCuocSearch.this.getContext(), R.color.text_default_active_color));
        }
    };// : onIconSelect

}
