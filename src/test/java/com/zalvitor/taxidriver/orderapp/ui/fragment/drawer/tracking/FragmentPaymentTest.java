/*
 * Robolectric tests of the payment bottom sheet that ends a ride. Each test drives an order
 * through the test server until the payment sheet is visible, then checks what it shows. It then
 * taps accept or reject and reads the PaymentInfo the server recorded for the payment request.
 * panel looks views up only inside the payment sheet, so ids shared with other sheets resolve to
 * the payment copy.
 */
package com.zalvitor.taxidriver.orderapp.ui.fragment.drawer.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zalvitor.taxidriver.halo_taxi.orderapp.R;
import com.zalvitor.taxidriver.orderapp.api.ApiClient;
import com.zalvitor.taxidriver.orderapp.helpers.AppPrefs;
import com.zalvitor.taxidriver.orderapp.model.db.AppDatabase;
import com.zalvitor.taxidriver.orderapp.model.db.CardModel;
import com.zalvitor.taxidriver.orderapp.ui.activity.MainScreenTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class FragmentPaymentTest extends MainScreenTest {

    private View panel(int id) {
        return main.binding.bottomSheetPayment.getRoot().findViewById(id);
    }

    private static boolean shown(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    /** Rides to the end and waits for the payment request. */
    private void rideToPayment() {
        orderRide();
        // Three steps go straight to the server without waiting on a screen. The fourth goes
        // through advanceOrder with the payment destination, as in TrackingTest, where allocated,
        // arrived and ongoing come before payment.
        for (int i = 0; i < 3; i++) server.advanceOrder(AppPrefs.getOrCreateUid());
        advanceOrder(R.id.nav_fragment_payment);
        waitUntil(() -> shown(main.binding.bottomSheetPayment.getRoot()));
    }

    private JsonObject paid() {
        return server.lastRequest("payment").getAsJsonObject("PaymentInfo");
    }

    @Test
    public void payWithASavedCard() {
        signIn();
        AtomicBoolean added = new AtomicBoolean();
        // The card is registered on the server and also put into the local card table. The token
        // stored there, ecard- plus the card number, is what the payment request must carry.
        ApiClient.ecardRegistration("700100200300", "1234", r -> added.set(true), e -> { });
        waitUntil(added::get);
        AppDatabase.getInstance(RuntimeEnvironment.getApplication()).cardDao()
                .insert(new CardModel("ecard-700100200300", "xxxx-xxxx-xxxx-0300", "12/30", "TAXICARD", null));
        server.setBillingAccepts(true);
        rideToPayment();

        // The price must read like 12.40 €: digits, a dot, exactly two decimals and the euro sign.
        assertTrue(((TextView) panel(R.id.tvPrice)).getText().toString().matches("\\d+\\.\\d\\d €"));
        assertEquals("xxxx-xxxx-xxxx-0300", ((Spinner) panel(R.id.spinnerCard)).getSelectedItem());
        assertFalse(shown(panel(R.id.tvWarningNoCard)));

        panel(R.id.btnAccept).performClick();
        waitUntil(() -> !shown(main.binding.bottomSheetPayment.getRoot()));
        assertEquals("OK", paid().get("status").getAsString());
        assertEquals("TAXICARD", paid().get("cardType").getAsString());
        assertEquals("ecard-700100200300", paid().get("token").getAsString());
        waitFor(R.id.nav_fragment_rate);
    }

    @Test
    public void withoutACardAWarningShowsAndRejectSendsCanceled() {
        // No card is saved here, so the sheet shows the warning and hides the accept button and
        // the card spinner's container.
        rideToPayment();
        assertTrue(shown(panel(R.id.tvWarningNoCard)));
        assertFalse(shown(panel(R.id.btnAccept)));
        assertFalse(shown(panel(R.id.spinnerContainer)));

        panel(R.id.btnReject).performClick();
        waitUntil(() -> !shown(main.binding.bottomSheetPayment.getRoot()));
        assertEquals("CANCELED", paid().get("status").getAsString());
        // Rejecting still leads on to the rating screen, as paying does.
        waitFor(R.id.nav_fragment_rate);
    }
}
