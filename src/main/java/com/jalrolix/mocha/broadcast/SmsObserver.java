package com.jalrolix.mocha.broadcast;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

/**
 * Watches the SMS inbox and hands the newest message's body on as SmsReceiver does with a
 * verification code.
 */
public class SmsObserver extends ContentObserver {
    private static final Uri INBOX = Uri.parse("content://sms/inbox");
    private final Context context;

    public SmsObserver(Context context, Handler handler) {
        super(handler);
        this.context = context;
    }

    public Uri getUri() {
        return INBOX;
    }

    @Override
    public void onChange(boolean selfChange) {
        try (Cursor c = context.getContentResolver().query(INBOX, new String[]{"body"}, null, null, "date DESC")) {
            if (c != null && c.moveToFirst()) SmsReceiver.dispatchPassword(c.getString(0));
        } catch (RuntimeException ignored) {
        }
    }
}
