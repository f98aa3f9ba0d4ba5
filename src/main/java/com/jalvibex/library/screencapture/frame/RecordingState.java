package com.jalvibex.library.screencapture.frame;

import com.jalvibex.library.JalvibexCore;
import com.jalvibex.library.data.DiskMemoryLevel;

public class RecordingState {
    public DiskMemoryLevel diskLevel;
    public boolean suppressed;

    public void update(JalvibexCore core){
        suppressed = core.isSuppressed();
        diskLevel = core.getDiskMemoryLevel();
    }

    public boolean isRecordable() {
        return DiskMemoryLevel.isNormal(diskLevel) && !suppressed;
    }
}
