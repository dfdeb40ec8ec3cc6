/*
 * Shows a list of promo codes and lets the user submit a coupon code. The first list comes from
 * the fragment arguments as a Notice array under key_data; after a successful submit the keyboard
 * is hidden and the list is reloaded from the server through getCoupons. A submit rejected by the
 * server tints the input red and shows the error text, and the next keystroke clears both. Submits
 * start from the keyboard's Enter or Done action or from the button, whose enabled state is
 * re-evaluated on each edit and on each change of the shared loading flag.
 */
package com.zalvitor.taxidriver.orderapp.ui.fragment.drawer;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvitor.taxidriver.halo_taxi.orderapp.R;
import com.zalvitor.taxidriver.orderapp.api.ApiClient;
import com.zalvitor.taxidriver.orderapp.api.ApiResponse;
import com.zalvitor.taxidriver.orderapp.api.dto.CouponsResponse;
import com.zalvitor.taxidriver.orderapp.presentation.viewmodel.LoadingViewModel;
import com.zalvitor.taxidriver.orderapp.adapter.PromoCodeAdapter;
import com.zalvitor.taxidriver.orderapp.fragments.NavFragment;
import com.zalvitor.taxidriver.orderapp.helpers.KeyboardHelper;
import com.zalvitor.taxidriver.orderapp.helpers.MapHelper;
import com.zalvitor.taxidriver.orderapp.gson.element.Notice;
import com.zalvitor.taxidriver.orderapp.ui.activity.ActivityMain;

import java.util.Objects;

public class FragmentPromocode extends NavFragment {

	private RecyclerView promocodeList;
	private View submitButton;
	private EditText couponInput;
	private View errorView;

	private boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
		// Since && binds tighter than ||, this reads as (event present and key is ENTER or
		// DPAD_CENTER) or the action is Done; returning false leaves the action unconsumed, so the
		// editor's default handling still runs.
		if(event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER
				|| event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER)
				|| actionId == EditorInfo.IME_ACTION_DONE){
			submitPromocode(view);
		}
		return false;
	}


	private void onPromocodesLoaded(ApiResponse response){
		// A reply that checkResponse handles ends here.
		if(checkResponse(response)) {
			return;
		}
		activity.hideProgress();
		// A reply without payload keeps the list already shown.
		if(! response.hasPayload()) return;
		Objects.requireNonNull(response.getPayload());
		if(! response.getPayload().isOk()){
			setInputError(true);
			return;
		}

		// Only the first entry is read as the coupon list; when it cannot be read as one the old
		// list stays.
		CouponsResponse couponsResponse = response.getResponseAt(0, CouponsResponse.class);
		if(couponsResponse != null)
			showPromocodes(couponsResponse.coupons);
	}

	private void onSubmitResult(View v, ApiResponse response){
		if(checkResponse(response)) {
			return;
		}

		Objects.requireNonNull(response.getPayload());
		if(! response.getPayload().isOk()){
			// Both error markers are cleared again in beforeTextChanged as soon as the user types.
			errorView.setVisibility(View.VISIBLE);
			setInputError(true);
			return;
		}

		// Uses the view that triggered the submit, either the input or the button.
		KeyboardHelper.hideKeyboard(v);
		loadPromocodes();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_promocode, null, false);
	}

	@Override
	public void onViewCreated(View root, Bundle savedInstanceState) {
		super.onViewCreated(root, savedInstanceState);
		promocodeList = root.findViewById(R.id.recycler_view);
		submitButton = root.findViewById(R.id.btnSubmit);
		couponInput = root.findViewById(R.id.couponInputEditText);
		couponInput.setOnEditorActionListener(this::onEditorAction);
		errorView = root.findViewById(R.id.tvCodeError);
		promocodeList.setLayoutManager(new LinearLayoutManager(getActivity()));
		// Without arguments null reaches showPromocodes.
		showPromocodes((Notice[]) (getArguments() != null
			? getArguments().getSerializable(getString(R.string.key_data)) : null));

		couponInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence text, int start, int count, int after) {
				// Runs before every edit, so any error state disappears on the first keystroke.
				errorView.setVisibility(View.INVISIBLE);
				setInputError(false);
			}
			@Override
			public void onTextChanged(CharSequence text, int start, int before, int count) { }

			@Override
			public void afterTextChanged(Editable editable) {
				// The argument is ignored; updateSubmitButton reads the loading value itself.
				updateSubmitButton(null);
			}
		});

		((ActivityMain)requireActivity()).getViewModel(LoadingViewModel.class).getLoading().observe(getViewLifecycleOwner(), t -> updateSubmitButton(t));
		submitButton.setOnClickListener(v -> submitPromocode(v));
	}

	private void updateSubmitButton(Boolean loading) {
		// Needs at least five characters, for example "ABCD" keeps the button disabled, and the
		// loading flag's current value must be TRUE.
		MapHelper.setButtonEnabled(submitButton, couponInput.getText().length() >= 5 && Boolean.TRUE.equals(((ActivityMain) requireActivity()).getViewModel(LoadingViewModel.class).getLoading().getValue()));
	}

	private void loadPromocodes() {
		// Paired with hideProgress in onPromocodesLoaded.
		activity.showProgress();
		ApiClient.getCoupons(response -> onPromocodesLoaded(response), this::handleError);
	}

	private void submitPromocode(View v) {
		ApiClient.sendCouponCode(couponInput.getText().toString(), response -> onSubmitResult(v, response), this::handleError);
	}

	private void showPromocodes(Notice[] notices){
		// A new adapter replaces whatever list was shown before.
		promocodeList.setAdapter(new PromoCodeAdapter(notices));
	}

	private void setInputError(boolean error){
		// Red marks a rejected code, light grey is the normal tint of the input.
		ColorStateList colorStateList = error
				? ColorStateList.valueOf(Color.RED)
				: ColorStateList.valueOf(Color.LTGRAY);
		couponInput.setBackgroundTintList(colorStateList);
	}
}
