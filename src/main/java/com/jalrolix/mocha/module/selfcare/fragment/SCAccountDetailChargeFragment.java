/*
 * Lets the user pick a date range and a charge category, then asks the hosting activity to show
 * the charge details for them. The range lives in startTime and endTime. The four preset tabs in
 * onClick set these fields, and so do the date pickers, through DateFromClickListener,
 * DateToClickListener and their set listeners, which write the fields and views directly. The
 * category is kept in postType and set by the four layout tabs. Submit checks the range and passes
 * it with postType in a Bundle to TabSelfCareActivity. initViews, called from onCreateView, binds
 * every view and seeds the default range before any click.
 */
package com.jalrolix.mocha.module.selfcare.fragment;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.jalrolix.mocha.module.keeng.base.BaseFragment;
import com.jalrolix.mocha.module.newdetails.utils.ToastUtils;
import com.jalrolix.mocha.module.selfcare.TabSelfCareActivity;
import com.vtg.app.mynatcom.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class SCAccountDetailChargeFragment extends BaseFragment implements View.OnClickListener {

    /**
     * These fields are package-private rather than private, so the date listeners in this package
     * can set their text, selection and color.
     */
    EditText fromDateEdit, toDateEdit;
    TextView tabSevenDays, tabThirtyDays, tabWeek, tabMonth;
    private TextView tabSms;
    private TextView tabCall;
    private TextView tabData;
    private TextView tabOther;
    private View layoutSms;
    private View layoutCall;
    private View layoutData;
    private View layoutOther;
    private TextView submitButton;
    /**
     * The fixed US locale keeps digits and separators the same on every device. The date set
     * listeners use this formatter too.
     */
    SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
    /**
     * This is the category code sent as POST_TYPE: 0 for call, 1 for SMS, 2 for other and 3 for
     * data, set in onClick. It starts at 0 to match the call tab selected in initViews.
     */
    private int postType = 0;
    /**
     * These hold the ends of the range in epoch milliseconds. Submit reads them; onClick,
     * initViews and the two date set listeners write them.
     */
    long startTime, endTime;

    /**
     * Builds the Bundle for the detail screen and hands it to the host. It does nothing once the
     * fragment has no activity.
     */
    private void openChargeDetail(long start, long end) {
        if (activity != null) {
            Bundle bundle = new Bundle();

            bundle.putLong("START_DATE", start == 0 ? System.currentTimeMillis() - Calendar.getInstance().getTime().getHours() * 3600000 : start);
            bundle.putLong("END_DATE", end == 0 ? System.currentTimeMillis() : end);

            bundle.putLong("START_DATE", start);
            bundle.putLong("END_DATE", end);
            // The code is sent alongside the range, so the detail screen receives both the range
            // and the category.
            bundle.putInt("POST_TYPE", postType);


            ((TabSelfCareActivity) activity).showAccountChargeDetail(bundle);
        }
    }

    private void initViews(View view) {
        df = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

        tabSevenDays = view.findViewById(R.id.tv7Day);
        tabThirtyDays = view.findViewById(R.id.tv30Day);
        tabWeek = view.findViewById(R.id.tvWeek);
        tabMonth = view.findViewById(R.id.tvMonth);

        tabSms = view.findViewById(R.id.tvSMS);
        tabCall = view.findViewById(R.id.tvCall);
        tabData = view.findViewById(R.id.tvData);
        tabOther = view.findViewById(R.id.tvOther);

        layoutCall = view.findViewById(R.id.layout_call);
        layoutSms = view.findViewById(R.id.layout_sms);
        layoutData = view.findViewById(R.id.layout_data);
        layoutOther = view.findViewById(R.id.layout_other);

        // Call is the category selected at start. Its layout is selected and its icon and text
        // turn white, while the other three use the primary text color.
        layoutCall.setSelected(true);
        layoutSms.setSelected(false);
        layoutData.setSelected(false);
        layoutOther.setSelected(false);

        tintCompoundDrawables(tabCall, R.color.white);
        tintCompoundDrawables(tabSms, R.color.sc_text_color_primary);
        tintCompoundDrawables(tabData, R.color.sc_text_color_primary);
        tintCompoundDrawables(tabOther, R.color.sc_text_color_primary);

        tabCall.setTextColor(activity.getResources().getColor(R.color.white));
        tabSms.setTextColor(activity.getResources().getColor(R.color.sc_text_color_primary));
        tabData.setTextColor(activity.getResources().getColor(R.color.sc_text_color_primary));
        tabOther.setTextColor(activity.getResources().getColor(R.color.sc_text_color_primary));

        fromDateEdit = view.findViewById(R.id.edtFrom);
        toDateEdit = view.findViewById(R.id.edtTo);

        submitButton = view.findViewById(R.id.btnSubmit);

        tabSevenDays.setOnClickListener(this);
        tabThirtyDays.setOnClickListener(this);
        tabWeek.setOnClickListener(this);
        tabMonth.setOnClickListener(this);

        layoutSms.setOnClickListener(this);
        layoutCall.setOnClickListener(this);
        layoutData.setOnClickListener(this);
        layoutOther.setOnClickListener(this);
        submitButton.setOnClickListener(this);


        // The default range runs from the start of the current month up to now. Worked example: on
        // the 15th at 10:30, startTime = now minus 15 days plus one day minus 10 h 30 min. That
        // lands on the 1st at 00:00 plus the current seconds and milliseconds. Date, hour and
        // minute are read in the device's time zone.
        Calendar cal = Calendar.getInstance();
        long currentTime = cal.getTimeInMillis();

        // date from
        startTime = currentTime - cal.getTime().getDate() * 86400000L + (86400000L - Calendar.getInstance().getTime().getHours() * 3600000L - Calendar.getInstance().getTime().getMinutes() * 60000L);
        // date to
        Calendar calendar1 = Calendar.getInstance();
        // calendar1 serves both as the end picker's starting date and as the start picker's
        // maximum.
        endTime = calendar1.getTimeInMillis();
        // Both fields show the seeded range at once, so a submit without touching anything sends
        // this month-to-date range.
        fromDateEdit.setText(df.format(startTime));
        toDateEdit.setText(df.format(endTime));


        // Both listeners hold the same calendar1, so an end date chosen in its dialog bounds the
        // start dialog. cal belongs to the start picker alone and begins at today's date.
        fromDateEdit.setOnClickListener(new DateFromClickListener(this, cal, calendar1));
        toDateEdit.setOnClickListener(new DateToClickListener(this, calendar1));

    }

    /**
     * Tints each non-null compound drawable of the TextView (start, top, end, bottom) with the
     * given color resource. SRC_IN keeps each icon's shape and replaces its colors.
     */
    private void tintCompoundDrawables(TextView icon, int color) {
        for (Drawable drawable : icon.getCompoundDrawables()) {
            if (drawable != null) {
                drawable.setColorFilter(new PorterDuffColorFilter(activity.getResources().getColor(color), PorterDuff.Mode.SRC_IN));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The clock parts are read once per click. Hours and minutes are local clock values and
        // are used only by the week and month presets.
        long currentTime = Calendar.getInstance().getTimeInMillis();
        int dayOfWeek = Calendar.getInstance().getTime().getDay();
        int hours = Calendar.getInstance().getTime().getHours();
        int min = Calendar.getInstance().getTime().getMinutes();
        switch (v.getId()) {
            // Every preset range ends at the click time. Choosing a preset selects only its own
            // tab and colors it white.
            case R.id.tv7Day:
                // The range goes back seven full 24-hour spans, so the start keeps the current
                // time of day; 30 days works the same way below.
                startTime = currentTime - 7 * 86400000L;
                endTime = currentTime;
                fromDateEdit.setText(df.format(startTime));
                toDateEdit.setText(df.format(endTime));
                tabSevenDays.setSelected(true);
                tabThirtyDays.setSelected(false);
                tabWeek.setSelected(false);
                tabMonth.setSelected(false);
                tabSevenDays.setTextColor(activity.getResources().getColor(R.color.white));
                tabThirtyDays.setTextColor(activity.getResources().getColor(R.color.sc_text_color_primary));
                tabWeek.setTextColor(activity.getResources().getColor(R.color.sc_text_color_primary));
                tabMonth.setTextColor(activity.getResources().getColor(R.color.sc_text_color_primary));
                break;
            case R.id.tv30Day:
                // 30 days
                startTime = currentTime - 30 * 86400000L;
                endTime = currentTime;
                fromDateEdit.setText(df.format(startTime));
                toDateEdit.setText(df.format(endTime));
                tabSevenDays.setSelected(false);
                tabThirtyDays.setSelected(true);
                tabWeek.setSelected(false);
                tabMonth.setSelected(false);
                tabSevenDays.setTextColor(activity.getResources().getColor(R.color.sc_text_color_primary));
                tabThirtyDays.setTextColor(activity.getResources().getColor(R.color.white));
                tabWeek.setTextColor(activity.getResources().getColor(R.color.sc_text_color_primary));
                tabMonth.setTextColor(activity.getResources().getColor(R.color.sc_text_color_primary));
                break;
            case R.id.tvWeek:
                // getDay returns 0 for Sunday through 6 for Saturday. Mapping Sunday to 7 makes
                // the week start on Monday. Worked example: on Wednesday (3) at 14:20, start = now
                // minus 3 days plus one day minus 14 h 20 min, which is Monday 00:00 plus the
                // current seconds. On a Sunday it reaches back six days to Monday.
                dayOfWeek = dayOfWeek == 0 ? 7 : dayOfWeek;
                startTime = currentTime - dayOfWeek * 86400000L + (86400000L - hours * 3600000L - min * 60000L);
                endTime = currentTime;
                fromDateEdit.setText(df.format(startTime));
                toDateEdit.setText(df.format(endTime));
                tabSevenDays.setSelected(false);
                tabThirtyDays.setSelected(false);
                tabWeek.setSelected(true);
                tabMonth.setSelected(false);
                tabSevenDays.setTextColor(activity.getResources().getColor(R.color.sc_text_color_primary));
                tabThirtyDays.setTextColor(activity.getResources().getColor(R.color.sc_text_color_primary));
                tabWeek.setTextColor(activity.getResources().getColor(R.color.white));
                tabMonth.setTextColor(activity.getResources().getColor(R.color.sc_text_color_primary));
                break;
            case R.id.tvMonth:
                // from start month
                startTime = currentTime - Calendar.getInstance().getTime().getDate() * 86400000L + (86400000L - hours * 3600000L - min * 60000L);
                endTime = currentTime;
                fromDateEdit.setText(df.format(startTime));
                toDateEdit.setText(df.format(endTime));

                tabSevenDays.setSelected(false);
                tabThirtyDays.setSelected(false);
                tabWeek.setSelected(false);
                tabMonth.setSelected(true);
                tabSevenDays.setTextColor(activity.getResources().getColor(R.color.sc_text_color_primary));
                tabThirtyDays.setTextColor(activity.getResources().getColor(R.color.sc_text_color_primary));
                tabWeek.setTextColor(activity.getResources().getColor(R.color.sc_text_color_primary));
                tabMonth.setTextColor(activity.getResources().getColor(R.color.white));
                break;

            // The category cases change only postType and the category highlight. The date range
            // and preset tab state stay as they are.
            case R.id.layout_call:

                postType = 0;
                layoutCall.setSelected(true);
                layoutSms.setSelected(false);
                layoutData.setSelected(false);
                layoutOther.setSelected(false);

                tintCompoundDrawables(tabCall, R.color.white);
                tintCompoundDrawables(tabSms, R.color.sc_text_color_primary);
                tintCompoundDrawables(tabData, R.color.sc_text_color_primary);
                tintCompoundDrawables(tabOther, R.color.sc_text_color_primary);

                tabCall.setTextColor(activity.getResources().getColor(R.color.white));
                tabSms.setTextColor(activity.getResources().getColor(R.color.sc_text_color_primary));
                tabData.setTextColor(activity.getResources().getColor(R.color.sc_text_color_primary));
                tabOther.setTextColor(activity.getResources().getColor(R.color.sc_text_color_primary));
                break;
            case R.id.layout_sms:

                postType = 1;
                layoutCall.setSelected(false);
                layoutSms.setSelected(true);
                layoutData.setSelected(false);
                layoutOther.setSelected(false);

                tintCompoundDrawables(tabCall, R.color.sc_text_color_primary);
                tintCompoundDrawables(tabSms, R.color.white);
                tintCompoundDrawables(tabData, R.color.sc_text_color_primary);
                tintCompoundDrawables(tabOther, R.color.sc_text_color_primary);

                tabCall.setTextColor(activity.getResources().getColor(R.color.sc_text_color_primary));
                tabSms.setTextColor(activity.getResources().getColor(R.color.white));
                tabData.setTextColor(activity.getResources().getColor(R.color.sc_text_color_primary));
                tabOther.setTextColor(activity.getResources().getColor(R.color.sc_text_color_primary));
                break;
            case R.id.layout_data:

                // Data is code 3 and other is code 2, so the codes do not follow the order of the
                // cases.
                postType = 3;
                layoutCall.setSelected(false);
                layoutSms.setSelected(false);
                layoutData.setSelected(true);
                layoutOther.setSelected(false);

                tintCompoundDrawables(tabCall, R.color.sc_text_color_primary);
                tintCompoundDrawables(tabSms, R.color.sc_text_color_primary);
                tintCompoundDrawables(tabData, R.color.white);
                tintCompoundDrawables(tabOther, R.color.sc_text_color_primary);

                tabCall.setTextColor(activity.getResources().getColor(R.color.sc_text_color_primary));
                tabSms.setTextColor(activity.getResources().getColor(R.color.sc_text_color_primary));
                tabData.setTextColor(activity.getResources().getColor(R.color.white));
                tabOther.setTextColor(activity.getResources().getColor(R.color.sc_text_color_primary));
                break;
            case R.id.layout_other:

                postType = 2;
                layoutCall.setSelected(false);
                layoutSms.setSelected(false);
                layoutData.setSelected(false);
                layoutOther.setSelected(true);

                tintCompoundDrawables(tabCall, R.color.sc_text_color_primary);
                tintCompoundDrawables(tabSms, R.color.sc_text_color_primary);
                tintCompoundDrawables(tabData, R.color.sc_text_color_primary);
                tintCompoundDrawables(tabOther, R.color.white);

                tabCall.setTextColor(activity.getResources().getColor(R.color.sc_text_color_primary));
                tabSms.setTextColor(activity.getResources().getColor(R.color.sc_text_color_primary));
                tabData.setTextColor(activity.getResources().getColor(R.color.sc_text_color_primary));
                tabOther.setTextColor(activity.getResources().getColor(R.color.white));
                break;

            case R.id.btnSubmit:

                // A zero start or end stops submission with a hint toast instead of opening the
                // detail screen.
                if (startTime == 0 || endTime == 0) {
                    ToastUtils.showToast(activity, activity.getString(R.string.sc_select_date_hint));
                    return;
                }

                // A start after the end is refused with a separate toast. Equal values pass.
                if (startTime > endTime) {
                    ToastUtils.showToast(activity, activity.getString(R.string.sc_select_date_fail));
                    return;
                }

                // Only this case leaves the fragment; every other case just updates local state
                // and views.
                openChargeDetail(startTime, endTime);

                break;
            default:
                break;
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_sc_account_charge;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // initViews runs before the view is returned, so every field it binds is set before the
        // user can interact with it.
        initViews(view);
        return view;
    }

    @Override
    public String getFragmentName() {
        return "SCAccountDetailChargeFragment";
    }
}
