/*
 * Fetches the game list from the server with a Volley GET request, parses the JSON reply into
 * GameItems and shows them in a RecyclerView. onCreateView sets the toolbar, builds the
 * RecyclerView and adapter, and only then calls loadGames, because parseGames writes into that
 * adapter. Loading, empty and error views come from BaseRecyclerViewFragment. Its retry action
 * calls loadGames again, so a failed or offline load can be repeated by the user.
 */
package com.jalrolix.mocha.fragment.game;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import c.f.b.log.Logger;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalrolix.mocha.activity.ListGamesActivity;
import com.jalrolix.mocha.adapter.GameListAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.GameItem;
import com.jalrolix.mocha.fragment.BaseRecyclerViewFragment;
import com.jalrolix.mocha.helper.AppConstants;
import com.jalrolix.mocha.helper.NetworkHelper;
import com.jalrolix.mocha.helper.PreferenceHelper;
import com.jalrolix.mocha.helper.RequestQueueHelper;
import com.jalrolix.mocha.helper.guestbook.SecurityHelper;
import com.jalrolix.mocha.restful.ResfulString;
import com.jalrolix.mocha.restful.StringRequest;
import com.jalrolix.mocha.ui.EllipsisTextView;
import com.vtg.app.mynatcom.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ListGameFragment extends BaseRecyclerViewFragment implements BaseRecyclerViewFragment.ListActionListener {
    private static final String TAG = ListGameFragment.class.getSimpleName();
    private ListGamesActivity activity;
    private ApplicationController app;
    private RecyclerView recyclerView;
    private GameListAdapter adapter;

    private void loadGames(){
        // With no connection, the error view is shown and no request is sent, so the user can
        // retry.
        if (!NetworkHelper.isConnectInternet(this.activity)) {
            showLoadedError();
            return;
        }
        showProgressLoading();
        String url = PreferenceHelper.getInstance(app).getUrl(AppConstants.UrlType.GET_LIST_GAME);
        // The same timestamp string is sent as its own parameter and is also folded into the
        // security value below.
        String timeStamp = String.valueOf(System.currentTimeMillis());
        String msisdn = app.getAccountBusiness().getMsisdn();
        String token = app.getAccountBusiness().getToken();
        ResfulString resfulString = new ResfulString(url);
        resfulString.addParam("msisdn", app.getAccountBusiness().getMsisdn());
        resfulString.addParam("timestamp", timeStamp);
        // encrypt gets msisdn, token and timestamp joined into one string, with the account token
        // as its second argument.
        resfulString.addParam("security", SecurityHelper.encrypt(app, msisdn + token + timeStamp, app.getAccountBusiness().getToken()));
        resfulString.addParam("clientType", "Android");
        resfulString.addParam("revision", AppConstants.REVISION);
        resfulString.addParam("countryCode", app.getAccountBusiness().getRegionCode());

        StringRequest stringRequest = new StringRequest(Request.Method.GET, resfulString.toString(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Logger.info(TAG, "onResponse: " + response);
                // The empty view is hidden before parsing, and parseGames may show the empty note
                // or the error view again.
                hideEmptyView();
                parseGames(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.error(TAG, "onErrorResponse", error);
                showLoadedError();
            }
        });
        // The request is tagged with this class's TAG.
        RequestQueueHelper.getInstance(app).addRequestToQueue(stringRequest, TAG, false);
    }

    private void showEmptyState(){

    }

    private void setupToolbar(LayoutInflater inflater) {
        View actionBar = activity.getToolBarView();
        View actionBarView = inflater.inflate(R.layout.ab_detail_no_action, null); //Khoi tao layout cho phan action bar
        activity.setCustomViewToolBar(actionBarView);
        // The title and back button are looked up in the activity's toolbar view after the custom
        // view has been set on it.
        TextView titleTv = (EllipsisTextView) actionBar.findViewById(R.id.ab_title);
        ImageView ivBack = (ImageView) actionBar.findViewById(R.id.ab_back_btn);
        titleTv.setText(this.activity.getResources().getString(R.string.list_game));
        // The back arrow acts like the system back press.
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
    }

    private void setupRecyclerView(View rootView, LayoutInflater inflater) {
        recyclerView = rootView.findViewById(R.id.recycler_view);
        createLoadingView(inflater, recyclerView, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter is created here with no items, and parseGames fills it later.
        adapter = new GameListAdapter(activity);
        recyclerView.setAdapter(adapter);
    }

    private void parseGames(String response){
        ArrayList<GameItem> games = new ArrayList<>();
        try{
            JSONObject object = new JSONObject(response);
            // Items are shown only when the code is 200 and "lstGame" is present. optInt gives 0
            // for a missing code, so such a reply shows the error text as an empty note. An empty
            // "lstGame" array gives an empty adapter and no empty note.
            if(object.optInt("code") == 200 && object.has("lstGame")){
                JSONArray jsonArray = object.getJSONArray("lstGame");
                for (int i = 0; i < jsonArray.length(); i++){
                    JSONObject gameObj = jsonArray.getJSONObject(i);
                    // Missing fields fall back to optInt's 0 and optString's empty string, so an
                    // incomplete entry still becomes a GameItem.
                    int id = gameObj.optInt("id");
                    String title = gameObj.optString("title");
                    String desc = gameObj.optString("desc");
                    String link = gameObj.optString("link");
                    String thumb = gameObj.optString("thumb");
                    GameItem gameItem = new GameItem(id, title, desc, link, thumb);
                    games.add(gameItem);
                }
                adapter.setItems(games);
                adapter.notifyDataSetChanged();
            }else {
                showEmptyNote(app.getResources().getString(R.string.e601_error_but_undefined));
            }
        }catch (Exception e){
            Logger.error(TAG, "JSONException", e);
            showLoadedError();
        }
    }

    @Override
    public void onRetryClick() {
        // Retry runs the whole load again, including the connection check.
        loadGames();
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        activity = (ListGamesActivity) context;
        app = (ApplicationController) activity.getApplicationContext();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.debug(TAG, "onCreateView");
        View rootView = inflater.inflate(R.layout.fragment_recycle_view, container, false);
        setupToolbar(inflater);
        setupRecyclerView(rootView, inflater);
        showEmptyState();
        loadGames();
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.debug(TAG, "onResume");
    }
}
