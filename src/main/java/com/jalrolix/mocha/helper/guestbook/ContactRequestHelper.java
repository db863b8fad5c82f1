/*
 * Both public methods go through requestUsers. It checks the account and the network, puts every
 * parameter into the URL query, decrypts the reply with the token, and passes the raw users array
 * to a private listener. Each public method then adapts that array into its own type, NonContact
 * or Contact, and its own callback. Array entries that are not JSON objects are skipped in both
 * adapters.
 */
package com.jalrolix.mocha.helper.guestbook;

import android.text.TextUtils;

import com.android.volley.Request;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.NonContact;
import com.jalrolix.mocha.helper.PreferenceHelper;
import com.jalrolix.mocha.helper.RequestQueueHelper;
import com.jalrolix.mocha.restful.StringRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Asks the server which of some numbers use the app (POST /ReengBackendBiz/contact/sync, signed
 * with the account's token; the reply comes encrypted under it). Numbers it knows come back with
 * their name and state 1; the others are left out. Errors: -1 no account or a bad reply, -2 no
 * connection, else the server's code.
 */
public class ContactRequestHelper {
    private static ContactRequestHelper instance;
    private final ApplicationController app;

    public interface InfoNumbersListener {
        void onResponse(ArrayList<NonContact> contacts);

        void onError(int errorCode);
    }

    public interface NumberInfoListener {
        void onError(int errorCode);

        void onResponse(ArrayList<Contact> contacts);
    }

    /**
     * This is the internal step between requestUsers and the two public adapters. onUsers always
     * receives a non-null array, empty when the reply has no "users".
     */
    private interface UsersListener {
        void onUsers(JSONArray users);

        void onError(int errorCode);
    }

    private ContactRequestHelper(ApplicationController app) {
        this.app = app;
    }

    public static synchronized ContactRequestHelper getInstance(ApplicationController app) {
        // A new instance is made whenever a different application object is passed in, so the
        // helper always uses the application it was last asked for.
        if (instance == null || instance.app != app) {
            instance = new ContactRequestHelper(app);
        }
        return instance;
    }

    /** The app users among the numbers, as non-contacts (strangers). */
    public void requestInfoNumbers(ArrayList<String> numbers, InfoNumbersListener listener) {
        requestUsers(numbers, new UsersListener() {
            @Override
            public void onUsers(JSONArray users) {
                ArrayList<NonContact> result = new ArrayList<>();
                for (int i = 0; i < users.length(); i++) {
                    JSONObject u = users.optJSONObject(i);
                    if (u == null) continue;
                    NonContact contact = new NonContact();
                    contact.setJidNumber(u.optString("msisdn"));
                    contact.setName(u.optString("name"));
                    // Every returned user gets state 1 here, whatever else the reply holds.
                    contact.setState(1);
                    result.add(contact);
                }
                listener.onResponse(result);
            }

            @Override
            public void onError(int errorCode) {
                listener.onError(errorCode);
            }
        });
    }

    /** The app users among the numbers, as contacts. */
    public void requestNumberInfo(ArrayList<String> numbers, NumberInfoListener listener) {
        requestUsers(numbers, new UsersListener() {
            @Override
            public void onUsers(JSONArray users) {
                ArrayList<Contact> result = new ArrayList<>();
                for (int i = 0; i < users.length(); i++) {
                    JSONObject u = users.optJSONObject(i);
                    if (u == null) continue;
                    result.add(new Contact(u.optString("msisdn"), u.optString("name"), Contact.STATE_REENG));
                }
                listener.onResponse(result);
            }

            @Override
            public void onError(int errorCode) {
                listener.onError(errorCode);
            }
        });
    }

    private void requestUsers(ArrayList<String> numbers, UsersListener listener) {
        String msisdn = app.getAccountBusiness().getJidNumber();
        String token = app.getAccountBusiness().getToken();
        // These checks run before the network check, so missing account data or a null list
        // reports -1 even when offline. An empty list is not rejected and still goes to the
        // server.
        if (TextUtils.isEmpty(msisdn) || TextUtils.isEmpty(token) || numbers == null) {
            listener.onError(-1);
            return;
        }
        if (!com.jalrolix.mocha.helper.NetworkHelper.isConnectInternet(app)) {
            listener.onError(-2);
            return;
        }
        // This one timestamp goes both into the query and into the signed string msisdn + token +
        // timestamp, so the two must come from the same value.
        long timestamp = System.currentTimeMillis();
        // Each value goes through SecurityHelper.encode before it is put in the query. The numbers
        // are first joined with commas, so [a, b] becomes "a,b".
        String url = PreferenceHelper.getInstance(app).getDomain() + "/ReengBackendBiz/contact/sync?msisdn="
                + SecurityHelper.encode(msisdn) + "&timestamp=" + timestamp + "&security="
                + SecurityHelper.encode(SecurityHelper.encrypt(app, msisdn + token + timestamp, token))
                + "&contacts=" + SecurityHelper.encode(TextUtils.join(",", numbers));
        StringRequest request = new StringRequest(Request.Method.POST, url, response -> {
            try {
                // A failure to decrypt or parse lands in the catch and reports -1. A code other
                // than 200 is reported as itself, and a missing code reads as 0, which is also an
                // error.
                JSONObject json = new JSONObject(SecurityHelper.decrypt(response, token));
                if (json.optInt("code") != 200) {
                    listener.onError(json.optInt("code"));
                    return;
                }
                JSONArray users = json.optJSONArray("users");
                listener.onUsers(users == null ? new JSONArray() : users);
            } catch (Exception e) {
                listener.onError(-1);
            }
        }, error -> listener.onError(error.networkResponse == null ? -1 : error.networkResponse.statusCode));
        RequestQueueHelper.getInstance(app).addRequest(request, "contact_info", false);
    }
}
