/*
 * Payment screen with one tab for each payment setting in the app config, each tab tagged with its
 * PaymentSettings. Selecting a tab swaps a child fragment into fragment_container: either the
 * saved bankcard list, the taxi card list, or a registration screen chosen by the bankcard
 * setting's method. The fragment is its own listener for several callbacks. Registration calls
 * onCardSelected to refresh the bankcard list. The bankcard list calls startPayment to register a
 * card. A card pick calls onCardChosen, which marks the active order as ONLINE payment in the view
 * model matching the parent menu, then navigates back.
 */
package com.zalvitor.taxidriver.orderapp.ui.fragment.drawer.payment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.zalvitor.taxidriver.halo_taxi.orderapp.R;
import com.zalvitor.taxidriver.orderapp.App;
import com.zalvitor.taxidriver.orderapp.enums.PaymentMethod;
import com.zalvitor.taxidriver.orderapp.fragments.NavFragment;
import com.zalvitor.taxidriver.orderapp.gson.element.OrderDetails;
import com.zalvitor.taxidriver.orderapp.gson.element.PaymentSettings;
import com.zalvitor.taxidriver.orderapp.model.db.AppDatabase;
import com.zalvitor.taxidriver.orderapp.presentation.viewmodel.OrderViewModel;
import com.zalvitor.taxidriver.orderapp.presentation.viewmodel.SavedOrderViewModel;

import app.util.log.Logger;

import java.util.Objects;

public class FragmentPayment extends NavFragment implements CardSelectedListener, PaymentStartListener, OrderStatusListener {

    private TabLayout tabLayout;

    /**
     * A linear scan, so the tab index equals the position in the payment settings array. It
     * returns -1 if no setting maps to the type; the callers index the array or the tabs with the
     * result, so a BANKCARD setting is expected.
     */
    private int indexOfCardType(PaymentMethod type) {
        for (int i = 0; i < App.getConfig().getPaymentSettings().length; i++) {
            if (PaymentMethod.fromString(App.getConfig().getPaymentSettings()[i].getType()) == type) {
                return i;
            }
        }
        return -1;
    }

    private void showBankcards() {
        // With no saved cards at all, registration opens straight away instead of an empty list.
        if (AppDatabase.getInstance(App.getInstance()).cardDao().getAll().isEmpty()) startPayment();
        else {
            // This fragment is passed twice, as the handler for both card-list callbacks.
            Fragment fragment = new BankcardListFragment(this, this);
            replaceFragment(fragment);
        }
    }

    private void showTaxicard() {
        // The method reference adapts onCardChosen to OrderStatusListener for the taxi card list.
        Fragment fragment = new FragmentBankcards(this::onCardChosen);
        replaceFragment(fragment);
    }

    private void replaceFragment(Fragment fragment) {
        // The transaction is committed asynchronously, and each call replaces whatever child is
        // shown.
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .commit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_payment, null);
    }

    @Override
    public void startPayment() {
        // The bankcard setting's method picks the screen: "URL" opens CardRegistrationFragment,
        // "INAPP" opens AddBankcardFragment, and any other value throws.
        String method = App.getConfig().getPaymentSettings()[indexOfCardType(PaymentMethod.BANKCARD)].getMethod();

        switch (method) {
            case "URL":
                replaceFragment(new CardRegistrationFragment(this));
                break;
            case "INAPP":
                replaceFragment(new AddBankcardFragment(this));
                break;
            default:
                throw new RuntimeException("Wrong method: " + method);
        }
    }

    @Override
    public void onCardSelected() {
        // The callback can arrive after the fragment has left the screen, when tabLayout can no
        // longer be used.
        if (!isAdded()) return;
        int bankcardTabIndex = indexOfCardType(PaymentMethod.BANKCARD);
        // The list is refreshed only if the bankcard tab is still selected, so the taxi card tab
        // is not replaced.
        if (tabLayout.getTabAt(bankcardTabIndex).isSelected()) showBankcards();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        tabLayout = view.findViewById(R.id.sliding_tabs);

        // Registered before any tabs are added, because TabLayout selects the first tab added to
        // an empty layout, and that selection must reach this listener to show its content.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                PaymentMethod type = PaymentMethod.fromString(((PaymentSettings) tab.getTag()).getType());
                switch (type) {
                    case BANKCARD:
                        showBankcards();
                        break;
                    case TAXICARD:
                        showTaxicard();
                        break;
                    default:
                        Logger.error("unknown");
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }
        });

        // Without a config, or with no payment settings, the screen stays empty with no tabs.
        if (App.getConfig() == null) return;

        if (App.getConfig().getPaymentSettings() == null) return;

        if (App.getConfig().getPaymentSettings().length == 0) return;

        for (PaymentSettings paymentSetting : App.getConfig().getPaymentSettings()) {
            TabLayout.Tab tab = tabLayout.newTab().setTag(paymentSetting);

            String cardType = paymentSetting.getType();

            switch (PaymentMethod.fromString(cardType)) {

                case BANKCARD:
                    tab.setText(R.string.label_bankcard);
                    break;
                case TAXICARD:
                    tab.setText(R.string.label_company_card);
                    break;
                default:
                    tab.setText(cardType);
            }

            tabLayout.addTab(tab);
        }

        // With one setting, the tab bar is hidden and the content for that setting is shown
        // directly.
        if (App.getConfig().getPaymentSettings().length == 1) {
            tabLayout.setVisibility(View.GONE);

            String cardType = App.getConfig().getPaymentSettings()[0].getType();

            switch (PaymentMethod.fromString(cardType)) {
                case BANKCARD:
                    showBankcards();
                    break;
                case TAXICARD:
                    showTaxicard();
                    break;
                default:
                    Logger.error("Unhandled payment type: " + cardType);
            }
        } else {
            // Example: settings [BANKCARD with URL, TAXICARD] and an empty card table give true,
            // true and true, so tab 1 (taxi cards) is selected instead of the bankcard tab. The
            // method check reads index 0, which is the bankcard entry only when isBankcardFirst
            // holds.
            boolean isBankcardFirst = indexOfCardType(PaymentMethod.BANKCARD) == 0;

            boolean isFirstURLMethod = "URL".equals(App.getConfig().getPaymentSettings()[0].getMethod());

            boolean noCards = AppDatabase.getInstance(App.getInstance()).cardDao().getAll().isEmpty();

            // Without saved cards the second tab is opened instead of the URL bankcard registration
            if (isBankcardFirst && isFirstURLMethod && noCards)
                tabLayout.getTabAt(1).select();
        }
    }

    @Override
    public void onCardChosen(long cardId) {
        // The parent menu decides which view model's order options get payment "ONLINE". Options
        // must already be set, or requireNonNull throws.
        if (getParentMenuId() == R.id.nav_fragment_order_options) {
            OrderDetails details = activity.getViewModel(OrderViewModel.class).getOptionsLive().getValue();
            Objects.requireNonNull(details).setPayment("ONLINE");
            activity.getViewModel(OrderViewModel.class).setOptions(details);
        } else if (getParentMenuId() == R.id.nav_fragment_preorder) {
            OrderDetails details = activity.getViewModel(SavedOrderViewModel.class).getOptionsLive().getValue();
            Objects.requireNonNull(details).setPayment("ONLINE");
            activity.getViewModel(SavedOrderViewModel.class).setOptions(details);
        }
        else if (getParentMenuId() == R.id.nav_fragment_add_payment) {
            // When the screen was opened to add a payment method, it stays open after a card is
            // chosen.
            return;
        }
        // Reached for the order options and preorder parents, and for any other parent menu id.
        activity.navController.navigateUp();
    }
}
