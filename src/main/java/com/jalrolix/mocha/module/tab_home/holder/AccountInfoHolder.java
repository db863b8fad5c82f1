/*
 * Shows an account summary row on the home tab: phone number, package name, main and promotional
 * balances and data volume, all read from an AccountInfo. The view fields are filled by
 * AccountInfoHolder_ViewBinding. bind writes the texts and attaches two click handlers that
 * forward to the HomeTabListener given at construction. The title row reports a section click with
 * the bound object and position, and the info block asks the listener to open self care.
 */
package com.jalrolix.mocha.module.tab_home.holder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;

import com.jalrolix.mocha.adapter.RecyclerViewHelper;
import com.jalrolix.mocha.module.onmedia.listener.HomeTabListener;
import com.jalrolix.mocha.module.onmedia.model.AccountInfo;
import com.jalrolix.mocha.module.onmedia.model.HomeSection;
import com.jalrolix.mocha.module.selfcare.image.DeviceInfo;
import com.vtg.app.mynatcom.R;

public class AccountInfoHolder extends RecyclerViewHelper.BaseViewHolder {

    @Nullable
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @Nullable
    @BindView(R.id.tv_pack_name)
    TextView tvPackageName;
    @Nullable
    @BindView(R.id.tv_main_acc)
    TextView tvMainAcc;
    @Nullable
    @BindView(R.id.tv_pro_acc)
    TextView tvProAcc;
    @Nullable
    @BindView(R.id.tv_data_volume)
    TextView tvDataVolume;
    @Nullable
    @BindView(R.id.layout_title)
    RelativeLayout layoutTitle;
    @Nullable
    @BindView(R.id.view_info)
    LinearLayout viewInfo;
    @BindView(R.id.tv_basic_acc)
    AppCompatTextView tvBasicInfo;
    /**
     * May be null; both click handlers check it before calling, so a holder built without a
     * listener ignores clicks.
     */
    private HomeTabListener listener;

    public AccountInfoHolder(View itemView, HomeTabListener listener) {
        super(itemView);
        this.listener = listener;
    }

    @Override
    public void bind(Object obj, int position) {
        super.bind(obj, position);
        // Only AccountInfo objects are rendered; any other object leaves the texts and click
        // handlers from an earlier bind on this recycled row untouched.
        if (obj instanceof AccountInfo) {
            AccountInfo accountInfo = (AccountInfo) obj;
            if (accountInfo == null) return;
            tvPackageName.setText(accountInfo.getPackageName());
            tvPhone.setText(accountInfo.getPhone());
            tvMainAcc.setText(DeviceInfo.formatNumber(accountInfo.getMainBalance()));
            // Repeats the formatted main balance, then a space, then the unit_money string
            // resolved from this view's context, so the unit follows the device locale.
            tvBasicInfo.setText(DeviceInfo.formatNumber(accountInfo.getMainBalance()) +" "+ tvBasicInfo.getContext().getString(R.string.unit_money));
            tvProAcc.setText(DeviceInfo.formatNumber(accountInfo.getProBalance()));
            tvDataVolume.setText(DeviceInfo.formatNumber(accountInfo.getDataVolume()));
            // Both handlers are recreated on every bind so that they capture this bind's obj and
            // position rather than those of a row the holder showed before.
            layoutTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onSectionItemClick((HomeSection) obj, position);
                    }
                }
            });
            viewInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.openSelfCare();
                    }
                }
            });
        }
    }
}
