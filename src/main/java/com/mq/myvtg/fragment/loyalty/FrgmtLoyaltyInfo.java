/*
 * Shows a loyalty member's summary screen: points totals, rank, progress toward the next rank,
 * expiring points, a short list of gifts and a combined redemption history. A caller must supply
 * points and rank through the chained setters before the view is built, because view setup reads
 * those fields directly. View creation fills the static parts, then starts three server requests
 * (customer name, telecom history, partner-gift history) whose callbacks fill the rest. Gift
 * loading runs separately from onCreate: either at once, or after a Google Play services location
 * client connects so the request can carry coordinates. The two history callbacks share a list and
 * two flags, and the history section only appears once both have succeeded.
 */
package com.mq.myvtg.fragment.loyalty;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.mq.myvtg.R;
import com.mq.myvtg.adapter.loyalty.AdapterSubPoints;
import com.mq.myvtg.base.BaseFrgmt;
import com.mq.myvtg.model.loyalty.ModelGiftPartnerHistory;
import com.mq.myvtg.model.loyalty.ModelLoyaltyCustomerInfo;
import com.mq.myvtg.model.loyalty.ModelLoyaltyHistoryPoint;
import com.mq.myvtg.model.loyalty.ModelLoyaltyPointInfo;
import com.mq.myvtg.model.loyalty.ModelLoyaltyRankInfo;
import com.mq.myvtg.model.loyalty.MyGift;
import com.mq.myvtg.util.LogUtil;
import com.mq.myvtg.util.UIHelper;
import com.mq.myvtg.util.ValidationUtils;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class FrgmtLoyaltyInfo extends BaseFrgmt {
    private TextView labelName;
    private ModelLoyaltyRankInfo rank;

    private ImageView imgCurRank;
    private ImageView imgNextRank;
    private TextView labelPoint; //tổng số tiền tích luỹ tổng
    private TextView labelPointRank; //tổng số tiền tích luỹ xếp hạng
    private ProgressBar progressBar;
    private TextView labelNext; //số tiền tích luỹ đến cấp thành viên
    private Button btnSeeAll;
    private RecyclerView recyclerView;
    private TextView tvGroupName;
    private LinearLayout layoutMygift;
    private TextView labelExpired;
    private ImageView imgIntro;
    private TextView labelRank;

    private AdapterSubPoints adapterSub;
    private RecyclerView layoutHistory;
    private Button btnSeeAllHis;
    private TextView groupNameHis;

    private RelativeLayout layoutHis;

    private TextView labelHis;

    private  RelativeLayout layoutInfo;

    /**
     * Rank titles used only for the "next member" wording in the progress label; RANK_NAME_1 is
     * just the initial value of nextMember.
     */
    private static final String RANK_NAME_1 = "UNRANKED MEMBER";
    private static final String RANK_NAME_2 = "WELCOME MEMBER";
    private static final String RANK_NAME_3 = "SILVER MEMBER";
    private static final String RANK_NAME_4 = "GOLD MEMBER";
    private static final String RANK_NAME_5 = "DIAMOND MEMBER";

    private double point;
    private double pointRank;

    /**
     * Rank boundaries read by setupProgressBar: a rank's previous and next boundary are
     * consecutive entries here, and the top rank uses POINT_4 for both.
     */
    private final double POINT_0 = 0;
    private final double POINT_1 = 480;
    private final double POINT_2 = 600;
    private final double POINT_3 = 1200;
    private final double POINT_4 = 1800;
    /**
     * These three defaults match the rank 1 case and stay in force when rankId matches none of the
     * five known ranks.
     */
    private String nextMember = RANK_NAME_1;

    private double nextPoints = 480.0;
    private double previousPoints = 0.0;

    private Location currentLocation = null;
    private GoogleApiClient googleApiClient;
    /**
     * Groups thousands and keeps at most two decimals, so 12345.678 shows as "12,345.68" and 480.0
     * as "480".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("#,###.##");

    private List<ModelLoyaltyPointInfo> expiredPoints;

    /**
     * Must be called before the view is created; setupLabelExpired calls size() on expiredPoints,
     * and both values are rendered once during createViews.
     */
    public FrgmtLoyaltyInfo setPoint(double point, double pointRank, List<ModelLoyaltyPointInfo> expiredPoints) {
        this.point = point;
        this.pointRank = pointRank;
        this.expiredPoints = expiredPoints;

        return this;
    }

    /**
     * Must be called before the view is created, since createViews and setupProgressBar
     * dereference rank without a null check.
     */
    public FrgmtLoyaltyInfo setRank(ModelLoyaltyRankInfo rank) {
        this.rank = rank;
        return this;
    }

    private GoogleApiClient.ConnectionCallbacks connectionCallbacks = new GoogleApiClient.ConnectionCallbacks() {
        @Override
        public void onConnected(Bundle bundle) {
            // Seeds the location with the last known fix so getMyGift can send coordinates
            // immediately; the gift request is made once here, and later updates only refresh the
            // field.
            currentLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
            startLocationUpdates();
            getMyGift();
        }

        @Override
        public void onConnectionSuspended(int i) {
        }
    };

    /**
     * Connection failure only logs, so in that path no gift request is started from this client.
     */
    private GoogleApiClient.OnConnectionFailedListener onConnectionFailedListener = connectionResult -> {
        LogUtil.e("GoogleApiClient onConnectionFailed: " + connectionResult.getErrorMessage());
    };

    /**
     * Keeps the newest fix from the periodic updates; it only influences a later getMyGift call.
     */
    private com.google.android.gms.location.LocationListener locationListener = currentLocation -> {
        FrgmtLoyaltyInfo.this.currentLocation = currentLocation;
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The client is built in every case, but connect() is only called after the location
        // permission callback succeeds.
        googleApiClient = new GoogleApiClient.Builder(getActivity())
                .addApi(LocationServices.API)
                .addConnectionCallbacks(connectionCallbacks)
                .addOnConnectionFailedListener(onConnectionFailedListener)
                .build();
        // When location services are off, the client connection is not started and gifts load
        // at once without a location.
        if (!checkLocationServiceEnable(null, null)) {
            getMyGift();
            return;
        }
        // The first callback connects the client, whose onConnected then loads gifts; the second
        // loads gifts straight away with no location, giving the 0/0 coordinates in getMyGift.
        requestPermissionIfNeeded(new String[]{"android.permission.ACCESS_FINE_LOCATION"}, new Runnable() {
            @Override
            public void run() {
                if (googleApiClient != null) googleApiClient.connect();
            }
        }, new Runnable() {
            @Override
            public void run() {
                getMyGift();
            }
        });
    }

    private void startLocationUpdates () {
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // Asks for a high-accuracy fix every 5000 ms, with no faster delivery than that.
        locationRequest.setInterval(5000);
        locationRequest.setFastestInterval(5000);

        LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, locationListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Disconnecting on pause also stops the location updates tied to this client.
        if (googleApiClient != null) googleApiClient.disconnect();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses an existing content view held by the base fragment instead of inflating and
        // re-wiring the layout again.
        if (contentView != null) return contentView;

        return createViews (R.layout.frgmt_loyalty_info, inflater, container);
    }

    private View createViews(int layoutID, LayoutInflater inflater, ViewGroup container) {
        View mainView = inflater.inflate(layoutID, container, false);

        // Tapping the history label opens the full history with the shared listSubPoint, which may
        // still be partly filled if the history requests have not both returned.
        labelHis = (TextView) mainView.findViewById(R.id.label_history);
        labelHis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goNextHideTabbar(new FrgmtLoyaltyHistory().setData(listSubPoint));
            }
        });
        setupLabelExpired(mainView);

        imgIntro = (ImageView) mainView.findViewById(R.id.btn_search);
        imgIntro.setVisibility(View.VISIBLE);
        imgIntro.setImageResource(R.drawable.ic_info_loyalty);
        imgIntro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goNextHideTabbar(new FrgmtLoyaltyIntroduction());
            }
        });

        labelName = (TextView) mainView.findViewById(R.id.label_name);

        labelPoint = (TextView) mainView.findViewById(R.id.label_point);
        labelPoint.setText(decimalFormat.format(point));

        labelPointRank = (TextView) mainView.findViewById(R.id.label_point_rank);
        // The accumulated rank points are shown bold and coloured, followed by a localized caption
        // from resources.
        labelPointRank.setText(Html.fromHtml("<b><font color = '#1a0000'>" + decimalFormat.format(pointRank) + "</font></b> " + getResources().getString(R.string.label_points_rank)));

        labelRank = (TextView) mainView.findViewById(R.id.tv_rank);
        // Builds the rank line from the rank name, the literal " Member", a fixed prefix and the
        // subscriber number as formatted by ValidationUtils.split4.
        labelRank.setText(rank.rankName + " Member" + "  +509 " + ValidationUtils.split4(client.getIsdn()));

        layoutInfo = (RelativeLayout) mainView.findViewById(R.id.layout_info);
        // Background of layout_info depends on rankId
        switch ((int)rank.rankId) {
            case 1:
                layoutInfo.setBackgroundResource(R.drawable.ic_loyalty_info_unranked);
                break;
            case 2:
                layoutInfo.setBackgroundResource(R.drawable.ic_loyalty_info_welcome);
                break;
            case 3:
                layoutInfo.setBackgroundResource(R.drawable.ic_loyalty_info_silver);
                break;
            case 4:
                layoutInfo.setBackgroundResource(R.drawable.ic_loyalty_info_gold);
                break;
            case 5:
                layoutInfo.setBackgroundResource(R.drawable.ic_loyalty_info_diamond);
                break;
        }

        // The customer name request is sent before the rest of the setup, but its callback only
        // writes labelName, which is already bound above.
        getCustomerInfo();
        setupProgressBar(mainView);
        setupHeader(mainView);
        showBtnBack(mainView);
        setupListGift(mainView);
        return mainView;
    }

    private void setupLabelExpired(View mainView) {
        labelExpired = (TextView) mainView.findViewById(R.id.txt_expired_point);
        // An empty list hides the label; a non-empty list whose entries all fail the filter below
        // still shows it, with empty text.
        if (expiredPoints.size() == 0) {
            labelExpired.setVisibility(View.GONE);
        } else {
            labelExpired.setVisibility(View.VISIBLE);
            String strExpiredPoint = "";
            for (int i = 0; i < expiredPoints.size(); i++) {
                ModelLoyaltyPointInfo pointInfo = expiredPoints.get(i);
                // Only entries with a positive value and a date are listed; the date keeps the
                // part before "T" of an ISO-style timestamp and is reformatted from yyyy-MM-dd to
                // dd-MM-yyyy.
                if (pointInfo.pointValue > 0 && pointInfo.pointExpireDate != null) {
                    String date = pointInfo.pointExpireDate.split("T")[0];
                    date += "\n";
                    SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
                    Date expiredDate = null;
                    try {
                        expiredDate = sf.parse(date);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    sf = new SimpleDateFormat("dd-MM-yyyy");
                    date = sf.format(expiredDate);
                    // Each entry becomes one HTML line: bold amount, localized expiry caption,
                    // bold date, then a <br> so entries stack.
                    strExpiredPoint += "<b><font color = '#1a0000'>" + decimalFormat.format(pointInfo.pointValue) + "</font></b> "
                            + getString(R.string.label_expire_info) + " <b><font color = '#1a0000'>" + date + "</font></b><br>";
                }
            }
            labelExpired.setText(Html.fromHtml(strExpiredPoint));
        }
    }

    private void setupListGift(View mainView) {
        recyclerView = (RecyclerView) mainView.findViewById(R.id.sub_recycleview);
        // Gifts scroll horizontally in a single row, while history below is a vertical list.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        btnSeeAll = (Button) mainView.findViewById(R.id.btn_see_all);
        tvGroupName = (TextView) mainView.findViewById(R.id.group_name);
        layoutMygift = (LinearLayout) mainView.findViewById(R.id.layout_mygift);

        layoutHistory = (RecyclerView) mainView.findViewById(R.id.layout_history);
        layoutHistory.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        // The adapter is created here but only attached to layoutHistory in addList, after both
        // history requests succeed.
        adapterSub = new AdapterSubPoints(true);
        btnSeeAllHis = (Button) mainView.findViewById(R.id.btn_see_all_his);
        btnSeeAllHis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goNextHideTabbar(new FrgmtLoyaltyHistory().setData(listSubPoint));
            }
        });

        groupNameHis = (TextView) mainView.findViewById(R.id.group_name_his);
        groupNameHis.setText(getString(R.string.title_history));
        layoutHis = (RelativeLayout) mainView.findViewById(R.id.id_his);

        // History loading starts only after every view it touches has been looked up, since the
        // callbacks write to layoutHistory and layoutHis.
        getSubPointHistory();
    }

    private void setupProgressBar(View mainView) {
        labelNext = (TextView) mainView.findViewById(R.id.txt_next);
        progressBar = (ProgressBar) mainView.findViewById(R.id.accumulation_process);
        imgCurRank = (ImageView) mainView.findViewById(R.id.img_cur_rank);
        imgNextRank = (ImageView) mainView.findViewById(R.id.img_next_rank);
        // Each rank picks current and next icons plus the boundaries around it; for example rank 2
        // gives previous 480, next 600 and the silver title as the goal.
        if (rank.rankId == ModelLoyaltyRankInfo.RANK_01) {
            imgCurRank.setImageResource(R.drawable.avatar_default_dark);
            imgNextRank.setImageResource(R.drawable.ic_loyalty_standard);
            previousPoints = POINT_0;
            nextPoints = POINT_1;
            nextMember = RANK_NAME_2;
        } else if (rank.rankId == ModelLoyaltyRankInfo.RANK_02) {
            imgCurRank.setImageResource(R.drawable.ic_loyalty_standard);
            imgNextRank.setImageResource(R.drawable.ic_loyalty_silver);
            previousPoints = POINT_1;
            nextPoints = POINT_2;
            nextMember = RANK_NAME_3;
        } else if (rank.rankId == ModelLoyaltyRankInfo.RANK_03) {
            imgCurRank.setImageResource(R.drawable.ic_loyalty_silver);
            imgNextRank.setImageResource(R.drawable.ic_loyalty_gold);
            previousPoints = POINT_2;
            nextPoints = POINT_3;
            nextMember = RANK_NAME_4;
        } else if (rank.rankId == ModelLoyaltyRankInfo.RANK_04) {
            imgCurRank.setImageResource(R.drawable.ic_loyalty_gold);
            imgNextRank.setImageResource(R.drawable.ic_loyalty_diamond);
            previousPoints = POINT_3;
            nextPoints = POINT_4;
            nextMember = RANK_NAME_5;
        } else if (rank.rankId == ModelLoyaltyRankInfo.RANK_05) {
            imgCurRank.setImageResource(R.drawable.ic_loyalty_diamond);
            imgNextRank.setImageResource(R.drawable.ic_loyalty_diamond);
            previousPoints = POINT_4;
            nextPoints = POINT_4;
            nextMember = RANK_NAME_5;
        }
        // With the boundaries above, none of the five ranks gives a negative span, so this branch
        // is only reachable through other values of the fields.
        if (nextPoints - previousPoints < 0) {
            progressBar.setMax(0);
            progressBar.setProgress(0);
            labelNext.setVisibility(View.GONE);
        } else if (nextPoints - previousPoints == 0) {
            progressBar.setMax((int) Math.round(nextPoints));
            progressBar.setProgress((int) Math.round(nextPoints));
            labelNext.setVisibility(View.GONE);
        } else {
            // Worked example for rank 2 with pointRank 530: max is 120, progress is 50, and the
            // label asks for 70.0 more points, printed as a raw double rather than through
            // decimalFormat.
            progressBar.setMax((int) Math.round(nextPoints - previousPoints));
            progressBar.setProgress((int) Math.round(pointRank - previousPoints));
            labelNext.setVisibility(View.VISIBLE);
            // Only the language code "en" gets the English sentence; every other code gets the
            // second sentence, and client.lang must be non-null for equals.
            if (client.lang.equals("en")) {
                labelNext.setText(Html.fromHtml("Accumulate <b><font color = '#ffff0000'>" + (nextPoints - pointRank) + "</font></b> points to move up to <b>" + nextMember + "</b>"));
            } else {
                labelNext.setText(Html.fromHtml("Akimile <b><font color = '#ffff0000'>" + (nextPoints - pointRank) + "</font></b> pou avanse pou pi devan <b>" + nextMember +  "</b>"));
            }
        }
    }

    @Override
    protected String getTitleString() {
        return getString(R.string.title_id);
    }

    private void getCustomerInfo() {
        // The response is delivered as a list of customer records; only the first record's account
        // name is shown, and a wrong response type is caught and logged.
        requestList("wsGetCustomerInfo", null, ModelLoyaltyCustomerInfo.class, new RequestFinishListener() {
            @Override
            public void onRequestFinish(boolean isSuccess, Object response) {
                try {
                    List<ModelLoyaltyCustomerInfo> data = (List<ModelLoyaltyCustomerInfo>) response;
                    if (data != null && data.size() > 0) {
                        labelName.setText(data.get(0).accountName);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, "code", "listAccount", null);
    }

    /**
     * The on-screen indicator shown here is hidden in the callback whether or not the request
     * succeeds.
     */
    private void getMyGift() {
        showOnScreenLoadingIndicator();
        HashMap<String, Object> params = new HashMap<>();
        if (currentLocation != null) {
            params.put("latitude", currentLocation.getLatitude());
            params.put("longitude", currentLocation.getLongitude());
        } else {
            // Without a location fix the request still goes out, carrying zero for both
            // coordinates.
            params.put("latitude", 0);
            params.put("longitude", 0);
        }
        // Sets a flag on the shared client object before the request; its effect depends on code
        // reading client elsewhere.
        if (client != null) {
            client.isExChangePartnerGift = true;
        }
        // Empty strings leave those filters blank; page 1 with limit 200 fetches up to 200 gifts
        // in one request.
        params.put("partnerId", "");
        params.put("page", 1);
        params.put("limit", 200);
        params.put("typeId", "");
        params.put("subId", "");
        params.put("reasonId", "");
        params.put("startDate", "");
        params.put("endDate", "");
        params.put("status", "");
        // client is dereferenced here even though the check just above allowed it to be null.
        params.put("isdn", client.getIsdn());
        params.put("language", client.lang);
        requestObject("wsGetExchangePartnerGift", params, ModelGiftPartnerHistory.class, new RequestFinishListener() {
            @Override
            public void onRequestFinish(boolean isSuccess, Object response) {
                hideOnScreenLoadingIndicator();
                // Success with a body shows the gift section and passes its object list on; any
                // failure hides the whole section.
                if (isSuccess && response != null) {
                    layoutMygift.setVisibility(View.VISIBLE);
                    ModelGiftPartnerHistory data = (ModelGiftPartnerHistory) response;
                    getDataDone(data.object);
                } else {
                    layoutMygift.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Shared by both history callbacks; it is cleared at the start of each load, and each
     * successful response is appended to it.
     */
    List<ModelLoyaltyHistoryPoint> listSubPoint = new ArrayList<>();
    /**
     * Each flag turns true only when its own request succeeds, so one failure keeps the history
     * section hidden.
     */
    boolean isTelecoDone;
    boolean isPartnerDone;

    private void getSubPointHistory() {
        listSubPoint.clear();
        // One progress dialog covers both requests; whichever callback arrives first hides it.
        UIHelper.showProgress(getActivity());
        HashMap<String, Object> params = new HashMap<>();
        params.put("isdn", client.getIsdn());
        params.put("limit", 200);
        params.put("page", 1);
        // Both requests share the same parameter map, since neither changes it after it is built.
        requestList("wsGetTelecomRedeemHistory", params, ModelLoyaltyHistoryPoint.class, new RequestFinishListener() {
            @Override
            public void onRequestFinish(boolean isSuccess, Object response) {
                if (isSuccess) {
                    List<ModelLoyaltyHistoryPoint> data = (List<ModelLoyaltyHistoryPoint>) response;
                    isTelecoDone = true;
                    addList(data);
                } else {
                    UIHelper.hideProgress();
                }
            }
        });
        // Unlike the telecom call, this request names the response path from which the list is
        // read.
        requestList("wsGetPartnerGiftRedeemHistory", params, ModelLoyaltyHistoryPoint.class, new RequestFinishListener() {
            @Override
            public void onRequestFinish(boolean isSuccess, Object response) {
                if (isSuccess) {
                    List<ModelLoyaltyHistoryPoint> data = (List<ModelLoyaltyHistoryPoint>) response;
                    isPartnerDone = true;
                    addList(data);
                } else {
                    UIHelper.hideProgress();
                }
            }
        }, null, "wsResponse.object", null);
    }

    /**
     * Runs once per successful history response; the first call only appends and keeps the section
     * hidden, and the second call, with both flags set, binds the whole list.
     */
    private void addList(List<ModelLoyaltyHistoryPoint> data) {
        UIHelper.hideProgress();

        listSubPoint.addAll(data);
        if (isPartnerDone && isTelecoDone) {
            layoutHistory.setVisibility(View.VISIBLE);
            layoutHis.setVisibility(View.VISIBLE);
            // The adapter receives the merged list in arrival order, telecom or partner first
            // depending on which response came back first.
            adapterSub.addData(listSubPoint);
            layoutHistory.setAdapter(adapterSub);
        } else {
            layoutHistory.setVisibility(View.GONE);
            layoutHis.setVisibility(View.GONE);
        }
    }

    private void getDataDone(List<MyGift> data) {
        // Header text and colours are applied only after gifts load, so a failed gift request
        // leaves them at their layout defaults.
        tvGroupName.setText(getString(R.string.label_mygift));
        tvGroupName.setTextColor(getResources().getColor(R.color.colorPrimary));
        groupNameHis.setTextColor(getResources().getColor(R.color.colorPrimary));

        AdapterMyGift adapterMyGift = new AdapterMyGift(data);
        recyclerView.setAdapter(adapterMyGift);
        // "See all" hands the full gift list to the next screen, while the row here shows at most
        // five.
        btnSeeAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goNextHideTabbar(new FrgmtLoyaltyMyGift().setData(data));
            }
        });
    }

    /**
     * Binds gifts into the horizontal row using the list passed by getDataDone.
     */
    private class AdapterMyGift extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        List<MyGift> data = new ArrayList<>();

        public AdapterMyGift(List<MyGift> data) {
            this.data = data;
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_loyalty_home_item, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((ViewHolder)holder).bindData(data.get(position), position);
        }

        @Override
        public int getItemCount() {
            // Caps the row at five cells; a list of 8 gifts shows 5 and a list of 3 shows 3.
            if (data.size() < 5) {
                return data.size();
            } else {
                return 5;
            }
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            private ImageView imv;
            private TextView tv1;
            private TextView tv2;
            private TextView tv3;

            private ViewHolder(View itemView) {
                super(itemView);
                imv = itemView.findViewById(R.id.image);
                tv1 = itemView.findViewById(R.id.text1);
                tv2 = itemView.findViewById(R.id.text2);
                tv3 = itemView.findViewById(R.id.text3);
            }

            /**
             * Any exception while binding, such as a score that Integer.parseInt rejects, stops
             * binding of that cell silently, leaving the fields set so far.
             */
            public void bindData(MyGift data, int itemIndex) {
                try {
                    Context context = itemView.getContext();
                    String imgUrl = data.image;
                    UIHelper.setImageUrl(itemView.getContext(), imv, imgUrl, R.drawable.place_hole_image);
                    tv1.setText(data.giftName);
                    // The score string is parsed to an int and placed into a localized points
                    // template.
                    tv2.setText(context.getString(R.string.label_points, Integer.parseInt(data.score)));
                    tv3.setText(data.partnerName);
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Plays the click animation, then waits 100 ms before navigating so
                            // the animation is visible.
                            v.startAnimation(AnimationUtils.loadAnimation(itemView.getContext(), R.anim.anim_click));
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // The detail screen gets the whole gift list plus the tapped
                                    // position, not just the single item.
                                    goNextHideTabbar(new FrgmtLoyaltyMyGiftDetail().setListItems(AdapterMyGift.this.data, itemIndex));
                                }
                            }, 100);
                        }
                    });
                } catch (Exception e) {

                }
            }
        }
    }
}
