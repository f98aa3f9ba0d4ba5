// For tests: MainActivity from the launcher as the start command opens it, signed in, and the main looper idled until a condition.
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.background.AppPreferences2;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.ralvirex.premiumapp3.feed.Login;
import com.ralvirex.premiumapp3.services.AddressController;
import com.ralvirex.premiumapp3.services.BookingController;
import com.ralvirex.premiumapp3.services.LocationController;
import com.ralvirex.premiumapp3.services.ServiceController;
import com.ralvirex.premiumapp3.services.SettingsController;
import com.ralvirex.premiumapp3.services.VehicleController;
import com.ralvirex.premiumapp3.ui.activities.MainActivity;
import com.ralvirex.premiumapp3.utils.Utility;
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public final class App {

    private App() {
    }

    /** Idles the main looper with real time passing (the app's HTTP calls run on worker threads) until done, for 20 s at most. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** MainActivity from the launcher intent, with the Play services host stand-in and the location permission granted. */
    public static ActivityController<MainActivity> launch() {
        Application app = ApplicationProvider.getApplicationContext();
        stubs.gms.PlayHost.install(app);
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        return Robolectric.buildActivity(MainActivity.class, launch).setup();
    }

    /** Launches and signs in through the sign-in screen (another user signed in before is switched), then waits for the home screen. */
    public static ActivityController<MainActivity> signedIn(String email, String password) throws InterruptedException {
        ActivityController<MainActivity> controller = launch();
        MainActivity activity = controller.get();
        await(() -> activity.findViewById(R.id.loginConfirm) != null || ServiceController.currentState == ServiceController.UIState.MAIN);
        if (ServiceController.currentState != ServiceController.UIState.MAIN) {
            ((EditText) activity.findViewById(R.id.loginEmail).findViewById(R.id.editText)).setText(email);
            ((EditText) activity.findViewById(R.id.loginPassword).findViewById(R.id.editText)).setText(password);
            activity.findViewById(R.id.loginConfirm).performClick();
        }
        await(() -> ServiceController.currentState == ServiceController.UIState.MAIN
                && activity.getSupportFragmentManager().findFragmentByTag("CurrentLocationFragment") != null
                && activity.getSupportFragmentManager().findFragmentByTag("CurrentLocationFragment").getView() != null);
        if (!email.equals(AppPreferences2.INSTANCE.getAutoLoginUsername())) {
            com.ralvirex.premiumapp3.feed.CheckLoyaltyTransactionCache.clearCache();
            Login.perform(email, Utility.md5(password), false);
            await(() -> email.equals(AppPreferences2.INSTANCE.getAutoLoginUsername()));
        }
        return controller;
    }

    /** Taps the home screen's "Where to?" and types TEXT as the destination; returns the search results list. */
    public static RecyclerView searchDestination(MainActivity activity, String text) {
        activity.findViewById(R.id.whereContainer).performClick();
        EditText destination = activity.findViewById(R.id.addDestination).findViewById(R.id.editAddress);
        destination.requestFocus();
        destination.setText(text);
        return activity.findViewById(R.id.list);
    }

    /** Searches TEXT as the destination from the home screen and picks the first result whose first line starts with it. */
    public static void pickDestination(MainActivity activity, String text) throws InterruptedException {
        RecyclerView list = searchDestination(activity, text);
        await(() -> !addressRows(list, text).isEmpty());
        View row = addressRows(list, text).get(0);
        (row.findViewById(R.id.addressItem) != null ? row.findViewById(R.id.addressItem) : row).performClick();
    }

    /** The search result rows whose first line starts with TEXT. */
    public static List<View> addressRows(RecyclerView list, String text) {
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.addressTextView);
            if (title != null && title.getText().toString().startsWith(text)) {
                rows.add(list.getChildAt(i));
            }
        }
        return rows;
    }

    /** No journey, location, cars or addresses kept in the app's controllers, as after a sign-out (which resets them so). */
    public static void forgetJourney() {
        if (!SettingsController.getVehicleSpecifications().isEmpty()) {
            BookingController.getInstance().reset();
        }
        LocationController.INSTANCE.reset();
        VehicleController.INSTANCE.reset();
        VehicleController.INSTANCE.setLastRequestLatLng(null);
        AddressController.INSTANCE.reset();
    }
}
