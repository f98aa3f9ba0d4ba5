package app.ui.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.ralvirex.premiumapp3.feed.Login;
import com.ralvirex.premiumapp3.services.LoyaltyController;
import com.ralvirex.premiumapp3.services.ServiceController;
import com.ralvirex.premiumapp3.ui.activities.MainActivity;
import com.ralvirex.premiumapp3.utils.Utility;
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import start.Start;
import stubs.gms.PlayHost;

@RunWith(Start.Runner.class)
public class RewardsFragmentTest {

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @Before
    public void signIn() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        PlayHost.install(app);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        activity = controller.get();
        await(() -> activity.getSupportFragmentManager().findFragmentByTag("LandingPageFragment") != null
                || ServiceController.currentState == ServiceController.UIState.MAIN);
        if (ServiceController.currentState != ServiceController.UIState.MAIN) {
            Login.perform("demo@example.com", Utility.md5("Passw0rd!"), false);
        }
        await(() -> ServiceController.currentState == ServiceController.UIState.MAIN
                && activity.getSupportFragmentManager().findFragmentByTag("CurrentLocationFragment") != null
                && activity.getSupportFragmentManager().findFragmentByTag("CurrentLocationFragment").getView() != null);
        activity.getSupportFragmentManager().findFragmentByTag("CurrentLocationFragment").getView().findViewById(R.id.firstCard).performClick();
    }

    @After
    public void close() {
        controller.pause().stop().destroy();
    }

    @Test
    public void theRewardsRowOfTheDrawerShowsTheBalanceSchemeAndHistoryFromTheServer() throws Exception {
        RecyclerView drawer = activity.findViewById(R.id.leftDrawer);
        await(() -> drawer.getAdapter().getItemCount() > 3);
        drawer.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(4000, android.view.View.MeasureSpec.EXACTLY));
        drawer.layout(0, 0, 1080, 4000);
        android.view.View row = drawer.findViewHolderForAdapterPosition(3).itemView;
        assertEquals("Rewards", ((TextView) row.findViewById(R.id.rowItem)).getText().toString());
        row.performClick();

        await(() -> activity.getSupportFragmentManager().findFragmentByTag("RewardsFragment") != null);
        RewardsFragment rewards = (RewardsFragment) activity.getSupportFragmentManager().findFragmentByTag("RewardsFragment");
        await(() -> rewards.getView() != null);
        await(() -> rewards.getAdapter() != null);
        await(() -> !rewards.isFirstLoad());

        assertEquals(2.5, rewards.getAdapter().getSpendable(), 0.001);
        assertEquals(5.0, rewards.getAdapter().getThreshold(), 0.001);
        assertTrue(rewards.getAdapter().getShowThresholdValues());
        assertEquals("Welcome credit", rewards.getAdapter().getTransactions().get(1).getTransactionDescription());
        assertEquals(2.5, LoyaltyController.balance, 0.001);
        assertEquals(1, rewards.getPageCount());
    }
}
