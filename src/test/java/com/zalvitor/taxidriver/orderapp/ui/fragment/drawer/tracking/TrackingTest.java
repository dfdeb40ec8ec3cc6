/*
 * Robolectric tests of the polling bottom sheet that follows an order. Each test starts a ride
 * with orderRide and then steps the order on the test server. At each stage it checks which rows
 * and buttons the sheet shows, or it cancels, calls the driver or rates along the way. sheet and
 * sheetText look views up inside the polling sheet only. What the app sent is checked through the
 * server's record of the last request of a kind and of this device's order status.
 */
package com.zalvitor.taxidriver.orderapp.ui.fragment.drawer.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zalvitor.taxidriver.halo_taxi.orderapp.R;
import com.zalvitor.taxidriver.orderapp.api.ApiClient;
import com.zalvitor.taxidriver.orderapp.helpers.AppPrefs;
import com.zalvitor.taxidriver.orderapp.ui.activity.MainScreenTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class TrackingTest extends MainScreenTest {

    private View sheet(int id) {
        return main.binding.bottomSheetPolling.getRoot().findViewById(id);
    }

    private String sheetText(int id) {
        return ((TextView) sheet(id)).getText().toString();
    }

    private static boolean shown(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    @Test
    public void theRideIsFollowedFromSearchingToPayment() {
        orderRide();
        // The advert row marks the searching stage, before any driver is allocated.
        waitUntil(() -> shown(sheet(R.id.llAdvert)));
        assertTrue(shown(main.binding.bottomSheet));
        assertEquals("Pinned location, 48.98800, 21.24400", sheetText(R.id.tvSource));
        assertEquals("City Hospital, Hospital Street 2, Presov", sheetText(R.id.tvDest));
        assertTrue(sheetText(R.id.tvPrice).matches("\\d+\\.\\d\\d €"));
        assertTrue(shown(sheet(R.id.btnCancelOrder)));
        assertFalse(shown(sheet(R.id.btnCall)));
        assertFalse(shown(sheet(R.id.llDriver)));
        assertEquals("Rate your driver after the ride.", sheetText(R.id.tvTitle));

        advanceOrder(R.id.nav_fragment_allocated);
        waitUntil(() -> shown(sheet(R.id.llDriver)));
        assertEquals("PO-202CD", sheetText(R.id.tvPlate));
        assertEquals("Toyota Corolla", sheetText(R.id.tvCar));
        // The driver's first and last names are laid out on two lines.
        assertEquals("Jana\nKovac", sheetText(R.id.tvDriverName));
        assertEquals("4.9", sheetText(R.id.tvRating));
        assertTrue(sheetText(R.id.tvArrive).startsWith("~"));
        assertTrue(shown(sheet(R.id.btnCall)));
        assertTrue(shown(sheet(R.id.btnCancelOrder)));

        // Once the driver has arrived, the order can no longer be cancelled, but the driver can
        // still be called.
        advanceOrder(R.id.nav_fragment_arrived);
        assertFalse(shown(sheet(R.id.btnCancelOrder)));
        assertTrue(shown(sheet(R.id.btnCall)));

        advanceOrder(R.id.nav_fragment_ongoing);
        // During the ride, the call-and-cancel row and the arrival row are hidden, and an ETA
        // shows instead.
        assertFalse(shown(sheet(R.id.llCallAndCancel)));
        assertFalse(shown(sheet(R.id.llArrive)));
        assertTrue(sheetText(R.id.tvEta).startsWith("~"));

        advanceOrder(R.id.nav_fragment_payment);
        // At payment, the tracking sheet gives way to the payment sheet.
        assertTrue(shown(main.binding.bottomSheetPayment.getRoot()));
        assertFalse(shown(main.binding.bottomSheet));
    }

    @Test
    public void aDiscountedPriceIsShownBesideTheFullPrice() {
        signIn();
        AtomicBoolean applied = new AtomicBoolean();
        // A coupon applied before ordering makes the sheet show a full and a discounted price in
        // place of the single price.
        ApiClient.sendCouponCode("WELCOME10", r -> applied.set(true), e -> { });
        waitUntil(applied::get);
        orderRide();
        waitUntil(() -> shown(sheet(R.id.couponPriceContainer)));
        assertFalse(shown(sheet(R.id.tvPrice)));
        // The number is the part before the space, which drops the currency sign.
        double full = Double.parseDouble(sheetText(R.id.tvPriceFull).split(" ")[0]);
        double discounted = Double.parseDouble(sheetText(R.id.tvPriceDiscount).split(" ")[0]);
        // The discount is ten percent, rounded to cents. A full price of 15.50 gives 15.50 * 90 =
        // 1395, divided by 100 gives 13.95, compared within 0.001.
        assertEquals(Math.round(full * 90) / 100.0, discounted, 0.001);
    }

    @Test
    public void cancelWhileSearching() {
        orderRide();
        sheet(R.id.btnCancelOrder).performClick();
        waitFor(R.id.nav_fragment_pickup_map);
        // Cancelling while searching sends no order id: the id field is either absent or JSON
        // null.
        assertTrue(server.lastRequest("cancelOrder").getAsJsonObject("Id").get("id") == null
                || server.lastRequest("cancelOrder").getAsJsonObject("Id").get("id").isJsonNull());
        // Afterwards the server holds no status for this device's order.
        assertNull(server.orderStatus(AppPrefs.getOrCreateUid()));
        assertFalse(shown(main.binding.bottomSheet));
    }

    @Test
    public void anOrderEndedElsewhereReturnsToThePickupMap() {
        orderRide();
        AtomicBoolean cancelled = new AtomicBoolean();
        // The order is cancelled through the API, not the sheet, and the app must still notice and
        // go back to the pickup map.
        ApiClient.cancelOrder(null, r -> cancelled.set(true), e -> { });
        waitUntil(cancelled::get);
        waitFor(R.id.nav_fragment_pickup_map);
    }

    @Test
    public void callTheDriverWhenAllocated() {
        orderRide();
        advanceOrder(R.id.nav_fragment_allocated);
        waitUntil(() -> shown(sheet(R.id.btnCall)));
        sheet(R.id.btnCall).performClick();
        // The tap starts a dial activity carrying the driver's number as a tel URI.
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel", dial.getData().getScheme());
        assertEquals("+421900100202", dial.getData().getSchemeSpecificPart());
        // The app also reports the call to the server, and that request is awaited because it need
        // not have arrived when the click returns.
        waitUntil(() -> server.lastRequest("saveDriverCalled") != null);
    }

    @Test
    public void rateTheDriverAfterTheRide() {
        orderRide();
        // Five server steps, one more than the four that bring a new order to payment, take the
        // app to the rating screen.
        for (int i = 0; i < 5; i++) server.advanceOrder(AppPrefs.getOrCreateUid());
        waitFor(R.id.nav_fragment_rate);
        assertEquals("Jana Kovac", ((TextView) view(R.id.tvRateDriver)).getText().toString());

        ((RatingBar) view(R.id.rbDriver)).setRating(4);
        click(R.id.btnRateSend);
        // A rating of four with no comment is refused with an error on the comment field, and no
        // rating request is sent.
        assertEquals(main.getString(R.string.edittext_error_low_rating_no_comment), ((EditText) view(R.id.etComment)).getError().toString());
        assertNull(server.lastRequest("sendRating"));

        ((EditText) view(R.id.etComment)).setText("Late by ten minutes");
        click(R.id.btnRateSend);
        // With a comment, the rating is sent, the app returns to the pickup map, and the server
        // drops the order.
        waitFor(R.id.nav_fragment_pickup_map);
        JsonObject rate = server.lastRequest("sendRating").getAsJsonObject("Rate");
        assertEquals(4, rate.get("rating").getAsInt());
        assertEquals("Late by ten minutes", rate.get("comment").getAsString());
        assertNull(server.orderStatus(AppPrefs.getOrCreateUid()));
    }
}
