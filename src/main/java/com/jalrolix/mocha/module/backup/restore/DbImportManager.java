/*
 * Static entry points for the restore flow. Start, cancel and importing-status calls forward to
 * the DbImporter singleton, and requestBackup sends a BackupRequest with the given callback. The
 * running flag is changed only through setRunning and is independent of the importer's tasks.
 */
package com.jalrolix.mocha.module.backup.restore;

import core.app.base.api.request.BackupRequest;
import common.framework.base.api.http.callback.ApiCallback;

public class DbImportManager {
    private static boolean running = false;

    public static void setRunning(boolean running) {
        DbImportManager.running = running;
    }

    public static boolean isRunning() {
        return DbImportManager.running;
    }

    public static boolean isImporting() {
        return DbImporter.getInstance().isImporting();
    }

    public static void cancelImport() {
        DbImporter.getInstance().cancelImport();
    }

    public static void requestBackup(ApiCallback callback) {
        new BackupRequest().execute(callback);
    }

    public static void startImport(DbImporter.DbImportListener listener, String url) {
        DbImporter.getInstance().startImport(listener, url);
    }

}
