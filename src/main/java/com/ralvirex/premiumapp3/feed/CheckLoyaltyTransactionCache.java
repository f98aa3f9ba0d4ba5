package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;

import com.ralvirex.premiumapp3.feeddata.GetLoyaltyCardTransactionsFromDateResult;
import com.ralvirex.premiumapp3.utils.Tasks;

import app.core.EventBuses;

import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Process-wide in-memory cache of loyalty transaction pages. Lookups run in the background and
 * deliver their result as an event.
 */
public class CheckLoyaltyTransactionCache extends BaseClass {

  /**
   * There is no equals override, so set membership is by identity. At most one entry per page is
   * kept only because addToCache scans and removes first.
   */
  public static class TransactionsWrapper {
    public int page;
    public GetLoyaltyCardTransactionsFromDateResult.GetLoyaltyCardTransactionsContent loyaltyCardTransactionsFromDate;
    public long time;

    public TransactionsWrapper(int page,
        GetLoyaltyCardTransactionsFromDateResult.GetLoyaltyCardTransactionsContent loyaltyCardTransactionsFromDate) {
      time = System.currentTimeMillis();
      this.page = page;
      this.loyaltyCardTransactionsFromDate = loyaltyCardTransactionsFromDate;
    }
  }

  private static final Object lock = new Object();
  /**
   * One minute in milliseconds. Older entries are skipped on lookup but stay stored until replaced
   * or evicted.
   */
  private static final long TIME_TOLERANCE = 60 * 1000;

  /**
   * Insertion-ordered set that drops its oldest entry once more than 50 are held.
   */
  private static final Set<TransactionsWrapper> loyaltyTransactionsCache = Collections.newSetFromMap(
      new LinkedHashMap<TransactionsWrapper, Boolean>() {
        @Override
        public boolean removeEldestEntry(Map.Entry<TransactionsWrapper, Boolean> e) {
          return size() > 50;
        }
      });

  public static void addToCache(int page,
      GetLoyaltyCardTransactionsFromDateResult.GetLoyaltyCardTransactionsContent result) {
    synchronized (lock) {
      // An existing entry for the page is removed before adding the new one. The loop breaks right
      // after remove so the modified set is not iterated further.
      for (TransactionsWrapper wrapper : loyaltyTransactionsCache) {
        if (wrapper != null && wrapper.page == page) {
          loyaltyTransactionsCache.remove(wrapper);
          break;
        }
      }
      loyaltyTransactionsCache.add(new TransactionsWrapper(page, result));
    }
  }

  private static GetLoyaltyCardTransactionsFromDateResult.GetLoyaltyCardTransactionsContent checkLoyaltyTransactionCache(
      int page) {
    synchronized (lock) {
      long currentTime = Calendar.getInstance().getTimeInMillis();
      for (TransactionsWrapper wrapper : loyaltyTransactionsCache) {
        if (wrapper.page == page) {
          // Math.abs also accepts an entry stamped up to a minute ahead of the current clock.
          if (Math.abs(wrapper.time - currentTime) < TIME_TOLERANCE) {
            return wrapper.loyaltyCardTransactionsFromDate;
          }
        }
      }
      return null;
    }
  }

  public static void clearCache() {
    loyaltyTransactionsCache.clear();
  }

  final public GetLoyaltyCardTransactionsFromDateResult.GetLoyaltyCardTransactionsContent result;
  final public int page;

  private CheckLoyaltyTransactionCache(int page,
      GetLoyaltyCardTransactionsFromDateResult.GetLoyaltyCardTransactionsContent result) {
    this.page = page;
    this.result = result;
  }

  /**
   * The event is posted even on a miss. In that case result is null and isSuccess is false.
   */
  public static AsyncTask<Void, Void, GetLoyaltyCardTransactionsFromDateResult.GetLoyaltyCardTransactionsContent> perform(
      final int page) {
    return new Tasks.BackgroundTask<GetLoyaltyCardTransactionsFromDateResult.GetLoyaltyCardTransactionsContent>() {

      @Override
      public GetLoyaltyCardTransactionsFromDateResult.GetLoyaltyCardTransactionsContent doInBackground(
          Void... params) {
        return checkLoyaltyTransactionCache(page);
      }

      @Override
      public void onPostExecute(
          GetLoyaltyCardTransactionsFromDateResult.GetLoyaltyCardTransactionsContent result) {
        EventBuses.post(new CheckLoyaltyTransactionCache(page, result));
      }
    }.execute();
  }

  @Override
  public boolean isSuccess() {
    return result != null;
  }
}
