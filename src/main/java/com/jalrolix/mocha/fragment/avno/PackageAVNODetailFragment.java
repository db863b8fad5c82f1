package com.jalrolix.mocha.fragment.avno;

import androidx.fragment.app.Fragment;

/** The detail of a second-number (AVNO) package. */
public class PackageAVNODetailFragment extends Fragment {

    /** Posted when a package was taken for a number, so that its detail refreshes. */
    public static class PackageDetailEvent {
        private final String phoneNumber;

        public PackageDetailEvent(String phoneNumber) {
            this.phoneNumber = phoneNumber;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }
    }
}
