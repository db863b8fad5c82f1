/*
 * Shows one page of accumulate-point items from the shared AccumulateManager and handles what the
 * user taps: opening links, exchanging points for gifts and running app-install missions. The page
 * kind comes from the "fragment" int, taken from saved state first and then from arguments, and it
 * selects both the manager list and the exchange flow. The fragment registers with the manager in
 * onAttach and unregisters in onDetach. The list is built in onCreateView if the manager has
 * already loaded, and is otherwise rebuilt by onDataChanged. Exchanges report back through
 * ExchangeResultListener, which can reopen this fragment's exchange with an OTP.
 */
package com.jalrolix.mocha.fragment.game;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import c.f.b.log.CollectionUtils;
import c.f.b.log.Logger;

import com.jalrolix.mocha.activity.ListGamesActivity;
import com.jalrolix.mocha.adapter.GiftListAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.gift.AccumulatePointItem;
import com.jalrolix.mocha.fragment.BaseRecyclerViewFragment;
import com.jalrolix.mocha.helper.AccumulateManager;
import com.jalrolix.mocha.helper.NavigationHelper;
import com.jalrolix.mocha.helper.UrlSchemeHandler;
import com.jalrolix.mocha.ui.dialog.ConfirmDialog;
import com.jalrolix.mocha.ui.dialog.DialogCallback;
import com.jalrolix.mocha.ui.dialog.SpointInputDialog;
import com.jalrolix.mocha.ui.widget.DividerItemDecoration2;
import com.vtg.app.mynatcom.R;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

public class AccumulatePagerFragment extends BaseRecyclerViewFragment implements AccumulateManager.AccumulateResultListener, GiftListAdapter.GiftItemListener, BaseRecyclerViewFragment.ListActionListener {
    private final static String TAG = AccumulatePagerFragment.class.getSimpleName();

    /**
     * These three fields are package-visible so that ExchangeResultListener and ExchangeOtpDialog
     * can reach them. They are set in onAttach before super is called, so they are ready before
     * any view or manager callback uses them.
     */
    ListGamesActivity activity;
    Resources resources;
    ApplicationController app;

    private ArrayList<AccumulatePointItem> gifts = new ArrayList<>();
    private GiftListAdapter adapter;

    private RecyclerView recyclerView;

    /**
     * Selects the page kind and stays at 2 when neither saved state nor arguments carry a value.
     * Type 1 runs the dialog-based exchange in onExchangeClick; any other value redeems directly.
     */
    private int fragmentType = 2;

    /**
     * When the manager has not loaded yet, nothing is shown here, and the list appears later
     * through onDataChanged.
     */
    private void loadDataIfReady() {
        AccumulateManager accumulateManager = AccumulateManager.getInstance(app);
        if (accumulateManager.isAccumulateLoaded()) {
            setupAdapter();
        }
    }

    @Override
    public void onRetryClick() {
    }

    private void setupRecyclerView(LayoutInflater inflater, View view) {
        recyclerView = view.findViewById(R.id.recycler_view);
        // Passes this fragment as the ListActionListener, so the loading view's retry action
        // reaches onRetryClick.
        createLoadingView(inflater, recyclerView, this);
        hideEmptyView();
    }

