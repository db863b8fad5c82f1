/*
 * Shows the user's gift history as a list, or an empty-state layout when there are no gifts, with
 * MyGiftPresenterImpl doing the network work. initView asks the presenter for history, which
 * answers through showGiftHistory. A click on an item's type button starts a redeem, whose result
 * returns through updateGiftStatus to change that row in the shared gifts list. While the fragment
 * is started it is registered on EventBus, and a ReloadEvent or OnboardingImageMarker event
 * reloads the history. Gift clicks go to the listener passed to newInstance, and QR clicks open a
 * dialog for the voucher code.
 */
package com.jalrolix.mocha.module.datinggame.ui.mygift;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import c.f.b.log.Logger;
import core.framework.base.util.text.StringUtils;

import com.jalrolix.mocha.module.datinggame.models.GiftHistory;
import com.jalrolix.mocha.module.datinggame.models.HistoryDating;
import com.jalrolix.mocha.module.datinggame.ui.dialog.QRCodeDialog;
import com.jalrolix.mocha.module.datinggame.ui.onboaringimage.OnboardingImageMarker;
import com.jalrolix.mocha.module.datinggame.ui.quizhistory.QuizHistoryFragment;
import com.jalrolix.mocha.module.datinggame.adapter.GiftHistoryAdapter;
import com.jalrolix.mocha.module.loyalty.base.BaseFragment;
import com.vtg.app.mynatcom.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyGiftFragment extends BaseFragment<MyGiftView, MyGiftPresenter> implements MyGiftView, GiftHistoryAdapter.GiftActionListener {

    private static final String TAG = QuizHistoryFragment.class.getSimpleName();
    private GiftHistoryAdapter adapter;
    /**
     * This is the backing list handed to the adapter, so adapter positions index straight into it.
     */
    List<GiftHistory> gifts = new ArrayList<>();
    @BindView(R.id.ll_content_not_found)
    LinearLayout llContentNotFound;
    @BindView(R.id.rv_my_gift)
    RecyclerView rvMyGift;

    private GiftSelectListener listener;

    /**
     * The listener is kept in a field rather than in the arguments, so it exists only on an
     * instance built here. onGiftClick therefore checks it for null.
     */
    public static MyGiftFragment newInstance(GiftSelectListener giftSelectListener) {
        MyGiftFragment fragment = new MyGiftFragment();
        Bundle args = new Bundle();
        fragment.listener = giftSelectListener;
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * EventBus delivers this on the main thread, and it triggers a fresh history load.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void ReloadData(ReloadEvent event) {
        presenter.loadHistory();
    }

    @Override
    public void initView() {
        presenter.loadHistory();
    }

    @Override
    public void initData() {

    }

    @Override
    public void showGiftHistory(HistoryDating history) {
        // getMyGift must return a non-null list. A non-empty list shows the RecyclerView, and an
        // empty one shows the not-found layout instead.
        if (history.getMyGift().size() > 0) {
            llContentNotFound.setVisibility(View.GONE);
            rvMyGift.setVisibility(View.VISIBLE);
            gifts.clear();
            gifts.addAll(history.getMyGift());
            // The layout manager and adapter are rebuilt on every non-empty load, and they share
            // the refilled gifts list.
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            rvMyGift.setLayoutManager(layoutManager);
            adapter = new GiftHistoryAdapter(getContext(), gifts, this);
            rvMyGift.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } else {
            llContentNotFound.setVisibility(View.VISIBLE);
            rvMyGift.setVisibility(View.GONE);
        }
    }

    public GiftHistory getGiftAt(int position) {
        // This returns null when the position is past the end. With 3 gifts, position 3 gives
        // null.
        if (gifts.size() > position) {
            return gifts.get(position);
        }
        return null;
    }

    @Override
    public MyGiftPresenterImpl createPresenter() {
        return new MyGiftPresenterImpl(this);
    }

    @Override
    public void showError(String s) {
        showMessage(s);
    }

    @Override
    public void onItemTypeClick(int position) {
        GiftHistory my_gift = getGiftAt(position);
        if (my_gift != null) {
            // The position is sent along so that the redeem result can update this same row later.
            presenter.redeemGift(my_gift.getId(), position);
        }
    }

    @Override
    public void onGiftClick(GiftHistory gift) {
        if (listener != null) {
            listener.onGiftSelected(gift);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCancelApp(OnboardingImageMarker event) {
        Logger.log(TAG, "onCancelApp");
        presenter.loadHistory();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The check skips registering again when the fragment is already registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // This pairs with onStart, so events are handled only while the fragment is started.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my_gift;
    }

    @Override
    public void updateGiftStatus(int pos, int gift) {
        GiftHistory my_gift = getGiftAt(pos);
        // If a reload has shrunk the list since the redeem began, the position may be out of
        // range, and the update is skipped.
        if (my_gift == null) {
            return;
        }
        // The new status value comes from the redeem response's data.
        my_gift.setStatus(gift);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onQrCodeClick(GiftHistory my_gift) {
        String codeVoucher = my_gift.getCodeVoucher();
        // A non-empty voucher code opens a QR dialog, and a missing or empty one shows a short
        // toast instead.
        if (!StringUtils.isEmpty(codeVoucher)) {
            QRCodeDialog qrCodeDialog = new QRCodeDialog(
                    requireContext(),
                    requireActivity(),
                    codeVoucher
            );
            qrCodeDialog.show();
        } else {
            Toast.makeText(requireContext(), getString(R.string.qr_not_exit), Toast.LENGTH_SHORT).show();
        }
    }

    public interface GiftSelectListener {
        void onGiftSelected(GiftHistory giftHistory);

    }
}
