/*
 * Keeps all notes as one JSON array of ThreadSummary in a private SharedPreferences file. Every
 * change reads the whole list, edits it in memory and writes it all back. The single instance
 * keeps the ApplicationController it was first built with, and later getInstance calls ignore
 * their argument. readAll, writeAll and the public mutators are synchronized on that instance, so
 * one read-modify-write cycle does not interleave with another in the same process. Notes are
 * matched by timestamp, thread jid and thread id, not by object identity.
 */
package com.jalrolix.mocha.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.business.AvatarManager;
import com.jalrolix.mocha.business.ContactBusiness;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.ReengMessage;
import com.jalrolix.mocha.database.model.ThreadMessage;
import com.jalrolix.mocha.database.model.messages.ThreadSummary;

import java.util.ArrayList;

/**
 * The user's notes: messages saved from a chat with the thread they came from, newest first, kept
 * on the device. Notes are read a page at a time.
 */
public class NoteMessageHelper {
    private static final String PREFS = "message_notes";
    private static final String KEY_NOTES = "notes";
    private static final int PAGE_SIZE = 20;
    /**
     * Created on the first getInstance call and never replaced.
     */
    private static NoteMessageHelper instance;
    private final ApplicationController app;
    private final Gson gson = new Gson();

    private NoteMessageHelper(ApplicationController app) {
        this.app = app;
    }

    public static synchronized NoteMessageHelper getInstance(ApplicationController app) {
        if (instance == null) {
            instance = new NoteMessageHelper(app);
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * A missing key reads as "[]". Unparseable text or a JSON null both give an empty mutable
     * list, and the next write then overwrites the bad store.
     */
    private synchronized ArrayList<ThreadSummary> readAll() {
        ArrayList<ThreadSummary> notes = null;
        try {
            notes = gson.fromJson(prefs().getString(KEY_NOTES, "[]"), new TypeToken<ArrayList<ThreadSummary>>() {
            }.getType());
        } catch (JsonParseException ignored) {
        }
        return notes == null ? new ArrayList<>() : notes;
    }

    private synchronized void writeAll(ArrayList<ThreadSummary> notes) {
        // apply() writes to disk in the background, but the in-memory preferences hold the new
        // value at once, so an immediate readAll sees it.
        prefs().edit().putString(KEY_NOTES, gson.toJson(notes)).apply();
    }

    /** Page 1 is the newest PAGE_SIZE notes; an empty list past the last page. */
    public ArrayList<ThreadSummary> getNotes(int page) {
        ArrayList<ThreadSummary> all = readAll();
        // Example: page 2 gives from = 20 and returns indices 20 to 39, or fewer on the last page.
        // Page 0 or below clamps to 0 and acts like page 1.
        int from = Math.max(0, (page - 1) * PAGE_SIZE);
        if (from >= all.size()) return new ArrayList<>();
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE_SIZE)));
    }

    /**
     * Two notes saved from the same thread at the same millisecond match each other, so delete and
     * update act on the first such entry.
     */
    private static boolean same(ThreadSummary a, ThreadSummary b) {
        return a.getTimestamp() == b.getTimestamp() && TextUtils.equals(a.getThreadJid(), b.getThreadJid())
                && a.getThreadId() == b.getThreadId();
    }

    public synchronized void deleteNote(ThreadSummary note) {
        ArrayList<ThreadSummary> all = readAll();
        // Only the first match is removed. When nothing matches, the list is written back
        // unchanged.
        for (int i = 0; i < all.size(); i++) {
            if (same(all.get(i), note)) {
                all.remove(i);
                break;
            }
        }
        writeAll(all);
    }

    public synchronized void updateNote(ThreadSummary note) {
        ArrayList<ThreadSummary> all = readAll();
        for (int i = 0; i < all.size(); i++) {
            if (same(all.get(i), note)) {
                // The given note takes the old note's place, so order is kept. With no match,
                // nothing is added.
                all.set(i, note);
                break;
            }
        }
        writeAll(all);
    }

    /**
     * Saves a message's text as a note of its thread: a solo thread is kept by the friend's
     * number, the others by their server id. onSaved, when given, runs once it is stored.
     */
    public synchronized void saveMessageToNote(Context context, ReengMessage message, ThreadMessage thread,
                                               ContactBusiness contactBusiness, AvatarManager avatarManager,
                                               int threadType, String soloNumber, String keyword, Runnable onSaved) {
        if (message == null || thread == null) return;
        ThreadSummary note = new ThreadSummary();
        note.setThreadId(thread.getId());
        note.setThreadType(threadType);
        // Thread type 0 is the solo case, where the jid is soloNumber and may be null or empty.
        // same() compares jids with TextUtils.equals, so such notes still match.
        note.setThreadJid(threadType == 0 ? soloNumber : thread.getServerId());
        note.setThreadName(app.getMessageBusiness().getThreadName(thread));
        // For a solo thread, a saved contact name overrides the thread name. An empty contact name
        // keeps the thread name.
        if (threadType == 0 && contactBusiness != null && !TextUtils.isEmpty(soloNumber)) {
            Contact contact = contactBusiness.getContactFromPhoneNumber(soloNumber);
            if (contact != null && !TextUtils.isEmpty(contact.getName())) note.setThreadName(contact.getName());
        }
        String content = message.getContent();
        note.setContent(content == null ? "" : content);
        // A message without a positive time gets the current time, and that time then becomes part
        // of the note's identity in same().
        note.setTimestamp(message.getTime() > 0 ? message.getTime() : System.currentTimeMillis());
        ArrayList<ThreadSummary> all = readAll();
        // Inserting at index 0 is what keeps the list newest-saved first. The list is never sorted
        // by timestamp.
        all.add(0, note);
        writeAll(all);
        // Runs on the calling thread while the instance lock is still held, after the write is
        // queued.
        if (onSaved != null) onSaved.run();
    }
}
