/*
 * Binds rows of expiring point balances. Each row reads as a localized sentence with the rounded
 * point value and the expiry date in bold, and the separator under the last row is hidden.
 */
package com.jalrolix.mocha.module.rewards.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import com.jalrolix.mocha.module.loyalty.base.ItemViewAdapter;
import com.jalrolix.mocha.module.loyalty.models.ListPoints;
import com.jalrolix.mocha.module.rewards.utils.DateHelper;
import com.vtg.app.mynatcom.R;

public class PointsAdapter extends ItemViewAdapter<ListPoints> {

    @Override
    public void bindItem(View view, ListPoints points, int position) {
        TextView mTvContentpoint = view.findViewById(R.id.tv_contentPoint);

        View mLine = view.findViewById(R.id.line);

        mLine.setVisibility(isLastPosition(position) ? View.GONE : View.VISIBLE);
        // The point value is rounded to a whole number, so 149.6 shows as 150, and the date is
        // formatted as day-month-year.
        mTvContentpoint.setText(highlightPointText(view.getContext(),
                String.valueOf(Math.round(points.getPointValue())),
                DateHelper.formatDate(points.getPointExpireDate(), "dd-MM-yyyy")));
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_list_points;
    }

    private SpannableString highlightPointText(Context context, String pointValue, String pointExpireDate) {
        String pointText = String.format(context.getString(R.string.kore_point_will), pointValue, pointExpireDate);
        SpannableString spannableString = new SpannableString(pointText);

        // Bolding the first pointValue.length characters covers the value only when the format
        // string starts with it; for "150" that is characters 0 to 3.
        int startPointValue = 0;
        int endPointValue = pointValue.length();
        // The date is located at its last occurrence, and everything from there to the end of the
        // sentence is bolded.
        int startExpireDate = pointText.lastIndexOf(pointExpireDate);
        int endExpireDate = pointText.length();
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), startPointValue, endPointValue, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), startExpireDate, endExpireDate, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }
}
