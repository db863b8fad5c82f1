/*
 * Shows the documents of one group as a list and hands the one the user confirms to the host
 * activity. onCreateView reads the group id, builds the toolbar and recycler view, and then calls
 * loadDocuments. loadDocuments either starts a signed network request or, if the fragment already
 * holds a fetched list, shows that list again without refetching. The request's callback stores
 * the parsed list and switches between the empty note and the adapter. Selecting a row opens a
 * confirm dialog, and a positive answer reaches the activity through DocumentSelectListener, which
 * onAttach requires the host to implement.
 */
package com.jalrolix.mocha.fragment.message;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.common.listener.PositiveListener;
import c.f.b.log.Logger;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalrolix.mocha.activity.ChooseDocumentActivity;
import com.jalrolix.mocha.adapter.DocumentClassAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.business.AccountBusiness;
import com.jalrolix.mocha.database.model.DocumentModel;
import com.jalrolix.mocha.fragment.BaseRecyclerViewFragment;
import com.jalrolix.mocha.helper.AppConstants;
import com.jalrolix.mocha.helper.NetworkHelper;
import com.jalrolix.mocha.helper.PreferenceHelper;
import com.jalrolix.mocha.helper.RequestQueueHelper;
import com.jalrolix.mocha.helper.DialogHelper;
import com.jalrolix.mocha.helper.TimeHelper;
import com.jalrolix.mocha.helper.guestbook.SecurityHelper;
import com.jalrolix.mocha.holder.DocumentHolder;
import com.jalrolix.mocha.restful.StringRequest;
import com.jalrolix.mocha.ui.EllipsisTextView;
import com.jalrolix.mocha.ui.recyclerview.RecyclerClickListener;
import com.vtg.app.mynatcom.R;

import java.util.ArrayList;

