/*
 * Keeps a process-wide cache of best-offer search results keyed by journey and answers lookups off
 * the calling thread. Results go in through addToCache; perform scans the cache in the background
 * and then posts an instance of this class on the event bus carrying the journey and the hit, or
 * null on a miss. Both paths share one lock, so reads and writes never touch the map at the same
 * time.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;

import com.ralvirex.premiumapp3.services.data.JourneyDetails;
import com.ralvirex.premiumapp3.utils.Tasks;

import app.core.EventBuses;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Check the cache for a result from SearchBestOfferPapp for the specified search parameters
 */
public class CheckSearchBestOfferPappCache extends BaseClass {

    /**
     * Insertion-ordered map capped at 50 entries, so it keeps the 50 most recently added journeys.
     */
    private static final Map<JourneyDetails, SearchBestOfferPapp> offerCache = new LinkedHashMap<JourneyDetails, SearchBestOfferPapp>() {
        @Override
        public boolean removeEldestEntry(Map.Entry<JourneyDetails, SearchBestOfferPapp> eldest) {
            // Checked after each put, so when the 51st distinct key is added the oldest inserted
            // entry is dropped and the size stays 50.
            return size() > 50;
        }
    };

    private static final Object lock = new Object();

    /**
     * Re-adding a key that the map already treats as equal replaces the value but keeps that key's
     * original insertion position.
     */
    public static void addToCache(JourneyDetails journey, SearchBestOfferPapp result) {
        synchronized (lock) {
            offerCache.put(journey, result);
        }
    }

    public static AsyncTask<Void, Void, SearchBestOfferPapp> perform(final JourneyDetails journeyDetails) {
        return new Tasks.BackgroundTask<SearchBestOfferPapp>() {

            @Override
            public SearchBestOfferPapp doInBackground(Void... shouldBeNull) {
                SearchBestOfferPapp cachedResult = null;
                synchronized (lock) {
                    for (Map.Entry<JourneyDetails, SearchBestOfferPapp> cache : offerCache.entrySet()) {
                        // Matching uses isSame rather than a map get, so the oldest inserted entry
                        // that isSame accepts wins.
                        if (cache.getKey().isSame(journeyDetails)) {
                            cachedResult = cache.getValue();
                            break;
                        }
                    }
                }
                return cachedResult;
            }

            @Override
            public void onPostExecute(SearchBestOfferPapp feedObject) {
                // Posted on a miss too; subscribers tell hits from misses through isSuccess.
                EventBuses.post(new CheckSearchBestOfferPappCache(feedObject, journeyDetails));
            }

        }.execute();
    }

    public final JourneyDetails journeyDetails;
    public final SearchBestOfferPapp result;

    public CheckSearchBestOfferPappCache(SearchBestOfferPapp result, JourneyDetails journeyDetails) {
        this.result = result;
        this.journeyDetails = journeyDetails;
    }

    @Override
    public boolean isSuccess() {
        return result != null;
    }
}
