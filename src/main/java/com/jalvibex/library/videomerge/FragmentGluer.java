/*
 * Concatenates recorded MP4 video fragments into one output file with mp4parser, or, when no
 * usable video is available, only computes the time span the fragments cover. mergeFragments
 * drives the flow. Fragments are filtered by their CompositeVideoInfo entries and cut after the
 * last overlong time gap. They are then parsed into video tracks, trimmed from the front to the
 * time limit, padded with black-frame fragments for gaps and for an unreadable last fragment,
 * appended, cropped to a sync sample and written. The returned TimeRange carries start and end
 * timestamps and the contributing fragment paths. Both black-fragment encoders share one cached
 * black bitmap held in an instance field.
 */
package com.jalvibex.library.videomerge;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.jalvibex.library.JalvibexCore;
import com.jalvibex.library.CaptureException;
import com.jalvibex.library.JalvibexSettings;
import com.jalvibex.library.data.CompositeVideoInfo;
import com.jalvibex.library.data.DiskMemoryLevel;
import com.jalvibex.library.data.VideoInfoItem;
import com.jalvibex.library.serverapi.data.TimeStamps;
import com.jalvibex.library.util.ArrayUtils;
import com.jalvibex.library.util.FileUtils2;
import com.jalvibex.library.util.Logger;
import com.jalvibex.library.util.StringUtils;
import com.jalvibex.library.encode.mediacodec.BlackFrameEncoder;
import com.googlecode.mp4parser.BasicContainer;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.AppendTrack;
import com.googlecode.mp4parser.authoring.tracks.CroppedTrack;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class FragmentGluer {
    private static final String TAG = "b";

    /**
     * Created on first use by getBlackBitmap and reused afterwards, so its size and pixel format
     * come from the settings and pixel stride of that first call.
     */
    private Bitmap blackFrame;

    /**
     * Looks up the last path in the info map, so the map must hold an entry for it; an empty array
     * gives false. Any level other than normal counts here, while isCriticalTail demands exactly
     * Critical.
     */
    public static boolean isLastFragmentCritical(String[] fragments, CompositeVideoInfo recentFragmentsInfo) {
        if (ArrayUtils.isEmpty(fragments)) {
            return false;
        }

        String lastFragmentPath = fragments[fragments.length - 1];
        VideoInfoItem lastFragmentInfoItem = recentFragmentsInfo.get(lastFragmentPath);
        return !DiskMemoryLevel.isNormal(lastFragmentInfoItem.DiskMemoryLevel_2);
    }

    /**
     * Returns everything after the last fragment that is both at a normal disk level and has
     * video. For [A normal with video, B critical, C critical] the count drops from 3 to 1 and [B,
     * C] is returned; if no fragment stops the walk, the whole array is returned.
     */
    public static String[] fragmentsAfterLastVideo(String[] fragments, CompositeVideoInfo recentFragmentsInfo) {
        if (ArrayUtils.isEmpty(fragments)) {
            return new String[0];
        }

        int fragmentsCount = fragments.length;
        while (fragmentsCount > 0 && (!DiskMemoryLevel.isNormal(recentFragmentsInfo.get(fragments[fragmentsCount - 1]).DiskMemoryLevel_2)
                || !recentFragmentsInfo.get(fragments[fragmentsCount - 1]).HasVideo)) {
            fragmentsCount--;
        }
        // The suffix length is the total minus the count where the backward walk stopped; a zero
        // length yields an empty array without copying.
        String[] criticalFragments = new String[fragments.length - fragmentsCount];
        if (criticalFragments.length > 0) {
            System.arraycopy(fragments, fragmentsCount, criticalFragments, 0, criticalFragments.length);
        }
        return criticalFragments;
    }

    // Skips fragments with null duration
    private static String[] filterValidFragments(String[] fragments, CompositeVideoInfo compositeVideoInfo) {
        // Paths without an info entry are dropped without logging; only a null duration is logged.
        // The order of the remaining paths is kept.
        List<String> filteredFragments = new ArrayList<String>();
        for (String fragment : fragments) {
            if (compositeVideoInfo.containsKey(fragment)) {
                if (compositeVideoInfo.get(fragment).DurationMs != null) {
                    filteredFragments.add(fragment);
                } else {
                    Logger.warn(TAG, "Video fragment with null Duration: [" + fragment + "]");
                }
            }
        }
        fragments = filteredFragments.toArray(new String[filteredFragments.size()]);

        // keeps only the fragments after the last too large time gap in the sequence
        fragments = trimAtTimeGap(fragments, compositeVideoInfo);
        return fragments;
    }

    /**
     * Walks adjacent pairs from the newest backwards and cuts at the newest gap, between an
     * earlier fragment's end and the later fragment's start, that exceeds the configured maximum.
     * With a 10 s limit, if A ends at 1000 ms and B starts at 15000 ms, the 14000 ms gap exceeds
     * 10000 and the result starts at B.
     */
    private static String[] trimAtTimeGap(String[] fragments, CompositeVideoInfo compositeVideoInfo) {
        if (fragments.length < 2) {
            return fragments;
        }

        // going from the end of fragments sequence
        String fragmentPath = fragments[fragments.length - 1];
        VideoInfoItem laterFragment = compositeVideoInfo.get(fragmentPath);

        for (int k = fragments.length - 2; k >= 0; k--) {
            String earlierFragment = fragments[k];
            VideoInfoItem earlierFragmentInfoItem = compositeVideoInfo.get(earlierFragment);
            // Re-read from settings for every pair; seconds become milliseconds through a long
            // multiply.
            long mFragmentsMaxHistoryTime = JalvibexCore.getInstance().getSettings().getMaxFragmentGapSeconds() * 1000L;
            if (laterFragment.TimestampMs - earlierFragmentInfoItem.getEndTimestamp() > mFragmentsMaxHistoryTime) {
                return Arrays.copyOfRange(fragments, k + 1, fragments.length);
            }
            // The earlier fragment becomes the later side of the next pair, so each gap is
            // measured between direct neighbours only.
            laterFragment = earlierFragmentInfoItem;
        }

        return fragments;
    }

    /**
     * Returns a range with videoMerged true only when a video track was written; the other exits
     * compute the span from metadata, return videoMerged false and write no file. The time limit
     * is in milliseconds, compared against track durations.
     */
    public TimeRange mergeFragments(String[] fragmentPaths, String outputFilePath, long timeLimit, CompositeVideoInfo compositeVideoInfo, boolean shouldAddBlackFrames) throws IOException, CaptureException {
        String[] validPaths = filterValidFragments(fragmentPaths, compositeVideoInfo);

        Logger.info(TAG, StringUtils.formatWithDefaultLocale(
                "Got {0} video fragments to glue.", validPaths.length), true);

        // A non-normal last fragment skips parsing entirely; only the fragments after the last
        // normal video fragment are measured, and false tells formRecordingWithoutVideo they are
        // already filtered.
        if (isLastFragmentCritical(validPaths, compositeVideoInfo)) {
            String[] fragmentsAfterLastVideo = fragmentsAfterLastVideo(validPaths, compositeVideoInfo);
            return formRecordingWithoutVideo(fragmentsAfterLastVideo, timeLimit, compositeVideoInfo, false);
        }

        MergeResult mergeResult = buildMovie(validPaths, timeLimit, compositeVideoInfo, shouldAddBlackFrames);
        Movie movie = mergeResult.movie;
        Track videoTrack = findVideoTrack(movie);
        if (videoTrack == null) {
            // isMissingVideo gets a null track here, so the warning appears when the first valid
            // fragment claims to have video, or when no valid fragment is left.
            if (!isMissingVideo(videoTrack, validPaths, compositeVideoInfo)) {
                Logger.warn(TAG, "No video tracks found in merged movie for paths: " + Arrays.toString(fragmentPaths));
            }

            return formRecordingWithoutVideo(validPaths, timeLimit, compositeVideoInfo, false);
        }

        long videoTrackDuration = getTrackDuration(videoTrack);
        // skipMs holds the time limit plus any black gap durations, i.e. the length to keep. Only
        // a longer merged track has its start cut: a 70000 ms track with skipMs 60000 is cropped
        // from the last sync sample at or before 10000 ms, so slightly more than 60000 ms may
        // remain.
        if (mergeResult.skipMs < videoTrackDuration) {
            movie = cropVideoTrack(movie, videoTrackDuration - mergeResult.skipMs);
        }
        writeMovie(movie, outputFilePath);
        // The start is counted back from the end of the last merged fragment by the cropped
        // duration, so cropping moves the start later.
        long startTime = mergeResult.endTimestamp - getVideoDuration(movie);
        // Tracks are closed only after the file is written and the duration is read, both of which
        // use them.
        closeTracks(movie);
        return new TimeRange(startTime, mergeResult.endTimestamp, mergeResult.paths, true);
    }

    /**
     * Returns the movie with one appended video track, the length to keep, the end timestamp of
     * the last entry and the paths of the real fragments in the tail. With no paths it returns an
     * empty movie whose keep length is just the time limit.
     */
    private MergeResult buildMovie(String[] fragmentPaths, long timeLimit, CompositeVideoInfo compositeVideoInfo, boolean shouldAddBlackFrames) throws IOException {
        // case when there are no fragments
        if (fragmentPaths.length == 0) {
            return new MergeResult(new Movie(), timeLimit);
        }

        List<Movie> arrVidFragments = new ArrayList<Movie>();
        boolean addedBlackFramesToSequenceEndBecauseFragmentIsEmpty = false;
        for (int i = 0; i < fragmentPaths.length; i++) {
            File vidFragment = new File(fragmentPaths[i]);
            // File.length is 0 for a missing file too; the null placeholder keeps list indices
            // aligned with fragmentPaths, which the track loop relies on.
            if (vidFragment.length() == 0) {
                Logger.info(TAG, "File with path [" + fragmentPaths[i] + "] does not exist or has zero length.", true);
                arrVidFragments.add(null);
            } else {
                try {
                    arrVidFragments.add(MovieCreator.build(fragmentPaths[i]));
                } catch (Exception ex) {
                    Logger.warn(TAG, "Incorrect movie with path [" + fragmentPaths[i] + "]");
                    arrVidFragments.add(null);

                    // Only a parse failure of the last fragment triggers the black replacement; an
                    // empty last file does not.
                    if (i == fragmentPaths.length - 1) {
                        addedBlackFramesToSequenceEndBecauseFragmentIsEmpty = true;
                    }
                }
            }
        }

        List<FragmentEntry> videoTracks = new ArrayList<FragmentEntry>(arrVidFragments.size());

        for (int i = 0; i < arrVidFragments.size(); i++) {
            if (arrVidFragments.get(i) == null) {
                continue;
            }
            boolean videoTrackAdded = false;
            // Only the first video track of each movie is used and other handlers are ignored; a
            // movie without a video track contributes no entry.
            for (Track track : arrVidFragments.get(i).getTracks()) {

                if (track.getHandler().equals("vide")) {
                    if (!videoTrackAdded) {
                        videoTracks.add(new FragmentEntry(fragmentPaths[i], track, false));
                        videoTrackAdded = true;
                    } else {
                        Logger.warn(TAG, "Found more than 1 track in movie with path [" + fragmentPaths[i] + "]");
                        break;
                    }
                }
            }
        }

        // an unreadable last fragment is replaced by a black screen fragment
        int blackFramesInsertedIntoSequence = 0;
        // Requires at least two paths, so a single unreadable fragment is never replaced by black.
        // The replacement takes the recorded duration of the damaged fragment and keeps its path,
        // so later timestamp lookups still find an info entry.
        if (shouldAddBlackFrames && addedBlackFramesToSequenceEndBecauseFragmentIsEmpty && fragmentPaths.length > 1) {
            String mLastFragmentPath = fragmentPaths[fragmentPaths.length - 1];
            if (appendBlackFragment(videoTracks, compositeVideoInfo, mLastFragmentPath, compositeVideoInfo.get(mLastFragmentPath).DurationMs)) {
                // Counting this insertion makes gap fillers start at file index 1, so they do not
                // overwrite the replacement written at index 0.
                blackFramesInsertedIntoSequence++;
            }
        }

        // Trimming to the limit runs before gaps are filled, so black fillers are not counted
        // against the limit; their length is added to the returned duration instead.
        List<FragmentEntry> fragmentEntries = takeTailFragments(videoTracks, timeLimit);
        // Paths are taken before gap filling, so filler file names never appear among the reported
        // fragments.
        List<String> mergedPaths = extractPaths(fragmentEntries);
        long recordingDuration = fillGapsWithBlackFrames(fragmentEntries, compositeVideoInfo, timeLimit, blackFramesInsertedIntoSequence);
        Movie movie = new Movie();
        if (fragmentEntries.size() > 0) {
            movie.addTrack(new AppendTrack(extractTracks(fragmentEntries)));
            FragmentEntry lastEntry = fragmentEntries.get(fragmentEntries.size() - 1);
            // Gap fillers are only inserted before a real fragment, so the last entry is a real
            // fragment or the replacement carrying the damaged fragment's path. Its info start
            // plus parsed track length gives the movie end, and without info the end is 0.
            long movieEndTime = compositeVideoInfo == null ? 0 : compositeVideoInfo.get(lastEntry.path).TimestampMs + getTrackDuration(lastEntry.track);
            return new MergeResult(movie, recordingDuration, movieEndTime, mergedPaths);
        }

        return new MergeResult(movie, recordingDuration);
    }

    /**
     * Returns 0 for a movie without a video track; the duration ignores edit lists.
     */
    private long getVideoDuration(Movie movie) {
        Track videoTrack = findVideoTrack(movie);
        if (videoTrack == null) {
            return 0;
        }

        return getTrackDuration(videoTrack);
    }

    /**
     * True when the newest valid fragment is exactly Critical and, walking back, only Critical
     * fragments lie between it and a normal fragment with video, or every fragment is Critical.
     * For [A normal with video, B Critical, C Critical] it returns true at A; any fragment that is
     * neither Critical nor a normal video fragment ends the walk with false.
     */
    public static boolean isCriticalTail(String[] fragments, CompositeVideoInfo recentFragmentsInfo) {
        if (ArrayUtils.isEmpty(fragments)) {
            return false;
        }

        // Filtering also applies the gap cut, so fragments before an overlong gap never count.
        String[] filteredFragments = filterValidFragments(fragments, recentFragmentsInfo);
        if (filteredFragments.length == 0) {
            return false;
        }

        if (!(recentFragmentsInfo.get(filteredFragments[filteredFragments.length - 1]).DiskMemoryLevel_2 == DiskMemoryLevel.Critical)) {
            return false;
        }

        for (int i = filteredFragments.length - 2; i >= 0; i--) {
            final VideoInfoItem infoItem = recentFragmentsInfo.get(filteredFragments[i]);
            if (DiskMemoryLevel.isNormal(infoItem.DiskMemoryLevel_2) && infoItem.HasVideo) {
                return true;
            }

            if (infoItem.DiskMemoryLevel_2 != DiskMemoryLevel.Critical) {
                return false;
            }
        }

        return true;
    }

    /**
     * Returns true for any non-null track. With no track it reports whether the first fragment's
     * info says it has no video, and false for an empty array.
     */
    private boolean isMissingVideo(Track videoTrack, String[] filteredFragments, CompositeVideoInfo recentFragments) {
        if (videoTrack != null) {
            return true;
        }

        if (filteredFragments.length == 0) {
            return false;
        }

        return !recentFragments.get(filteredFragments[0]).HasVideo;
    }

    /**
     * Closing errors are swallowed so one failing track does not stop the others from being
     * closed.
     */
    private void closeTracks(Movie movie) {
        for (Track track : movie.getTracks()) {
            try {
                track.close();
            } catch (IOException e) {
                // failures on closing are ignored
            }
        }
    }

    /**
     * Public entry for metadata-only ranges: the paths are filtered here, unlike the internal
     * calls, which pass already filtered arrays.
     */
    public TimeRange formRecording(String[] fragmentPaths, long maxTimeLimit, CompositeVideoInfo compositeVideoInfo) {
        return formRecordingWithoutVideo(fragmentPaths, maxTimeLimit, compositeVideoInfo, true);
    }

    /**
     * Walks from the newest fragment back, summing recorded durations and the gaps between
     * neighbours until the sum reaches the limit, then clamps it. Example: A ends at 10000 ms, B
     * lasts 10000 ms, starts at 12000 and ends at 22000, and the limit is 15000. B adds 10000, and
     * A adds 10000 plus a 2000 ms gap. The sum is clamped to 15000, so the start is 22000 - 15000
     * - 2000 = 5000.
     */
    private TimeRange formRecordingWithoutVideo(String[] fragments, long maxTimeLimit, CompositeVideoInfo compositeVideoInfo, boolean genuineFragments) {
        Logger.info(TAG, StringUtils.formatWithDefaultLocale(
                "Form recording without video from {0} fragments.", fragments.length), true);
        if (genuineFragments) {
            fragments = filterValidFragments(fragments, compositeVideoInfo);
        }

        long recordingDuration = 0;

        if (fragments.length == 0) {
            return new TimeRange(0, 0, new ArrayList<>(), false);
        }

        List<String> mergedPaths = new ArrayList<>();
        long endTimestamp = compositeVideoInfo.get(fragments[fragments.length - 1]).getEndTimestamp();
        long gapsDuration = 0;
        long prevTimestamp = 0;
        for (int i = fragments.length - 1; i >= 0; i--) {
            String fragment = fragments[i];
            VideoInfoItem infoItem = compositeVideoInfo.get(fragment);
            // DurationMs is unboxed here, so each entry needs a duration, which the filtering done
            // by every caller ensures.
            recordingDuration += infoItem.DurationMs;
            // Prepending keeps the paths in chronological order while walking backwards.
            mergedPaths.add(0, fragment);
            if (i != fragments.length - 1) {
                // prevTimestamp is the start of the next newer fragment, so this adds the idle
                // time between this fragment's end and that start.
                gapsDuration += prevTimestamp - infoItem.getEndTimestamp();
            }
            prevTimestamp = infoItem.TimestampMs;
            // The fragment that crosses the limit stays in paths and gaps even though its duration
            // is only partly counted.
            if (recordingDuration >= maxTimeLimit) {
                recordingDuration = maxTimeLimit;
                break;
            }
        }
        long startTimestamp = endTimestamp - recordingDuration - gapsDuration;
        return new TimeRange(startTimestamp, endTimestamp, mergedPaths, false);
    }

    private List<String> extractPaths(List<FragmentEntry> fragmentEntries) {
        List<String> results = new ArrayList<>(fragmentEntries.size());
        for (int i = 0; i < fragmentEntries.size(); i++) {
            results.add(fragmentEntries.get(i).path);
        }

        return results;
    }

    /**
     * Returns the first track with the MP4 video handler, or null.
     */
    private Track findVideoTrack(Movie movie) {
        for (Track track : movie.getTracks()) {
            if ("vide".equals(track.getHandler())) {
                return track;
            }
        }
        return null;
    }

    /**
     * Keeps the video track from the last sync sample at or before the given offset to its end, so
     * playback starts on a key frame. When no sync sample lies in that range the track is kept
     * whole. The returned movie holds only the video track.
     */
    private Movie cropVideoTrack(Movie movie, long timeMs) throws IOException {
        Track track = findVideoTrack(movie);
        if (track == null) {
            return null;
        }

        long from = findSyncSampleBefore(track, timeMs);
        if (from >= 0) {
            long[] durations = track.getSampleDurations();
            long to = durations.length;
            // The end index is the sample count, so the crop always runs to the last sample.
            track = new CroppedTrack(track, from, to);
        }

        Movie cropped = new Movie();
        cropped.addTrack(track);
        return cropped;
    }

    private Track[] extractTracks(List<FragmentEntry> fragmentEntries) {
        Track[] tracks = new Track[fragmentEntries.size()];
        for (int i = 0; i < fragmentEntries.size(); i++) {
            tracks[i] = fragmentEntries.get(i).track;
        }

        return tracks;
    }

    /**
     * Encodes one black frame lasting durationMs into the black-fragment file at index 0, parses
     * it back and appends it as a synthetic entry under the damaged fragment's path. Any failure
     * is logged and reported as false, and the list is only changed on success.
     */
    private boolean appendBlackFragment(List<FragmentEntry> fragmentEntries, CompositeVideoInfo recentCompositeVideoInfo, String dependentFragmentPath, long durationMs) {
        if (durationMs <= 0) {
            return false;
        }

        JalvibexSettings jalvibexSettings = JalvibexCore.getInstance().getSettings();
        try {
            String outputBlackFragment = JalvibexCore.getInstance().getResourceStore().getBlackFragmentPath(jalvibexSettings.getOutputFormat(), 0);
            FileUtils2.prepareFile(outputBlackFragment);

            final int pixelStride = recentCompositeVideoInfo.getPixelStride();
            // Bytes per row and per frame: at 1280x720 with a pixel stride of 4 this gives 5120
            // and 3686400 bytes.
            int dataStride = jalvibexSettings.getVideoSize().getWidth() * pixelStride;
            int bufSize = dataStride * jalvibexSettings.getVideoSize().getHeight();
            BlackFrameEncoder encoder = null;
            // stays zero when encoding fails before the frame is written
            long durationUs = 0;
            try {
                encoder = new BlackFrameEncoder();
                encoder.configure(jalvibexSettings, dataStride, bufSize, pixelStride);
                encoder.start(outputBlackFragment);
                Bitmap bitmap = getBlackBitmap(jalvibexSettings, pixelStride);

                final ByteBuffer pixelBuf = ByteBuffer.allocateDirect(bufSize);
                bitmap.copyPixelsToBuffer(pixelBuf);

                // The encoder takes microseconds; the single frame carries the full duration.
                durationUs = durationMs * 1000;
                encoder.encodeFrame(pixelBuf, 0, durationUs);
                Logger.info(TAG, StringUtils.formatWithDefaultLocale("Added black screen fragment with duration {0} ms instead of damaged fragment.", durationUs / 1000), true);
            } finally {
                if (encoder != null) {
                    // finish runs whenever the encoder was created, receiving the encoded
                    // duration, or 0 if encoding failed before it was set.
                    encoder.finish(durationUs);
                }
            }

            Movie dependentFragmentMovie = MovieCreator.build(outputBlackFragment);
            Track videoTrack = findVideoTrack(dependentFragmentMovie);
            fragmentEntries.add(new FragmentEntry(dependentFragmentPath, videoTrack, true));
            return true;
        } catch (Exception e) {
            Logger.error(TAG, "Couldn't add frames instead of damaged fragment.", e);
        }

        return false;
    }

    /**
     * Inserts a black fragment before each real fragment whose start lies more than the configured
     * minimum gap after the previous real fragment's end. It returns recordingDuration plus all
     * inserted gap lengths in ms. Synthetic and null entries are skipped and never become the
     * previous fragment, so the replacement appended at the end is not measured.
     */
    private long fillGapsWithBlackFrames(List<FragmentEntry> fragmentEntries, CompositeVideoInfo recentCompositeVideoInfo, long recordingDuration, int blackFramesInsertedInSequenceToBegin) {
        JalvibexSettings jalvibexSettings = JalvibexCore.getInstance().getSettings();
        FragmentEntry prevFragment = null;
        int blackFramesInsertedInSequence = blackFramesInsertedInSequenceToBegin;

        long mMinimumGap = jalvibexSettings.getMinGapDuration(TimeUnit.MICROSECONDS);
        for (int i = 0; i < fragmentEntries.size(); i++) {
            FragmentEntry fragmentEntry = fragmentEntries.get(i);
            if (fragmentEntry == null || fragmentEntry.synthetic) {
                continue;
            }
            if (prevFragment != null && recentCompositeVideoInfo != null) {
                VideoInfoItem prevVideoFragmentItem = recentCompositeVideoInfo.get(prevFragment.path);
                if (prevVideoFragmentItem.DurationMs != null) {
                    // Millisecond timestamps are converted to microseconds to compare with the
                    // minimum gap. If the previous fragment ends at 10000 ms and this one starts
                    // at 12500 ms, the gap is 2500000 µs; with a 1000000 µs minimum, a 2500 ms
                    // black fragment is inserted.
                    long prevFragmentEndTimeUs = prevVideoFragmentItem.getEndTimestamp() * 1000;
                    long gapDurationUs = recentCompositeVideoInfo.get(fragmentEntry.path).TimestampMs * 1000 - prevFragmentEndTimeUs;
                    if (gapDurationUs > mMinimumGap) {
                        try {
                            // Each filler gets its own file index so earlier fillers from the same
                            // merge are not overwritten.
                            String fileName = JalvibexCore.getInstance().getResourceStore().getBlackFragmentPath(jalvibexSettings.getOutputFormat(), blackFramesInsertedInSequence);
                            FileUtils2.prepareFile(fileName);
                            BlackFrameEncoder encoder = null;

                            final int pixelStride = recentCompositeVideoInfo.getPixelStride();
                            int dataStride = jalvibexSettings.getVideoSize().getWidth() * pixelStride;
                            int bufSize = dataStride * jalvibexSettings.getVideoSize().getHeight();
                            // stays zero when encoding fails before the frame is written
                            long encodedDurationUs = 0;
                            try {
                                encoder = new BlackFrameEncoder();
                                encoder.configure(jalvibexSettings, dataStride, bufSize, pixelStride);
                                encoder.start(fileName);
                                Bitmap bitmap = getBlackBitmap(jalvibexSettings, pixelStride);

                                final ByteBuffer pixelBuf = ByteBuffer.allocateDirect(bufSize);
                                bitmap.copyPixelsToBuffer(pixelBuf);

                                encodedDurationUs = gapDurationUs;
                                encoder.encodeFrame(pixelBuf, 0, gapDurationUs);
                                Logger.info(TAG, StringUtils.formatWithDefaultLocale("Added black screen fragment with duration {0} ms", gapDurationUs / 1000), true);
                            } finally {
                                if (encoder != null) {
                                    encoder.finish(encodedDurationUs);
                                }
                            }
                            // Added so the later crop keeps the filler time on top of the time
                            // limit.
                            recordingDuration += gapDurationUs / 1000;

                            Movie fragmentMovie = MovieCreator.build(fileName);
                            Track videoTrack = findVideoTrack(fragmentMovie);
                            // Inserting at i shifts the current fragment to i+1; the extra
                            // increment lets the loop continue after it instead of visiting it
                            // again.
                            fragmentEntries.add(i, new FragmentEntry(fileName, videoTrack, true));
                            blackFramesInsertedInSequence++;
                            ++i;
                        } catch (Exception ex) {
                            // When this is reached before the insert, no entry is added and the
                            // gap stays in the timeline.
                            Logger.error(TAG, "Couldn't add frames to the end of [" + fragmentEntry.path + "]", ex);
                        }
                    }
                }
            }
            prevFragment = fragmentEntry;
        }
        return recordingDuration;
    }

    /**
     * Walks back summing parsed track durations in ms and keeps the shortest tail that reaches the
     * limit, closing the tracks of the dropped head. With three 20000 ms tracks and a 30000 ms
     * limit, the sum reaches 40000 at index 1, track 0 is closed and entries 1 and 2 are returned.
     * If the limit is never reached, the whole list is returned.
     */
    private List<FragmentEntry> takeTailFragments(List<FragmentEntry> fragmentEntries, long maxTimeLimit) {
        long recordingDuration = 0;
        for (int i = fragmentEntries.size() - 1; i >= 0; i--) {
            FragmentEntry entry = fragmentEntries.get(i);
            recordingDuration += getTrackDuration(entry.track);
            if (recordingDuration >= maxTimeLimit) {
                for (int j = 0; j < i; j++) {
                    Track dropped = fragmentEntries.get(j).track;
                    if (dropped != null) {
                        try {
                            dropped.close();
                        } catch (IOException e) {
                            // failures on closing are ignored
                        }
                    }
                }
                // subList is a view of the original list, so later inserts by
                // fillGapsWithBlackFrames go through it.
                return fragmentEntries.subList(i, fragmentEntries.size());
            }
        }

        return fragmentEntries;
    }

    /**
     * Returns the zero-based index of the last sync sample starting at or before ms, or -1 if none
     * does. Example: with 33.3 ms samples, sync samples at 0, 30 and 60, and ms 1500, the walk
     * stops at sample 46 (1533 ms) and returns 30.
     */
    private long findSyncSampleBefore(Track track, long ms) {
        long nSegmentDuration = ms;
        long[] durations = track.getSampleDurations();
        long[] syncSamples = track.getSyncSamples();
        Set<Long> maxSyncSamples = new HashSet<Long>();
        for (long syncSample : syncSamples) {
            // MP4 sync sample numbers are one-based; subtracting 1 matches the zero-based index
            // used by the loop.
            maxSyncSamples.add(syncSample - 1);
        }

        double duration = 0;
        long sampleDuration;
        long lastSyncSample = -1;
        for (long l = 0; l < durations.length; l++) {
            // The check runs before the current sample is added, so duration is the start time of
            // sample l.
            if (duration > nSegmentDuration) {
                break;
            }

            if (maxSyncSamples.contains(l)) {
                lastSyncSample = l;
            }

            sampleDuration = durations[(int) l];
            duration += sampleToSeconds(sampleDuration, track) * 1000;
        }

        return lastSyncSample;
    }

    /**
     * Converts track time units to seconds using the track's timescale.
     */
    private double sampleToSeconds(long sampleDuration, Track track) {
        return sampleDuration / (double) track.getTrackMetaData().getTimescale();
    }

    /**
     * With edits requested, the first edit's segment duration in seconds decides; otherwise the
     * track duration over the timescale does. 900000 units at timescale 90000 give 10000 ms.
     */
    private long getTrackDurationMs(Track track, boolean shouldUseEdits) {
        if (shouldUseEdits && !ArrayUtils.isEmpty(track.getEdits())) {
            return Math.round(track.getEdits().get(0).getSegmentDuration() * 1000);
        }

        return Math.round((double) track.getDuration() / track.getTrackMetaData().getTimescale() * 1000);
    }

    private long getTrackDuration(Track track) {
        return getTrackDurationMs(track, false);
    }

    /**
     * Builds the MP4 container and writes it through a file channel, closing the channel even if
     * writing fails.
     */
    private void writeMovie(Movie movie, String path) throws IOException {
        FileUtils2.prepareFile(path);
        BasicContainer out = (BasicContainer) new DefaultMp4Builder().build(movie);
        FileChannel fc = null;
        try {
            fc = new RandomAccessFile(path, "rw").getChannel();
            out.writeContainer(fc);
        } finally {
            if (fc != null) {
                fc.close();
            }
        }
    }

    /**
     * A stride of 4 bytes selects ARGB_8888 and any other stride RGB_565; the bitmap is painted
     * black once, when it is created.
     */
    private Bitmap getBlackBitmap(JalvibexSettings settings, int pixelStride) {
        if (blackFrame == null) {
            Bitmap.Config config = pixelStride == 4 ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
            blackFrame = Bitmap.createBitmap(settings.getVideoSize().getWidth(), settings.getVideoSize().getHeight(), config);
            Canvas canvas = new Canvas(blackFrame);
            Paint paint = new Paint();
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(0, 0, blackFrame.getWidth(), blackFrame.getHeight(), paint);
        }

        return blackFrame;
    }

    /**
     * skipMs is the length in ms the merged video is cut down to, endTimestamp is the end of the
     * last entry, and paths lists the real fragments in the tail.
     */
    public static class MergeResult {
        public Movie movie;
        public long skipMs;
        public long endTimestamp;
        public List<String> paths;

        public MergeResult(Movie movie, long skipMs) {
            this(movie, skipMs, 0, new ArrayList<>());
        }

        public MergeResult(Movie movie, long skipMs, long endTimestamp, List<String> paths) {
            this.movie = movie;
            this.skipMs = skipMs;
            this.endTimestamp = endTimestamp;
            this.paths = paths;
        }
    }

    /**
     * synthetic marks black-frame entries, which gap filling skips.
     */
    public static class FragmentEntry {
        public String path;
        public Track track;
        public boolean synthetic;

        public FragmentEntry(String path, Track track, boolean synthetic) {
            this.path = path;
            this.track = track;
            this.synthetic = synthetic;
        }
    }

    /**
     * start and end are timestamps in ms; videoMerged tells whether a video file was written.
     */
    public static class TimeRange {
        public long start;
        public long end;
        public List<String> fragments;
        public boolean videoMerged;

        public TimeRange(long startTime, long endTime, List<String> fragments, boolean videoMerged) {
            this.start = startTime;
            this.end = endTime;
            this.fragments = fragments;
            this.videoMerged = videoMerged;
        }

        /**
         * Copies only the time bounds; the fragment list and the merge flag are not carried over.
         */
        public TimeStamps toTimeStamps() {
            TimeStamps ts = new TimeStamps();
            ts.start = start;
            ts.end = end;
            return ts;
        }
    }
}
