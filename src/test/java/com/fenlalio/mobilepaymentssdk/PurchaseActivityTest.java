package com.fenlalio.mobilepaymentssdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import e.h.a.ViewIds;
import sdk.payments.core.CartItem;
import sdk.payments.core.Session;
import start.Start;
import stubs.server.CardGateway;

@RunWith(Start.Runner.class)
public class PurchaseActivityTest {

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

    private static Intent finish(Activity activity) throws InterruptedException {
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent();
    }

    private Intent purchase(String pan) throws InterruptedException {
        ArrayList<CartItem> cart = new ArrayList<>();
        cart.add(new CartItem("Journey", 1, 12.5));
        Intent start = new Intent(ApplicationProvider.getApplicationContext(), PurchaseActivity.class)
                .putParcelableArrayListExtra("cart_items", cart)
                .putExtra("order_id", "order-" + System.nanoTime());
        PurchaseActivity activity = Robolectric.buildActivity(PurchaseActivity.class, start).setup().get();
        if (activity.isFinishing()) {
            return finish(activity);
        }
        activity.panField.setText(pan);
        activity.expDateField.setText("1230");
        activity.cvcField.setText("123");
        activity.embossNameField.setText("JANE DOE");
        activity.findViewById(ViewIds.pay_button).performClick();
        return finish(activity);
    }

    private Intent refund(String transactionRef, float amount) throws InterruptedException {
        Intent start = new Intent(ApplicationProvider.getApplicationContext(), RefundActivity.class)
                .putExtra("tran_ref", transactionRef)
                .putExtra("order_id", "refund-" + System.nanoTime())
                .putExtra("amount", amount);
        return finish(Robolectric.buildActivity(RefundActivity.class, start).setup().get());
    }

    @Test
    public void aPurchaseIsDeclinedByDefaultAndGoesThroughOnceApproved() throws Exception {
        assertEquals(-1, purchase("4111111111111111").getIntExtra("status", 0));

        gateway.approveCards(true);
        Intent approved = purchase("4111111111111111");

        assertEquals(0, approved.getIntExtra("status", -1));
        assertNotNull(approved.getStringExtra("tran_ref"));
    }

    @Test
    public void aRefundGivesBackAtMostWhatThePurchaseTook() throws Exception {
        gateway.approveCards(true);
        String reference = purchase("4111111111111111").getStringExtra("tran_ref");

        assertEquals(-1, refund(reference, 20f).getIntExtra("status", 0));
        assertEquals(0, refund(reference, 12.5f).getIntExtra("status", -1));
    }

    @Test
    public void withoutAnInitialisedSessionBothActivitiesAnswerNotInitialised() throws Exception {
        Session.getInstance().initialize("", "GBP", true);

        assertEquals(-6, purchase("4111111111111111").getIntExtra("status", 0));
        assertEquals(-6, refund("any", 1f).getIntExtra("status", 0));
    }
}
