/*
 * Processes received SMS messages one at a time on a background daemon thread. enqueue appends a
 * task to a linked list and wakes the worker, which takes tasks from the head. For each SmsData it
 * waits until app data is ready and normalizes the sender number to a compact E.164 form for the
 * account's region. Valid numbers are passed with the body to SmsReceiver. The worker starts in
 * the constructor; stop interrupts it and clears the queue.
 */
package com.jalrolix.mocha.helper.invite;

import android.text.TextUtils;

import c.f.b.log.Logger;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.broadcast.SmsReceiver;
import com.jalrolix.mocha.business.AccountBusiness;
import com.jalrolix.mocha.helper.PhoneNumberHelper;

import java.util.LinkedList;

public class SmsReceiveQueue {
    private final String logTag = SmsReceiveQueue.class.getSimpleName();
    private ApplicationController appController;

    public SmsReceiveQueue(ApplicationController app) {
        appController = app;
        start();
    }

    /**
     * Set by the worker thread itself when its run begins and ends; runLoop exits once stop sets
     * it false.
     */
    private volatile boolean running = false;

    /**
     * Pending tasks, guarded by the list's own monitor in enqueue, takeTask and stop.
     */
    private final LinkedList<Object> queue = new LinkedList<Object>();

    /**
     * Blocks until a task is queued, then takes it from the head of the queue.
     */
    private Object takeTask() {
        synchronized (queue) {
            if (queue.isEmpty()) {
                onQueueEmpty();
                try {
                    // enqueue's notify wakes this wait; an interrupt instead calls stop, which
                    // ends the loop after this pass.
                    queue.wait();
                } catch (InterruptedException ex) {
                    Logger.error(logTag, "Exception", ex);
                    stop();
                }
            }
            // May return null when the wait ended without a task, for example after an interrupt;
            // processSms ignores null.
            return queue.pollFirst();
        }
    }

    private void runLoop() {
        while (running) {
            Object task = takeTask();
            processSms(task);
        }
    }

    private void onQueueEmpty() {
        Logger.debug(logTag, "notifyTaskEmpty: ");
    }

    private void processSms(Object task) {
        Logger.debug(logTag, "processSmsReceived ---->>>>>>>>>>>>>>");
        // Null and non-SmsData tasks are skipped.
        if (task == null) return;
        if (task instanceof SmsData) {
            SmsData smsData = (SmsData) task;
            AccountBusiness mAccountBusiness = appController.getAccountBusiness();
            if (!mAccountBusiness.isValidAccount()) return;
            // Polls every 200 ms until app data is ready; an interrupt here is only logged, and
            // polling continues.
            while (!appController.isDataReady()) {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    Logger.error(logTag, "Exception", e);
                }
            }
            String number = smsData.getNumber();
            if (TextUtils.isEmpty(number)) return;
            // The account's region code is used to resolve numbers written without a country
            // prefix.
            Phonenumber.PhoneNumber phone = PhoneNumberHelper.getInstance().parsePhoneNumber(appController.getPhoneNumberUtil(),
                    number, mAccountBusiness.getRegionCode());
            if (phone != null) {
                String numberCompact = PhoneNumberHelper.getInstance().toCompactNumber(appController.getPhoneNumberUtil().format(phone,
                        PhoneNumberUtil.PhoneNumberFormat.E164));
                if (PhoneNumberHelper.getInstance().isValidPhoneNumber(appController.getPhoneNumberUtil(), phone)) {
                    // Only numbers the phone library accepts as valid are dispatched.
                    SmsReceiver.dispatchChatSms(numberCompact, smsData.getContent());
                }
            }

        }
    }

    private Thread smsThread;

    public void enqueue(Object task) {
        if (task == null) return;
        synchronized (queue) {
            queue.addLast(task);
            queue.notify();
        }
    }

    public void start() {
        // A new thread is built only after stop has cleared the old one, since a Thread can be
        // started once.
        if (smsThread == null) {
            smsThread = new Thread() {
                @Override
                public void run() {
                    running = true;
                    runLoop();
                    running = false;
                }
            };
            smsThread.setName("thread processSmsReceivedQueue");
            // Being a daemon, the waiting worker does not keep the process alive.
            smsThread.setDaemon(true);
        }
        if (!running) {
            smsThread.start();
        }
    }

    public void stop() {
        running = false;
        Thread thread = smsThread;
        if (thread != null) {
            thread.interrupt();
        }
        // Nulling the field lets a later start build a fresh thread.
        smsThread = null;
        synchronized (queue) {
            queue.clear();
        }
    }
}
