/*
 * Holds the result of a backup listing as BackupFile entries with an id, path, name and creation
 * time. There are no setters, and nothing shown here fills the fields, so backupFiles stays null
 * until something populates it.
 */
package com.jalrolix.mocha.module.backup;

import java.util.List;

/** The server's list of the account's backups, newest first. */
public class BackupInfo {
    private List<BackupFile> backupFiles;

    public List<BackupFile> getBackupFiles() {
        return backupFiles;
    }

    public static class BackupFile {
        private String id;
        private String path;
        private String name;
        private long createdTime;

        public String getId() {
            return id;
        }

        public String getPath() {
            return path;
        }

        public String getName() {
            return name;
        }

        public long getCreatedTime() {
            return createdTime;
        }
    }
}