    /**
     * Saved state wins over arguments. A saved bundle without the key gives 0 from Bundle.getInt,
     * which is neither 1 nor the default 2.
     */
    private void readArguments(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            fragmentType = savedInstanceState.getInt("fragment");
        } else {
            Bundle bundle = getArguments();
            if (bundle != null) {
                fragmentType = getArguments().getInt("fragment");
            }
        }
    }

    /**
     * Stores the page kind under "fragment", the same key that readArguments and
     * onSaveInstanceState use.
     */
    public static AccumulatePagerFragment newInstance(int type) {
        AccumulatePagerFragment f = new AccumulatePagerFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("fragment", type);
        f.setArguments(bundle);
        return f;
    }

    /**
     * This method is package-visible so that ExchangeOtpDialog can call it again with an OTP. A
     * first attempt passes empty otp and extra. The listener keeps points, item and otp so that a
     * later OTP retry can reuse them.
     */
    final void exchangeWithPoints(final AccumulatePointItem item, final String points, final String otp, final String extra) {
        activity.showLoadingDialog(null, R.string.waiting);
        AccumulateManager.getInstance(app).exchangeSpoint(points, item, otp, extra, new ExchangeResultListener(this, points, item, otp));
    }

    /**
     * Redeems the item without a points amount and turns a failure into a long toast, or into a
     * generic error string when the description is empty.
     */
    private void redeemGift(final AccumulatePointItem item) {
        activity.showLoadingDialog(null, R.string.waiting);
        AccumulateManager.getInstance(app).exchangeGift(item, new AccumulateManager.GameExchangeCallback() {
            @Override
            public void onError(int errorCode, String desc) {
                activity.hideLoadingDialog();
                if (!TextUtils.isEmpty(desc)) {
                    activity.showToast(desc, Toast.LENGTH_LONG);
                } else {
                    activity.showToast(R.string.e601_error_but_undefined);
                }
            }

            @Override
            public void onSuccess(String des) {
                activity.showToast(des, Toast.LENGTH_LONG);
                activity.hideLoadingDialog();
            }

            @Override
            public void onExchangeFail(int code, String descEN, String descVI) {

            }
        });
    }

    /**
     * Rereads the manager's current list for fragmentType, and a null list becomes empty so the
     * empty note appears. Layout manager, decoration and listeners are attached only when the
     * current RecyclerView has no adapter yet; later calls just swap items, so decorations and
     * scroll listeners do not stack.
     */
    private void setupAdapter() {
        Logger.info(TAG, "setAdapter ---------------> " + fragmentType);
        gifts = AccumulateManager.getInstance(app).getListAccumulate(fragmentType);
        if (gifts == null) {
            gifts = new ArrayList<>();
        }
        if (adapter == null || recyclerView.getAdapter() == null) {
            adapter = new GiftListAdapter(app, gifts);
            recyclerView.setLayoutManager(new LinearLayoutManager(app));
            recyclerView.addItemDecoration(new DividerItemDecoration2(app, 1));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);
            setupAdapterListeners();
        } else {
            adapter.setItems(gifts);
            adapter.notifyDataSetChanged();
        }
        if (gifts.isEmpty()) {
            showEmptyNote(resources.getString(R.string.list_empty));
        } else {
            hideEmptyView();
        }
    }

    private void setupAdapterListeners() {
        adapter.setListener(this);
        recyclerView.addOnScrollListener(app.createRecyclerScrollHandler(null));
    }

    @Override
    public void onDataChanged(boolean success) {
        // A failed reload leaves the current list in place. Otherwise the rebuild is posted to the
        // UI thread because the manager callback may arrive on another thread.
        if (!success) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setupAdapter();
            }
        });
    }

    @Override
    public void onItemClick(AccumulatePointItem item) {
        String link = item.getDeepLink();
        UrlSchemeHandler.getInstance().openLink(activity, link);
    }

    @Override
    public void onExchangeClick(final AccumulatePointItem item) {
        // On a type 1 page, an inputType of 1 asks for a points amount; any other inputType asks
        // for a yes/no confirmation before redeeming. Other pages redeem straight away.
        if (fragmentType == 1) {
            if (item.getInputType() == 1) {
                final String SPoint = AccumulateManager.getInstance(app).getSpoint();
                // A balance of exactly "0" stops the flow before the dialog opens. The value must
                // parse as an integer, or Integer.valueOf below throws.
                if ("0".equals(SPoint)) {
                    activity.showToast(R.string.accumulate_no_spoint);
                    return;
                }
                final SpointInputDialog inputDialog = new SpointInputDialog(activity, true);
                // The balance is formatted with UK grouping, and the commas are then turned into
                // dots, so "12345" becomes "12,345" and then "12.345" in the description.
                String inputDes = String.format(activity.getString(R.string.accumulate_enter_spoint_des),
                        NumberFormat.getNumberInstance(Locale.UK).format(Integer.valueOf(SPoint)).replaceAll(",", "."));
                inputDialog.setDescription(inputDes);
                inputDialog.setTitle(activity.getString(R.string.accumulate_enter_spoint));
                inputDialog.setNegativeLabel(activity.getString(R.string.accumulate_cancel));
                inputDialog.setPositiveLabel(activity.getString(R.string.accumulate_exchange));
                inputDialog.setPositiveListener(new DialogCallback<String>() {
                    @Override
                    public void onResult(String input) {
                        // The typed text is passed on as the points amount, unchecked, with no OTP
                        // and no extra.
                        exchangeWithPoints(item, input, "", "");
                    }
                });
                inputDialog.show();
            } else {
                final ConfirmDialog confirmDialog = new ConfirmDialog(activity, true);
                String msg = resources.getString(R.string.msg_content_convert_point_to_gift);
                confirmDialog.setMessage(msg);
                confirmDialog.setNegativeLabel(resources.getString(R.string.cancel));
                confirmDialog.setPositiveLabel(resources.getString(R.string.ok));
                confirmDialog.setPositiveListener(new DialogCallback<Object>() {
                    @Override
                    public void onResult(Object o) {
                        redeemGift(item);
                    }
                });
                confirmDialog.show();
            }
        } else {
            redeemGift(item);
        }
    }

    @Override
    public void onAttach(Activity context) {
        activity = (ListGamesActivity) context;
        app = (ApplicationController) context.getApplicationContext();
        resources = activity.getResources();
        // Registering here and removing in onDetach keeps the manager from calling a fragment that
        // is detached.
        AccumulateManager.getInstance(app).addAccumulateListener(this);
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_recycle_view, container, false);
        readArguments(savedInstanceState);
        setupRecyclerView(inflater, rootView);
        loadDataIfReady();

        return rootView;
    }

    @Override
    public void onDetach() {
        AccumulateManager.getInstance(app).removeAccumulateListener(this);
        super.onDetach();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the page kind so that readArguments restores it on recreation.
        outState.putInt("fragment", fragmentType);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onMissionClick(final AccumulatePointItem game) {
        // Items of type 3 only open their link and skip the mission flow.
        if (game.getType() == 3) {
            CollectionUtils.openUrl(app, activity, game.getDeepLink());
            return;
        }
        final AccumulatePointItem.MissionStep step;
        // The status picks the next step: "new" leads to REGISTER and "registed" leads to CONFIRM.
        // Any other status shows a generic error and sends no request.
        if ("new".equals(game.getMissionStatus())) {
            step = AccumulatePointItem.MissionStep.REGISTER;
        } else if ("registed".equals(game.getMissionStatus())) {
            step = AccumulatePointItem.MissionStep.CONFIRM;
        } else {
            activity.showToast(R.string.e601_error_but_undefined);
            return;
        }
        // Confirming needs the target app to be installed. If it is missing,
        // NavigationHelper.openApp is called for that app id and no request is sent.
        if (step == AccumulatePointItem.MissionStep.CONFIRM) {
            if (!CollectionUtils.isAppInstalled(app, game.getAppId())) {
                NavigationHelper.openApp(activity, game.getAppId());
                return;
            }
        }
        // The request carries the app id as its only command.
        ArrayList<String> commands = new ArrayList<>();
        commands.add(game.getAppId());
        AccumulateManager.getInstance(app).requestMission(step, commands, new AccumulateManager.GameResultCallback() {
            @Override
            public void onSuccess(String successMsg) {
                activity.showToast(successMsg);
                // After a successful REGISTER the item is switched locally to "registed" and
                // relabelled, so the next tap goes down the CONFIRM path without a reload. A
                // successful CONFIRM only shows the message.
                if (step == AccumulatePointItem.MissionStep.REGISTER) {
                    game.setMissionStatus("registed");
                    game.setLabel("Nhận điểm");
                    adapter.notifyDataSetChanged();
                    NavigationHelper.openApp(activity, game.getAppId());
                }
            }

            @Override
            public void onError(int errorCode, String desc) {
                activity.showToast(desc);
            }
        });
    }
}
