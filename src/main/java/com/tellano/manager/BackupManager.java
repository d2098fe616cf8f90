/*
 * Callbacks invoked with a file, a key and a data string, one for backup and one for restore.
 */
package com.tellano.manager;

import java.io.File;

public interface BackupManager {
    public void onBackup(File file, String key, String data);

    public void onRestore(File file, String key, String data);
}
