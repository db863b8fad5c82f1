/*
 * Builds a single-contact picker on ContactPickerFragment and hands each choice to the host
 * activity through SingleNumberCallback. The factories put an action type and optional thread,
 * guest book or package values into the arguments. onCreate reads back the action type, the thread
 * values and the package id. A tapped contact takes one of three paths: action type 45 with a
 * package id and a BaseSlidingFragmentActivity host goes to CallOutManager behind a loading
 * dialog; otherwise a package id leads to onPhoneIdSelected, and no package id to
 * onContactSelected.
 */
package com.jalrolix.mocha.fragment.contact;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.business.CallOutManager;
import com.jalrolix.mocha.database.model.Contact;
import com.vtg.app.mynatcom.R;

/**
 * Picks one person: a saved contact or a typed number. With a package to give (package id), the
 * contact's phone id is what is asked for.
 */
public class ChooseSingleNumberFragment extends ContactPickerFragment {
    private int actionType;
    private int threadType;
    private int threadId;
    private String packageId;
    /**
     * Set only when the host activity implements SingleNumberCallback; while it is null, taps,
     * typed numbers and the invite button do nothing.
     */
    private SingleNumberCallback callback;
    /** The host screen, for the package callbacks (ChooseNumberSaveCallback). */
    BaseSlidingFragmentActivity activity;

    public interface SingleNumberCallback {
        void onContactSelected(Contact contact);

        void onPhoneIdSelected(Contact contact);

        void onNumberPicked(String number);

        void onInviteRequested();
    }

    /**
     * Every factory goes through here, so the arguments are in place before the fragment is added.
     */
    private static ChooseSingleNumberFragment create(Bundle args) {
        ChooseSingleNumberFragment fragment = new ChooseSingleNumberFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static ChooseSingleNumberFragment newInstance(int actionType) {
        Bundle args = new Bundle();
        args.putInt("action_type", actionType);
        return create(args);
    }

    public static ChooseSingleNumberFragment newInstanceWithThreadType(int actionType, int threadType) {
        Bundle args = new Bundle();
        args.putInt("action_type", actionType);
        args.putInt("thread_type", threadType);
        return create(args);
    }

    public static ChooseSingleNumberFragment newInstanceWithThread(int actionType, int threadType, int threadId) {
        Bundle args = new Bundle();
        args.putInt("action_type", actionType);
        args.putInt("thread_type", threadType);
        args.putInt("thread_id", threadId);
        return create(args);
    }

    public static ChooseSingleNumberFragment newInstanceWithGuestBook(int actionType, String guestBookId, int guestBookPageId) {
        Bundle args = new Bundle();
        args.putInt("action_type", actionType);
        args.putString("guest_book_id", guestBookId);
        args.putInt("guest_book_page_id", guestBookPageId);
        return create(args);
    }

    public static ChooseSingleNumberFragment newInstanceWithPackage(int actionType, String packageId, String msg) {
        Bundle args = new Bundle();
        args.putInt("action_type", actionType);
        args.putString("package_id", packageId);
        args.putString("msg", msg);
        return create(args);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof BaseSlidingFragmentActivity) {
            activity = (BaseSlidingFragmentActivity) context;
        }
        if (context instanceof SingleNumberCallback) {
            callback = (SingleNumberCallback) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment built with new rather than a factory has no arguments; the empty Bundle then
        // gives action type 0, both thread values -1 and a null package id.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        actionType = args.getInt("action_type");
        threadType = args.getInt("thread_type", -1);
        threadId = args.getInt("thread_id", -1);
        packageId = args.getString("package_id");
    }

    @Override
    protected int getTitleRes() {
        return R.string.title_activity_choose_number;
    }

    @Override
    protected void addActions(LayoutInflater inflater, ViewGroup bar) {
        // The invite button only forwards to the host; without a callback it does nothing.
        addButton(inflater, bar, R.string.invite_more, v -> {
            if (callback != null) {
                callback.onInviteRequested();
            }
        });
    }

    @Override
    protected void onContactPicked(Contact contact) {
        // The check comes before the package path, so without a callback even the CallOutManager
        // request is never sent.
        if (callback == null) {
            return;
        }
        // All three conditions are needed. For example, action 45 with a package id but a host
        // that is not a BaseSlidingFragmentActivity falls through to onPhoneIdSelected.
        if (actionType == 45 && !TextUtils.isEmpty(packageId) && activity != null) {
            // Free calls out for the picked number (package packageId); the callback closes the screen.
            activity.showLoadingDialog("", R.string.processing);
            // Sends the contact's number and name with the package id; ChooseNumberSaveCallback
            // gets this fragment and the contact to handle the answer.
            CallOutManager.getInstance().setUserFreeFromCallout(contact.getNumber(), contact.getName(), packageId,
                    new ChooseNumberSaveCallback(this, contact));
        } else if (!TextUtils.isEmpty(packageId)) {
            callback.onPhoneIdSelected(contact);
        } else {
            callback.onContactSelected(contact);
        }
    }

    @Override
    protected void onNumberTyped(String number) {
        // A typed number skips the package logic and goes to onNumberPicked, even when a package
        // id was given.
        if (callback != null) {
            callback.onNumberPicked(number);
        }
    }
}
