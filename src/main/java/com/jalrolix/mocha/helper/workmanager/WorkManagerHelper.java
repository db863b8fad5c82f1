package com.jalrolix.mocha.helper.workmanager;

import android.content.Intent;

import androidx.core.app.JobIntentService;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.app.IMServiceNew;

/** The background work that keeps the chat connection (and so its notifications) going. */
public class WorkManagerHelper {
    private static final int JOB_ID = 1001;

    private WorkManagerHelper() {
    }

    /** Queues the chat service's work; does nothing before the application exists. */
    public static void startWork() {
        ApplicationController app = ApplicationController.getInstance();
        if (app == null) return;
        JobIntentService.enqueueWork(app, IMServiceNew.class, JOB_ID, new Intent(app, IMServiceNew.class));
    }
}
