/*
 * Tests the order options screen that opens from the order screen. It covers the option switches
 * and controls, cash or card payment, and the comment for the driver. Results are checked in the
 * quote shown, in the getRoute request and in the orderTaxi request. openOrderToHospital,
 * waitForQuote, click, view and waitFor come from MainScreenTest. A saved card is inserted
 * straight into the database, so the payment list has exactly one entry to pick.
 */
package com.zalvitor.taxidriver.orderapp.ui.fragment.drawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.zalvitor.taxidriver.halo_taxi.orderapp.R;
import com.zalvitor.taxidriver.orderapp.model.db.AppDatabase;
import com.zalvitor.taxidriver.orderapp.model.db.CardModel;
import com.zalvitor.taxidriver.orderapp.ui.activity.MainScreenTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FragmentOrderOptionsTest extends MainScreenTest {

    private double standardPrice() {
        RecyclerView cars = waitForQuote();
        // The price text is parsed up to its first space, so 12.5 followed by a space and a unit
        // gives 12.5. A text with no space makes indexOf return -1, and substring then throws.
        String price = ((TextView) cars.getChildAt(0).findViewById(R.id.tvPrice)).getText().toString();
        return Double.parseDouble(price.substring(0, price.indexOf(' ')));
    }

    @Test
    public void optionsAndCardPaymentChangeTheOrder() {
        openOrderToHospital();
        AppDatabase.getInstance(main).cardDao().insert(new CardModel("tok_1", "xxxx-xxxx-xxxx-1111", "12/30", "BANKCARD", "VISA"));
        double before = standardPrice();

        click(R.id.ivDot);
        waitFor(R.id.nav_fragment_order_options);
        LinearLayout options = view(R.id.llOptions);
        // Three option rows are expected: the first is a switch titled Pet on board, and the third
        // holds a spinner as its second child. Cash is the payment selected at the start.
        assertEquals(3, options.getChildCount());
        SwitchCompat pet = (SwitchCompat) options.getChildAt(0);
        assertEquals("Pet on board", pet.getText().toString());
        assertTrue(((LinearLayout) options.getChildAt(2)).getChildAt(1) instanceof Spinner);
        assertEquals(R.id.rbCash, ((RadioGroup) view(R.id.rgPayment)).getCheckedRadioButtonId());
        pet.performClick();

        // Choosing online payment opens the card list; going back without picking a card must
        // leave cash selected.
        click(R.id.rbOnline);
        waitFor(R.id.nav_fragment_add_payment);
        main.onBackPressed();
        waitFor(R.id.nav_fragment_order_options);
        assertEquals(R.id.rbCash, ((RadioGroup) view(R.id.rgPayment)).getCheckedRadioButtonId());
        click(R.id.rbOnline);
        waitFor(R.id.nav_fragment_add_payment);
        RecyclerView cards = view(R.id.recycler_view);
        waitUntil(() -> cards.getChildCount() == 1);
        // Tapping the single saved card returns to the options with online payment chosen and the
        // pet switch still on.
        cards.getChildAt(0).performClick();
        waitFor(R.id.nav_fragment_order_options);
        assertEquals(R.id.rbOnline, ((RadioGroup) view(R.id.rgPayment)).getCheckedRadioButtonId());
        assertTrue(((SwitchCompat) ((LinearLayout) view(R.id.llOptions)).getChildAt(0)).isChecked());

        click(R.id.btnSave);
        waitFor(R.id.nav_fragment_order);
        // The quote reloads after the save, and waiting for it to change first keeps the check
        // from reading the old price. The pet option must add 1.5 to the first car's price.
        // getRoute must carry ONLINE payment and selected 1 for the first option.
        waitUntil(() -> standardPrice() != before);
        assertEquals(before + 1.5, standardPrice(), 0.001);
        JsonObject advanced = server.lastRequest("getRoute").getAsJsonObject("Advanced");
        assertEquals("ONLINE", advanced.get("payment").getAsString());
        assertEquals(1, advanced.getAsJsonArray("orderOptions").get(0).getAsJsonObject().get("selected").getAsInt());
    }

    @Test
    public void commentForTheDriverIsKeptAndGoesWithTheOrder() {
        openOrderToHospital();
        click(R.id.ivDot);
        waitFor(R.id.nav_fragment_order_options);
        ((EditText) view(R.id.edtComment)).setText("Two suitcases");
        click(R.id.btnSave);
        waitFor(R.id.nav_fragment_order);

        // Reopening the options must show the comment that was saved. Confirming the order must
        // then send that comment in the orderTaxi request.
        click(R.id.ivDot);
        waitFor(R.id.nav_fragment_order_options);
        assertEquals("Two suitcases", ((EditText) view(R.id.edtComment)).getText().toString());
        click(R.id.btnSave);
        waitFor(R.id.nav_fragment_order);
        waitForQuote();
        click(R.id.btnConfirm);
        waitFor(R.id.nav_fragment_searching);
        assertEquals("Two suitcases", server.lastRequest("orderTaxi").getAsJsonObject("Advanced").get("comment").getAsString());
    }
}
