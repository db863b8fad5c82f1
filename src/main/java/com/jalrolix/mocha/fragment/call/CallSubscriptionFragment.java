/*
 * Shows the call-out subscription page: the remaining amount, an optional fake-MO offer and the
 * user chosen as the free number. The CallRemainInfo comes from saved state, from the arguments or
 * from loadCallOutData, and all the views are filled from it. Choosing a number goes from the free
 * or change button to ChooseContactActivity with request code 38, then to onActivityResult, a
 * confirmation dialog and sendFreeUserRequest. freeUser changes only when the server reports
 * success. The back button, title and more button belong to the host CallHistoryDetailActivity's
 * toolbar.
 */
package com.jalrolix.mocha.fragment.call;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import c.f.b.log.Logger;

import com.jalrolix.mocha.activity.CallHistoryDetailActivity;
import com.jalrolix.mocha.activity.ChooseContactActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.business.CallOutManager;
import com.jalrolix.mocha.database.model.CallHistoryModel.CallRemainInfo;
import com.jalrolix.mocha.database.model.CallHistoryModel.FakeMoInfo;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.ThreadMessage;
import com.jalrolix.mocha.helper.PreferenceHelper;
import com.jalrolix.mocha.helper.TextHelper;
import com.jalrolix.mocha.helper.guestbook.DeeplinkHelper;
import com.jalrolix.mocha.ui.EllipsisTextView;
import com.jalrolix.mocha.ui.dialog.ConfirmDialog;
import com.jalrolix.mocha.ui.dialog.DialogCallback;
import com.jalrolix.mocha.ui.imageview.AspectImageView;
import com.jalrolix.mocha.ui.roundview.RoundTextView;
import com.vtg.app.mynatcom.R;

