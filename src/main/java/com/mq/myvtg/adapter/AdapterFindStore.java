/*
 * Shows a store list in a RecyclerView whose position 0 is a header holding province and district
 * pickers and a Google map, followed by one row per store in data. addData replaces the stores,
 * clears the map and redraws one marker per store through addStoresToMap, which the isAddedMarker
 * flag limits to once per data set. The header's bindMap waits briefly and then attaches a
 * GGMapFragment as a child of the host fragment. When the map is ready it asks for fine location
 * permission, and runIfLocationGranted connects a GoogleApiClient whose fused location updates
 * fill currentLocation and reach the AdapterListener. removeReferences stops those updates, clears
 * map and data, and drops every held view, callback and client.
 */
package com.mq.myvtg.adapter;

import android.Manifest;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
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
import com.mq.myvtg.fragment.GGMapFragment;
import com.mq.myvtg.model.ModelStore;
import com.mq.myvtg.util.Enum.ProvinceType;
import com.mq.myvtg.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AdapterFindStore extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = AdapterFindStore.class.getSimpleName();
    /**
     * Header and row view types: getItemViewType gives the header type to position 0 only and the
     * row type to every other position.
     */
    private static final int VIEWTYPE_HEADER = 1;
    private static final int VIEWTYPE_ITEM = 2;
        /*
        * VIEW VARIABLE
         */

    private String currentProvince;
    /**
     * Together with currentProvince, cached so a header built later starts with the last chosen
     * names; setProvince and setDistrict also push new names into a live header.
     */
    private String currentDistrict;

    /**
     * Set only in onLoadMapDone, so it stays null until the map is ready and every use checks for
     * null.
     */
    private GoogleMap googleMap;
    /**
     * Built once, lazily, in runIfLocationGranted; it is disconnected by clearMap and reconnected
     * by createMap or the next permission grant.
     */
    private GoogleApiClient ggApiClient;
    private GGMapFragment.OnTouchListener touchListener;
    private GGMapFragment mapFragment;
    private BaseFrgmt fragment;
    /**
     * The most recently created header; setProvince and setDistrict write through it.
     */
    private ViewHolderHeader vhHeader;
    private FrameLayout mapLayout;
    private AdapterListener adapterListener;
    /**
     * Taken from the header's views; shown while the map or markers are pending and hidden once
     * the map is loaded.
     */
    private TextView loadingMapTv;
    private com.google.android.gms.location.LocationListener locationListener;
    private LocationRequest locationRequest;
    /**
     * Last fix from fused location updates; it stays null until the first fix, which alone
     * notifies the listener and moves the camera.
     */
    private Location currentLocation;

    /*
     * DATA
     */
    protected List<ModelStore> data = new ArrayList<>();
    /**
     * When non-empty, row clicks resolve their store from this list instead of data.
     */
    protected List<ModelStore> filteredList = new ArrayList<>();

    /*
     * FLAGS
     */
    private boolean isMyLocationClick = false;
    /**
     * True once the markers for the current data are on the map; addData, onViewRecycled,
     * createMap and onLoadMapDone reset it so the next addStoresToMap draws again.
     */
    public boolean isAddedMarker = false;
    /**
     * Once clearData sets it, getItemCount reports 0, header included; nothing in this class sets
     * it back to false.
     */
    private boolean isDataClear = false;

    /**
     * Replaces the list rather than appending, then redraws markers; a null or empty list leaves
     * data empty.
     */
    public void addData(List<ModelStore> newData) {

        if (this.data == null) {
            this.data = new ArrayList<>();
        }
        // Size before replacement, used to skip the refresh when the list was and stays empty: old
        // 0, new 0 hides the loading text without notifying; old 3, new 0 notifies and shows it.
        int count = this.data.size();

        this.data.clear();

        if (newData != null && newData.size() > 0) {
            this.data.addAll(newData);
        }

        int newCount = this.data.size();

        // Clearing the flag and the map lets addStoresToMap draw the new set; if the map is not
        // ready yet, no marker is drawn, and onLoadMapDone resets the flag and draws them later.
        isAddedMarker = false;
        if (googleMap != null) {
            googleMap.clear();
        }
        if (count == 0 && newCount == 0) {
            if (loadingMapTv != null) {
                loadingMapTv.setVisibility(View.GONE);
            }
        } else {
            // Update the adapter and show the loading text
            notifyDataSetChanged();
            if (loadingMapTv != null) {
                loadingMapTv.setVisibility(View.VISIBLE);
            }
        }

        addStoresToMap();

    }

    public List<ModelStore> getData(){
        return data;
    }

    /**
     * Empties the list and sets isDataClear, so the adapter then reports no items at all, not even
     * the header.
     */
    public void clearData() {
        if (data != null) {
            this.data.clear();
        }
        this.isDataClear = true;
        notifyDataSetChanged();
    }

    /**
     * Order matters: updates are removed and the client disconnected while ggApiClient is still
     * set, and only then are the references nulled. The listener and request are only created
     * inside the client's connect callback, so when both exist the client does too.
     */
    public void removeReferences() {
        // Stop location updates
        if (locationListener != null && locationRequest != null && ggApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(ggApiClient, locationListener);
        }

        clearMap();

        clearData();

        mapFragment = null;
        touchListener = null;
        googleMap = null;
        fragment = null;
        vhHeader = null;
        mapLayout = null;
        adapterListener = null;
        ggApiClient = null;
        loadingMapTv = null;
        locationRequest = null;
        locationListener = null;
        currentLocation = null;
        currentDistrict = null;
        currentProvince = null;
    }

    /**
     * Disconnects only a connected client and keeps the object so it can connect again.
     */
    public void stopGoogleClient(){
        if (ggApiClient != null && ggApiClient.isConnected()) {
            ggApiClient.disconnect();
        }
    }

    public Location getCurrentLocation() {
        return currentLocation;
    }

    /**
     * Callbacks to the host: a store row tap, the map's my-location button, a province or district
     * search tap, and the first location fix.
     */
    public interface AdapterListener {

        void gotoStore(ModelStore store);

        void onMyLocationClick();

        void gotoSearch(ProvinceType type);

        void onLocationChanged(double latitude, double longitude);
    }

    public AdapterFindStore(BaseFrgmt fragment, GGMapFragment.OnTouchListener listener, AdapterListener adapterListener) {
        this.fragment = fragment;
        this.touchListener = listener;
        this.adapterListener = adapterListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than the header gets a store row holder.
        switch (viewType){
            case VIEWTYPE_HEADER:
                return createVHHeader(LayoutInflater.from(parent.getContext()), parent);
        }
        return createVHItem(LayoutInflater.from(parent.getContext()), parent);
    }

    public RecyclerView.ViewHolder createVHHeader(LayoutInflater inflater, ViewGroup view){
        // The header is remembered so later province and district names can be written into it.
        vhHeader = new ViewHolderHeader(inflater.inflate(R.layout.cell_find_store_00, view, false));
        return vhHeader;
    }

    public RecyclerView.ViewHolder createVHItem(LayoutInflater inflater, ViewGroup view){
        return new ViewHolderItem(inflater.inflate(R.layout.cell_find_store_01, view, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header takes position 0, so the row at adapter position p shows data[p - 1].
        if(holder instanceof AdapterFindStore.ViewHolderHeader){
            ((AdapterFindStore.ViewHolderHeader)holder).bindMap();
        } else {
            ((ViewHolderItem)holder).setupView(data.get(position - 1));
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // Marking the header not ready makes the next bindMap run createMap again; clearMap
        // removes the markers and disconnects the client, and the reset flag lets them be redrawn.
        if(holder instanceof AdapterFindStore.ViewHolderHeader){
            ((AdapterFindStore.ViewHolderHeader)holder).ready = false;
            isAddedMarker = false;
            clearMap();
        }
    }

    @Override
    public int getItemCount() {
        // One header plus one row per store, e.g. 5 stores give 6 items; 0 after clearData.
        if (this.isDataClear) {
            return 0;
        }

        return data != null ? data.size() + 1 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        // TYPE_HEADER
        if (position == 0) {
            return VIEWTYPE_HEADER;
        }
        return VIEWTYPE_ITEM;
    }

    /**
     * ready turns true once the map fragment has been committed, which stops createMap from doing
     * its work again until the header is recycled.
     */
    class ViewHolderHeader extends RecyclerView.ViewHolder {
        TextView tvProvince;
        TextView tvDistrict;
        RelativeLayout containerMap;
        boolean ready = false;

        public ViewHolderHeader(View itemView) {
            super(itemView);
            // New headers start from the cached names, which may still be null.
            tvProvince = (TextView) itemView.findViewById(R.id.value_province);
            tvDistrict = (TextView) itemView.findViewById(R.id.value_distric);
            tvProvince.setText(currentProvince);
            tvDistrict.setText(currentDistrict);

            View btnSearchProvince = itemView.findViewById(R.id.btn_search_province);
            View btnSearchDistrict = itemView.findViewById(R.id.btn_search_district);

            // Both buttons share one touch listener that tells them apart by view id.
            btnSearchProvince.setOnTouchListener(onTouch);
            btnSearchDistrict.setOnTouchListener(onTouch);

            // These assign adapter-level fields, so the newest header's views are the ones the
            // adapter uses.
            loadingMapTv = (TextView) itemView.findViewById(R.id.loading_map_tv);
            containerMap = (RelativeLayout) itemView.findViewById(R.id.container_map);
            mapLayout = (FrameLayout) itemView.findViewById(R.id.map_layout);
        }


        /**
         * Sizes the header, then runs createMap after 270 ms only if the views are still set;
         * removeReferences nulls them in the meantime. Any exception during setup is ignored.
         */
        public void bindMap() {
            try {
                detectMapSize();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (loadingMapTv != null && mapLayout != null) {
                            createMap();
                        }
                    }
                }, 270);
            } catch (Exception ex) {

            }
        }

        /**
         * With no stores the header and map fill the parent; otherwise the header wraps its
         * content and the map takes the height from the find_store_map_height dimension.
         */
        private void detectMapSize() {
            if(data == null || data.size() == 0) {

                int length = ViewGroup.LayoutParams.MATCH_PARENT;
                itemView.setLayoutParams(new LinearLayout.LayoutParams(
                        length,
                        length));

                containerMap.setLayoutParams(new LinearLayout.LayoutParams(
                        length,
                        length));
            } else {
                int length = ViewGroup.LayoutParams.MATCH_PARENT;
                itemView.setLayoutParams(new LinearLayout.LayoutParams(
                        length,
                        ViewGroup.LayoutParams.WRAP_CONTENT));

                containerMap.setLayoutParams(new LinearLayout.LayoutParams(
                        length,
                        itemView.getContext().getResources().getDimensionPixelSize(R.dimen.find_store_map_height)));

            }
        }

        /**
         * First run creates the map fragment, registers the ready callback and commits it into
         * mapLayout through the host's child fragment manager. Later runs, where the fragment
         * already exists, only reconnect the client, redraw markers and show the map.
         */
        private void createMap() {
            if (true != this.ready) {
                loadingMapTv.setVisibility(View.VISIBLE);
                isAddedMarker = false;
                // INVISIBLE keeps the map's space in the layout while it is hidden.
                mapLayout.setVisibility(View.INVISIBLE);
                if (mapFragment == null) {
                    mapFragment = new GGMapFragment().setListener(touchListener);
                    mapFragment.getMapAsync(new OnMapReadyCallback() {
                        @Override
                        public void onMapReady(GoogleMap googleMap) {
                            onLoadMapDone(googleMap);
                        }
                    });

                    if (fragment != null) {
                        FragmentTransaction frgmtTran = fragment
                                .getChildFragmentManager()
                                .beginTransaction();
                        frgmtTran.replace(mapLayout.getId(), mapFragment);
                        frgmtTran.addToBackStack(GGMapFragment.class.getSimpleName());
                        frgmtTran.commit();
                        // ready is set only when the transaction was committed, so without a host
                        // fragment the next bind tries again.
                        this.ready = true;
                    }
                } else {
                    if (ggApiClient != null) {
                        ggApiClient.connect();
                    }
                    addStoresToMap();

                    if (loadingMapTv != null) {
                        loadingMapTv.setVisibility(View.GONE);
                    }

                    if (mapLayout != null) {
                        mapLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        /**
         * Stores the map, wires the my-location button, draws markers, requests fine location with
         * runIfLocationGranted as the granted action, shows the map, and centers on a known
         * location at zoom 12.
         */
        private void onLoadMapDone(GoogleMap googleMap) {
            AdapterFindStore.this.googleMap = googleMap;

            if (loadingMapTv != null) {
                loadingMapTv.setVisibility(View.GONE);
            }

            isAddedMarker = false;
            AdapterFindStore.this.googleMap.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
                @Override
                public boolean onMyLocationButtonClick() {
                    Log.e("MAPS", "My location click!");

                    if (currentLocation != null) {
                        // The flag stops the next addStoresToMap from moving the camera to the
                        // first store: that call clears it at the first marker and skips the move.
                        isMyLocationClick = true;
                        AdapterFindStore.this.googleMap.animateCamera(CameraUpdateFactory
                                .newLatLngZoom(
                                        new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude())
                                        , 12));
                    }

                    if (adapterListener != null) {
                        adapterListener.onMyLocationClick();
                    }
                    // Returning false lets the map's own my-location handling run as well.
                    return false;
                }
            });
            addStoresToMap();
            if(fragment != null){
                fragment.requestPermissionIfNeeded(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, runIfLocationGranted, null);
            }

            if (mapLayout != null) {
                mapLayout.setVisibility(View.VISIBLE);
            }

            if (currentLocation != null) {
                AdapterFindStore.this.googleMap.moveCamera(CameraUpdateFactory
                        .newLatLngZoom(
                                new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude())
                                , 12));
            }
        }

        /**
         * Acts only on ACTION_UP and returns false, so the event is not consumed and the button
         * still gets its normal touch handling.
         */
        View.OnTouchListener onTouch = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (adapterListener != null && event.getAction() == MotionEvent.ACTION_UP) {
                    switch (v.getId()) {
                        case R.id.btn_search_province:
                            adapterListener.gotoSearch(ProvinceType.Province);
                            break;
                        case R.id.btn_search_district:
                            adapterListener.gotoSearch(ProvinceType.District);
                            break;
                        default:
                            break;
                    }
                }
                return false;
            }
        };
    }

    class ViewHolderItem extends RecyclerView.ViewHolder {
        TextView tvName;
        TextView tvAddr;
        TextView tvDistance;

        public ViewHolderItem(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.txt_name);
            tvAddr = (TextView) itemView.findViewById(R.id.txt_address);
            tvDistance = (TextView) itemView.findViewById(R.id.txt_distance);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // NO_POSITION is skipped during layout changes; 1 is taken off the position
                    // because the header is at 0.
                    if (adapterListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        ModelStore modelStore;
                        if (filteredList.size() != 0) {
                            modelStore = filteredList.get(getAdapterPosition() - 1);
                        } else {
                            modelStore = data.get(getAdapterPosition() - 1);
                        }
                        adapterListener.gotoStore(modelStore);
                    }
                }
            });
        }

        void setupView(ModelStore store) {
            tvName.setText(store.name);
            tvAddr.setText(store.addr);
            // Two decimals in US locale, so the separator is always a dot: 3.456 becomes "3.46
            // Km".
            tvDistance.setText(String.format(Locale.US,"%.2f Km", store.distance));
        }
    }

    /**
     * The cached name also feeds headers created later.
     */
    public void setProvince(String province) {
        this.currentProvince = province;
        if (vhHeader != null) {
            vhHeader.tvProvince.setText(province);
        }
    }

    public void setDistrict(String district) {
        this.currentDistrict = district;
        if (vhHeader != null) {
            vhHeader.tvDistrict.setText(district);
        }
    }

    /**
     * Draws one marker per store with a shared icon and moves the camera to the first store at
     * zoom 11, unless a my-location click set isMyLocationClick, which is then cleared at the
     * first store. The flag returns early so repeated calls add no duplicate markers.
     */
    public void addStoresToMap(){
        if(isAddedMarker){
            return;
        }

        // With no stores the flag stays false, so a later call can still draw.
        if(data.size() > 0){
            isAddedMarker = true;
            BitmapDescriptor bitmapDescriptor
                    = BitmapDescriptorFactory.fromResource(R.drawable.ic_store_item_n);
            for (int i = 0; i < data.size(); i++){
                MarkerOptions markerOptions = new MarkerOptions()
                        .position(new LatLng(data.get(i).latitude, data.get(i).longitude))
                        .title(data.get(i).name)
                        .snippet(data.get(i).addr)
                        .icon(bitmapDescriptor);
                if(googleMap != null) {
                    googleMap.addMarker(markerOptions);
                }

                if(isMyLocationClick) {
                    isMyLocationClick = false;
                } else {
                    if(i == 0 && googleMap != null) {
                        googleMap.moveCamera(CameraUpdateFactory
                                .newLatLngZoom(
                                        new LatLng(data.get(i).latitude, data.get(i).longitude)
                                        , 11));
                    }
                }

            }
        }
    }

    /**
     * Removes all markers and disconnects the client but keeps the client object.
     */
    public void clearMap(){
        if(googleMap != null) {
            googleMap.clear();
        }
        stopGoogleClient();
    }
    /**
     * Passed to requestPermissionIfNeeded as the action run after fine location is granted. It
     * builds the client once, which needs the host fragment, and connects on each run.
     */
    public Runnable runIfLocationGranted = new Runnable() {
        @Override
        public void run() {

            if(ggApiClient == null) {
                ggApiClient = new GoogleApiClient.Builder(fragment.getActivity())
                        .addApi(LocationServices.API)
                        .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                            @Override
                            public void onConnected(@Nullable Bundle bundle) {
                                LogUtil.e(TAG, "GoogleApiClient onConnected");
                                try {
                                    if(googleMap != null) {
                                        googleMap.setMyLocationEnabled(true);
                                    }

                                    // Balanced power, an update every 3 s, and none faster than 1
                                    // s.
                                    if(locationRequest == null) {
                                        locationRequest = LocationRequest.create()
                                                .setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
                                                .setInterval(3000)
                                                .setFastestInterval(1000);
                                    }

                                    if(locationListener == null) {
                                        locationListener = new LocationListener() {
                                            @Override
                                            public void onLocationChanged(Location location) {
                                                try {
                                                    // Only the first fix, while currentLocation is null,
                                                    // notifies the listener and moves the camera to zoom
                                                    // 12; later fixes only replace currentLocation.
                                                    if(currentLocation == null) {
                                                        double latitude = location.getLatitude();
                                                        double longitude = location.getLongitude();

                                                        if (adapterListener != null) {
                                                            adapterListener.onLocationChanged(latitude, longitude);
                                                        }

                                                        if(googleMap != null) {
                                                            googleMap.moveCamera(CameraUpdateFactory
                                                                    .newLatLngZoom(
                                                                            new LatLng(latitude, longitude), 12));
                                                        }
                                                    }
                                                    currentLocation = location;
                                                } catch (Exception ex) {
                                                    Log.e(TAG, "location change error!");
                                                }
                                            }
                                        };
                                    }

                                    // Runs on each connect and reuses the same request and
                                    // listener objects.
                                    LocationServices.FusedLocationApi.requestLocationUpdates(ggApiClient, locationRequest, locationListener);

                                } catch (Exception ex) {
                                    LogUtil.logException(ex);
                                }
                            }

                            @Override
                            public void onConnectionSuspended(int i) {
                                LogUtil.e(TAG, "GoogleApiClient onConnectionSuspended " + i);
                            }
                        })
                        .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                            @Override
                            public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
                                LogUtil.e(TAG, "GoogleApiClient onConnectionFailed " + connectionResult);
                            }
                        })
                        .build();
            }

            ggApiClient.connect();

            if(googleMap != null) {
                googleMap.setMyLocationEnabled(true);
            }
        }
    };
}
