/*
 * Shows the loyalty home screen: a header with the point total and rank, a list of gift groups,
 * and a row of shortcuts. onCreate requests account point info and rank info in parallel, and
 * getData requests telco and partner gift groups in parallel. Each callback reports to
 * requestApiDone, which uses the shared mapApiDone flags to join each pair and then posts the
 * follow-up step: a header redraw, or building listGroups and shortCut for the adapter. A Google
 * API client, connected only when the user taps the my-gift shortcut, supplies the location used
 * to ask for the user's gifts.
 */
package com.mq.myvtg.fragment.loyalty;

import android.Manifest;
import android.app.AlertDialog;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.mq.myvtg.R;
import com.mq.myvtg.adapter.loyalty.AdapterLoyaltyGroup;
import com.mq.myvtg.adapter.loyalty.AdapterLoyaltyHome;
import com.mq.myvtg.base.BaseFrgmt;
import com.mq.myvtg.base.BaseFrgmtSwipeRefresh;
import com.mq.myvtg.model.loyalty.ModelGiftPartnerHistory;
import com.mq.myvtg.model.loyalty.ModelLoyaltyGroup;
import com.mq.myvtg.model.loyalty.ModelLoyaltyLuckyCode;
import com.mq.myvtg.model.loyalty.ModelLoyaltyPointInfo;
import com.mq.myvtg.model.loyalty.ModelLoyaltyRankInfo;
import com.mq.myvtg.observer.ObserverManager;
import com.mq.myvtg.util.LogUtil;
import com.mq.myvtg.util.UIHelper;
import com.mq.myvtg.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FrgmtLoyaltyHome extends BaseFrgmtSwipeRefresh {

    /**
     * Shortcut row: the four fixed entries at positions 0 to 3, then groups flagged as shortcuts;
     * the positions match those passed to onShortCutClick.
     */
    private List<ModelLoyaltyGroup> shortCut = new ArrayList<>();
    /**
     * Partner groups followed by telco groups; groupIndex from both adapter listeners indexes this
     * list, so its order must match what the adapter was given.
     */
    private List<ModelLoyaltyGroup> listGroups = new ArrayList<>();
    private List<ModelLoyaltyGroup> listGroupsTelco = new ArrayList<>();
    private List<ModelLoyaltyGroup> listGroupsPartner = new ArrayList<>();
    /**
     * Latest location from the last-known lookup or from updates; it stays null until a fix
     * arrives.
     */
    private Location currentLocation = null;
    private AdapterLoyaltyHome adapter;
    private final AdapterLoyaltyHome.Listener listener1 = new AdapterLoyaltyHome.Listener() {
        @Override
        public void onSeeAll(int groupIndex) {
            // The list screen receives every group and opens at the one tapped.
            ModelLoyaltyGroup currentGroup = listGroups.get(groupIndex);
            goNextHideTabbar(new FrgmtLoyaltyList().setListGroups(listGroups).setCurrentGroup(currentGroup));
        }

        @Override
        public void onShortCutClick(int position) {
            if (position == 0) {
                getLuckyCode();
            } else if (position == 1) {
                // The first runnable needs the location client: when it is connected, gifts are
                // asked for at once, using coordinates only if a location is known; otherwise
                // connect() is called and onConnected then asks for the gifts. The second runnable
                // asks for gifts without coordinates.
                requestPermissionIfNeeded(new String[] {Manifest.permission.ACCESS_FINE_LOCATION},
                        new Runnable() {
                    @Override
                    public void run() {
                        if (googleApiClient != null) {
                            if (googleApiClient.isConnected()) {
                                getMyGift(currentLocation != null);
                            } else {
                                googleApiClient.connect();
                            }
                        }
                    }
                },
                new Runnable() {
                    @Override
                    public void run() {
                        getMyGift(false);
                    }
                });
            } else if (position != 2 && position != 3) {
                // Positions 2 (share points) and 3 (donate points) have no action here
                ModelLoyaltyGroup currentGroup = shortCut.get(position);
                // Positions from 4 on are groups added by getShortCuts, so shortCut.get resolves
                // them directly.
                goNextHideTabbar(new FrgmtLoyaltyList().setListGroups(listGroups).setCurrentGroup(currentGroup));
            }
        }
    };
    /**
     * Telco groups open FrgmtLoyaltyDetail and all others open FrgmtLoyaltyDetail1; both get the
     * group's items with the tapped index selected.
     */
    private final AdapterLoyaltyGroup.Listener listener2 = (groupIndex, itemIndex) -> {
        ModelLoyaltyGroup modelLoyaltyGroup = listGroups.get(groupIndex);
        FrgmtLoyaltyDetail frgmtLoyaltyDetail = modelLoyaltyGroup.isTelco() ? new FrgmtLoyaltyDetail() : new FrgmtLoyaltyDetail1();
        frgmtLoyaltyDetail.setListItems(modelLoyaltyGroup.items, itemIndex).setCurrentGroup(modelLoyaltyGroup);
        goNextHideTabbar(frgmtLoyaltyDetail);
    };

    private GoogleApiClient googleApiClient;

    /**
     * A failed connection is only logged, so onConnected does not run and no gift request is made
     * for that tap.
     */
    private final GoogleApiClient.OnConnectionFailedListener onConnectionFailedListener = connectionResult -> LogUtil.e("GoogleApiClient onConnectionFailed: " + connectionResult.getErrorMessage());

    /**
     * Each update replaces the stored location, so a later tap on my gifts while still connected
     * sends fresh coordinates.
     */
    private final LocationListener locationListener = location -> {
        currentLocation = location;
        Location lastLocation = currentLocation;
    };

    /**
     * onConnected runs after each successful connect, and the my-gift shortcut is the only place
     * connect() is called here. Every connect therefore opens the gift screen, and onPause
     * disconnecting means the next tap goes through this path again.
     */
    private final GoogleApiClient.ConnectionCallbacks connectionCallbacks = new GoogleApiClient.ConnectionCallbacks() {
        @Override
        public void onConnected(Bundle bundle) {
            // The last known location may be null, for example before any fix. In that case gifts
            // are asked for with coordinates 0, 0.
            currentLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
            if (currentLocation != null) {
                getMyGift(true);
            } else {
                getMyGift(false);
            }
            // Updates start only after the first gift request, so the first request can only use
            // the last known location.
            startLocationUpdates();
        }

        @Override
        public void onConnectionSuspended(int i) {
        }
    };

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Built but not connected here; the fragment's activity must exist, which holds in
        // onCreate.
        googleApiClient = new GoogleApiClient.Builder(getActivity())
                .addApi(LocationServices.API)
                .addConnectionCallbacks(connectionCallbacks)
                .addOnConnectionFailedListener(onConnectionFailedListener)
                .build();
        // Point and rank info are fetched once per fragment instance; getData and swipe refresh
        // fetch only gift groups.
        getPointInfo();
        getRankInfo();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Disconnecting also ends the location updates started in startLocationUpdates.
        if (googleApiClient != null) {
            googleApiClient.disconnect();
        }
    }
    
    private void startLocationUpdates() {
        // High accuracy, with both the normal and fastest interval at 5 * 1000 = 5000 ms.
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(5 * 1000);
        locationRequest.setFastestInterval(5 * 1000);
        LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, locationListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When the view already exists, it is returned as is, so the list is neither rebuilt nor
        // fetched again.
        if (contentView != null) {
            return contentView;
        }
        View root = inflater.inflate(R.layout.frgmt_loyalty_home, container, false);
        adapter = new AdapterLoyaltyHome(getContext(), listener1, listener2);
        RecyclerView recyclerView = (RecyclerView) root.findViewById(R.id.recycleview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);

        setupSwipeRefresh(root);
        setupHeader(root);
        // The header is drawn from cached client values, which may be stale or null until
        // notifyGetLoyaltyInfoDone redraws it.
        setupHeaderLoyalty(client.loyaltyRankInfo, client.loyaltyTotalPoints);

        getData();

        return root;
    }

    @Override
    protected String getTitleString() {
        return getString(R.string.label_loyalty_name);
    }

    /**
     * The same list object is assigned to client.expiredPoints, so clear() at the start of the
     * next getPointInfo also empties the client's copy.
     */
    private final List<ModelLoyaltyPointInfo> expiredPoint = new ArrayList<>();

    private void getPointInfo() {
        expiredPoint.clear();
        // Marked false before the request, so the join in requestApiDone waits for this call.
        mapApiDone.put("wsGetAccountPointInfo", false);
        requestList("wsGetAccountPointInfo", null, ModelLoyaltyPointInfo.class,
                (success, response) -> {
                    // Type 2 values are summed into the total and kept in expiredPoint; type 1
                    // values go to the rank total; other types are ignored. For example, type 2 of
                    // 100, type 1 of 50 and type 2 of 30 give a total of 130, a rank total of 50
                    // and two kept items.
                    double totalPoint = 0;
                    double totalRankPoint = 0;
                    if (success) {
                        List<ModelLoyaltyPointInfo> lstPoint = (List<ModelLoyaltyPointInfo>) response;
                        for (ModelLoyaltyPointInfo item : lstPoint) {
                            if (item.pointType == 2) {
                                expiredPoint.add(item);
                                totalPoint += item.pointValue;
                            } else if(item.pointType == 1){
                                totalRankPoint += item.pointValue;
                            }
                        }
                        client.loyaltyTotalPoints = totalPoint;
                        client.loyaltyTotalPointsRank = totalRankPoint;
                        client.expiredPoints = expiredPoint;
                    } else {
                        // On failure only the total is reset; the rank total and expiredPoints
                        // keep their previous values.
                        client.loyaltyTotalPoints = 0;
                    }
                    // Reported on success and on failure alike, so the join always completes.
                    requestApiDone("wsGetAccountPointInfo");
                }, "code", "listAccountPoint", null);
    }

    private void getRankInfo() {
        mapApiDone.put("wsGetAccountRankInfo", false);
        requestObject("wsGetAccountRankInfo", null, ModelLoyaltyRankInfo.class
                , (success, response) -> {
                    // Cleared first, so a failed or empty response leaves no stale rank from an
                    // earlier call.
                    client.loyaltyRankInfo = null;
                    if (success && response != null) {
                        client.loyaltyRankInfo = (ModelLoyaltyRankInfo) response;
                    }
                    requestApiDone("wsGetAccountRankInfo");
                }, "code", "accountRankDTO", null);
    }

    /**
     * Keyed by API name: false while a request is in flight, true once its callback has run; keys
     * are removed after their pair completes.
     */
    private final HashMap<String, Boolean> mapApiDone = new HashMap<>();

    /**
     * Each call marks its API done and then checks both pairs, so whichever call of a pair
     * finishes second triggers the follow-up. Removing the keys stops the step from firing again.
     * The step is posted through a new Handler, so it runs after the current callback returns.
     */
    private synchronized void requestApiDone(String api) {
        mapApiDone.put(api, true);

        Boolean done1 = mapApiDone.get("wsGetAccountPointInfo");
        Boolean done2 = mapApiDone.get("wsGetAccountRankInfo");
        if (Utils.isTrue(done1) && Utils.isTrue(done2)) {
            mapApiDone.remove("wsGetAccountPointInfo");
            mapApiDone.remove("wsGetAccountRankInfo");
            new Handler().post(this::notifyGetLoyaltyInfoDone);
        }

        done1 = mapApiDone.get("wsGetAllTelcoGift");
        done2 = mapApiDone.get("wsGtAllPartnerGift");
        if (Utils.isTrue(done1) && Utils.isTrue(done2)) {
            mapApiDone.remove("wsGetAllTelcoGift");
            mapApiDone.remove("wsGtAllPartnerGift");
            new Handler().post(this::getDataDone);
        }
    }

    private void notifyGetLoyaltyInfoDone() {
        setupHeaderLoyalty(client.loyaltyRankInfo, client.loyaltyTotalPoints);
        // Observers registered for this key learn that the point and rank info in client are up to
        // date.
        ObserverManager.notifyAll("KEY_LOYALTY_INFO_REQUEST_DONE");
    }

    @Override
    protected void getData() {
        super.getData();
        // Both requests run in parallel; the order in which they finish does not matter because
        // requestApiDone waits for both.
        getDataFromTelco();
        getDataFromPartner();
    }

    private void getDataFromTelco() {
        mapApiDone.put("wsGetAllTelcoGift", false);
        requestList("wsGetAllTelcoGift", null, ModelLoyaltyGroup.class, (success, response) -> {
            // The success flag is not checked: any non-null response replaces the list, and a null
            // one keeps the list emptied by a refresh.
            if (response != null) {
                listGroupsTelco = (List<ModelLoyaltyGroup>) response;
            }
            requestApiDone("wsGetAllTelcoGift");
        });
    }

    private void getDataFromPartner() {
        HashMap<String, Object> param = new HashMap<>();
        // First page of up to 200 groups, with no city filter.
        param.put("page", 1);
        param.put("limit", 200);
        param.put("cityId", "");
        param.put("language", client.lang);

        mapApiDone.put("wsGtAllPartnerGift", false);

        requestList("wsGtAllPartnerGift", param, ModelLoyaltyGroup.class, new RequestFinishListener() {
            @Override
            public void onRequestFinish(boolean success, Object response) {
                if (response != null) {
                    listGroupsPartner = (List<ModelLoyaltyGroup>) response;
                    for (ModelLoyaltyGroup group : listGroupsPartner) {
                        // Partner groups are tagged here; telco groups keep whatever type the
                        // response gives them.
                        group.groupType = ModelLoyaltyGroup.GroupType.Partner;
                    }
                }
                requestApiDone("wsGtAllPartnerGift");
            }
        }, null, "wsResponse.object", null);
    }

    @Override
    protected void onBeginRefreshData() {
        // getDataDone appends to these lists, so they are replaced here to stop a refresh from
        // adding entries twice.
        adapter.clearData();

        listGroups = new ArrayList<>();
        shortCut = new ArrayList<>();
        listGroupsTelco = new ArrayList<>();
        listGroupsPartner = new ArrayList<>();
    }

    private boolean getDataDone() {
        // Partner first, then telco; this order defines each groupIndex.
        listGroups.addAll(listGroupsPartner);
        listGroups.addAll(listGroupsTelco);

        // The four fixed entries must stay in this order to match positions 0 to 3 in
        // onShortCutClick.
        ModelLoyaltyGroup gr = new ModelLoyaltyGroup();
        gr.groupName = getString(R.string.label_lucky_code);
        shortCut.add(gr);

        gr = new ModelLoyaltyGroup();
        gr.groupName = getString(R.string.label_mygift);
        shortCut.add(gr);

        gr = new ModelLoyaltyGroup();
        gr.groupName = getString(R.string.share_pt);
        shortCut.add(gr);

        gr = new ModelLoyaltyGroup();
        gr.groupName = getString(R.string.donate_pt);
        shortCut.add(gr);

        // Telco shortcuts come before partner ones, the reverse of listGroups. For example, telco
        // groups A (flagged, 2 items) and B (not flagged) plus partner group C (flagged, 0 items)
        // give the four fixed entries followed by A.
        shortCut.addAll(getShortCuts(listGroupsTelco));
        shortCut.addAll(getShortCuts(listGroupsPartner));

        adapter.addData(listGroups);
        adapter.addShortCut(shortCut);

        // Tells the base class that the refresh has finished.
        super.getDataDone(true, null, null);
        return true;
    }

    private List<ModelLoyaltyGroup> getShortCuts(List<ModelLoyaltyGroup> srcList) {
        List<ModelLoyaltyGroup> shortCuts = new ArrayList<>();
        for (int i = 0; i < srcList.size(); i++) {
            ModelLoyaltyGroup group = srcList.get(i);
            // Groups with no items are skipped even when flagged; items must not be null.
            if (group.items.size() > 0) {
                if (group.isShortCut()) {
                    shortCuts.add(group);
                }
            }
        }
        return shortCuts;
    }

    /**
     * Asks for the partner gifts the user has exchanged and opens FrgmtLoyaltyMyGift with them.
     * Progress shows until the callback runs, and nothing opens on failure.
     */
    private void getMyGift(boolean getNearestShops) {
        UIHelper.showProgress(getActivity());

        HashMap<String, Object> params = new HashMap<>();
        // Passing true requires currentLocation to be non-null. Callers only pass true after
        // checking it.
        if (getNearestShops) {
            // Coordinates are sent from the stored location when true, and as 0, 0 otherwise.
            params.put("latitude", currentLocation.getLatitude());
            params.put("longitude", currentLocation.getLongitude());
        } else {
            params.put("latitude", 0);
            params.put("longitude", 0);
        }
        params.put("partnerId", "");
        params.put("page", 1);
        params.put("limit", 200);
        params.put("typeId", "");
        params.put("subId", "");
        params.put("reasonId", "");
        params.put("startDate", "");
        params.put("endDate", "");
        params.put("status", "");
        // Only the phone number and language narrow the search; the other filters are sent empty.
        params.put("isdn", client.getIsdn());
        params.put("language", client.lang);

        requestObject("wsGetExchangePartnerGift", params, ModelGiftPartnerHistory.class, new RequestFinishListener() {
            @Override
            public void onRequestFinish(boolean success, Object response) {
                UIHelper.hideProgress();
                if (success && response != null) {
                    ModelGiftPartnerHistory history = (ModelGiftPartnerHistory) response;
                    goNextHideTabbar(new FrgmtLoyaltyMyGift().setData(history.object));
                }
            }
        });
    }

    /**
     * Fetches the user's lucky code and shows it in a dialog that either button dismisses; on
     * failure only the progress is hidden.
     */
    private void getLuckyCode() {
        UIHelper.showProgress(getActivity());
        requestObject("wsGetLuckyCode", null, ModelLoyaltyLuckyCode.class,
                new RequestFinishListener() {
            @Override
            public void onRequestFinish(boolean success, Object response) {
                UIHelper.hideProgress();
                if (success && response != null) {
                    ModelLoyaltyLuckyCode luckyCode = (ModelLoyaltyLuckyCode) response;

                    View dialog = LayoutInflater.from(getContext()).inflate(R.layout.dlg_lucky_code, null);

                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setView(dialog);

                    final AlertDialog dlg = builder.create();

                    TextView tv_message = (TextView) dialog.findViewById(R.id.tv_message);
                    // Appending keeps the layout's text as a prefix, separated from the code by a
                    // space.
                    tv_message.append(" " + luckyCode.lotteryCode);

                    Button btn_positive = (Button) dialog.findViewById(R.id.btn_positive);
                    btn_positive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dlg.dismiss();
                        }
                    });

                    ImageButton btn_close = (ImageButton) dialog.findViewById(R.id.btn_close);
                    btn_close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dlg.dismiss();
                        }
                    });

                    // The views are found and wired before show(), so both buttons work as soon as
                    // the dialog appears.
                    dlg.show();
                }
            }
        });
    }

    /**
     * After the user confirms, donates a fixed 10 points; a success message appears only when the
     * request succeeds.
     */
    private void donatePoint() {
        UIHelper.askYesNo(getContext(), getString(R.string.msg_donation), new Runnable() {
            @Override
            public void run() {
                HashMap<String, Object> param = new HashMap<>();
                param.put("isdn", client.getIsdn());
                param.put("pointValue", 10);
                param.put("language", client.lang);
                UIHelper.showProgress(getActivity());
                requestObject("wsDonatePointLoyalty", param, Object.class, new BaseFrgmt.RequestFinishListener() {
                    @Override
                    public void onRequestFinish(boolean success, Object response) {
                        UIHelper.hideProgress();
                        if (success) {
                            UIHelper.informSuccess(getContext(), getString(R.string.noti_sub_airtime_detail_success));
                        }
                    }
                });
            }
        });
    }
}
