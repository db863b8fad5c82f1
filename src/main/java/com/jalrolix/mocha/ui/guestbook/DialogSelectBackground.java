/*
 * Shows the available guest book backgrounds in a three-column grid inside a dialog and passes the
 * chosen one to the hosting activity. The list comes from newInstance, and the host must implement
 * ListCallbackProvider. A tap sends the item to onActionsRequested and closes the dialog. The grid
 * is built in onViewCreated, after onAttach has set the context, callback and application that the
 * adapter and listeners use.
 */
package com.jalrolix.mocha.ui.guestbook;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.ListCallbackProvider;

import com.jalrolix.mocha.adapter.guestbook.GuestBookTemplateAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.guestbook.GuestBookBackground;
import com.jalrolix.mocha.ui.recyclerview.headerfooter.StrangerGridLayoutManager;
import com.jalrolix.mocha.ui.listener.ItemClickListener;
import com.vtg.app.mynatcom.R;

import java.util.ArrayList;

public class DialogSelectBackground extends DialogFragment {
    private ApplicationController application;
    private Context context;
    private ListCallbackProvider callback;
    /**
     * Set only by newInstance; the empty arguments Bundle does not carry it.
     */
    protected ArrayList<GuestBookBackground> backgrounds;
    private RecyclerView recyclerView;
    private StrangerGridLayoutManager layoutManager;
    private GuestBookTemplateAdapter adapter;

    private void setupList() {
        initRecyclerView();
    }

    private void initRecyclerView() {
        // three columns, vertical orientation
        layoutManager = new StrangerGridLayoutManager(3, 1);
        layoutManager.setAutoMeasureEnabled(false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new GuestBookTemplateAdapter(context);
        adapter.setItems(backgrounds);
        recyclerView.setAdapter(adapter);
        setupAdapterListeners();
    }

    public static DialogSelectBackground newInstance(ArrayList<GuestBookBackground> backgrounds) {
        DialogSelectBackground fragment = new DialogSelectBackground();
        fragment.backgrounds = backgrounds;
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    private void setupAdapterListeners() {
        // Long presses do nothing. A tap casts the item to GuestBookBackground, hands it to the
        // host and dismisses, so one tap selects exactly one background.
        adapter.setRecyclerClickListener(new ItemClickListener() {
            @Override
            public void onItemLongClick(View view, int position, Object entry) {

            }

            @Override
            public void onItemClick(View view, int position, Object entry) {
                callback.onActionsRequested((GuestBookBackground) entry);
                dismiss();
            }
        });
        recyclerView.addOnScrollListener(application.createRecyclerScrollHandler(null));
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time with IllegalStateException if the host does not implement
        // ListCallbackProvider, rather than on the first tap.
        if (!(context instanceof ListCallbackProvider))
            throw new IllegalStateException(context.getClass().getName() + " must implement " + ListCallbackProvider.class.getName());
        callback = (ListCallbackProvider) context;
        this.context = context;
        application = (ApplicationController) context.getApplicationContext();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recycle_view, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        // Cleared on detach so the dialog keeps no reference to the host activity afterwards.
        callback = null;
        super.onDetach();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                ApplicationController application = (ApplicationController) getContext().getApplicationContext();
                // The window is full width and two thirds of the screen's long side tall, using
                // integer division: a long side of 1920 gives 1280, and 1000 gives 666.
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, application.getScreenLongSide() * 2 / 3);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The recycler view must be found before setupList, which attaches the layout manager and
        // adapter to it.
        recyclerView = view.findViewById(R.id.recycler_view);
        setupList();
    }
}
