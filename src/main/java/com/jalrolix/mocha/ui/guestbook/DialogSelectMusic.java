/*
 * Shows guestbook music in a dialog and hands the tapped entry to a caller-supplied listener
 * before closing. newInstance stores the list and listener directly in fields, with an empty
 * arguments Bundle. onAttach captures the context and application, onCreateView inflates a layout
 * holding a RecyclerView, and onViewCreated finds that view and wires it to a MusicAdapter over
 * the stored list. onStart then sizes the window to full width and two thirds of the screen's long
 * side.
 */
package com.jalrolix.mocha.ui.guestbook;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrolix.mocha.adapter.guestbook.MusicAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.guestbook.GuestBookMusic;
import com.jalrolix.mocha.ui.listener.ItemClickListener;
import com.vtg.app.mynatcom.R;

import java.util.ArrayList;

/**
 * A dialog that lists guestbook music; the picked item is passed to the listener and the dialog closes.
 */
public class DialogSelectMusic extends DialogFragment {

    public interface MusicSelectListener {
        void onMusicSelected(GuestBookMusic music);
    }

    /**
     * Set in onAttach and used by the layout manager and the scroll handler, so view setup must
     * run after attach.
     */
    private ApplicationController application;
    private Context context;
    /**
     * Holds the list passed to newInstance; an instance built by the empty constructor has null
     * here.
     */
    protected ArrayList<GuestBookMusic> musicList;
    private RecyclerView recyclerView;
    private MusicAdapter adapter;

    private MusicSelectListener listener;

    public DialogSelectMusic() {
        // Required empty public constructor
    }

    private void setupViews() {
        setupRecyclerView();
    }

    private void setupRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(application);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // The adapter receives the same list reference that newInstance stored, so the dialog
        // shows the caller's list as given.
        adapter = new MusicAdapter(context, musicList);
        recyclerView.setAdapter(adapter);
        setupListeners();
    }

    public static DialogSelectMusic newInstance(ArrayList<GuestBookMusic> musicList, MusicSelectListener listener) {
        DialogSelectMusic dialog = new DialogSelectMusic();
        // The list and listener travel in fields rather than in the Bundle, so they exist only on
        // an instance created through this method.
        dialog.musicList = musicList;
        dialog.listener = listener;
        Bundle args = new Bundle();
        dialog.setArguments(args);
        return dialog;
    }

    private void setupListeners() {
        adapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position, Object item) {
                // A missing listener only skips the callback; the tap still closes the dialog
                // below.
                if (listener != null) {
                    listener.onMusicSelected((GuestBookMusic) item);
                }
                DialogSelectMusic.this.dismiss();
            }
            @Override
            public void onItemLongClick(View view, int position, Object item) {

            }
        });
        // The scroll handler comes from the application object and is built with a null argument.
        recyclerView.addOnScrollListener(application.createRecyclerScrollHandler(null));
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        this.context = context;
        // Casts the application context, so the app's Application class must be
        // ApplicationController or this throws ClassCastException.
        this.application = (ApplicationController) context.getApplicationContext();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Removes the title bar; the content view is added to the dialog only after this method
        // returns.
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
                // Example: a long side of 1920 px gives 1920 * 2 / 3 = 1280 px. Integer math
                // multiplies first, so nothing is lost to an early division.
                int screenHeight = ((ApplicationController) getContext().getApplicationContext()).getScreenLongSide();
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, screenHeight * 2/3);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The inflated layout must contain an id of recycler_view, or the setup that follows fails
        // on a null view.
        this.recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);

        // Runs here because both the view and the fields set in onAttach are ready by this point.
        setupViews();
    }
}
