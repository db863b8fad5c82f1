/*
 * Downloads an encrypted message backup from a URL and restores it into the message store on
 * background AsyncTasks. startImport clears leftover files and runs DbDownloadTask, which saves
 * the response body as backup_message. On success, its callback starts DbRestoreTask, which
 * decrypts that file to backup_message.zip and unzips it to backup_message.txt. It then deletes
 * all existing messages and inserts the threads and messages parsed from the text. The singleton
 * holds both task references, which isImporting and cancelImport read. Progress and outcome reach
 * the caller through one DbImportListener shared by both tasks.
 */
package com.jalrolix.mocha.module.backup.restore;

import android.os.AsyncTask;
import android.text.TextUtils;

import c.f.b.log.Logger;

import core.app.crash.CrashReporter;

import com.google.gson.Gson;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ThreadMessage;
import com.jalrolix.mocha.module.backup.MessageBackupData;
import com.jalrolix.mocha.module.backup.StreamCrypto;
import com.jalrolix.mocha.module.backup.ThreadBackupData;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class DbImporter {
    /**
     * Created lazily by getInstance and kept for the life of the process, so the task references
     * below persist across callers.
     */
    private static DbImporter instance;
    public static final String TAG = "a";

    /**
     * Set by the download callback on success and cleared only by cancelImport. After a restore
     * finishes, it still refers to the completed task, which reports not running.
     */
    private DbRestoreTask restoreTask = null;
    /**
     * Set in startImport. Cleared when the download succeeds, fails, or is cancelled through
     * cancelImport.
     */
    private DbDownloadTask downloadTask = null;

    private DbImporter() {
        Logger.info(TAG, "singleton creator!!");
    }

    /**
     * Double-checked creation: the lock is taken only while no instance exists yet. The second
     * null test keeps two racing threads from creating two instances.
     */
    protected static DbImporter getInstance() {
        if (instance == null) {
            synchronized (DbImporter.class) {
                if (instance == null) {
                    instance = new DbImporter();
                }
            }
        }
        return instance;
    }

    /**
     * Deletes the three working files of a restore, if present: the downloaded file, the decrypted
     * zip and the extracted text. Any exception is only logged. It is static so that both
     * startImport and cancelImport can clear leftovers.
     */
    public static void clearBackupFiles() {
        /*Xoa tat ca cac file rac*/
        try {
            File backuptxt = new File(ApplicationController.getInstance().getFilesDir(), "backup_message.txt");
            File backupzip = new File(ApplicationController.getInstance().getFilesDir(), "backup_message.zip");
            File backup = new File(ApplicationController.getInstance().getFilesDir(), "backup_message");

            if (backuptxt.exists()) {
                backuptxt.delete();
            }
            if (backupzip.exists()) {
                backupzip.delete();
            }
            if (backup.exists()) {
                backup.delete();
            }
        } catch (Exception e) {
            Logger.debug(TAG, "clearDataBeforeExportDB: Exception", e);
        }
    }


    /**
     * Interrupts whichever task is running, drops its reference, then removes the working files.
     * Errors are ignored, so cancelling never throws to the caller.
     */
    public void cancelImport() {
        try {
            if (downloadTask != null && downloadTask.isRunning()) {
                // A cancelled download delivers onCancelled instead of onPostExecute, and
                // onCancelled drops the callback, so no restore task is started afterwards.
                downloadTask.cancel(true);
                downloadTask = null;
            }
            if (restoreTask != null && restoreTask.isRunning()) {
                restoreTask.cancel(true);
                restoreTask = null;
            }
            clearBackupFiles();
        } catch (Exception ignored) {
        }
    }

    /**
     * True while either task has its running flag set. A task that has finished or been cancelled
     * reports false, even while its reference is still held.
     */
    public boolean isImporting() {
        return (restoreTask != null && restoreTask.isRunning()) || (downloadTask != null && downloadTask.isRunning());
    }

    public void startImport(DbImportListener listener, String url) {
        // A second call while a download or restore runs is ignored, and its listener receives no
        // callbacks.
        if (isImporting()) {
            return;
        }
        // Leftovers from an earlier attempt are removed first, so the restore's existence checks
        // only see files from this download.
        clearBackupFiles();
        // The anonymous callback captures listener, so the same listener follows the import into
        // the restore task.
        downloadTask = new DbDownloadTask(listener, new DbDownloadCallback() {
            @Override
            public void onDownloadSuccess() {
                // Runs on the main thread from the download's onPostExecute. By then
                // backup_message has been fully written and closed by the download's finally
                // block.
                restoreTask = new DbRestoreTask(listener);
                restoreTask.execute();
                downloadTask = null;
            }

            @Override
            public void onDownloadFailure() {
                downloadTask = null;
            }
        });
        downloadTask.execute(url);
    }

    /**
     * Counts lines for the progress denominator. An unreadable file gives 0, and the restore's
     * progress guard then never divides by it.
     */
    private static int countLines(File file) {
        try {
            BufferedReader reader = new BufferedReader(new FileReader(file));
            int count = 0;
            while (reader.readLine() != null) {
                count++;
            }
            reader.close();
            return count;
        } catch (Exception ignored) {
        }
        return 0;
    }

    /**
     * Decrypts, unzips and parses the downloaded backup on a worker thread. It reports start,
     * progress and outcome to the listener through the AsyncTask callbacks.
     */
    private static class DbRestoreTask extends AsyncTask<Void, Integer, Boolean> {
        DbImportListener listener;
        /**
         * messageCount counts every message line read, including lines Gson returns null for.
         * threadCount counts only threads that received at least one inserted batch. Both counts
         * go to onRestoreComplete.
         */
        int messageCount = 0, threadCount = 0;
        /**
         * Set at the start of doInBackground and cleared in onPostExecute or onCancelled.
         */
        private boolean running = false;

        public DbRestoreTask(DbImportListener listener) {
            this.listener = listener;
        }

        boolean isRunning() {
            return running;
        }

        @Override
        protected void onPreExecute() {
            if (listener != null) {
                listener.onRestoreStart();
            }
            super.onPreExecute();
        }

        /**
         * AsyncTask's default onCancelled(Boolean) calls onCancelled(), so the error is reported
         * there first. Nulling the listener keeps this method from reporting it a second time.
         */
        @Override
        protected void onCancelled(Boolean result) {
            running = false;
            super.onCancelled(result);
            if (listener != null) {
                listener.onRestoreError("Restore was cancelled!");
                listener = null;
            }
        }

        @Override
        protected void onCancelled() {
            running = false;
            super.onCancelled();
            if (listener != null) {
                listener.onRestoreError("Restore was cancelled!");
                listener = null;
            }
        }

        /**
         * Returns false for any missing intermediate file or any exception. Returns true once the
         * text has been read to its end, or up to cancellation, and the working files are deleted.
         */
        @Override
        protected Boolean doInBackground(Void... nothing) {
            running = true;
            try {
                // Each missing-file case logs its own message to the crash reporter, when one
                // exists, so the failing stage can be told apart.
                if (!hasBackupFile("backup_message")) {
                    if (CrashReporter.getInstance() != null) {
                        CrashReporter.getInstance().log("DBImporter: Khong co backup file sau khi download");
                    }
                    return false;
                }
                File backup = new File(ApplicationController.getInstance().getFilesDir(), "backup_message");
                if (!backup.exists()) {
                    if (CrashReporter.getInstance() != null) {
                        CrashReporter.getInstance().log("DBImporter: Khong co file ma hoa");
                    }
                    return false;
                }

                // The downloaded file is read and decrypted as one byte array, then written out as
                // backup_message.zip for BackupZipUtils to extract.
                InputStream is = new FileInputStream(backup);
                byte[] rawData;
                try {
                    rawData = StreamCrypto.readStream(is);
                    rawData = StreamCrypto.AesCipher.getInstance().decrypt(rawData);
                } finally {
                    is.close();
                }
                File backupzip = new File(ApplicationController.getInstance().getFilesDir(), "backup_message.zip");
                FileOutputStream outputStream = new FileOutputStream(backupzip);

                try {
                    outputStream.write(rawData);
                } finally {
                    outputStream.close();
                }

                if (!backupzip.exists()) {
                    if (CrashReporter.getInstance() != null) {
                        CrashReporter.getInstance().log("DBImporter: Khong co file sau khi giai ma");
                    }
                    return false;
                }

                // unzipToStorage reports no errors, so success is judged by whether
                // backup_message.txt exists afterwards.
                BackupZipUtils.unzipToStorage(backupzip);

                // Existing messages are deleted only after this file is confirmed, so every
                // earlier failure leaves the current messages in place.
                File backuptxt = new File(ApplicationController.getInstance().getFilesDir(), "backup_message.txt");
                if (!backuptxt.exists()) {
                    if (CrashReporter.getInstance() != null) {
                        CrashReporter.getInstance().log("DBImporter: Khong co file sau khi giai nen");
                    }
                    return false;
                }

                //xoa data cu
                ApplicationController.getInstance().getMessageBusiness().deleteAllMessages();

                // totalLine covers thread lines and message lines alike and is the denominator for
                // restore progress.
                int totalLine = countLines(backuptxt), percent, lastPercent = 0;
                FileInputStream fileInputStream = new FileInputStream(backuptxt);
                InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                try {
                String line = bufferedReader.readLine();
                Gson gson = new Gson();
                // A line starting with "1" holds a thread as JSON after that prefix. The non-empty
                // lines after it, up to the next "1" line, hold that thread's messages as JSON. An
                // empty line or end of file stops the whole loop, and lines before the first
                // thread line are skipped.
                while (!TextUtils.isEmpty(line) && !isCancelled()) {
                    if (line.startsWith("1")) {
                        // Because the line starts with "1", replaceFirst removes exactly that
                        // leading character, leaving the JSON object.
                        line = line.replaceFirst("1", "");
                        ThreadBackupData threadBackupData = gson.fromJson(line, ThreadBackupData.class);
                        ThreadMessage threadMessage = new ThreadMessage();
                        BackupZipUtils.fillThreadMessage(threadMessage, threadBackupData);

                        ApplicationController application = ApplicationController.getInstance();
                        // After the offset in fillThreadMessage, a stored type of 100 arrives here
                        // as 0. Such threads flagged as strangers also pass their number and name
                        // to updateStrangerPhoneNumber.
                        if (threadMessage.getThreadType() == 0 && threadBackupData.getStranger() == 1) {
                            application.getMusicBusiness().updateStrangerPhoneNumber(threadMessage.getSoloNumber(),
                                    application.getAccountBusiness().getCurrentNumber(), threadMessage.getThreadName(),
                                    null, "music_stranger", true);
                            Logger.info(TAG, "create stranger " + threadMessage.getSoloNumber() + " name: " + threadMessage.getThreadName());
                        } else if (threadMessage.getThreadType() == 1) {
                            threadMessage.setState(-1);
                        }

                        // The thread is inserted before its messages, which are then linked
                        // through threadMessage.getId().
                        application.getMessageBusiness().insertRestoredThreadMessage(threadMessage);

                        //đọc các chat message
                        line = bufferedReader.readLine();
                        ArrayList<MessageBackupData> messageList = new ArrayList<>();
                        // Stays -1 unless a batch is inserted. It then holds the id returned by
                        // the last batch for this thread.
                        long lastMessageId = -1;
                        while (!TextUtils.isEmpty(line) && !line.startsWith("1") && !isCancelled()) {
                            MessageBackupData message = gson.fromJson(line, MessageBackupData.class);
                            if (message != null) {
                                messageList.add(message);
                            }

                            // Messages are inserted in batches of 1000. For example, 2,500
                            // messages give batches of 1000 and 1000, then a final 500 flushed
                            // after this loop.
                            if (messageList.size() >= 1000) {
                                lastMessageId = ApplicationController.getInstance().getMessageBusiness().insertRestoreMessageList(messageList, threadMessage.getId());
                                messageList.clear();
                            }

                            messageCount++;
                            if (messageCount+ threadCount <= totalLine) {
                                // Progress counts processed lines plus one: with 200 lines and 49
                                // messages read, (50 × 100) / 200 = 25. It is published only when
                                // it rises, so at most about 100 updates are sent. When countLines
                                // returned 0, the guard above is already false and no division
                                // happens.
                                percent = (int) (((messageCount+threadCount+1) * 100f) / totalLine);

                                if (percent > lastPercent) {
                                    publishProgress(percent);
                                    lastPercent = percent;
                                }
                            }
                            line = bufferedReader.readLine();
                        }
                        if (messageList.size() > 0) {
                            lastMessageId = ApplicationController.getInstance().getMessageBusiness().insertRestoreMessageList(messageList, threadMessage.getId());
                            messageList.clear();
                        }
                        // A thread with no messages gets no last message id and is not counted in
                        // threadCount, although it stays inserted.
                        if (lastMessageId > -1) {
                            threadMessage.setLastMessageId((int) lastMessageId);
                            ApplicationController.getInstance().getMessageBusiness()
                                    .updateThreadMessageDataSource(threadMessage);
                            threadCount++;
                        }
                    } else {
                        // Only reached for lines before the first thread line.
                        line = bufferedReader.readLine();
                    }
                }
                } finally {
                    bufferedReader.close();
                    inputStreamReader.close();
                    fileInputStream.close();
                }

                // Working files are removed only on success. After a failure they stay until the
                // next startImport or cancelImport clears them.
                backuptxt.delete();
                backupzip.delete();
                backup.delete();
            } catch (Exception e) {
                // Any parse, IO or database error ends the restore as a failure. Rows inserted
                // before the error stay inserted.
                Logger.debug(TAG, "Has exception while restoring", e);
                if (CrashReporter.getInstance() != null) {
                    CrashReporter.getInstance().log("DBImporter: Import loi: " + e.toString());
                }
                return false;
            }
            return true;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            if (listener != null && values != null && values.length > 0) {
                int progress = values[0];
                listener.onRestoreProgress(progress);
            }
        }

        /**
         * Reports the final counts on success, or a generic error otherwise. It then drops the
         * listener so no further callbacks reach it.
         */
        @Override
        protected void onPostExecute(Boolean status) {
            super.onPostExecute(status);
            running = false;
            if (status) {
                if (listener != null) {
                    listener.onRestoreComplete(messageCount, threadCount);
                    listener = null;
                }
            } else {
                if (listener != null) {
                    listener.onRestoreError("Restore fail!!!");
                    listener = null;
                }
            }
        }

        /**
         * Any exception while building the path counts as the file being absent.
         */
        boolean hasBackupFile(String name) {
            boolean result = false;
            try {
                File backup = new File(ApplicationController.getInstance().getFilesDir(), name);
                if (backup.exists()) {
                    result = true;
                }
            } catch (Exception ignored) {
            }
            return result;
        }
    }

    /**
     * Streams the backup URL into backup_message on a worker thread. It reports progress to the
     * listener, and the outcome to both the listener and the importer's callback.
     */
    private static class DbDownloadTask extends AsyncTask<String, Integer, Boolean> {
        DbImportListener listener;
        DbDownloadCallback callback;
        /**
         * volatile, so writes from onPreExecute, doInBackground and onPostExecute are visible to
         * isImporting on any thread.
         */
        private volatile boolean running;

        public DbDownloadTask(DbImportListener listener, DbDownloadCallback callback) {
            this.listener = listener;
            this.callback = callback;
        }

        boolean isRunning() {
            return running;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            running = true;
            if (listener != null) {
                listener.onDownloadStart();
            }
        }

        @Override
        protected void onCancelled(Boolean result) {
            // Dropping the callback keeps a cancelled download from starting a restore. The
            // listener is dropped too, so no listener callback reports the cancellation.
            super.onCancelled(result);
            running = false;
            callback = null;
            this.listener = null;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            running = false;
            callback = null;
            this.listener = null;
        }


        @Override
        protected Boolean doInBackground(String... params) {
            running = true;
            int count;
            FileOutputStream output = null;
            InputStream input = null;
            HttpURLConnection urlConnection = null;
            try {
                // Only the first argument is used as the URL. A malformed URL or a network failure
                // lands in the catch and returns false.
                URL url = new URL(params[0]);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.connect();
                // expect HTTP 200 OK
                if (urlConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    // Any status other than 200 ends the download as a failure.
                    Logger.error(TAG, "downloadBackupFile: Server returned HTTP " + urlConnection.getResponseCode()
                            + " " + urlConnection.getResponseMessage());
                    urlConnection.disconnect();
                    if (CrashReporter.getInstance() != null) {
                        CrashReporter.getInstance().log("DBImporter: Loi ket noi :" + urlConnection.getResponseCode());
                    }
                    return false;
                }

                // might be -1: server did not report the length
                int fileLength = urlConnection.getContentLength();

                // download the file
                input = urlConnection.getInputStream();

                // A leftover file is deleted and an empty one created before writing starts.
                File backup = new File(ApplicationController.getInstance().getFilesDir(), "backup_message");
                if (backup.exists()) {
                    backup.delete();
                }
                backup.createNewFile();
                output = new FileOutputStream(backup);

                byte data[] = new byte[4096];
                long total = 0;
                while ((count = input.read(data)) != -1) {
                    // stop when the task is cancelled
                    if (isCancelled()) {
                        input.close();
                        // This null result is never unboxed, because a cancelled AsyncTask
                        // delivers onCancelled instead of onPostExecute.
                        return null;
                    }
                    // total counts the bytes received so far. With a reported length of 8,000
                    // bytes, a first read of 4,096 bytes publishes 51. When the length is -1, no
                    // progress is published.
                    total += count;
                    // publishing the progress....
                    if (fileLength > 0) // only if total length is known
                        publishProgress((int) (total * 100 / fileLength));
                    output.write(data, 0, count);
                }
                // The finally block runs after this return and closes the file before
                // onPostExecute can start the restore.
                return true;
            } catch (Exception e) {
                Logger.error(TAG, "downloadBackupFile: " + e.toString());
                if (CrashReporter.getInstance() != null) {
                    CrashReporter.getInstance().log("DBImporter: dowloadBackupFile :" + e.toString());
                }
                return false;
            } finally {
                // Closing errors are ignored, so they cannot turn a finished download into a
                // failure.
                try {
                    if (output != null) {
                        output.close();
                    }
                    if (input != null) {
                        input.close();
                    }
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                    }
                } catch (Exception ignored) {
                }
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            if (listener != null && values != null && values.length > 0) {
                int progress = values[0];
                listener.onDownloadProgress(progress);
            }
        }

        /**
         * On success, the listener hears first and then the callback starts the restore. On
         * failure, the callback clears the importer's reference before the listener hears the
         * error.
         */
        @Override
        protected void onPostExecute(Boolean status) {
            super.onPostExecute(status);
            if (status) {
                if (listener != null) {
                    listener.onDownloadSuccess();
                }
                if (callback != null) {
                    callback.onDownloadSuccess();
                }
            } else {
                if (callback != null) {
                    callback.onDownloadFailure();
                }
                if (listener != null) {
                    listener.onDownloadError("Download false");
                }
            }
            // Both references are dropped after one outcome, so neither is called twice.
            callback = null;
            listener = null;
            running = false;
        }
    }

    /**
     * Internal hook through which the download tells DbImporter whether to start the restore.
     */
    interface DbDownloadCallback {

        void onDownloadSuccess();

        void onDownloadFailure();
    }

    /**
     * Implemented by the caller. Its methods are called from the tasks' onPreExecute,
     * onProgressUpdate, onPostExecute and onCancelled callbacks, not from the worker threads.
     */
    public interface DbImportListener {

        void onDownloadStart();

        void onDownloadProgress(int percent);

        void onDownloadSuccess();

        void onDownloadError(String reason);

        void onRestoreStart();

        void onRestoreProgress(int percent);

        void onRestoreComplete(int msgCount, int threadCount);

        void onRestoreError(String reason);
    }
}
