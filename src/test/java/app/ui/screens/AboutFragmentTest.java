package app.ui.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvirex.premiumapp3.services.SettingsController;
import com.ralvirex.premiumapp3.ui.activities.MainActivity;
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;

import start.App;
import start.Start;

@RunWith(Start.Runner.class)
public class AboutFragmentTest {

    @Test
    public void aboutFromTheDrawerShowsTheCompanyAndOpensTheCreditsFromTheBundledLibraryList() throws Exception {
        ActivityController<MainActivity> controller = App.signedIn("demo@example.com", "Passw0rd!");
        MainActivity activity = controller.get();
        try {
            // The first card opens the drawer, which holds the about row.
            activity.getSupportFragmentManager().findFragmentByTag("CurrentLocationFragment").getView().findViewById(R.id.firstCard).performClick();
            activity.findViewById(R.id.aboutCompanyLayout).performClick();
            // Both checks are needed: the fragment exists once its transaction commits, but its
            // view is still null until it is created.
            App.await(() -> activity.getSupportFragmentManager().findFragmentByTag("AboutFragment") != null
                    && activity.getSupportFragmentManager().findFragmentByTag("AboutFragment").getView() != null);
            android.view.View about = activity.getSupportFragmentManager().findFragmentByTag("AboutFragment").getView();
            assertEquals(SettingsController.INSTANCE.getSettings().translatedSettings.appTitle,
                    ((TextView) about.findViewById(R.id.appTitle)).getText().toString());

            about.findViewById(R.id.primaryButton).performClick();
            App.await(() -> activity.getSupportFragmentManager().findFragmentByTag("CreditsListFragment") != null
                    && activity.getSupportFragmentManager().findFragmentByTag("CreditsListFragment").getView() != null);
            RecyclerView credits = activity.getSupportFragmentManager().findFragmentByTag("CreditsListFragment").getView()
                    .findViewById(R.id.creditsRecyclerView);
            // Any entry is enough; this only shows that the bundled library list was read.
            assertTrue(credits.getAdapter().getItemCount() > 0);
        } finally {
            // Torn down in finally so a failed assertion does not leave this activity alive for
            // the next test.
            controller.pause().stop().destroy();
        }
    }
}
