package app.ui.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvirex.premiumapp3.feed.CheckLoyaltyTransactionCache;
import com.ralvirex.premiumapp3.services.LoyaltyController;
import com.ralvirex.premiumapp3.ui.activities.MainActivity;
import com.ralvirex.premiumapp3.utils.Tasks;
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;

import start.App;
import start.Start;

@RunWith(Start.Runner.class)
public class RewardsFragmentTest {

    private ActivityController<MainActivity> controller;

    @After
    public void close() {
        controller.pause().stop().destroy();
    }

    /** Signed in as the stand-in's user; the transaction cache lives as long as the process, so it starts empty. */
    private MainActivity signedInAs(String email) throws Exception {
        // The cache outlives each test, so it is cleared before signing in; otherwise one test's
        // history would show in the next.
        CheckLoyaltyTransactionCache.clearCache();
        controller = App.signedIn(email, "Passw0rd!");
        return controller.get();
    }

    /** The drawer's Rewards row, as a user opens it. */
    private static RewardsFragment openRewards(MainActivity activity) throws Exception {
        activity.getSupportFragmentManager().findFragmentByTag("CurrentLocationFragment").getView().findViewById(R.id.firstCard).performClick();
        RecyclerView drawer = activity.findViewById(R.id.leftDrawer);
        // Position 3 is used below, so the list must hold more than three rows.
        App.await(() -> drawer.getAdapter().getItemCount() > 3);
        // The list is measured and laid out by hand: without a layout pass,
        // findViewHolderForAdapterPosition has no view holders and returns null.
        drawer.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        drawer.layout(0, 0, 1080, 4000);
        View row = drawer.findViewHolderForAdapterPosition(3).itemView;
        // Checks the row's title so a change in drawer order fails here instead of opening another
        // screen.
        assertEquals("Rewards", ((TextView) row.findViewById(R.id.rowItem)).getText().toString());
        row.performClick();
        App.await(() -> activity.getSupportFragmentManager().findFragmentByTag("RewardsFragment") != null
                && activity.getSupportFragmentManager().findFragmentByTag("RewardsFragment").getView() != null);
        return (RewardsFragment) activity.getSupportFragmentManager().findFragmentByTag("RewardsFragment");
    }

