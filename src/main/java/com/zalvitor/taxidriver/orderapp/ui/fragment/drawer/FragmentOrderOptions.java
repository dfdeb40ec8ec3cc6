/*
 * Builds the order-options screen from an OrderDetails held in an OrderViewModel, chosen by
 * whether the pickup map is shown. Each OrderOption becomes a switch or a spinner row, and its
 * listener writes the choice straight into that option object. The payment buttons write into the
 * same OrderDetails. The model's setOptions is called only when Save copies in the comment, and
 * Save then navigates up.
 */
package com.zalvitor.taxidriver.orderapp.ui.fragment.drawer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.zalvitor.taxidriver.halo_taxi.orderapp.R;
import com.zalvitor.taxidriver.orderapp.App;
import com.zalvitor.taxidriver.orderapp.fragments.NavFragment;
import com.zalvitor.taxidriver.orderapp.gson.element.OrderDetails;
import com.zalvitor.taxidriver.orderapp.gson.element.OrderOption;
import com.zalvitor.taxidriver.orderapp.presentation.viewmodel.OrderViewModel;
import com.zalvitor.taxidriver.orderapp.presentation.viewmodel.SavedOrderViewModel;

/**
 * Edits the current order's options offered by the config, its payment and the comment for the
 * driver; a card payment is chosen on the add-payment screen, which writes it back on the options
 * held as live options.
 */
public class FragmentOrderOptions extends NavFragment {

    private OrderViewModel getOrderViewModel() {
        // One screen serves two flows: with the pickup map shown it edits the current order,
        // otherwise the saved-order model.
        return isPickupMapShown() ? activity.getViewModel(OrderViewModel.class) : activity.getViewModel(SavedOrderViewModel.class);
    }

    /**
     * An option with no values list is a yes/no toggle, where selected 0 is off and any positive
     * value is on. Otherwise selected is an index into values, so for values [A, B, C] with
     * selected 2 the spinner opens on C.
     */
    private View createOptionView(OrderOption option) {
        if (option.getValues() == null) {
            SwitchCompat switchView = new SwitchCompat(requireContext());
            switchView.setText(option.getTitle());
            switchView.setChecked(option.getSelected() > 0);
            // Toggling stores 1 or 0, not any earlier positive value.
            switchView.setOnCheckedChangeListener((button, checked) -> option.setSelected(checked ? 1 : 0));
            return switchView;
        }
        LinearLayout row = new LinearLayout(requireContext());
        TextView title = new TextView(requireContext());
        title.setText(option.getTitle());
        Spinner spinner = new Spinner(requireContext());
        spinner.setAdapter(new ArrayAdapter<>(requireContext(), R.layout.spinner_spinner_item, option.getValues()));
        spinner.setSelection(option.getSelected());
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                option.setSelected(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        row.addView(title);
        row.addView(spinner);
        return row;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_order_options, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        OrderViewModel model = getOrderViewModel();
        OrderDetails options = model.getOptions().getValue();
        // An order that has no options yet takes the list from the app config.
        if (options.getOrderOptions() == null) {
            options.setOrderOptions(App.getConfig().getOrderOptions());
        }
        // This has to happen before the Online button can open the add-payment screen, which
        // writes its choice onto these options.
        model.setOptionsLive(options);

        LinearLayout optionList = view.findViewById(R.id.llOptions);
        for (OrderOption option : options.getOrderOptions()) {
            optionList.addView(createOptionView(option));
        }

        RadioGroup payment = view.findViewById(R.id.rgPayment);
        // Any payment other than "ONLINE", null included, shows cash as checked.
        payment.check("ONLINE".equals(options.getPayment()) ? R.id.rbOnline : R.id.rbCash);
        // Cash is written onto options at once but reaches the model only through Save.
        view.findViewById(R.id.rbCash).setOnClickListener(v -> options.setPayment("ONBOARD_CASH"));
        // The add-payment screen writes the card choice back to the options of the order its parent names.
        int parent = isPickupMapShown() ? R.id.nav_fragment_order_options : R.id.nav_fragment_preorder;
        view.findViewById(R.id.rbOnline).setOnClickListener(v -> activity.navigateTo(R.id.action_to_add_payment, null, parent));

        EditText comment = view.findViewById(R.id.edtComment);
        comment.setText(options.getComment());
        // Only here is the comment taken from the field and the edited options handed to
        // setOptions before returning to the previous screen.
        view.findViewById(R.id.btnSave).setOnClickListener(v -> {
            options.setComment(comment.getText().toString());
            model.setOptions(options);
            activity.navController.navigateUp();
        });
    }
}
