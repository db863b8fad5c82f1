package com.jalrolix.mocha.module.myviettel.activity;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;

import util.DensityUtil;

/**
 * What a subscriber of another network sees of a Viettel-only feature: its title (TITLE) and the
 * rules the config gives for it (POSITION).
 */
public class NonViettelActivity extends BaseSlidingFragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        int padding = DensityUtil.dp(16.0F);
        root.setPadding(padding, padding, padding, padding);

        TextView title = new TextView(this);
        title.setTextSize(18);
        title.setText(getIntent().getStringExtra("TITLE"));
        root.addView(title);

        TextView rules = new TextView(this);
        rules.setPadding(0, padding, 0, 0);
        rules.setText(getIntent().getStringExtra("POSITION"));
        root.addView(rules);

        setContentView(root);
    }
}
