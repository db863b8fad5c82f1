/*
 * Shows the gifts of one loyalty category together with the customer's name, points and avatar,
 * and lets the user switch category, open a gift's details or redeem one. initView reads the
 * category index, category list and customer from the arguments built by newInstance, marks the
 * chosen category, asks the presenter to load its gifts and sets up a GiftDetailAdapter whose
 * callbacks open a detail screen or a confirm dialog. The presenter answers through showGifts and
 * showCongratulation. selectedGift is shared by the adapter callback, showGifts and
 * onRedeemConfirmed, so a confirm redeems the gift last tapped, or else the first one loaded.
 */
package com.jalrolix.mocha.module.loyalty.ui.listGifts;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.module.loyalty.base.BaseFragment;
import com.jalrolix.mocha.module.loyalty.models.CategoryGift;
import com.jalrolix.mocha.module.loyalty.models.CustomerInfo;
import com.jalrolix.mocha.module.loyalty.models.HomeGift;
import com.jalrolix.mocha.module.loyalty.ui.about.AboutFragment;
import com.jalrolix.mocha.module.loyalty.ui.detail.DetailItemFragment;
import com.jalrolix.mocha.module.loyalty.ui.dialogs.ConfirmRedeemDialog;
import com.jalrolix.mocha.module.loyalty.ui.dialogs.CongratulationDialog;
import com.jalrolix.mocha.module.loyalty.ui.dialogs.ListGiftDialog;
import com.jalrolix.mocha.module.loyalty.ui.membership.MemberShipFragment;
import com.jalrolix.mocha.module.rewards.adapter.GiftDetailAdapter;
import com.vtg.app.mynatcom.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NonConstantResourceId")
public class ListGiftFragment extends BaseFragment<ListGiftView, ListGiftPresenter> implements ListGiftView, ConfirmRedeemDialog.ConfirmRedeemListener {
    @BindView(R.id.rcv_list_gift)
    RecyclerView rcvListGift;
    @BindView(R.id.tv_title_screen)
    TextView tvTitleScreen;
    @BindView(R.id.tv_choose_gifts)
    TextView tvInputChooseGifts;
    @BindView(R.id.tv_name_member_in_list)
    TextView tvNameMemberInList;
    @BindView(R.id.txt_point)
    TextView txtPoint;

    @BindView(R.id.avatar_image)
    ImageView avatarImage;

    /**
     * Created in initView; showGifts writes into it, so it has to exist before the presenter's
     * first answer arrives.
     */
    GiftDetailAdapter adapter;
    /**
     * Set in onAttach; every navigation path checks it and uses the base fragment's own goBack or
     * addFragment when it is null.
     */
    protected BaseSlidingFragmentActivity activity4;
    private List<CategoryGift> categories;
    private CustomerInfo customerInfo;
    private HomeGift selectedGift;

