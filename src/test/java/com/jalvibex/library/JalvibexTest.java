package com.jalvibex.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalvibex.library.resourcestore.ResourceStore;
import com.ralvirex.premiumapp3.utils.Tasks;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.junit.Test;
import org.junit.runner.RunWith;

import start.Start;

@RunWith(Start.Runner.class)
public class JalvibexTest {

    @Test
    public void theAppsClientRecordsEachCallAsANetworkEventAndLogsAreStored() throws Exception {
        LibraryCore core = LibraryCore.getInstance();
        ResourceStore store = core.getResourceStore();
        long now = System.currentTimeMillis();
        // Events are stored under a fragment path created for the current time, and its files are
        // opened before the call so the call is recorded.
        String fragment = store.createFragmentPath(now, core.getSettings().getStorageKey(), true);
        core.getEventStorage().openFiles(fragment, now, false);

        String url = System.getProperty("app.baseUrl") + "/GetPasswordValidationRegex";
        Request request = new Request.Builder().url(url)
                .post(RequestBody.create("{}", MediaType.get("application/json"))).build();
        // Uses the app's own client builder, whose calls are the ones recorded as network events.
        try (Response response = Tasks.createClientBuilder(5000).build().newCall(request).execute()) {
            assertEquals(200, response.code());
        }
        Jalvibex.log("booking screen opened");
        // An empty task is run on the core's executor and waited for before the stored events are
        // read.
        core.getExecutor().submit(() -> { }).get();

        File network = File.createTempFile("network", ".json");
        core.getEventStorage().writeNetworkEvents(List.of(fragment), 0, network.getPath());
        String events = Files.readString(network.toPath());
        // JSON output escapes "/" as "\/", so the stored URL ends in
        // \/GetPasswordValidationRegex"; the Java literal "\\/" is backslash then slash.
        assertTrue(events, events.contains("\\/GetPasswordValidationRegex\""));
        assertTrue(events, events.contains("\"type\":\"Complete\""));
        assertTrue(events, events.contains("\"status\":200"));

        File logs = File.createTempFile("logs", ".json");
        core.getEventStorage().writeLogs(List.of(fragment), 0, logs.getPath());
        assertTrue(Files.readString(logs.toPath()).contains("booking screen opened"));
    }
}
