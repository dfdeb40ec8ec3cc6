/*
 * Checks the SMS code sent to the phone number passed in the "num" argument, and lets the user ask
 * for a new code. When the OtpView reports a full code, verifyCode sends it, and onVerifyResponse
 * either stores the phone and opens profile creation or marks the code as wrong. A resend click
 * calls ApiClient.getSmsCode, and an ok reply starts the countdown in the activity-scoped
 * PhoneViewModel. onTimerTick shows each countdown value and switches back handling: back is
 * swallowed while counting and navigates up once the countdown is over. Once more than two resends
 * have been counted, the next resend click turns the link into a support email action.
 */
package com.zalvitor.taxidriver.orderapp.ui.fragment.init.signin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.fragment.NavHostFragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mukesh.OtpView;
import com.zalvitor.taxidriver.halo_taxi.orderapp.R;
import com.zalvitor.taxidriver.orderapp.api.ApiClient;
import com.zalvitor.taxidriver.orderapp.api.ApiResponse;
import com.zalvitor.taxidriver.orderapp.fragments.AppFragment;
import com.zalvitor.taxidriver.orderapp.presentation.viewmodel.phone.PhoneViewModel;
import com.zalvitor.taxidriver.orderapp.helpers.AppPrefs;
import com.zalvitor.taxidriver.orderapp.ui.activity.ActivityCommonSigninAndProfile;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class FragmentSmsVerification extends AppFragment implements View.OnClickListener {
	private TextView resendView;
	private PhoneViewModel viewModel;
	private OtpView otpView;
	private TextView errorView;
	/**
	 * Counts only resends answered with an ok status; onClick compares it against 2.
	 */
	private int resendAttempts = 0;

	/**
	 * Enabled from the start, so back does nothing until onTimerTick first reports zero or less.
	 */
	private final OnBackPressedCallback noopBackCallback = new OnBackPressedCallback(true) {
		@Override
		public void handleOnBackPressed() {
		}
	};

	/**
	 * Registered after noopBackCallback in onAttach, so the dispatcher tries it first whenever it
	 * is enabled.
	 */
	private final OnBackPressedCallback navigateBackCallback = new OnBackPressedCallback(false) {
		@Override
		public void handleOnBackPressed() {
			NavHostFragment.findNavController(FragmentSmsVerification.this).navigateUp();
		}
	};

	/**
	 * Clears any earlier wrong-code message before the request; the reply goes to onVerifyResponse
	 * and failures go to handleError.
	 */
	private void verifyCode(String code) {
		errorView.setVisibility(View.INVISIBLE);
		ApiClient.sendSmsCode(getPhoneNumber(), code,
				this::onVerifyResponse, this::handleError);
	}

	/**
	 * Exactly one of the two callbacks is enabled: the swallowing one while resend is unavailable,
	 * the navigating one once resend is allowed.
	 */
	private void setResendEnabled(boolean enabled) {
		noopBackCallback.setEnabled(!enabled);
		navigateBackCallback.setEnabled(enabled);
	}

	// region ============ Getters ============

	private String getPhoneNumber() {
		// Requires arguments containing "num"; without any arguments this call throws.
		return getArguments().getString("num");
	}

	// endregion

	// region ============ Response handlers ============

	private void onVerifyResponse(ApiResponse response) {
		// A true result from checkResponse ends handling here, without changing the view.
		if (checkResponse(response)) {
			return;
		}
		// Stops the countdown before leaving, and requires the host activity to be
		// ActivityCommonSigninAndProfile for the cast.
		if (response.getPayload().isOk()) {
			AppPrefs.setPhone(getPhoneNumber());
			viewModel.cancelCountdown();
			((ActivityCommonSigninAndProfile) getActivity()).openCreateProfile();
		} else {
			timber.log.Timber.d("not ok");
			// The error text and the red line are cleared by the text watcher below four
			// characters, or by a resend click.
			errorView.setVisibility(View.VISIBLE);
			otpView.setLineColor(Color.RED);
		}
	}

	// endregion

	private void onSupportClick(View v) {
		// Opens an email with the "SMS not received" title as its subject.
		sendEmail(getString(R.string.title_sms_not_received));
	}

	private void onResendResponse(ApiResponse response) {
		if (checkResponse(response)) {
			return;
		}
		// The click listener was removed before the request; it is restored only here or in the
		// error listener, so a double tap cannot send two requests. Only an ok status means a
		// code was sent, so only then the countdown starts and the resend counts.
		resendView.setOnClickListener(this);
		if (response.getPayload().isOk()) {
			viewModel.startCountdown();
			resendAttempts++;
		}
	}

	/**
	 * The value is used as milliseconds: 65000 becomes Date(65000), which formats in UTC as
	 * "1:05". UTC keeps the local offset from shifting the minutes.
	 */
	private void onTimerTick(Integer value) {
		if (value > 0) {
			SimpleDateFormat countdownFormat = new SimpleDateFormat("m:ss");
			countdownFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
			resendView.setText(getString(R.string.info_resend_time,
					countdownFormat.format(new Date(value))));
			setResendEnabled(false);
		} else {
			// At zero or below the underlined resend prompt returns, and back starts navigating
			// up.
			resendView.setText(Html.fromHtml("<u>" + getString(R.string.info_resend) + "</u>"));
			setResendEnabled(true);
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Both callbacks are tied to this fragment's lifecycle, so they stop applying once it is
		// destroyed.
		requireActivity().getOnBackPressedDispatcher().addCallback(this, noopBackCallback);
		requireActivity().getOnBackPressedDispatcher().addCallback(this, navigateBackCallback);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_pin_code, null, false);
	}

	@Override
	public void onDestroy() {
		resendView.removeCallbacks(null);
		super.onDestroy();
	}

	// region ============ Click ============

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.tvSmsResend:
				// After three counted resends, this click shows the support message and swaps the
				// listener, so later clicks open the support email.
				if (resendAttempts > 2) {
					resendView.setText(R.string.message_to_support);
					resendView.setOnClickListener(this::onSupportClick);
					return;
				}
				// Ignores clicks while the countdown is still running.
				if (viewModel.getCountdown() > 0) {
					return;
				}
				// Resets the input and any wrong-code marking before a new code is requested.
				otpView.setText("");
				errorView.setVisibility(View.INVISIBLE);
				otpView.setLineColor(Color.LTGRAY);
				resendView.setOnClickListener(null);
				ApiClient.getSmsCode(getPhoneNumber(),
						this::onResendResponse,
						new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								// A failed request only reports the error and reattaches the
								// listener, so the user can retry. The countdown and the counter
								// stay unchanged.
								handleError(error);
								resendView.setOnClickListener(FragmentSmsVerification.this);
							}
						});
				break;
			default:
				break;
		}
	}

	// endregion

	@SuppressLint("SimpleDateFormat")
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Scoped to the activity, so the countdown outlives this fragment's view and is shared
		// with whatever gets the same model from that activity.
		viewModel = new ViewModelProvider(requireActivity()).get(PhoneViewModel.class);
		// Bound to the view lifecycle, so ticks stop reaching the destroyed view.
		viewModel.getCountdownLive().observe(getViewLifecycleOwner(), this::onTimerTick);
		otpView = view.findViewById(R.id.otp_view);
		// Fires when every box is filled, sending the code without a button.
		otpView.setOtpCompletionListener(this::verifyCode);
		otpView.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Once the user deletes below four characters, the wrong-code marking is removed
				// so the code can be retyped.
				if (s.length() < 4) {
					errorView.setVisibility(View.INVISIBLE);
					otpView.setLineColor(Color.LTGRAY);
				}
			}
		});
		TextView infoView = view.findViewById(R.id.tvSmsInfo);
		errorView = view.findViewById(R.id.tvSmsError);
		resendView = view.findViewById(R.id.tvSmsResend);
		infoView.setText(getString(R.string.info_sms, getPhoneNumber()));
		resendView.setOnClickListener(this);
	}
}
