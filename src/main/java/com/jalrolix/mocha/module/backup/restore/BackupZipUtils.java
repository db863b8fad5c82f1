/*
 * Restores backup content into app state. fillThreadMessage copies a parsed ThreadBackupData
 * record into a ThreadMessage, and unzipToStorage extracts a zip archive into the application's
 * files directory. DbImporter first calls unzipToStorage on the decrypted archive, then calls
 * fillThreadMessage once for each thread line of the extracted text.
 */
package com.jalrolix.mocha.module.backup.restore;

import android.text.TextUtils;

import c.f.b.log.Logger;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ThreadMessage;
import com.jalrolix.mocha.module.backup.ThreadBackupData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class BackupZipUtils {
    public static final String TAG = "c";

    /**
     * Copies each field of the backup record into the given ThreadMessage and returns that same
     * object. Comma-separated number strings become lists. An empty or null string leaves the
     * target's existing list untouched.
     */
    public static ThreadMessage fillThreadMessage(ThreadMessage threadMessage, ThreadBackupData threadBackup) {
        threadMessage.setName(threadBackup.getName());
        threadMessage.setState(threadBackup.getState());
        // Thread types are stored with an offset of 100: a stored 101 becomes 1 and a stored 100
        // becomes 0. DbImporter tests for these values after this call.
        threadMessage.setThreadType(threadBackup.getThreadType() - 100);
        threadMessage.setServerId(threadBackup.getServerId());
        String phonenumbers = threadBackup.getPhoneNumbers();
        if (!TextUtils.isEmpty(phonenumbers)) {
            ArrayList<String> phonenumbersList = new ArrayList<>();
            // Items are kept exactly as split, without trimming, so "a, b" yields "a" and " b".
            // Trailing empty items are dropped, so "a,b," yields two items.
            for (String number : phonenumbers.split(",")) {
                phonenumbersList.add(number);
            }
            threadMessage.setPhoneNumbers(phonenumbersList);
        }
        threadMessage.setNumOfUnreadMessage(threadBackup.getNumOfUnreadMessage());
        threadMessage.setDraftMessage(threadBackup.getDraftMessage());
        threadMessage.setLastTimeSaveDraft(threadBackup.getLastTimeSaveDraft());
        threadMessage.setGroupAvatar(threadBackup.getGroupAvatar());
        threadMessage.setTimeOfLast(threadBackup.getTimeOfLast());
        String adminNumbers = threadBackup.getAdminNumbers();
        if (!TextUtils.isEmpty(adminNumbers)) {
            ArrayList<String> adminNumbersList = new ArrayList<>();
            for (String number : adminNumbers.split(",")) {
                adminNumbersList.add(number);
            }
            threadMessage.setAdminNumbers(adminNumbersList);
        }
        threadMessage.setPinMessage(threadBackup.getPinMessage());
        threadMessage.setGroupClass(threadBackup.getGroupClass());
        return threadMessage;
    }


    /**
     * Unzips an archive into the app's files directory.
     *
     * @param zipFile the archive to unzip
     */
    public static void unzipToStorage(File zipFile) {
        ZipInputStream zipIn = null;
        FileInputStream fis = null;
        // Any exception ends extraction without being reported. Callers judge the result by
        // checking for the files they expect, as DbImporter does for backup_message.txt.
        try {
            fis = new FileInputStream(zipFile);
            zipIn = new ZipInputStream(fis);
            // The trailing separator makes the prefix test exact. With files dir /data/app/files
            // the prefix is /data/app/files/, so an entry that resolves to /data/app/files2/x
            // fails the test.
            String filesDirPath = ApplicationController.getInstance().getFilesDir().getCanonicalPath() + File.separator;
            ZipEntry entry;
            while ((entry = zipIn.getNextEntry()) != null) {
                if (entry.isDirectory()) {
                    File file = new File(ApplicationController.getInstance().getFilesDir(), entry.getName());
                    // skip entries that would land outside the files directory
                    if (!file.getCanonicalPath().startsWith(filesDirPath)) {
                        continue;
                    }
                    if (!file.isDirectory()) {
                        file.mkdirs();
                    }
                } else {
                    // Read byte by byte until end of zip
                    int size;
                    byte[] buffer = new byte[1024];
                    File file = new File(ApplicationController.getInstance().getFilesDir(), entry.getName());
                    // skip entries that would land outside the files directory
                    if (!file.getCanonicalPath().startsWith(filesDirPath)) {
                        continue;
                    }
                    // A file entry may arrive without a matching directory entry, so its parent
                    // folders are created here before the output stream is opened.
                    file.getParentFile().mkdirs();
                    FileOutputStream fos = new FileOutputStream(file);
                    try {
                        // read returns -1 at the end of the current entry, not the end of the
                        // archive, so each file receives only its own bytes.
                        while ((size = zipIn.read(buffer)) != -1) {
                            fos.write(buffer, 0, size);
                        }
                        zipIn.closeEntry();
                    } finally {
                        // The output is closed even when copying throws, before the outer catch
                        // ends the whole extraction.
                        fos.close();
                    }
                }
            }
        } catch (Exception ignored) {
        } finally {
            // Each stream is closed in its own try, so a failure closing one still lets the other
            // be closed.
            try {
                if (zipIn != null) {
                    zipIn.close();
                }
            } catch (Exception e) {
                Logger.debug(TAG, "unzipToInternalStorage Exception", e);
            }
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (Exception e) {
                Logger.debug(TAG, "unzipToInternalStorage Exception", e);
            }
        }
    }
}
