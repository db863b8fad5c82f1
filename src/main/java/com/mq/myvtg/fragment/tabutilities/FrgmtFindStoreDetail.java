/*
 * Shows one store on a map together with its distance, opening time and address, and offers a
 * directions button and a call button that asks for confirmation first. setStore must be called
 * before the view is created, because onCreateView reads the store fields directly and the map
 * callback uses the derived latLng. When the child map fragment is ready, the camera centers on
 * the store, a marker is added and location permission is requested. Once permission is granted, a
 * GoogleApiClient for the location API is built and the my-location layer is turned on. onResume
 * and onPause reconnect and disconnect that client, and onDestroyView clears the map.
 */
package com.mq.myvtg.fragment.tabutilities;

import android.Manifest;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.mq.myvtg.R;
import com.mq.myvtg.base.BaseFrgmt;
import com.mq.myvtg.dialog.CustomDialog;
import com.mq.myvtg.fragment.GGMapFragment;
import com.mq.myvtg.model.ModelStore;
import com.mq.myvtg.util.GAHelper;
import com.mq.myvtg.util.LogUtil;
import com.mq.myvtg.util.MapsUtils;
import com.mq.myvtg.util.UIHelper;

public class FrgmtFindStoreDetail extends BaseFrgmt{
    private GoogleMap googleMap;
    private ModelStore store;
    private LatLng latLng;
    private GoogleApiClient ggApiClient;

    /**
     * Returns this so calls can be chained. latLng is computed once here from the store's latitude
     * and longitude, so later changes to those fields are not picked up.
     */
    public FrgmtFindStoreDetail setStore(ModelStore store) {
        this.store = store;
        latLng = new LatLng(store.latitude, store.longitude);
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frgmt_find_store_detail, container, false);
        setupHeader(view);
        headerView.setBackgroundResource(R.drawable.header_splitter);
        // The map fragment is nested in this fragment's layout, so it is looked up through the
        // child fragment manager.
        GGMapFragment gGMapFragment = ((GGMapFragment) getChildFragmentManager().findFragmentById(R.id.map_fragment));
        gGMapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                FrgmtFindStoreDetail.this.googleMap = googleMap;
                // googleMap stays null until this callback runs. The location Runnable and
                // onConnected both use this field.
                if (FrgmtFindStoreDetail.this.googleMap == null) return;
                // The same 20dp top padding is applied again after the my-location layer is turned
                // on, both in runIfLocationGranted and in onConnected.
                FrgmtFindStoreDetail.this.googleMap.setPadding(0, getResources().getDimensionPixelSize(R.dimen.dimen20dp), 0, 0);
                if (latLng != null) {
                    // Zoom level 12. The marker's title is the store name and its snippet is the
                    // address.
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 12f));
                    BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.ic_store_item_n);
                    MarkerOptions markerOptions = new MarkerOptions().position(latLng).title(FrgmtFindStoreDetail.this.store.name).snippet(FrgmtFindStoreDetail.this.store.addr).icon(icon);
                    googleMap.addMarker(markerOptions);
                }
                // Permission is requested only after the map is ready, so runIfLocationGranted can
                // rely on googleMap being set.
                requestPermissionIfNeeded(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, runIfLocationGranted, null);
            }
        });
        // Both buttons share one listener, which branches on the view id.
        int[] gClickBtnStore = new int[]{R.id.btn_direction, R.id.btn_call_shop};
        for (int id : gClickBtnStore) {
            view.findViewById(id).setOnClickListener(onClick);
        }
        TextView txtDistance = (TextView) view.findViewById(R.id.txt_distance);
        TextView txtTimeOpen = (TextView) view.findViewById(R.id.txt_time_open);
        TextView txtAddr = (TextView) view.findViewById(R.id.txt_address);
        // Prints two decimals, so a distance of 3.456 shows as "3.46 Km". String.format uses the
        // default locale, so the decimal separator can be a comma.
        txtDistance.setText(String.format("%.02f Km", store.distance));
        txtTimeOpen.setText(store.openTime);
        txtAddr.setText(store.addr);
        return view;
    }

    /**
     * Runs once location permission is granted. Any earlier client is disconnected before a new
     * one is built, so only the newest client keeps these callbacks.
     */
    private Runnable runIfLocationGranted = new Runnable() {
        @Override
        public void run() {
            if (ggApiClient != null) ggApiClient.disconnect();
            ggApiClient = new GoogleApiClient.Builder(getActivity())
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(connCb)
                    .addOnConnectionFailedListener(connFailedCb)
                    .build();
            ggApiClient.connect();
            // The my-location layer is turned on here right away, and turned on again in
            // onConnected.
            googleMap.setMyLocationEnabled(true);
            googleMap.setPadding(0, getResources().getDimensionPixelSize(R.dimen.dimen20dp), 0, 0);
        }
    };

    /**
     * setMyLocationEnabled throws SecurityException when location permission is missing, so
     * onConnected catches and logs it instead of crashing.
     */
    private GoogleApiClient.ConnectionCallbacks connCb = new GoogleApiClient.ConnectionCallbacks() {

        @Override
        public void onConnected(Bundle bundle) {
            LogUtil.e(TAG, "GoogleApiClient onConnected");
            try {
                googleMap.setMyLocationEnabled(true);
                googleMap.setPadding(0, getResources().getDimensionPixelSize(R.dimen.dimen20dp), 0, 0);
            } catch (SecurityException ex) {
                LogUtil.logException(ex);
            }
        }

        @Override
        public void onConnectionSuspended(int i) {
            LogUtil.e(TAG, "GoogleApiClient onConnectionSuspended " + i);
        }
    };

    /**
     * A failed connection is only logged. The store marker and camera are unaffected.
     */
    private GoogleApiClient.OnConnectionFailedListener connFailedCb = new GoogleApiClient.OnConnectionFailedListener() {
        @Override
        public void onConnectionFailed(ConnectionResult connectionResult) {
            LogUtil.e(TAG, "GoogleApiClient onConnectionFailed " + connectionResult);
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // The client exists only after runIfLocationGranted has run. Before permission is granted
        // it is null and nothing reconnects.
        if (ggApiClient != null) ggApiClient.connect();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (ggApiClient != null && ggApiClient.isConnected()) ggApiClient.disconnect();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This removes the marker. A recreated view adds it again in its next onMapReady.
        if (googleMap != null) googleMap.clear();
    }

    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // The confirmation message includes the store name. The dialer opens with
                // store.isdn only when the positive button is tapped.
                case R.id.btn_call_shop://click call phone
                    GAHelper.action("Call", "FindStore");
                    final CustomDialog dlg = new CustomDialog(getActivity());
                    dlg.setMess(String.format(getString(R.string.msg_confirm_call_shop), store.name));
                    dlg.setButtonNegative(getString(R.string.label_btn_close), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dlg.dismiss();
                        }
                    });
                    dlg.setButtonPositive(getString(R.string.label_btn_call_now), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UIHelper.call(getActivity(), store.isdn);
                            dlg.dismiss();
                        }
                    });
                    dlg.show();
                    break;
                case R.id.btn_direction:
                    // Passes the coordinates derived in setStore.
                    MapsUtils.goToDirectionMap(getActivity(), latLng);
                    break;
            }
        }
    };

    @Override
    protected boolean isShowBtnBack() {
        return true;
    }
}
