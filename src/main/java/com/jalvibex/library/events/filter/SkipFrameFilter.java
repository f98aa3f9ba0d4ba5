/*
 * Drops touch events that fall inside periods of skipped frames. The constructor cleans the frame
 * list in place: it collapses repeated Start or End runs and removes zero-length Start/End pairs.
 * filter() then checks each event's timestamp against the resulting spans with a 50 ms margin. The
 * caller's list is modified by this cleaning.
 */
package com.jalvibex.library.events.filter;

import com.jalvibex.library.data.SkipFrameEvent;
import com.jalvibex.library.serverapi.data.event.TouchEvent;
import com.jalvibex.library.util.ArrayUtils;

import java.util.List;

@SuppressWarnings("UnnecessaryLocalVariable")
public class SkipFrameFilter implements EventFilter<TouchEvent> {
    private List<SkipFrameEvent> frames;

    public SkipFrameFilter(List<SkipFrameEvent> frames) {
        this.frames = frames;
        if (frames != null) {
            dedupeFrames();
            removeEmptyPairs();
        }
    }

    /**
     * Collapses each run of equal types, keeping the first Start of a Start run and the last End
     * of an End run, so the widest span survives. Example: for S1 S2 E1 E2, reaching E1 removes S2
     * from the Start run. At the last element the End run E1 E2 loses E1, leaving S1 E2. Each
     * removal moves i back one so the loop index still points at the current frame.
     */
    private void dedupeFrames() {
        SkipFrameEvent.Type prevType = null;
        int prevIndex = 0;

        for (int i = 0; i < this.frames.size(); i++) {
            SkipFrameEvent frame = this.frames.get(i);
            int removeSize = 0;
            int writeIndex = 0;

            if (frame.type != prevType && prevType != null) {
                removeSize = i - prevIndex - 1;
                writeIndex = i - 1;
            } else if (i == this.frames.size() - 1){
                // It is the end.
                removeSize = i - prevIndex;
                writeIndex = i;
            }

            for (int k = 0; k < removeSize; k++) {
                if (prevType == SkipFrameEvent.Type.Start) {
                // If previous is start, remove from the end
                    this.frames.remove(writeIndex--);
                } else {
                // if previous is end, remove from the beginning
                    this.frames.remove(prevIndex);
                }
                i--;
            }

            if (frame.type != prevType) {
                prevIndex = i;
                prevType = frame.type;
            }
        }
    }

    /**
     * Removes a Start immediately followed by an End with the same timestamp. i is not advanced
     * after a removal, so the frames that slide into place are checked too. Example: Start 10, End
     * 10, Start 20, End 30 becomes Start 20, End 30.
     */
    private void removeEmptyPairs() {
        for (int i = 0; i < this.frames.size(); ) {
            SkipFrameEvent f = this.frames.get(i);
            int removeIndex = -1;
            if (f.type == SkipFrameEvent.Type.Start && i + 1 < this.frames.size()) {
                SkipFrameEvent nextF = this.frames.get(i + 1);
                if (nextF.type == SkipFrameEvent.Type.End && f.timestamp == nextF.timestamp) {
                    removeIndex = i;
                }
            }

            if (removeIndex >= 0) {
                this.frames.remove(removeIndex);
                this.frames.remove(removeIndex);
                continue;
            }

            i++;
        }
    }

    @Override
    public TouchEvent filter(TouchEvent event) {
        // Returns null, dropping the event, in three cases: it lies more than 50 ms before a
        // leading End frame, more than 50 ms after a trailing Start frame, or more than 50 ms
        // inside both ends of a Start and the frame after it. Example: Start 1000 and End 2000
        // drop an event at 1500 but keep one at 1030. Each Start consumes the frame after it, so
        // the walk advances two at a time from a Start. A null event is returned as is.
        final long SPLIT_MS = 50;

        boolean filtered = false;
        if (!ArrayUtils.isEmpty(this.frames) && event != null) {
            int i = 0;
            while (i < this.frames.size()) {
                SkipFrameEvent frame = this.frames.get(i);
                if (i == 0 && frame.type == SkipFrameEvent.Type.End) {
                    if (event.timestamp < frame.timestamp - SPLIT_MS) {
                        // Before the first End frame
                        filtered = true;
                        break;
                    }
                }

                if (i == this.frames.size() - 1 && frame.type == SkipFrameEvent.Type.Start) {
                    if (event.timestamp > frame.timestamp + SPLIT_MS) {
                        // After the last Start frame
                        filtered = true;
                        break;
                    }
                }

                if (i + 1 < this.frames.size() && frame.type == SkipFrameEvent.Type.Start) {
                    SkipFrameEvent nextFrame = this.frames.get(i + 1);
                    if (event.timestamp > frame.timestamp + SPLIT_MS && event.timestamp < nextFrame.timestamp - SPLIT_MS) {
                        // In between Start and End
                        filtered = true;
                        break;
                    }
                    // skip since both frames are processed
                    i++;
                }

                // Go to next pair
                i++;
            }
        }

        return filtered ? null : event;
    }

    /**
     * Always false; the drop decision is signalled only by the null return from filter().
     */
    @Override public boolean isFiltered() {
        return false;
    }
}
