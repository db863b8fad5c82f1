/*
 * Lets the user choose an audio file with the system content picker and turns the returned content
 * address into a MediaModel for the host activity. The button starts the picker under
 * REQUEST_PICK_AUDIO. onActivityResult accepts only that request code, builds the model with the
 * address as both its constructor argument and its media URL, names it through displayName and
 * passes it to the UploadListener host.
 */
package com.jalrolix.mocha.fragment.musickeeng;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.jalrolix.mocha.database.model.MediaModel;
import com.vtg.app.mynatcom.R;

/** Picks an audio file of the device and hands it on as the song to share. */
public class UploadSongFragment extends Fragment {
    /**
     * Lets onActivityResult tell this picker's result apart from other results delivered to the
     * fragment.
     */
    private static final int REQUEST_PICK_AUDIO = 1201;
    private UploadListener listener;

    public static UploadSongFragment newInstance() {
        return new UploadSongFragment();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Without an UploadListener host, onActivityResult drops every picked file.
        if (context instanceof UploadListener) listener = (UploadListener) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_upload_song, container, false);
        view.findViewById(R.id.btn_pick_song).setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("audio/*").addCategory(Intent.CATEGORY_OPENABLE);
            // Starts nothing when no app on the device handles the intent; startActivityForResult
            // would otherwise throw ActivityNotFoundException.
            if (getActivity() != null && intent.resolveActivity(getActivity().getPackageManager()) != null) {
                startActivityForResult(intent, REQUEST_PICK_AUDIO);
            }
        });
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, other request codes, results without a URI, and a host with no listener
        // all end here.
        if (requestCode != REQUEST_PICK_AUDIO || resultCode != Activity.RESULT_OK || data == null
                || data.getData() == null || listener == null) {
            return;
        }
        Uri uri = data.getData();
        MediaModel song = new MediaModel(uri.toString());
        song.setName(displayName(uri));
        song.setMedia_url(uri.toString());
        listener.returnSongResult(song);
    }

    private String displayName(Uri uri) {
        // Asks the content provider for the file's display name; try-with-resources closes the
        // cursor on every path, including an exception.
        try (Cursor cursor = requireContext().getContentResolver().query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (index >= 0) return cursor.getString(index);
            }
        } catch (RuntimeException e) {
            // no name: the last path segment below
        }
        // Used when the query returns no row, has no display-name column or throws: a URI ending
        // in /audio/42 gives the name "42".
        return uri.getLastPathSegment();
    }

    /** Gets the song file that the user picked. */
    public interface UploadListener {
        void returnSongResult(MediaModel mediaModel);
    }
}
