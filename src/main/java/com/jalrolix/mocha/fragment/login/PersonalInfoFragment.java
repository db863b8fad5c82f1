package com.jalrolix.mocha.fragment.login;

import androidx.fragment.app.Fragment;

/**
 * Profile setup screen of the login flow; the host handles its save, camera, gallery and Facebook
 * actions.
 */
public class PersonalInfoFragment extends Fragment {
    public interface OnFragmentInteractionListener {
        void onSaveSuccess();

        void onCameraClick();

        void openImageBrowser();

        void onFacebookInfoRequested();
    }
}
