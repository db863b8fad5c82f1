/*
 * Builds the invite screen's view, passes the upload button's click to the hosting
 * SearchSongActivity, and nests a TopSongFragment as a child fragment in the song list area.
 */
package com.jalrolix.mocha.fragment.musickeeng;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.jalrolix.mocha.activity.SearchSongActivity;
import com.vtg.app.mynatcom.R;

/**
 * The start of an invite to listen together: pick one of the known songs (listed below), or go on
 * to upload a song of the device.
 */
public class CreateInviteListenTogetherFragment extends Fragment {
    public static CreateInviteListenTogetherFragment newInstance() {
        return new CreateInviteListenTogetherFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_invite_listen_together, container, false);
        view.findViewById(R.id.btn_upload_song).setOnClickListener(v -> {
            // Clicks do nothing when the fragment sits in any other activity, or once it is
            // detached and getActivity() returns null.
            if (getActivity() instanceof SearchSongActivity) {
                ((SearchSongActivity) getActivity()).showUploadSongFragment(true);
            }
        });
        // On recreation the child fragment manager restores the earlier TopSongFragment itself, so
        // adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.layout_songs, TopSongFragment.newInstance())
                    .commitAllowingStateLoss();
        }
        return view;
    }
}
