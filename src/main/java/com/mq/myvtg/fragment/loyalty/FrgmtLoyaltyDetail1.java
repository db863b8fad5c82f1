/*
 * Shows loyalty gift detail pages whose store lists depend on the device location and on a
 * province and district filter chosen for each gift. On creation it builds a location client. If
 * location services are on, it asks for fine location permission, connects once that is granted,
 * and takes the last known location followed by periodic updates. The base class's pager build
 * waits while no location is known and is released once by setupPagerAfterGetLocation. requestData
 * sends the gift id and any known location, then sorts the returned stores by distance. A province
 * or district picked on the search screen comes back through receiveObject, which stores the
 * choice by gift id, searches stores by address, and caches the result so setupPageView reuses it
 * when a page is rebuilt.
 */
package com.mq.myvtg.fragment.loyalty;

import android.Manifest;
import android.location.Location;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.mq.myvtg.R;
import com.mq.myvtg.adapter.loyalty.AdapterLoyaltyDetail1;
import com.mq.myvtg.dialog.loyalty.DlgLoyaltyRedeemGift;
import com.mq.myvtg.fragment.tabutilities.FrgmtFindStoreDetail;
import com.mq.myvtg.fragment.tabutilities.FrgmtFindStoreProvince;
import com.mq.myvtg.model.ModelBasePageData;
import com.mq.myvtg.model.ModelSimpleIdName;
import com.mq.myvtg.model.ModelStore;
import com.mq.myvtg.model.loyalty.ModelLoyaltyDetail;
import com.mq.myvtg.model.loyalty.ModelLoyaltyGiftStore;
import com.mq.myvtg.model.loyalty.ModelLoyaltyItem;
import com.mq.myvtg.util.Enum;
import com.mq.myvtg.util.Enum.ProvinceType;
import com.mq.myvtg.util.LogUtil;
import com.mq.myvtg.util.UIHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class FrgmtLoyaltyDetail1 extends FrgmtLoyaltyDetail {

	/**
	 * Kept so that a second tap on redeem while the dialog is still showing does not open another
	 * one.
	 */
	private DlgLoyaltyRedeemGift dialog;
	/**
	 * Set when setupPager was asked to build before any location existed. It is cleared on the
	 * single deferred build, so later location updates do not rebuild the pager.
	 */
	private boolean waitingSetupPager = false;
	private Location currentLocation = null;
	/**
	 * Stores found by address, keyed by giftId. When a page is set up, these replace the store
	 * list that came with the detail request.
	 */
	private HashMap<String, ArrayList<ModelLoyaltyGiftStore>> listStoreGetFromApi = new HashMap<>();
	/**
	 * Province and district choices are kept per gift, keyed by giftId. Choosing a province drops
	 * that gift's district choice.
	 */
	private HashMap<String, ModelSimpleIdName> selectedProvinces = new HashMap<>();
	private HashMap<String, ModelSimpleIdName> selectedDistricts = new HashMap<>();
	/**
	 * One province list is shared by all gifts. listDistricts is valid only for the province whose
	 * id is held in listDistrictsProvinceId.
	 */
	private List<ModelSimpleIdName> listProvinces;
	private List<ModelSimpleIdName> listDistricts;
	private String listDistrictsProvinceId;
	/**
	 * True when location services were off at onCreate. It lets setupPager build at once instead
	 * of waiting for a location.
	 */
	private boolean locationServiceOff = false;
	private boolean locationPermissionGranted = false;

	private GoogleApiClient.ConnectionCallbacks connectionCallbacks = new GoogleApiClient.ConnectionCallbacks() {
		@Override
		public void onConnected(Bundle connectionHint) {
			// The last known location can be null. In that case only a later update from the
			// listener can release a deferred pager.
			currentLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
			if (currentLocation != null)
				setupPagerAfterGetLocation();
			// Updates start even when a last location was found, so requests made later use a
			// fresh currentLocation.
			startLocationUpdates();
		}

		@Override
		public void onConnectionSuspended(int cause) {

		}
	};
	private GoogleApiClient googleApiClient;
	private GoogleApiClient.OnConnectionFailedListener onConnectionFailedListener = connectionResult -> {
		LogUtil.e("GoogleApiClient onConnectionFailed: " + connectionResult.getErrorMessage());

		// On failure the deferred pager is still built, only without a location.
		setupPagerAfterGetLocation();
	};
	private LocationListener locationListener = location -> {
		// Every update replaces currentLocation. Only the first update after a deferral builds the
		// pager, because setupPagerAfterGetLocation checks waitingSetupPager.
		currentLocation = location;
		if (currentLocation != null)
			setupPagerAfterGetLocation();
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The client is built in every case, but it connects only after permission is granted, in
		// locationPermGranted or onResume.
		googleApiClient = new GoogleApiClient.Builder(getActivity())
				.addApi(LocationServices.API)
				.addConnectionCallbacks(connectionCallbacks)
				.addOnConnectionFailedListener(onConnectionFailedListener)
				.build();

		// When this check fails, no permission is asked for and the client never connects.
		// setupPager then builds straight away because locationServiceOff is set.
		if (!checkLocationServiceEnable(null, null)) {
			locationServiceOff = true;
			return;
		}

		requestPermissionIfNeeded(new String[] {
				Manifest.permission.ACCESS_FINE_LOCATION
		}, () -> {
			// when permission is granted
			locationPermGranted();
		}, () -> {
			// when permission is denied
			locationPermDenied();
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Before permission is granted this skips connecting, so onResume cannot connect while the
		// permission request is still open.
		if (googleApiClient != null && locationPermissionGranted)
			googleApiClient.connect();
	}

	@Override
	public void onPause() {
		super.onPause();
		// onResume reconnects the client once locationPermGranted has run.
		if (googleApiClient != null)
			googleApiClient.disconnect();
	}

	private void locationPermGranted() {
		// This flag lets onResume reconnect after each pause.
		locationPermissionGranted = true;
		if (googleApiClient != null)
			googleApiClient.connect();
	}

	private void locationPermDenied() {
		// No location will ever arrive after a denial, so the pager is built here directly through
		// super, skipping the wait. Any indicator shown by a deferral is hidden first.
		hideOnScreenLoadingIndicator();
		super.setupPager(contentView);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/**
	 * Defers the pager until a location exists, unless location services were off at creation. The
	 * deferred build runs from a location result or from the connection-failure callback.
	 */
	@Override
	protected void setupPager(View contentView) {
		if (currentLocation != null || locationServiceOff) {
			super.setupPager(contentView);
		} else {
			waitingSetupPager = true;
			showOnScreenLoadingIndicator();
		}
	}

	private void setupPagerAfterGetLocation() {
		// Runs at most once per deferral, because the flag is cleared before the build.
		if (waitingSetupPager) {
			waitingSetupPager = false;
			hideOnScreenLoadingIndicator();
			super.setupPager(contentView);
		}
	}

	@Override
	protected void setupPageView(View pageView, RecyclerView recycleview, final ModelBasePageData data) {

		final ModelLoyaltyDetail loyaltyDetail = (ModelLoyaltyDetail) data;

		ArrayList<ModelLoyaltyGiftStore> list = listStoreGetFromApi.get(loyaltyDetail.giftId);
		// After an address search, the cached stores for this gift replace those that came from
		// the detail request.
		if (list != null) {
			loyaltyDetail.storeListDetail = list;
		}

		AdapterLoyaltyDetail1 adapter = (AdapterLoyaltyDetail1) recycleview.getAdapter();
		// The adapter is created once for each RecyclerView. Later calls only refresh its data and
		// its filter labels.
		if (adapter == null) {
			adapter = new AdapterLoyaltyDetail1(pageView, new AdapterLoyaltyDetail1.Listener() {
				@Override
				public void goStoreDetail(ModelLoyaltyGiftStore store) {
					goNext(new FrgmtFindStoreDetail().setStore(store.toModelStore()));
				}

				@Override
				public void onRedeemClick(ModelLoyaltyGiftStore store) {

					if (store == null) {
						UIHelper.informError(getActivity(), getString(R.string.label_choose_showroom));
						return;
					}

					// The gift being redeemed is the item at the pager's currentPosition.
					final ModelLoyaltyItem item = listItems.get(currentPosition);

					if (dialog != null && dialog.isShowing())
						return;

					dialog = new DlgLoyaltyRedeemGift(getActivity()).setModel(item);
					dialog.setListener(new DlgLoyaltyRedeemGift.Listener() {
						@Override
						public void onBtnConfirm(ModelLoyaltyItem model) {
							// Passes the chosen store and the current group's type to redeemGift.
							redeemGift(model, currentGroup.groupType, store);
						}

						@Override
						public void onBtnCancel() {

						}
					}).show();

				}

				@Override
				public void gotoSearch(final ProvinceType type) {
					// getProvinces runs the callback only once the list is available, from the
					// cache or from a fetch. For districts it returns without running the callback
					// when no province has been chosen for this gift.
					getProvinces(loyaltyDetail, type, new Runnable() {
						@Override
						public void run() {
							// Returns "-1" when nothing has been chosen yet for this gift.
							String currentIndex = type == ProvinceType.Province ? getSelectedProvinceId(loyaltyDetail) : getSelectedDistrictId(loyaltyDetail);

							// loyaltyDetail goes along as extra data and comes back in
							// receiveObject as the second element of the array.
							goNext(new FrgmtFindStoreProvince().setFrgmtFrom(FrgmtLoyaltyDetail1.class.getSimpleName()).setData(getListProvincesDistricts(type)).setType(type).setCurrentIndex(currentIndex).setExtraData(loyaltyDetail));
						}
					});
				}
			});
			recycleview.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
			recycleview.setAdapter(adapter);
		}
		adapter.setData(loyaltyDetail);
		adapter.setDistrict(getSelectedDistrictName(loyaltyDetail));
		adapter.setProvince(getSelectedProvinceName(loyaltyDetail));
	}

	@Override
	protected void requestData(final int position) {

		final ModelLoyaltyItem item = listItems.get(position);

		HashMap<String, Object> params = new HashMap<>();
		params.put("giftId", Integer.toString(item.giftId));
		// Without a location, the request leaves out the coordinates.
		if (currentLocation != null) {
			params.put("latitude", currentLocation.getLatitude());
			params.put("longitude", currentLocation.getLongitude());
		}

		requestObject("wsGetPartnerGiftDetail", params, ModelLoyaltyDetail.class, (success, data) -> {
			ModelLoyaltyDetail detail = (ModelLoyaltyDetail) data;

			// A detail without a store list is reported as a failure, as the store rows need one.
			boolean ok = success && detail != null && detail.storeListDetail != null;
			if (ok)
				Collections.sort(detail.storeListDetail, (store, other) -> Double.compare(store.distance, other.distance));

			getPageDataDone(ok, position, detail);
		});
	}

	private void startLocationUpdates() {
		LocationRequest locationRequest = new LocationRequest();
		// Asks for high-accuracy fixes every 5000 ms, with the fastest interval also set to 5
		// seconds.
		locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
		locationRequest.setInterval(5000);
		locationRequest.setFastestInterval(5000);
		LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, locationListener);
	}

	private String getSelectedProvinceId(ModelLoyaltyDetail loyaltyDetail) {
		ModelSimpleIdName name = selectedProvinces.get(loyaltyDetail.giftId);
		// "-1" means no choice has been made. findStoreByAddr and getProvinces both test for it.
		return name != null ? name.id : "-1";
	}

	private String getSelectedProvinceName(ModelLoyaltyDetail loyaltyDetail) {
		ModelSimpleIdName name = selectedProvinces.get(loyaltyDetail.giftId);
		return name != null ? name.name : "";
	}

	private String getSelectedDistrictId(ModelLoyaltyDetail loyaltyDetail) {
		ModelSimpleIdName name = selectedDistricts.get(loyaltyDetail.giftId);
		return name != null ? name.id : "-1";
	}

	private String getSelectedDistrictName(ModelLoyaltyDetail loyaltyDetail) {
		ModelSimpleIdName name = selectedDistricts.get(loyaltyDetail.giftId);
		return name != null ? name.name : "";
	}

	private void findStoreByAddr(final ModelLoyaltyDetail loyaltyDetail) {

		// The progress shown here is hidden in findStoreByAddrDone.
		UIHelper.showProgress(getActivity());

		HashMap<String, Object> params = new HashMap<>();
		String provinceId = getSelectedProvinceId(loyaltyDetail);
		String districtId = getSelectedDistrictId(loyaltyDetail);


		if (currentLocation != null) {
			params.put("latitude", currentLocation.getLatitude());
			params.put("longitude", currentLocation.getLongitude());
		} else {
			// With no location, the coordinates are sent as the string "0".
			params.put("latitude", "0");
			params.put("longitude", "0");
		}

		// The province and district filters are added only when a choice exists for this gift.
		if (provinceId != null && !provinceId.equals("-1"))
			params.put("provinceId", provinceId);

		if (districtId != null && !districtId.equals("-1"))
			params.put("districtId", districtId);

		// msg is passed as null, so a failed search only hides the progress without showing an
		// error.
		requestList("wsFindStoreByAddr", params, ModelStore.class, (success, data) -> findStoreByAddrDone(success, (List<ModelStore>) data, null, loyaltyDetail));
	}

	private void findStoreByAddrDone(final boolean success, List<ModelStore> listData, String msg, ModelLoyaltyDetail loyaltyDetail) {

		UIHelper.hideProgress();

		if (!success) {
			if (msg != null)
				UIHelper.informError(getActivity(), msg);
			return;
		}

		ArrayList<ModelLoyaltyGiftStore> listStore = new ArrayList<>();
		for (int i = 0; i < listData.size(); i++) {
			ModelStore store = listData.get(i);
			listStore.add(store.toModelLoyaltyGiftStore());
		}
		// Replaces this gift's cache, so a page rebuilt later shows the search result.
		listStoreGetFromApi.put(loyaltyDetail.giftId, listStore);

		// The page is updated here only if its view exists. Otherwise setupPageView picks the
		// cache up when the page is built.
		View contentView = getInnerViewByModel(loyaltyDetail);
		if (contentView != null) {
			RecyclerView recycleview = contentView.findViewById(R.id.recycleview);
			AdapterLoyaltyDetail1 adapter = (AdapterLoyaltyDetail1) recycleview.getAdapter();
			adapter.setListStore(listStore);
			adapter.setDistrict(getSelectedDistrictName(loyaltyDetail));
			adapter.setProvince(getSelectedProvinceName(loyaltyDetail));
		}

	}

	@Override
	public void receiveObject(String from, String key, Object value) {
		try {

			// Only results from the province search screen are handled. For these, value is an
			// Object array of {choice, detail}.
			if (from.equals(FrgmtFindStoreProvince.class.getSimpleName())) {

				ModelLoyaltyDetail loyaltyDetail;
				ModelSimpleIdName simpleIdName;

				switch (key) {
					case "KEY_DISTRICT":
						Object[] objectDistrict = (Object[]) value;
						simpleIdName = (ModelSimpleIdName) objectDistrict[0];
						loyaltyDetail = (ModelLoyaltyDetail) objectDistrict[1];
						selectedDistricts.put(loyaltyDetail.giftId, simpleIdName);
						findStoreByAddr(loyaltyDetail);
						break;

					case "KEY_PROVINCE":
						Object[] objectPro = (Object[]) value;
						simpleIdName = (ModelSimpleIdName) objectPro[0];
						loyaltyDetail = (ModelLoyaltyDetail) objectPro[1];
						selectedProvinces.put(loyaltyDetail.giftId, simpleIdName);
						// A new province makes the district choice and the cached district list
						// invalid, so both are dropped before searching.
						selectedDistricts.remove(loyaltyDetail.giftId);
						if (listDistricts != null)
							listDistricts.clear();
						listDistricts = null;
						findStoreByAddr(loyaltyDetail);
						break;
				}
			}
		} catch (Throwable t) {
			// Any bad cast or missing element is logged and otherwise ignored.
			LogUtil.e(LogUtil.getThrowableString(t));
		}
	}

	/**
	 * Districts can be fetched only after a province is chosen for this gift. A fetched list is
	 * reused until it is cleared or districts of another province are asked for.
	 */
	private void getProvinces(final ModelLoyaltyDetail loyaltyDetail, final Enum.ProvinceType type, final Runnable runAfterDone) {
		HashMap<String, Object> params = new HashMap<>();

		ModelSimpleIdName name = selectedProvinces.get(loyaltyDetail.giftId);
		String provinceId = name != null ? name.id : "-1";
		if (type == ProvinceType.District) {
			if (provinceId.equals("-1")) {
				UIHelper.informError(getActivity(), getString(R.string.msg_select_province_first));
				return;
			}

			params.put("provinceId", provinceId);
			// Example: districts cached for province 5 and now province 7 is chosen. The cache is
			// dropped and the districts are fetched again.
			if (!provinceId.equals(listDistrictsProvinceId)) {
				listDistricts = null;
				listDistrictsProvinceId = provinceId;
			}
		}

		List<ModelSimpleIdName> listData = getListProvincesDistricts(type);
		// An empty cached list counts as absent, so it is fetched again.
		if (listData != null && listData.size() > 0) {
			runAfterDone.run();
			return;
		}

		UIHelper.showProgress(getActivity());

		// The endpoint comes from type.getApiCode(). For districts, params carries the provinceId.
		requestList(type.getApiCode(), params, ModelSimpleIdName.class, (success, data) -> getProvincesDone(type, success, (List<ModelSimpleIdName>) data, null, runAfterDone));
	}

	private List<ModelSimpleIdName> getListProvincesDistricts(Enum.ProvinceType type) {
		return type == ProvinceType.Province ? listProvinces : listDistricts;
	}

	private void getProvincesDone(Enum.ProvinceType type, boolean success, List<ModelSimpleIdName> listProvinces, String msg, Runnable runnable) {

		UIHelper.hideProgress();

		if (!success) {
			if (msg != null)
				UIHelper.informError(getActivity(), msg);
			return;
		}

		if (type == ProvinceType.Province) {
			// The parameter named listProvinces holds districts when type is District.
			this.listProvinces = listProvinces;
		} else {
			this.listDistricts = listProvinces;
		}

		// The callback runs only after a successful fetch.
		runnable.run();
	}
}
