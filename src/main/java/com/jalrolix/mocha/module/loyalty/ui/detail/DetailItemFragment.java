/*
 * Detail screen for one HomeGift passed in through the arguments by newInstance. initView reads
 * the gift back, keeps it, and fills in the title, image, name, points and HTML description.
 * initData wires the redeem button to a confirmation dialog. Confirming calls back
 * onRedeemConfirmed, which asks the presenter to redeem, and a successful redeem ends in
 * showCongratulations. Back navigation goes through the host activity cached in onAttach.
 */
package com.jalrolix.mocha.module.loyalty.ui.detail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.module.loyalty.base.BaseFragment;
import com.jalrolix.mocha.module.loyalty.models.HomeGift;
import com.jalrolix.mocha.module.loyalty.ui.dialogs.ConfirmRedeemDialog;
import com.jalrolix.mocha.module.loyalty.ui.dialogs.CongratulationDialog;
import com.vtg.app.mynatcom.R;

@SuppressLint("NonConstantResourceId")
public class DetailItemFragment extends BaseFragment<DetailItemView, DetailItemPresenter>
        implements DetailItemView, ConfirmRedeemDialog.ConfirmRedeemListener {
    @BindView(R.id.img_image_in_detail)
    ImageView imgImage;
    @BindView(R.id.num_point_in_gift)
    TextView tvNumPoint;
    @BindView(R.id.tv_title_name_detail)
    TextView tvTitleNameDetail;
    @BindView(R.id.tvContent)
    TextView tvContent;
    @BindView(R.id.tvDescription)
    TextView tvDescription;
    @BindView(R.id.btn_redeem_on_detail)
    Button btnRedeemOnDetail;
    /**
     * Null until initView reads the arguments; the redeem paths read it at click time, not when
     * the listener is set.
     */
    HomeGift gift;
    protected BaseSlidingFragmentActivity activity3;

    public static DetailItemFragment newInstance(HomeGift gift) {
        DetailItemFragment fragment = new DetailItemFragment();

        Bundle args = new Bundle();
        // initView reads this same key back, so the two must stay in step.
        args.putSerializable("PARAM_LIST", gift);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onFailure(Throwable throwable) {
        super.onFailure(throwable);
    }

    @Override
    public void initData() {
        btnRedeemOnDetail.setOnClickListener(v -> new ConfirmRedeemDialog(requireContext(), this, gift).show());
    }

    @Override
    public void initView() {
        initLoadingView(R.id.loadingFrame);
        Context context = getContext();
        // Needs the arguments set by newInstance; a fragment built any other way has none here.
        HomeGift homeGift = (HomeGift) getArguments().getSerializable("PARAM_LIST");
        gift = homeGift;
        tvTitleNameDetail.setText(homeGift.getName());
        Glide.with(requireContext()).load(homeGift.getAvatar())
                .placeholder(R.drawable.ic_default).into(imgImage);
        tvContent.setText(homeGift.getName());
        // The point value is turned into text and put into the kore_points format; for example,
        // 500 fills its placeholder with "500".
        tvNumPoint.setText(String.format(context.getString(R.string.kore_points), String.valueOf(homeGift.getPoint())));
        tvDescription.setText(Html.fromHtml(homeGift.getContentTranfer()));
    }

    @Override
    public void onRedeemConfirmed() {
        // Guards against a confirmation arriving before initView has stored the gift.
        if (gift != null) {
            presenter.redeem(gift);
        }
    }

    @Override
    public DetailItemPresenterImpl createPresenter() {
        return new DetailItemPresenterImpl(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_detail_list;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a BaseSlidingFragmentActivity, or this cast throws ClassCastException.
        this.activity3 = (BaseSlidingFragmentActivity) getActivity();
    }

    @OnClick(R.id.img_back)
    public void onClick(View v) {
        // The binding routes only img_back here; any other id does nothing.
        switch (v.getId()) {
            case R.id.img_back:
                if (this.activity3 != null) {
                    this.activity3.onBackPressed();
                    return;
                } else {
                    goBack();
                    return;
                }
            default:
                return;
        }
    }

    @Override
    public void showCongratulations() {
        new CongratulationDialog(requireContext()).show();
    }
}
