/*
 * Loads a paged list of nearby users' rooms for the current device location and keeps the pages
 * gathered so far in a shared singleton. requestStrangers first asks the location helper for a
 * fix, then loadStrangers checks connectivity and the account. It builds a URL signed with an
 * encrypted checksum and sends the request. The response is decrypted with the account token and
 * parsed only when its code is 200. A refresh resets the page counter and replaces the list, while
 * a load-more appends to it. Results and errors go to a StrangerListener, and the filter option is
 * cached in a field and persisted in preferences.
 */
package com.jalrolix.mocha.helper.guestbook;

import android.location.Location;

import androidx.annotation.NonNull;

import c.f.b.log.Logger;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.business.AccountBusiness;
import com.jalrolix.mocha.database.model.StrangerRoom;
import com.jalrolix.mocha.helper.AppConstants;
import com.jalrolix.mocha.helper.TimeHelper;
import com.jalrolix.mocha.helper.PreferenceHelper;
import com.jalrolix.mocha.helper.LocationHelper;
import com.jalrolix.mocha.helper.RequestQueueHelper;
import com.jalrolix.mocha.helper.NetworkHelper;
import com.jalrolix.mocha.module.selfcare.image.DeviceInfo;
import com.jalrolix.mocha.restful.StringRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StrangerAroundLoader {
    private static StrangerAroundLoader instance;
    private static final String TAG = MediaDetailLoader.class.getSimpleName();
    private ApplicationController controller;
    /**
     * Holds the next page to request; it is set to 0 for every call that is not a load-more and
     * raised after a successful response.
     */
    private int currentPage;
    private AccountBusiness business;
    /**
     * Holds all rooms loaded since the last refresh; a refresh replaces the reference and a
     * load-more appends to it.
     */
    private ArrayList<StrangerRoom> strangers = new ArrayList<>();
    /**
     * The value -1 means the option has not yet been read from preferences.
     */
    private int filterOption = -1;

    private StrangerAroundLoader(ApplicationController controller) {
        this.controller = controller;
        business = controller.getAccountBusiness();
        controller.getResources();
    }

    /**
     * Returns the one shared instance; only the controller from the first call is kept.
     */
    public static synchronized StrangerAroundLoader getInstance(ApplicationController controller) {
        if (instance == null) {
            instance = new StrangerAroundLoader(controller);
        }
        return instance;
    }

    /**
     * Builds the checksum from the same local values that go into the query, including the one
     * timestamp, so the two always match. A null lastHash becomes the text "null" in the checksum
     * through string concatenation.
     */
    private String buildStrangerUrl(int filter, String lastHash, int currentPage, Location currentLatLng) {
        String imuei = business.getToken();
        String posterInfo = controller.getMediaBusiness().getPosterInfo(business.getCurrentAccount());
        String countryCode = business.getRegionCode();
        String gender = String.valueOf(DeviceInfo.getInstance(controller).getGenderFilter());
        long timeStamp = TimeHelper.getCurrentTime();
        String posterM = business.getMsisdn();
        double lat = currentLatLng.getLongitude();
        double lng = currentLatLng.getLatitude();
        // request checksum, encrypted with the account token
        String signature = posterM + posterInfo + countryCode + gender + currentPage + lastHash + lat + lng + "Android" + AppConstants.REVISION + imuei + timeStamp;
        // The checksum is encrypted with the account token as key and then URL-encoded for the
        // security parameter.
        String security = SecurityHelper.encrypt(controller, signature, imuei);
        String encryptedData = SecurityHelper.encodeUrl(security);

        // Values that may hold reserved characters are URL-encoded, while countryCode and gender
        // are appended unchanged.
        StringBuilder builder = new StringBuilder(PreferenceHelper.getInstance(controller).getDomain()).append("/ReengBackendBiz/musicRoom/getLisStrangerAround/v3")
                .append("?posterMsisdn=").append(SecurityHelper.encodeUrl(business.getMsisdn()))
                .append("&posterInfo=").append(SecurityHelper.encodeUrl(posterInfo))
                .append("&countryCode=").append(countryCode)
                .append("&filterGender=").append(gender)
                .append("&page=").append(currentPage)
                .append("&lastGeoHash=").append(SecurityHelper.encodeUrl(lastHash))
                .append("&longitude=").append(currentLatLng.getLongitude())
                .append("&latitude=").append(currentLatLng.getLatitude())
                .append("&timestamp=").append(timeStamp)
                .append("&clientType=").append("Android")
                .append("&revision=").append(AppConstants.REVISION)
                .append("&security=").append(encryptedData);
        return builder.toString();
    }

    /**
     * A missing "listStrangerAround" key or an empty array yields an empty list. An element that
     * is not a JSON object makes getJSONObject throw, and the exception reaches the caller.
     */
    private ArrayList<StrangerRoom> parseStrangers(JSONObject object) throws JSONException {
        ArrayList<StrangerRoom> strangers = new ArrayList<>();
        if (object.has("listStrangerAround")) {
            JSONArray arrayData = object.getJSONArray("listStrangerAround");
            int length = arrayData.length();
            if (length > 0) {
                for (int i = 0; i < length; i++) {
                    JSONObject curObject = arrayData.getJSONObject(i);
                    StrangerRoom strangerRoom = new StrangerRoom();
                    strangerRoom.setFromJson(curObject);
                    strangers.add(strangerRoom);
                }
            }
        }
        return strangers;
    }

    private void loadStrangers(Location currentLatLng, String lastHash, boolean isRefresh,
                               boolean isLoadMore, @NonNull final StrangerListener listener) {
        // This check runs before currentPage is touched, so a failed call here leaves paging as it
        // was and reports code -1.
        if (!NetworkHelper.isConnected(controller) || !business.isValidAccount()) {
            if (isRefresh) {
                listener.onRefreshError(-1);
            } else {
                listener.onLoadMoreError(-1);
            }
            return;
        }
        // Any call that is not a load-more starts again from page 0.
        if (!isLoadMore) {
            currentPage = 0;
        }
        Logger.debug(TAG, "loadListStrangerAround: currentPage:" + currentPage + " isLoadMore: " + isLoadMore);
        int filterOption = getFilterOption();
        final String url = buildStrangerUrl(filterOption, lastHash, currentPage, currentLatLng);
        Logger.debug(TAG, "url: " + url);

        StringRequest request = new StringRequest(0, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The body is encrypted with the account token, so it is decrypted with
                        // the current token before it is parsed.
                        String decryptResponse = SecurityHelper.decrypt(response, business.getToken());
                        Logger.debug(TAG, "decryptResponse: " + decryptResponse);
                        // Starts at -1 so an exception thrown before the code is read reports -1.
                        // If the code is 200 but the list is malformed, the error reports 200.
                        int codeError = -1;
                        try {
                            JSONObject obj = new JSONObject(decryptResponse);
                            codeError = obj.optInt("code", -1);
                            if (codeError == 200) {
                                ArrayList<StrangerRoom> listStrangers = parseStrangers(obj);
                                // A load-more raises the page only when rows arrived; an empty
                                // page leaves currentPage unchanged, so the next load-more asks
                                // for the same page. onLoadMore gets both the full list and the
                                // new batch.
                                if (isLoadMore) {
                                    // neu load them -> add ve current list
                                    if (!listStrangers.isEmpty()) {
                                        strangers.addAll(listStrangers);
                                        currentPage++;
                                    }
                                    listener.onLoadMore(strangers, listStrangers);
                                } else {// for refresh
                                    // After a refresh the page always moves to 1, even for an
                                    // empty result, and the list reference is replaced. Lists
                                    // obtained earlier through getStrangers keep their old
                                    // content.
                                    currentPage++;
                                    strangers = listStrangers;
                                    listener.onRefreshed(strangers);
                                }
                            } else {
                                // The error callback is chosen by isRefresh, not by isLoadMore. A
                                // call with both flags false still resets the page, but it reports
                                // failures through onLoadMoreError.
                                if (isRefresh) {
                                    listener.onRefreshError(codeError);
                                } else {
                                    listener.onLoadMoreError(codeError);
                                }
                            }
                        } catch (Exception e) {
                            Logger.error(TAG, "Exception", e);
                            if (isRefresh) {
                                listener.onRefreshError(codeError);
                            } else {
                                listener.onLoadMoreError(codeError);
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logger.error(TAG, "VolleyError", error);
                        if (isRefresh) {
                            listener.onRefreshError(-1);
                        } else {
                            listener.onLoadMoreError(-1);
                        }
                    }
                });
        RequestQueueHelper.getInstance(controller).addRequest(request, "TAG_LOAD_AROUND_LIST", false);
    }

    /**
     * A value of zero or less counts as not loaded and is reread from preferences, with a default
     * of 180. A stored value of 0 is therefore reread on every call.
     */
    public int getFilterOption() {
        if (filterOption <= 0) {
            filterOption = controller.getPreferences().getInt("near_you_option_filter", 180);
        }
        return filterOption;
    }

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<StrangerRoom> getStrangers() {
        return strangers;
    }

    /**
     * The location is fetched first, and loading starts only from its callback. A location failure
     * is reported as -1 through the callback that isRefresh selects.
     */
    public void requestStrangers(final String lastHash, final boolean isRefresh,
                                 boolean isLoadMore, @NonNull final StrangerListener listener) {
        LocationHelper.getInstance(controller).requestLocation(new LocationHelper.LocationListener() {
            @Override
            public void onResponse(final Location currentLatLng) {
                Logger.debug(TAG, "loadListStrangerAround getCurrentLatLng: onResponse: " +
                        currentLatLng.getLatitude() + "," + currentLatLng.getLongitude());
                // The listener is removed from the location helper on success before loading
                // starts, and after reporting on failure.
                LocationHelper.getInstance(controller).setListener(null);
                loadStrangers(currentLatLng, lastHash, isRefresh, isLoadMore, listener);
            }

            @Override
            public void onFail() {
                Logger.debug(TAG, "loadListStrangerAround: onFail");
                if (isRefresh) {
                    listener.onRefreshError(-1);
                } else {
                    listener.onLoadMoreError(-1);
                }
                LocationHelper.getInstance(controller).setListener(null);
            }
        });
    }

    /**
     * The field is updated at once; apply writes the preference asynchronously.
     */
    public void setFilterOption(int filterOption) {
        this.filterOption = filterOption;
        controller.getPreferences().edit().putInt("near_you_option_filter", filterOption).apply();
    }

    /**
     * Only one of these methods is called for each request that reaches the network or location
     * step.
     */
    public interface StrangerListener {
        void onLoadMore(ArrayList<StrangerRoom> allStrangers, ArrayList<StrangerRoom> moreStrangers);

        void onRefreshed(ArrayList<StrangerRoom> strangers);

        void onRefreshError(int errCode);

        void onLoadMoreError(int codeError);
    }
}
