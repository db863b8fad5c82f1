/*
 * Hosts loyalty screens in the mainKore container and picks the first screen from the intent's
 * "KEY_FRAGMENT" extra. For a list or detail fragment, the instanceof check only selects the
 * branch: a new instance is built from the other extras so that it gets its arguments through
 * newInstance. Other types are added as they were deserialized, and a missing one falls back to
 * the loyalty home. createPresenter returns null.
 */
package com.jalrolix.mocha.module.loyalty.ui.main;

import android.content.Intent;
import android.graphics.Color;

import com.jalrolix.mocha.module.loyalty.base.BaseActivity;
import com.jalrolix.mocha.module.loyalty.base.BaseFragmentNoNetwork;
import com.jalrolix.mocha.module.loyalty.base.BaseView;
import com.jalrolix.mocha.module.loyalty.models.CategoryGift;
import com.jalrolix.mocha.module.loyalty.models.CustomerInfo;
import com.jalrolix.mocha.module.loyalty.models.HomeGift;
import com.jalrolix.mocha.module.loyalty.ui.detail.DetailItemFragment;
import com.jalrolix.mocha.module.loyalty.ui.home.HomeKoreKliyanFragment;
import com.jalrolix.mocha.module.loyalty.ui.listGifts.ListGiftFragment;
import com.vtg.app.mynatcom.R;

import java.util.ArrayList;
import java.util.List;

public class MainKoreKliyanActivity extends BaseActivity<BaseView, MainPresenter> {

    protected BaseFragmentNoNetwork fragment;
    private List<CategoryGift> categories;
    private int categoryIndex;
    private CustomerInfo customerInfo;
    private HomeGift selectedGift;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main_kore_kliyan;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected MainPresenter createPresenter() {
        return null;
    }


    @Override
    protected void initView() {
        setStatusBarPadding(R.drawable.bg_about, R.id.mainKore);
        setStatusBarColor2(Color.TRANSPARENT);
        Intent intent = getIntent();
        fragment = (BaseFragmentNoNetwork) intent.getSerializableExtra("KEY_FRAGMENT");
        // The intent keys match the ones ListGiftFragment.newInstance writes, so the extras can be
        // passed on as they are.
        if (fragment instanceof ListGiftFragment) {
            categories = intent.getParcelableArrayListExtra("PARAM_LIST_CATEGORY_KEY");
            categoryIndex = intent.getIntExtra("PARAM_CATEGORY_KEY", -1);
            customerInfo = (CustomerInfo) intent.getSerializableExtra("PARAM_CUSTOM");
            fragment = ListGiftFragment.newInstance((ArrayList<CategoryGift>) categories, categoryIndex, customerInfo);
        } else if (fragment instanceof DetailItemFragment) {
            // The selected gift is read as a single HomeGift from the "PARAM_LIST" extra.
            selectedGift = (HomeGift) intent.getSerializableExtra("PARAM_LIST");
            fragment = DetailItemFragment.newInstance(selectedGift);
        }
        // Any other fragment type is added exactly as it was deserialized; none (the self-care
        // home's gifts) shows the loyalty home.
        if (fragment == null) {
            fragment = new HomeKoreKliyanFragment();
        }
        addFragmentToContent(fragment);
    }


    @Override
    public void addFragmentToContent(BaseFragmentNoNetwork fragmentNoNetwork) {
        addFragmentToContainer(R.id.mainKore, fragmentNoNetwork);
    }
}
