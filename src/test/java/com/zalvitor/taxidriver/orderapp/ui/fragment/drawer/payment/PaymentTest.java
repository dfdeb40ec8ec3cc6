/*
 * Tests the payment screen opened from the drawer and its two tabs. It covers a bank card typed
 * into the in-app form, which is tokenized and stored once billing accepts it. It also covers
 * saved cards that are listed, deleted and picked for an order, a card entered on a web page that
 * the app loads and then polls, and a company card registered with a PIN. The tab helper waits for
 * the fragment in the payment screen's own container, because the tabs swap fragments there rather
 * than through navigation. Results are checked in the list rows, the server's last requests and
 * the cards stored in AppDatabase.
 */
package com.zalvitor.taxidriver.orderapp.ui.fragment.drawer.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.zalvitor.taxidriver.halo_taxi.orderapp.R;
import com.zalvitor.taxidriver.orderapp.model.db.AppDatabase;
import com.zalvitor.taxidriver.orderapp.model.db.CardModel;
import com.zalvitor.taxidriver.orderapp.ui.fragment.drawer.DrawerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest extends DrawerTest {

    private FragmentPayment openPayment() {
        openMain();
        drawer(R.id.nav_fragment_add_payment);
        return shown(FragmentPayment.class);
    }

    private static <T extends Fragment> T tab(FragmentPayment payment, Class<T> type) {
        // The fragment must be of the right type and already have a view, so a tab that is still
        // being swapped in is not returned.
        waitUntil(() -> type.isInstance(payment.getChildFragmentManager().findFragmentById(R.id.fragment_container))
                && payment.getChildFragmentManager().findFragmentById(R.id.fragment_container).getView() != null);
        return type.cast(payment.getChildFragmentManager().findFragmentById(R.id.fragment_container));
    }

    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    @Test
    public void aCardTypedInTheAppIsTokenizedAndStoredOnceTheBankAccepts() {
        FragmentPayment payment = openPayment();
        TabLayout tabs = payment.requireView().findViewById(R.id.sliding_tabs);
        // Two tabs are expected, and the first is labelled with label_bankcard.
        assertEquals(2, tabs.getTabCount());
        assertEquals(main.getString(R.string.label_bankcard), tabs.getTabAt(0).getText());

        View form = tab(payment, AddBankcardFragment.class).requireView();
        View confirm = form.findViewById(R.id.btnConfirm);
        // Digits typed into the form are formatted as they arrive: the number in groups of four
        // and the expiry with a slash, as the next asserts show.
        type(form, R.id.edtCardNumber, "4111111111111111");
        type(form, R.id.edtCardExpiry, "1230");
        type(form, R.id.edtCardChecksum, "123");
        type(form, R.id.edtCardHolderName, "Jana Novak");
        assertEquals("4111 1111 1111 1111", text(form, R.id.edtCardNumber));
        assertEquals("12/30", text(form, R.id.edtCardExpiry));
        assertTrue(confirm.isEnabled());

        // The first confirm happens while billing does not accept, so an error_sumup_400 toast is
        // shown and no card is stored. The wait for sumupCreateTokenResult checks that the result
        // still reached the server.
        click(form, R.id.btnConfirm);
        waitUntil(() -> main.getString(R.string.error_sumup_400).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(cards().isEmpty());
        waitUntil(() -> server.lastRequest("sumupCreateTokenResult") != null);

        // With billing now accepting, the same form stores the card and the payment screen
        // switches to the card list.
        server.setBillingAccepts(true);
        click(form, R.id.btnConfirm);
        RecyclerView list = tab(payment, BankcardListFragment.class).requireView().findViewById(R.id.recycler_view);
        waitUntil(() -> list.getChildCount() == 1);
        assertEquals("xxxx-xxxx-xxxx-1111", text(list.getChildAt(0), R.id.tvCardNumber));
        // The stored card keeps the masked number shown in the list, type BANKCARD, brand VISA and
        // expiry 12/30.
        CardModel card = cards().get(0);
        assertEquals("BANKCARD", card.getType());
        assertEquals("VISA", card.getCardType());
        assertEquals("12/30", card.getExp());
    }

    @Test
    public void confirmWaitsForACompleteNumberAValidExpiryAndTheCode() {
        View form = tab(openPayment(), AddBankcardFragment.class).requireView();
        // This worked case starts from invalid input: 11 digits, month 13 and a two-digit code
        // leave confirm disabled. With 12 digits and a three-digit code, confirm stays disabled
        // while the month is 13, and 0130 then enables it, so 12 digits count as a complete
        // number.
        type(form, R.id.edtCardNumber, "41111111111");
        type(form, R.id.edtCardExpiry, "1330");
        type(form, R.id.edtCardChecksum, "12");
        type(form, R.id.edtCardHolderName, "Jana Novak");
        View confirm = form.findViewById(R.id.btnConfirm);
        assertFalse(confirm.isEnabled());
        type(form, R.id.edtCardNumber, "411111111111");
        type(form, R.id.edtCardChecksum, "123");
        assertFalse(confirm.isEnabled());
        type(form, R.id.edtCardExpiry, "0130");
        assertTrue(confirm.isEnabled());
    }

    @Test
    public void savedCardsAreListedDeletedAndPickedForTheOrder() {
        signIn();
        // Two cards are stored before the screen opens, so the list must show both rows.
        AppDatabase.getInstance(RuntimeEnvironment.getApplication()).cardDao().insert(
                new CardModel("tok-1", "xxxx-xxxx-xxxx-1111", "12/30", "BANKCARD", "VISA"),
                new CardModel("tok-2", "xxxx-xxxx-xxxx-4444", "01/29", "BANKCARD", "MASTERCARD"));
        FragmentPayment payment = openPayment();
        RecyclerView list = tab(payment, BankcardListFragment.class).requireView().findViewById(R.id.recycler_view);
        waitUntil(() -> list.getChildCount() == 2);

        // Deleting the first row asks with message_delete_card. YES removes that card from the
        // list and from the database, leaving only the 4444 card.
        click(list.getChildAt(0), R.id.ivDelete);
        assertEquals(main.getString(R.string.message_delete_card), dialogMessage());
        dialogButton(YES);
        waitUntil(() -> list.getChildCount() == 1);
        assertEquals("xxxx-xxxx-xxxx-4444", text(list.getChildAt(0), R.id.tvCardNumber));
        assertEquals(1, cards().size());

        // Tapping a saved card must return the user to the pickup map.
        list.getChildAt(0).performClick();
        waitUntil(() -> main.navController.getCurrentDestination().getId() == R.id.nav_fragment_pickup_map);
    }

    @Test
    public void aCardEnteredOnTheCardPageIsPolledUntilSavedAndADeclinedOneIsReported() throws IOException {
        // With the URL method the screen opens on tab 1, and the test selects tab 0 to reach the
        // web page fragment. That fragment's view is the WebView itself.
        server.setBankcardMethod("URL");
        FragmentPayment payment = openPayment();
        TabLayout tabs = payment.requireView().findViewById(R.id.sliding_tabs);
        waitUntil(() -> tabs.getSelectedTabPosition() == 1);
        tabs.getTabAt(0).select();
        WebView page = (WebView) tab(payment, CardRegistrationFragment.class).requireView();
        // The URL the WebView last loaded is the first card page.
        String declinedPage = shadowOf(page).getLastLoadedUrl();

        // The first card is submitted while billing declines it. After polling, a dialog reports
        // error_card_record_failed. Closing that dialog keeps the page visible and loads a new
        // page URL.
        finishPage(page, submit(declinedPage, "4111111111111111"));
        waitUntil(() -> dialog() != null && main.getString(R.string.error_card_record_failed).equals(dialogMessage()));
        assertNotNull(server.lastRequest("pollCardRegistration"));
        dialogButton(YES);
        assertEquals(View.VISIBLE, page.getVisibility());
        String secondPage = shadowOf(page).getLastLoadedUrl();
        assertNotEquals(declinedPage, secondPage);

        // Once billing accepts, the second submission leads to the card list, with the 4444 card
        // stored as BANKCARD.
        server.setBillingAccepts(true);
        finishPage(page, submit(secondPage, "5555555555554444"));
        RecyclerView list = tab(payment, BankcardListFragment.class).requireView().findViewById(R.id.recycler_view);
        waitUntil(() -> list.getChildCount() == 1);
        assertEquals("xxxx-xxxx-xxxx-4444", text(list.getChildAt(0), R.id.tvCardNumber));
        assertEquals("BANKCARD", cards().get(0).getType());
    }

    @Test
    public void aCompanyCardIsRegisteredWithItsPinAndListedAsATaxiCard() {
        FragmentPayment payment = openPayment();
        TabLayout tabs = payment.requireView().findViewById(R.id.sliding_tabs);
        tabs.getTabAt(1).select();
        View ecards = tab(payment, FragmentBankcards.class).requireView();
        // The company card tab starts with no cards.
        assertEquals(0, ((RecyclerView) ecards.findViewById(R.id.recycler_view)).getAdapter().getItemCount());

        click(ecards, R.id.btnAdd);
        View form = shown(FragmentAddEcard.class).requireView();
        // The twelve typed digits are shown in three groups of four.
        type(form, R.id.edtEcardNumber, "700100200300");
        assertEquals("7001 0020 0300", text(form, R.id.edtEcardNumber));
        type(form, R.id.edtEcardPin, "9999");
        click(form, R.id.btnConfirm);
        // After ecardRegistration with PIN 9999, the screen must stay on nav_fragment_add_ecard
        // and no card may be stored.
        waitUntil(() -> server.lastRequest("ecardRegistration") != null);
        waitUntil(() -> true);
        assertEquals(R.id.nav_fragment_add_ecard, main.navController.getCurrentDestination().getId());
        assertTrue(cards().isEmpty());

        // A second PIN brings the user back to the payment screen. The unformatted number is sent,
        // and the card is stored as TAXICARD and listed by its last four digits.
        type(form, R.id.edtEcardPin, "1234");
        click(form, R.id.btnConfirm);
        FragmentPayment back = shown(FragmentPayment.class);
        assertEquals("700100200300", server.lastRequest("ecardRegistration").getAsJsonObject("Ecard").get("cardnumber").getAsString());
        assertEquals("TAXICARD", cards().get(0).getType());
        ((TabLayout) back.requireView().findViewById(R.id.sliding_tabs)).getTabAt(1).select();
        RecyclerView list = tab(back, FragmentBankcards.class).requireView().findViewById(R.id.recycler_view);
        waitUntil(() -> list.getChildCount() == 1);
        assertEquals("xxxx-xxxx-xxxx-0300", text(list.getChildAt(0), R.id.tvCardNumber));
    }

    /** The user's part on the card page: opens it, fills in the card and sends it; returns the page it leads to. */
    private static String submit(String pageUrl, String number) throws IOException {
        // The page is opened once and must answer 200 before the form is posted.
        HttpURLConnection page = (HttpURLConnection) new URL(pageUrl).openConnection();
        assertEquals(200, page.getResponseCode());
        // The page URL's key query parameter is sent back with the form, and submit.php is
        // resolved against the page URL.
        String key = Uri.parse(pageUrl).getQueryParameter("key");
        HttpURLConnection form = (HttpURLConnection) new URL(new URL(pageUrl), "submit.php").openConnection();
        // Redirects are not followed, so the Location header can be read. That header is resolved
        // against the page URL, which gives the absolute address of the page the form leads to.
        form.setInstanceFollowRedirects(false);
        form.setDoOutput(true);
        // The body is url-encoded by hand, so the expiry 12/30 is written as 12%2F30 and the code
        // is fixed at 123. Writing a body with doOutput set sends the request as a POST.
        form.getOutputStream().write(("key=" + key + "&number=" + number + "&expiry=12%2F30&cvv=123").getBytes(StandardCharsets.UTF_8));
        return new URL(new URL(pageUrl), form.getHeaderField("Location")).toString();
    }

    /** The web view's part: the page it was led to has loaded. */
    private static void finishPage(WebView view, String url) {
        // Robolectric's WebView loads nothing, so the client's onPageFinished is called directly
        // with the URL the form led to.
        shadowOf(view).getWebViewClient().onPageFinished(view, url);
        waitUntil(() -> true);
    }

    private List<CardModel> cards() {
        // The card table is read afresh on each call, so the result reflects inserts and deletes
        // made by the screen.
        return AppDatabase.getInstance(main).cardDao().getAll();
    }
}
