/*
 * Wipes local SDK state in a fixed order: runs CreateSessionTask.handleOldSdk, clears the stored
 * session response, deletes stored files for every StorageType, then resets all event storage.
 */
package com.jalvibex.library.task.sendbundle;

import com.jalvibex.library.JalvibexCore;
import com.jalvibex.library.data.StorageType;

public class ResetCommand {
    private ResetCommand() {
    }

    public static void run() {
        JalvibexCore core = JalvibexCore.getInstance();
        CreateSessionTask.handleOldSdk();
        core.getPreferences().setSessionResponse(null);
        for (StorageType type : StorageType.values()) {
            core.getResourceStore().deleteFiles(type);
        }
        core.getEventStorage().resetAll();
    }
}
