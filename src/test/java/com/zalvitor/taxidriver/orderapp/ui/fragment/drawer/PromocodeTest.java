/*
 * Tests the promo code screen opened from the drawer. Submit stays disabled for a code that is too
 * short. An accepted code is sent in sendCouponCode and then appears in the list. A refused code
 * shows the server's message in a dialog and the error line under the field, and adds nothing to
 * the list.
 */
package com.zalvitor.taxidriver.orderapp.ui.fragment.drawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvitor.taxidriver.halo_taxi.orderapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PromocodeTest extends DrawerTest {

    @Test
    public void aCodeOfFiveCharactersIsSentAndTheListReloads() {
        openMain();
        drawer(R.id.nav_fragment_promocode);
        View view = shown(FragmentPromocode.class).requireView();
        RecyclerView list = view.findViewById(R.id.recycler_view);
        EditText code = view.findViewById(R.id.couponInputEditText);
        View submit = view.findViewById(R.id.btnSubmit);
        // The list must start empty, so the single row awaited later can only come from the
        // submitted code.
        assertEquals(0, list.getAdapter().getItemCount());

        // Four characters leave submit disabled and nine enable it; lengths in between are not
        // checked here.
        code.setText("WELC");
        assertFalse(submit.isEnabled());
        code.setText("WELCOME10");
        assertTrue(submit.isEnabled());
        submit.performClick();
        // The adapter count is awaited before the child count, because rows are laid out only
        // after the adapter has changed.
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("WELCOME10", server.lastRequest("sendCouponCode").getAsJsonObject("Coupon").get("code").getAsString());
        waitUntil(() -> list.getChildCount() == 1);
        // The row's title must be the server's name for the accepted code, not the code that was
        // typed.
        assertEquals("Welcome", text(list.getChildAt(0), R.id.tvTitle));
    }

    @Test
    public void aRefusedCodeShowsTheServersMessageAndTheErrorLine() {
        openMain();
        drawer(R.id.nav_fragment_promocode);
        View view = shown(FragmentPromocode.class).requireView();
        ((EditText) view.findViewById(R.id.couponInputEditText)).setText("NOSUCHCODE");
        click(view, R.id.btnSubmit);
        waitUntil(() -> dialog() != null);
        assertEquals("The promo code is not valid", dialogMessage());
        assertEquals(View.VISIBLE, view.findViewById(R.id.tvCodeError).getVisibility());
        // After the refusal the list adapter must still hold no items.
        assertEquals(0, ((RecyclerView) view.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }
}
