package com.fenlalio.mobilepaymentssdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import start.Start;
import org.robolectric.Robolectric;

import e.h.a.ViewIds;
import sdk.payments.core.Session;
import stubs.server.CardGateway;

@RunWith(Start.Runner.class)
public class StoreCardActivityTest {

    private HttpServer server;
    private CardGateway gateway;

    @Before
    public void startGateway() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        gateway = new CardGateway("/gateway");
        server.createContext(gateway.contextPath(), gateway);
        server.start();
        System.setProperty("app.gatewayUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/gateway/");
        Session.getInstance().initialize("test-configuration-pack", "GBP", true);
    }

    @After
    public void stopGateway() {
        server.stop(0);
        System.clearProperty("app.gatewayUrl");
    }

    private Intent storeCard(String pan) throws InterruptedException {
        Intent start = new Intent(ApplicationProvider.getApplicationContext(), StoreCardActivity.class)
                .putExtra("verification_amount", 1f)
                .putExtra("without_custom_name", true);
        StoreCardActivity activity = Robolectric.buildActivity(StoreCardActivity.class, start).setup().get();

        activity.panField.setText(pan);
        activity.expDateField.setText("1230");
        activity.cvcField.setText("123");
        activity.embossNameField.setText("JANE DOE");
        activity.findViewById(ViewIds.pay_button).performClick();

        for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent();
    }

    @Test
    public void theGatewayDeclinesTheCardUntilATestApprovesIt() throws Exception {
        Intent result = storeCard("4111111111111111");

        assertEquals(-1, result.getIntExtra("status", 0));
        assertNull(result.getStringExtra("card_token"));
        assertTrue(gateway.storedCards().isEmpty());
    }

    @Test
    public void anApprovedCardComesBackWithItsToken() throws Exception {
        gateway.approveCards(true);

        Intent result = storeCard("4111111111111111");

        assertEquals(0, result.getIntExtra("status", -1));
        assertEquals(gateway.storedCards().get(0).token, result.getStringExtra("card_token"));
        assertEquals("411111******1111", result.getStringExtra("card_pan"));
        assertEquals("1230", result.getStringExtra("exp_date"));
    }

    @Test
    public void aCardFailingTheLuhnCheckIsRefusedAsInvalid() throws Exception {
        gateway.approveCards(true);

        Intent result = storeCard("4111111111111112");

        assertEquals(2, result.getIntExtra("status", 0));
        assertTrue(gateway.storedCards().isEmpty());
    }
}