public class CallSubscriptionFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = CallSubscriptionFragment.class.getSimpleName();
    private CallHistoryDetailActivity activity;
    private ApplicationController appController;
    private Resources resources;
    private CallRemainInfo callOutData;
    private String freeUser;
    private ImageView moreButton;
    private ImageView backButton;
    private EllipsisTextView titleView;
    private RoundTextView freeUserButton;
    private RoundTextView changeUserButton;
    private TextView moreCalloutView;
    private AspectImageView bannerView;
    private TextView remainView;
    private LinearLayout fakeMoLayout;
    private TextView fakeMoDescView;
    private RoundTextView fakeMoButton;
    private TextView freeUserNameView;
    private TextView freeUserDescView;

    /**
     * This requires a non-null callOutData. onCreateView and loadCallOutData only call it after
     * the data is set.
     */
    private void refreshContent() {
        moreCalloutView.setText(TextHelper.fromHtml(
                resources.getString(R.string.call_subscription_more_callout)));
        titleView.setText(resources.getString(R.string.call_subscription_title));
        moreButton.setVisibility(View.GONE);
        remainView.setText(callOutData.getRemain());
        updateFakeMoLayout();
        updateFreeUserViews();
    }

    private void updateFakeMoLayout() {
        // The offer shows only when a fake-MO exists with a non-empty code. The fake-MO click
        // branch in onClick reads getFakeMo() without a null check, so it relies on the button
        // being hidden otherwise.
        if (callOutData.getFakeMo() != null && !TextUtils.isEmpty(callOutData.getFakeMo().getCode())) {
            FakeMoInfo fakeMOInfo = callOutData.getFakeMo();
            fakeMoLayout.setVisibility(View.VISIBLE);
            fakeMoDescView.setText(fakeMOInfo.getDescription());
            fakeMoButton.setText(fakeMOInfo.getButtonText());
        } else {
            fakeMoLayout.setVisibility(View.GONE);
        }
    }

    /**
     * With no free user, the name view is disabled and shows the prompt text, and only the choose
     * button is visible. Otherwise the change button replaces it and the description comes from
     * the server data. The name is formatted with the contact's name when the number is in
     * contacts, and shown as the bare number when it is not.
     */
    private void updateFreeUserViews() {
        if (TextUtils.isEmpty(freeUser)) {
            // empty-> hide
            freeUserNameView.setEnabled(false);
            freeUserDescView.setVisibility(View.GONE);
            freeUserNameView.setText(resources.getString(R.string.call_subscription_user_free_no_choose));
            freeUserNameView.setTextColor(ContextCompat.getColor(activity, R.color.text_song_listen));
            freeUserButton.setVisibility(View.VISIBLE);
            changeUserButton.setVisibility(View.GONE);
        } else {
            freeUserNameView.setEnabled(true);
            freeUserDescView.setVisibility(View.VISIBLE);
            freeUserDescView.setText(callOutData.getFreeUserDesc());
            freeUserNameView.setTextColor(ContextCompat.getColor(activity, R.color.bg_mocha));
            freeUserButton.setVisibility(View.GONE);
            changeUserButton.setVisibility(View.VISIBLE);

            Contact phoneNumber = appController.getContactBusiness().findContact(freeUser);
            if (phoneNumber != null) {
                freeUserNameView.setText(String.format(resources.getString(R.string.call_subscription_user_free_name),
                        phoneNumber.getName(), freeUser));
            } else {
                freeUserNameView.setText(freeUser);
            }
        }
    }

    private void initViews(View view, LayoutInflater inflater, ViewGroup container) {
        // The toolbar views are looked up on the host activity, so the host must already have its
        // toolbar.
        View toolBar = activity.getToolBarView();
        backButton = toolBar.findViewById(R.id.ab_back_btn);
        titleView = toolBar.findViewById(R.id.ab_title);
        moreButton = toolBar.findViewById(R.id.ab_more_btn);

        fakeMoLayout = view.findViewById(R.id.call_subscription_fake_mo_layout);
        fakeMoDescView = view.findViewById(R.id.call_subscription_fake_mo_desc);
        fakeMoButton = view.findViewById(R.id.call_subscription_fake_mo_button);

        remainView = view.findViewById(R.id.call_subscription_remain);
        freeUserButton = view.findViewById(R.id.call_subscription_user_free_btn);
        changeUserButton = view.findViewById(R.id.call_subscription_user_change_btn);
        freeUserNameView = view.findViewById(R.id.call_subscription_user_free_name);
        freeUserDescView = view.findViewById(R.id.call_subscription_user_free_desc);
        moreCalloutView = view.findViewById(R.id.call_subscription_more_callout_view);
        bannerView = view.findViewById(R.id.call_subscription_banner);
    }

    /**
     * A saved bundle takes priority, which restores the last chosen free user. With fresh
     * arguments, the first entry of the server's free-user list becomes the current one; an absent
     * or empty list leaves freeUser null. When no data is found, the host is finished, and
     * onCreateView then skips filling the views.
     */
    private void restoreData(Bundle bundle) {
        if (bundle != null) {
            callOutData = (CallRemainInfo) bundle.getSerializable("FRAGMENT_CALLOUT_DATA");
            freeUser = bundle.getString("FRAGMENT_CALLOUT_FREE_USER");
        } else if (getArguments() != null) {
            callOutData = (CallRemainInfo) getArguments().getSerializable("FRAGMENT_CALLOUT_DATA");
            if (callOutData != null && callOutData.getFreeUsers() != null && !callOutData.getFreeUsers().isEmpty()) {
                freeUser = callOutData.getFreeUsers().get(0);
            }
        }

        if (callOutData == null) {
            activity.finish();
        }
    }


    /**
     * The data is stored under the same key that restoreData and onSaveInstanceState use.
     */
    public static CallSubscriptionFragment newInstance(CallRemainInfo callRemainInfo) {
        CallSubscriptionFragment fragment = new CallSubscriptionFragment();
        Bundle args = new Bundle();
        args.putSerializable("FRAGMENT_CALLOUT_DATA", callRemainInfo);
        fragment.setArguments(args);
        return fragment;
    }

    /** The server keeps the number as the free one; the page then shows it, or the server's error. */
    private void sendFreeUserRequest(String phoneNumber, String name) {
        // The loading dialog is shown before the request and hidden in both callbacks. When the
        // name is empty, the number is sent in its place.
        Logger.debug(TAG, "sendCallOutFreeUser: " + phoneNumber);
        activity.showLoadingDialog(null, R.string.waiting);
        CallOutManager.getInstance().setUserFreeFromCallout(phoneNumber, TextUtils.isEmpty(name) ? phoneNumber : name,
                "callSubscription", new CallOutManager.CallOutFreeListener() {
                    @Override
                    public void onSuccess(String message) {
                        activity.hideLoadingDialog();
                        activity.showToast(message, Toast.LENGTH_LONG);
                        // The current free user changes only after the server confirms, and the
                        // views are then redrawn from it.
                        freeUser = phoneNumber;
                        updateFreeUserViews();
                    }

                    @Override
                    public void onError(String message) {
                        activity.hideLoadingDialog();
                        activity.showToast(message, Toast.LENGTH_LONG);
                    }
                });
    }

    private void setClickListeners() {
        backButton.setOnClickListener(this);

        freeUserButton.setOnClickListener(this);
        changeUserButton.setOnClickListener(this);
        moreCalloutView.setOnClickListener(this);

        freeUserNameView.setOnClickListener(this);
        bannerView.setOnClickListener(this);
        fakeMoButton.setOnClickListener(this);
    }

    /**
     * There are three message cases: a first choice, a change with no server template, and a
     * change using the server's template with the number as its format argument. For example, the
     * template "Set %s?" with 0123 gives "Set 0123?". If the template fails to format, the local
     * change message is used instead.
     */
    private void showConfirmDialog(String phoneNumber, String name) {
        String content;
        if (TextUtils.isEmpty(freeUser)) {
            content = String.format(resources.getString(R.string.call_subscription_confirm_choose_user), phoneNumber);
        } else if (TextUtils.isEmpty(callOutData.getConfirmMessage())) {
            content = String.format(resources.getString(R.string.call_subscription_confirm_change_user), phoneNumber);
        } else {
            try {
                content = String.format(callOutData.getConfirmMessage(), phoneNumber);
            } catch (Exception e) {
                Logger.error(TAG, "Exception", e);
                content = String.format(resources.getString(R.string.call_subscription_confirm_change_user), phoneNumber);
            }
        }

        final ConfirmDialog cd = new ConfirmDialog(activity, true);
        cd.setLabel(null);
        cd.setMessage(content);
        cd.setNegativeLabel(resources.getString(R.string.non_cancel));
        cd.setPositiveLabel(resources.getString(R.string.non_ok));
        // The number is set as the dialog's entry and is read back as a String in the positive
        // callback. The name is taken from this method's parameter.
        cd.setEntry(phoneNumber);
        cd.setPositiveListener(new DialogCallback<Object>() {
            @Override
            public void onConfirmed(Object data) {
                String phoneNumber = (String) data;
                sendFreeUserRequest(phoneNumber, name);
            }
        });
        cd.show();
    }

    /**
     * On success, the whole data object is replaced and the page is refilled. On error, the
     * message is shown as a toast and the current data is kept.
     */
    public void loadCallOutData() {
        activity.showLoadingDialog("", R.string.loading);
        CallOutManager.getInstance().getCallOutRemain(new CallOutManager.CallOutRemainListener() {
            @Override
            public void onError(String des) {
                activity.hideLoadingDialog();
                activity.showToast(des, Toast.LENGTH_LONG);
            }

            @Override
            public void onSuccess(CallRemainInfo callHistoryEntry) {
                activity.hideLoadingDialog();
                callOutData = callHistoryEntry;
                refreshContent();
            }
        });
    }

    //region override
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The host's result flags are cleared for every result before it is checked. Only request
        // 38 with returned data leads to the confirmation, so a cancelled picker with no data
        // changes nothing.
        activity.setActivityForResult(false);
        activity.setPendingResult(false);
        Logger.debug(TAG, "onActivityResult: " + requestCode + " -- " + resultCode);
        if (requestCode == 38 && data != null) {
            String contactName = data.getStringExtra("contact_name");
            String contactNumber = data.getStringExtra("contact_number");
            showConfirmDialog(contactNumber, contactName);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        // The fields are cached before super.onAttach. The cast requires a
        // CallHistoryDetailActivity host, otherwise it throws ClassCastException.
        this.activity = (CallHistoryDetailActivity) activity;
        appController = (ApplicationController) this.activity.getApplicationContext();
        resources = this.activity.getResources();
        super.onAttach(activity);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ab_back_btn:
                activity.onBackPressed();
                break;
            // Both the text link and the banner open the same configured site in the web view.
            case R.id.call_subscription_more_callout_view:
            case R.id.call_subscription_banner:
                PreferenceHelper.prepareWebView(activity);
                PreferenceHelper.openWebView(
                        appController, activity, resources.getString(R.string.call_subscription_more_site));
                break;
            case R.id.call_subscription_user_change_btn:
            case R.id.call_subscription_user_free_btn:
                // Request code 38 is sent both as the action extra and as the request code.
                // onActivityResult matches on that same value.
                Intent intent = new Intent(activity, ChooseContactActivity.class);
                intent.putExtra("action_type", 38);
                startActivityForResult(intent, 38);
                break;
            case R.id.call_subscription_user_free_name:
                // A thread is opened only when a free user is set, because the name view shows the
                // prompt text otherwise.
                if (!TextUtils.isEmpty(freeUser)) {
                    ThreadMessage threadMessage = appController.getMessageBusiness().findExistingOrCreateNewThread(freeUser);
                    appController.getSocialBusiness().navigateToThreadDetail(threadMessage, activity, true, false);
                }
                break;
            case R.id.call_subscription_fake_mo_button:
                // This branch is reachable only through the fake-MO button, which
                // updateFakeMoLayout shows only when a fake-MO with a code exists.
                String code = callOutData.getFakeMo().getCode();
                String message = callOutData.getFakeMo().getMessage();
                DeeplinkHelper.sendFakeMo(appController, activity, message,
                        null, code, "callSubscription");
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.info(TAG, "onCreateView");
        View rootView = inflater.inflate(R.layout.fragment_call_subscription, container, false);
        // The views are found before the data is restored, because restoreData can finish the
        // host. If the data is missing, the view is returned without content or click listeners.
        initViews(rootView, inflater, container);
        restoreData(savedInstanceState);
        if (callOutData == null) {
            return rootView;
        }
        refreshContent();
        setClickListeners();
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both values are saved so that a rebuild keeps the data and a chosen free user, rather
        // than resetting to the first entry of the list.
        outState.putSerializable("FRAGMENT_CALLOUT_DATA", callOutData);
        outState.putString("FRAGMENT_CALLOUT_FREE_USER", freeUser);
    }

    //endregion
}