public class ChooseDocumentFragment extends BaseRecyclerViewFragment implements
        BaseRecyclerViewFragment.ListActionListener, View.OnClickListener,
        DocumentHolder.DocumentHolderListener, PositiveListener {

    private static final String TAG = ChooseDocumentFragment.class.getSimpleName();

    /**
     * One key serves both the saved state and the arguments. newInstance writes the literal
     * "group_id", which is the same string, so readGroupId finds it either way.
     */
    private final String KEY_GROUP_ID = "group_id";
    private DocumentClassAdapter adapter;
    private EllipsisTextView titleView;
    private ApplicationController application;
    private Resources resources;
    private ChooseDocumentActivity activity;
    private DocumentSelectListener listener;
    private String groupId;
    private RecyclerView recyclerView;
    /**
     * Null means the list has not been fetched yet, and an empty list means the server returned no
     * documents. loadDocuments relies on this difference to decide whether to request again or
     * just redraw.
     */
    private ArrayList<DocumentModel> documents = null;

    /**
     * Shared by every call to requestDocuments. Every error code ends in the same generic toast.
     * When there is no connection, onError is also called synchronously from requestDocuments,
     * before any request is queued.
     */
    private DocumentsCallback requestCallback = new DocumentsCallback() {
        @Override
        public void onError(int errorCode) {
            hideEmptyView();
            activity.showToast(R.string.e601_error_but_undefined);
        }

        @Override
        public void onSuccess(ArrayList<DocumentModel> list) {
            hideEmptyView();
            // Keeping the list in the field lets a later loadDocuments, for example after the view
            // is rebuilt, redraw without another request.
            documents = list;
            if (documents.isEmpty()) {
                showEmptyNote(resources.getString(R.string.document_emtpy));
            } else {
                showDocuments();
            }
        }
    };

    public ChooseDocumentFragment() {
    }

    private void setupRecyclerView(View v, ViewGroup container, LayoutInflater inflater) {
        recyclerView = v.findViewById(R.id.recycler_view);
        createView(inflater, recyclerView, this);
        hideEmptyView();
    }

    /**
     * Saved state takes priority over the arguments. If neither exists, groupId keeps its current
     * value.
     */
    private void readGroupId(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            groupId = savedInstanceState.getString(KEY_GROUP_ID);
        } else if (getArguments() != null) {
            groupId = getArguments().getString(KEY_GROUP_ID);
        }
    }

    /**
     * There are three cases: not fetched (show progress and request), fetched but empty (show the
     * empty note), or fetched with items (bind them).
     */
    private void loadDocuments() {
        if (documents == null) {
            showProgressLoading();
            requestDocuments(groupId, requestCallback);
        } else {
            if (documents.isEmpty()) {
                hideEmptyView();
                showEmptyNote(resources.getString(R.string.document_emtpy));
            } else {
                hideEmptyView();
                showDocuments();
            }
        }
    }

    public static ChooseDocumentFragment newInstance(String groupId) {
        ChooseDocumentFragment fragment = new ChooseDocumentFragment();
        Bundle args = new Bundle();
        args.putString("group_id", groupId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds a signed GET URL from the account number, group id, access token and current time.
     * integrity is encode(encrypt(account + groupId + token + time, token)), so for account "A",
     * group "G", token "T" and time 1000 the raw text is "AGT1000". The four values fill the URL
     * template in the order username, threadId, timestamp, integrity.
     */
    private void requestDocuments(String groupId, final DocumentsCallback callback) {
        AccountBusiness mAccountBusiness = application.getAccountBusiness();

        if (!NetworkHelper.isConnectInternet(application)) {
            callback.onError(-2);
            return;
        }
        String username = SecurityHelper.encode(mAccountBusiness.getAccountNumber());
        String threadId = SecurityHelper.encode(groupId);
        long currentTimeStamp = TimeHelper.getCurrentTime();
        String rawData = mAccountBusiness.getAccountNumber() + groupId + mAccountBusiness.getAccessToken() + currentTimeStamp;
        String encryptData = SecurityHelper.encrypt(application, rawData, mAccountBusiness.getAccessToken());
        String integrity = SecurityHelper.encode(encryptData);

        String url = PreferenceHelper.getInstance(application).getUrl(AppConstants.UrlType.GET_GROUP_DOCUMENT);
        final String finalUrl = String.format(url, username, threadId, String.valueOf(currentTimeStamp), integrity);
        StringRequest request = new StringRequest(0, finalUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Logger.info(TAG, "requestData response: " + response);
                try {
                    JsonObject objResponse = new JsonParser().parse(response).getAsJsonObject();

                    // code stays -1 when the response has no "code" field, so such a response
                    // reports onError(-1). Only 200 counts as success.
                    int code = -1;
                    if (objResponse.has("code")) {
                        code = objResponse.get("code").getAsInt();
                    }
                    if (code == 200) {
                        ArrayList<DocumentModel> list = new ArrayList<>();
                        // A 200 response with no "objects_info" array still succeeds, with an
                        // empty list, which leads to the empty note. Each array element is mapped
                        // to DocumentModel by Gson.
                        if (objResponse.has("objects_info")) {
                            JsonArray objectInfo = objResponse.getAsJsonArray("objects_info");
                            if (objectInfo != null) {
                                int size = objectInfo.size();
                                Gson gson = new Gson();
                                for (int i = 0; i < size; i++) {
                                    JsonElement objJson = objectInfo.get(i);
                                    DocumentModel model = gson.fromJson(objJson, DocumentModel.class);
                                    list.add(model);
                                }
                            }
                        }
                        callback.onSuccess(list);
                    } else {
                        callback.onError(code);
                    }
                } catch (Exception e) {
                    Logger.exception(TAG, "Exception:", e);
                    callback.onError(-1);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.error(TAG, "onErrorResponse" + error.toString());
                callback.onError(-1);
            }
        });
        // The "TAG_GET_DOCUMENT" tag is what onDestroyView uses to cancel this request.
        RequestQueueHelper.getInstance(application).addRequest(request, "TAG_GET_DOCUMENT", false);
    }

    private void showDocuments() {
        // The adapter is built anew the first time, and also when the recycler view has none, as
        // happens with a freshly inflated view while the adapter field survives. Otherwise only
        // the items are swapped.
        if (adapter == null || recyclerView.getAdapter() == null) {
            adapter = new DocumentClassAdapter(application, documents, this);
            recyclerView.setLayoutManager(new LinearLayoutManager(application));
            recyclerView.setAdapter(adapter);
            setupAdapterListeners();
        } else {
            adapter.setItems(documents);
            adapter.notifyDataSetChanged();
        }
    }

    private void setupAdapterListeners() {
        adapter.setClickListener(new RecyclerClickListener() {
            @Override
            public void onLongClick(View view, int pos, Object object) {
                Logger.debug(TAG, "onLongClick: " + pos);
            }

            @Override
            public void onClick(View view, int pos, Object object) {
            }
        });
        // Added only on the creation path, so repeated refreshes through the else branch do not
        // stack scroll listeners.
        recyclerView.addOnScrollListener(application.getPauseOnScrollListener(null));
    }

    private void setupToolbar(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.ab_detail_no_action, null);
        activity.setCustomViewToolBar(view);
        // The inflated view is set on the activity first, and then the activity's toolbar view is
        // fetched back so that the title and back button are looked up in the view the activity
        // actually holds.
        view = activity.getToolBarView();
        titleView = (EllipsisTextView) view.findViewById(R.id.ab_title);
        titleView.setText(resources.getString(R.string.title_document_group));
        ImageView back_btn = view.findViewById(R.id.ab_back_btn);
        back_btn.setOnClickListener(this);
    }

    private void confirmSend(DocumentModel document) {
        String ok = resources.getString(R.string.ok);
        String cancel = resources.getString(R.string.cancel);
        String title = null;
        String message = String.format(resources.getString(R.string.document_confirm_send), document.getName());
        // The document travels as the dialog's payload and 141 as its code. Both come back in
        // onItemViewClicked.
        DialogHelper.getInstance().showDialogConfirm(activity, title, message, ok, cancel, this, document, 141);
    }

    @Override
    public void onItemViewClicked(View view, Object data, int dialogCode) {
        // Reacts only to the code used in confirmSend, and the payload is cast back to the
        // DocumentModel that was passed there.
        if (dialogCode == 141) {
            listener.onDocumentChosen((DocumentModel) data);
        }
    }

    @Override
    public void onItemSelected(DocumentModel document) {
        confirmSend(document);
    }

    @Override
    public void onAttach(Activity activity) {
        Logger.debug(TAG, "onAttach");
        super.onAttach(activity);
        // These casts throw ClassCastException if the host is not a ChooseDocumentActivity. Only
        // the listener cast is caught and rethrown with a message.
        this.activity = (ChooseDocumentActivity) activity;
        this.application = (ApplicationController) activity.getApplicationContext();
        this.resources = this.activity.getResources();

        try {
            this.listener = (DocumentSelectListener) activity;
        } catch (ClassCastException cce) {
            Logger.exception(TAG, "ClassCastException", cce);
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ab_back_btn:
                activity.onBackPressed();
                break;
        }
    }

    @Override
    public void onRetryClick() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.debug(TAG, "onCreateView");
        View layout = inflater.inflate(R.layout.fragment_recycle_view, container, false);

        readGroupId(savedInstanceState);
        setupToolbar(inflater);
        setupRecyclerView(layout, container, inflater);
        loadDocuments();
        return layout;
    }

    @Override
    public void onDestroyView() {
        Logger.debug(TAG, "onDestroyView");
        // Cancelling the tagged request here keeps its callback from touching views after they are
        // gone.
        RequestQueueHelper.getInstance(application).cancelRequest("TAG_GET_DOCUMENT");
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        Logger.debug(TAG, "onDetach");
        super.onDetach();
        this.listener = null;
    }

    @Override
    public void onResume() {
        Logger.debug(TAG, "onResume");
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores groupId under the same key that readGroupId checks first.
        outState.putString(KEY_GROUP_ID, groupId);
        super.onSaveInstanceState(outState);
    }

    /**
     * interaction listener which is signaled when a document is chosen
     */
    public interface DocumentSelectListener {
        void onDocumentChosen(DocumentModel document);
    }

    /**
     * onError receives -2 when offline, -1 for transport or parsing failures, or the server's own
     * code when it is not 200.
     */
    public interface DocumentsCallback {
        void onError(int errorCode);

        void onSuccess(ArrayList<DocumentModel> list);
    }
}
