package com.jalrolix.mocha.module.selfcare.fragment;

import androidx.fragment.app.Fragment;

public class SCBaseFragment extends Fragment {

}