    private static void layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1600);
    }

    @Test
    public void theRewardsRowOfTheDrawerShowsTheBalanceSchemeAndHistoryFromTheServer() throws Exception {
        MainActivity activity = signedInAs("demo@example.com");
        RewardsFragment rewards = openRewards(activity);
        App.await(() -> !rewards.isFirstLoad());

        assertEquals(2.5, rewards.getAdapter().getSpendable(), 0.001);
        assertEquals(5.0, rewards.getAdapter().getThreshold(), 0.001);
        assertEquals("Welcome credit", rewards.getAdapter().getTransactions().get(1).getTransactionDescription());
        assertEquals(2.5, LoyaltyController.balance, 0.001);
        // The demo history fits on one page.
        assertEquals(1, rewards.getPageCount());

        RecyclerView list = rewards.getView().findViewById(R.id.rewardsTransactionsRecycler);
        layOut(list);
        // Adapter position 0 is the header, which holds the threshold row.
        View header = list.findViewHolderForAdapterPosition(0).itemView;
        header.findViewById(R.id.rewardsThresholdFindOutHow).performClick();
        View info = activity.getSupportFragmentManager().findFragmentById(R.id.rewardsInfoDialogFragment).getView();
        App.await(() -> info.getVisibility() == View.VISIBLE && info.getAlpha() == 1f);
        assertEquals("Earn 5% of every fare as credit for later journeys",
                ((TextView) info.findViewById(R.id.rewardsInfoDialogDescription)).getText().toString());
    }

    @Test
    public void aCashSchemeWhoseThresholdIsNotTheRewardPerUnitShowsTheProgressTowardsTheThresholdInMoney() throws Exception {
        RewardsFragment rewards = openRewards(signedInAs("demo@example.com"));
        App.await(() -> !rewards.isFirstLoad());
        RecyclerView list = rewards.getView().findViewById(R.id.rewardsTransactionsRecycler);
        layOut(list);
        View header = list.findViewHolderForAdapterPosition(0).itemView;

        // The threshold is shown in money: a balance of £2.50 against a threshold of £5.00, all of
        // it spendable.
        assertTrue(rewards.getAdapter().getShowThresholdValues());
        assertEquals("£2.50", ((TextView) header.findViewById(R.id.rewardsThresholdBalanceValue)).getText().toString());
        assertEquals("£5.00", ((TextView) header.findViewById(R.id.rewardsThresholdValue)).getText().toString());
        assertEquals("£2.50", ((TextView) header.findViewById(R.id.rewardsThresholdSpendableValue)).getText().toString());
    }

    @Test
    public void aFailedLoadShowsTheErrorScreenAndTryAgainLoadsTheHistory() throws Exception {
        MainActivity activity = signedInAs("demo@example.com");
        String token = Tasks.authToken;
        // Prefixing the token makes the load fail; the real token is put back before the retry.
        Tasks.authToken = "expired-" + token;
        RewardsFragment rewards = openRewards(activity);
        View error = rewards.getView().findViewById(R.id.rewardsErrorScreen);
        App.await(() -> error.getVisibility() == View.VISIBLE && error.getAlpha() == 1f);
        // A failed load leaves the first load pending, so Try again runs it as a first load.
        assertTrue(rewards.isFirstLoad());

        Tasks.authToken = token;
        rewards.getView().findViewById(R.id.rewardsErrorTryAgain).performClick();
        App.await(() -> !rewards.isFirstLoad());

        assertEquals(View.GONE, error.getVisibility());
        assertEquals("Welcome credit", rewards.getAdapter().getTransactions().get(1).getTransactionDescription());
    }

    @Test
    public void scrollingToTheEndOfTheFirstPageLoadsTheNextPage() throws Exception {
        RewardsFragment rewards = openRewards(signedInAs("regular@example.com"));
        App.await(() -> !rewards.isFirstLoad());
        // Two pages hold 51 transactions; loading the next page brings the count to 61.
        assertEquals(2, rewards.getPageCount());
        assertEquals(51, rewards.getAdapter().getTransactions().size());

        RecyclerView list = rewards.getView().findViewById(R.id.rewardsTransactionsRecycler);
        // 50 is the last index of the 51 transactions.
        list.scrollToPosition(50);
        App.await(() -> !rewards.isInitial());
        // The scroll pair is repeated inside the wait until the next page has arrived, since one
        // pair may not be enough to set it off.
        App.await(() -> {
            // the last scroll and the idle state at the list's end: two scroll callbacks in one frame
            list.scrollBy(0, -20);
            list.scrollBy(0, 20);
            return rewards.getAdapter().getTransactions().size() == 61;
        });

        // Page indexes count from 0, so 1 is the second page.
        assertEquals(1, rewards.getPageIndex());
        // The spendable balance is £15.00, the same rewards the promotion test relies on for this
        // user.
        assertEquals(15.0, rewards.getAdapter().getSpendable(), 0.001);
    }

    @Test
    public void zeroAmountsAreLeftOutAndAFirstPageOfOnlyZeroAmountsGivesWayToTheNextPage() throws Exception {
        RewardsFragment rewards = openRewards(signedInAs("newcomer@example.com"));
        App.await(() -> !rewards.isFirstLoad());

        // The first page held only zero amounts, so loading moved on to the page at index 1.
        assertEquals(1, rewards.getPageIndex());
        assertEquals(2, rewards.getAdapter().getTransactions().size());
        assertEquals("Welcome credit", rewards.getAdapter().getTransactions().get(1).getTransactionDescription());
        // Because the next page had amounts, the "no data" text stays hidden.
        assertEquals(View.GONE, rewards.getView().findViewById(R.id.rewardsNoDataTxt).getVisibility());
    }
}
