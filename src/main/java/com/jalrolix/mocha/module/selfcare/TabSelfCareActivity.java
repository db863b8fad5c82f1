package com.jalrolix.mocha.module.selfcare;

import androidx.appcompat.app.AppCompatActivity;

public class TabSelfCareActivity extends AppCompatActivity {

    public void onSubFragmentCreated() {
    }
}