    /**
     * category is an index into categories, not an id: initView passes it to categories.get, so it
     * must lie between 0 and size minus 1. MainKoreKliyanActivity reads the same three keys from
     * its intent and passes them on here.
     */
    public static ListGiftFragment newInstance(ArrayList<CategoryGift> categories, int category, CustomerInfo customerInfo) {
        ListGiftFragment fragment = new ListGiftFragment();
        Bundle args = new Bundle();
        args.putInt("PARAM_CATEGORY_KEY", category);
        args.putParcelableArrayList("PARAM_LIST_CATEGORY_KEY", categories);
        args.putSerializable("PARAM_CUSTOM", customerInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_list_gift;
    }

    @Override
    public void initData() {

    }

    /**
     * Resets every flag so that, after initView checks the default, only one category is marked.
     */
    private void clearChecked(List<CategoryGift> categories) {
        for (CategoryGift category : categories) {
            category.setChecked(false);
        }
    }

    /**
     * Picking the first gift lets a confirm with no tap still target a gift; an empty list sets
     * selectedGift to null, so onRedeemConfirmed then does nothing.
     */
    @Override
    public void showGifts(List<HomeGift> gifts) {
        adapter.setItems(gifts);
        selectedGift = gifts.isEmpty() ? null : gifts.get(0);
    }

    @Override
    public void onFailure(Throwable e) {
        super.onFailure(e);
    }

    @Override
    public void initView() {
        initLoadingView(R.id.loadingFrame);
        Context context = getContext();
        // For example, a category of 2 with five categories selects the third entry: the chooser
        // and the title both show its name, and the presenter loads gifts by its id.
        int category = getArguments().getInt("PARAM_CATEGORY_KEY");
        categories = getArguments().getParcelableArrayList("PARAM_LIST_CATEGORY_KEY");
        customerInfo = (CustomerInfo) getArguments().getSerializable("PARAM_CUSTOM");
        if (categories != null) {
            clearChecked(categories);
            categories.get(category).setChecked(true);
            CategoryGift defaultCategory = categories.get(category);
            tvInputChooseGifts.setText(defaultCategory.getName());
            tvTitleScreen.setText(defaultCategory.getName());
            presenter.loadGifts(defaultCategory.getId());
        }

        if (customerInfo != null) {
            tvNameMemberInList.setText(customerInfo.getAccountName());
            // The point value is turned into a string and put into the kore_points resource's
            // format; a value of 150 is inserted as "150".
            txtPoint.setText(String.format(context.getString(R.string.kore_points), String.valueOf(customerInfo.getPointValue())));
            Glide.with(requireContext())
                    .load(customerInfo.getAvatar())
                    .into(avatarImage);
        }
        adapter = new GiftDetailAdapter(new GiftDetailAdapter.OnGiftItemClickListener() {
            @Override
            public void onRedeemClick(HomeGift gift) {
                // Set before the dialog opens, so onRedeemConfirmed redeems this gift and not the
                // one preselected by showGifts.
                selectedGift = gift;
                new ConfirmRedeemDialog(requireContext(), ListGiftFragment.this::onRedeemConfirmed, selectedGift).show();
            }

            @Override
            public void onDetailClick(HomeGift gift) {
                if (activity4 != null) {
                    activity4.showFragmentWithData(activity4, new DetailItemFragment(), gift);
                } else {
                    DetailItemFragment fragment = DetailItemFragment.newInstance(gift);
                    addFragment(fragment);
                }
            }
        });
        rcvListGift.setAdapter(adapter);

        setupListeners();
    }

    @Override
    public void onRedeemConfirmed() {
        if (selectedGift != null) {
            presenter.redeemGift(selectedGift);
        }
    }

    @Override
    public ListGiftPresenter createPresenter() {
        return new ListGiftPresenterImpl(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A cast of a null activity yields null, which sends navigation down the addFragment
        // branches.
        activity4 = (BaseSlidingFragmentActivity) getActivity();
    }

    /**
     * These four ids are exactly the views the binding class gives click listeners; any other id
     * reaches the default branch and does nothing.
     */
    @OnClick({R.id.img_back, R.id.img_information, R.id.rl_member, R.id.tv_choose_gifts})
    public void onClick(View view) {
        int viewId = view.getId();
        switch (viewId) {
            case R.id.img_back:
                if (activity4 != null) {
                    activity4.onBackPressed();
                } else {
                    goBack();
                }
                break;

            case R.id.img_information:
                if (activity4 != null) {
                    activity4.showFragment(activity4, new AboutFragment());
                } else {
                    addFragment(new AboutFragment());
                }
                break;
            case R.id.rl_member:
                if (activity4 != null) {
                    activity4.showFragment(activity4, new MemberShipFragment());

                } else {
                    addFragment(new MemberShipFragment());
                }
                break;
            case R.id.tv_choose_gifts:
                // The callback reloads gifts by the picked category's id and renames both labels;
                // it does not change the categories' checked flags.
                new ListGiftDialog(requireContext(), category -> {
                    presenter.loadGifts(category.getId());
                    tvInputChooseGifts.setText(category.getName());
                    tvTitleScreen.setText(category.getName());
                }, categories).show();
            default:
                break;
        }
    }

    @Override
    public void showCongratulation() {
        // Called by the presenter only when a redeem response carries code 200.
        new CongratulationDialog(requireContext()).show();
    }

    private void setupListeners() {

    }
}
