/*
 * Exports every thread that has messages as text, zips it as one entry, encrypts it with the
 * shared AES cipher and posts it in base64 with a signature to the backup endpoint. backUp runs
 * the chain export, zip, encrypt, upload on a background thread and shows the result in statusText
 * on the UI thread. An exception anywhere in the chain counts as a failed backup.
 */
package com.jalrolix.mocha.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.TextView;

import app.database.message.MessageDao;

import com.google.gson.Gson;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ReengMessage;
import com.jalrolix.mocha.database.model.ThreadMessage;
import com.jalrolix.mocha.helper.PreferenceHelper;
import com.jalrolix.mocha.helper.guestbook.SecurityHelper;
import com.jalrolix.mocha.module.backup.MessageBackupData;
import com.jalrolix.mocha.module.backup.StreamCrypto;
import com.jalrolix.mocha.module.backup.ThreadBackupData;
import com.vtg.app.mynatcom.R;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The backup screen: backs the account's chats up to the server, in the form that the restore
 * (DbImporter) reads back: backup_message.txt (each thread as "1" and its JSON line, then one JSON
 * line per message), zipped, encrypted (StreamCrypto) and uploaded signed with the token.
 */
public class BackupActivity extends BaseSlidingFragmentActivity {
    /**
     * Set in onCreate and written by backUp's UI-thread callback, so backUp needs onCreate to have
     * run.
     */
    private TextView statusText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backup);
        statusText = findViewById(R.id.tv_backup_status);
        findViewById(R.id.btn_backup_now).setOnClickListener(v -> backUp());
    }

    private void backUp() {
        ApplicationController app = (ApplicationController) getApplication();
        statusText.setText(R.string.bk_backing_up);
        // The export, zip, encryption and network call run off the main thread, where Android
        // would refuse the network request.
        new Thread(() -> {
            boolean done;
            try {
                done = upload(app, StreamCrypto.AesCipher.getInstance().encrypt(zip(export(app))));
            } catch (Exception e) {
                done = false;
            }
            // done is assigned in both try and catch, so it is not effectively final; this copy
            // lets the UI lambda capture the result.
            boolean ok = done;
            // A TextView may only be changed on the UI thread, hence runOnUiThread.
            runOnUiThread(() -> statusText.setText(ok ? R.string.bk_backup_done : R.string.bk_backup_fail));
        }, "backup").start();
    }

    /** Each thread with messages as its "1" line, then its messages, one JSON line each. */
    static String export(ApplicationController app) {
        Gson gson = new Gson();
        StringBuilder sb = new StringBuilder();
        for (ThreadMessage thread : app.getMessageBusiness().getThreadMessageArrayList()) {
            // The first and last ids bound the range query below, so the list's order decides
            // which messages are read; for ids [5, 9, 12] the range is 5 to 12.
            java.util.List<Integer> ids = app.getMessageBusiness().loadAllMessagesByThreadId(thread.getId());
            // A thread with no messages writes no line at all, not even its thread line.
            if (ids.isEmpty()) continue;
            java.util.List<ReengMessage> messages = MessageDao.getInstance(app).getMessagesInRange(thread.getId(),
                    ids.get(0), ids.get(ids.size() - 1));
            ThreadBackupData t = new ThreadBackupData();
            t.setName(thread.getThreadName());
            t.setState(thread.getState());
            // The stored type is shifted by 100: a thread type of 0 is written as 100.
            t.setThreadType(thread.getThreadType() + 100);
            t.setServerId(thread.getServerId());
            // The number lists are joined with commas; a null list leaves the field null, which
            // Gson omits from the JSON.
            if (thread.getPhoneNumbers() != null) t.setPhoneNumbers(TextUtils.join(",", thread.getPhoneNumbers()));
            if (thread.getAdminNumbers() != null) t.setAdminNumbers(TextUtils.join(",", thread.getAdminNumbers()));
            t.setNumOfUnreadMessage(thread.getNumOfUnreadMessage());
            t.setDraftMessage(thread.getDraftMessage());
            t.setLastTimeSaveDraft(thread.getLastTimeSaveDraft());
            t.setGroupAvatar(thread.getGroupAvatar());
            t.setTimeOfLast(thread.getTimeOfLast());
            t.setGroupClass(thread.getGroupClass());
            t.setStranger(thread.isStranger() ? 1 : 0);
            // The leading '1' marks a thread line; message lines carry no prefix and start with
            // '{'. Gson escapes newlines inside strings, so each record stays on one line.
            sb.append('1').append(gson.toJson(t)).append('\n');
            for (ReengMessage m : messages) {
                MessageBackupData d = new MessageBackupData();
                d.setPacketId(m.getPacketId());
                d.setSender(m.getSender());
                d.setReceiver(m.getReceiver());
                d.setChatMode(m.getChatMode());
                d.setContent(m.getContent());
                d.setReplyDetail(m.getReplyDetail());
                d.setTime(m.getTime());
                d.setTagContent(m.getTagContent());
                d.setStatus(m.getStatus());
                d.setReadState(m.getReadState());
                sb.append(gson.toJson(d)).append('\n');
            }
        }
        return sb.toString();
    }

    /**
     * The try-with-resources closes the zip stream, writing the archive's end before toByteArray
     * reads the bytes; reading inside the block would give an incomplete archive.
     */
    private static byte[] zip(String text) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("backup_message.txt"));
            zip.write(text.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return out.toByteArray();
    }

    /** POST /ReengBackendBiz/backup/upload (signed; file: the backup in base64); true once the server keeps it. */
    private static boolean upload(ApplicationController app, byte[] file) throws Exception {
        String msisdn = app.getAccountBusiness().getJidNumber();
        String token = app.getAccountBusiness().getToken();
        long timestamp = System.currentTimeMillis();
        // The signature is the token-keyed encryption of msisdn, token and timestamp joined. Each
        // field is passed through SecurityHelper.encode. NO_WRAP keeps the base64 file free of
        // line breaks.
        String body = "msisdn=" + SecurityHelper.encode(msisdn) + "&timestamp=" + timestamp + "&security="
                + SecurityHelper.encode(SecurityHelper.encrypt(app, msisdn + token + timestamp, token))
                + "&file=" + SecurityHelper.encode(Base64.encodeToString(file, Base64.NO_WRAP));
        HttpURLConnection c = (HttpURLConnection) new URL(PreferenceHelper.getInstance(app).getDomain()
                + "/ReengBackendBiz/backup/upload").openConnection();
        // Turning on output makes HttpURLConnection send the body as a POST.
        c.setDoOutput(true);
        try (OutputStream os = c.getOutputStream()) {
            os.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // Any HTTP status other than 200 returns false without reading the reply.
        if (c.getResponseCode() != 200) return false;
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // Reads in 4096-byte chunks until read returns -1 at the end of the stream.
            for (int n; (n = in.read(buf)) > 0; ) reply.write(buf, 0, n);
            // The reply is decrypted with the token and parsed as JSON. Only a "code" of 200
            // counts as success; optInt gives 0 when "code" is missing, so a missing code fails. A
            // parse error throws and backUp shows the failure.
            return new JSONObject(SecurityHelper.decrypt(reply.toString("UTF-8"), token)).optInt("code") == 200;
        }
    }
}
