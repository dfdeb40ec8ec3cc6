/*
 * Splash screen. With location permission, it waits on the activity's loading LiveData. Each true
 * value records a start time, hides the network image, restarts the progress animation and fetches
 * routing and then login information. The login reply reaches SplashScreenActivity no sooner than
 * 2000 ms after that start. Without permission, it opens the permission screen after 1000 ms.
 */
package com.zalvitor.taxidriver.orderapp.ui.fragment.init.splash;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.android.volley.Response;
import com.zalvitor.taxidriver.halo_taxi.orderapp.R;
import com.zalvitor.taxidriver.orderapp.api.ApiClient;
import com.zalvitor.taxidriver.orderapp.api.RequestFactory;
import com.zalvitor.taxidriver.orderapp.api.ApiResponse;
import com.zalvitor.taxidriver.orderapp.api.dto.EmptyRequest;
import com.zalvitor.taxidriver.orderapp.fragments.AppFragment;
import com.zalvitor.taxidriver.orderapp.ui.activity.SplashScreenActivity;
import com.zalvitor.taxidriver.orderapp.ui.view.ImageViewProgress;

public class FragmentSplash extends AppFragment {
	private ImageViewProgress progressView;
	/**
	 * elapsedRealtime at the start of the latest loading round, used to hold the splash for at
	 * least 2000 ms.
	 */
	private long startTimeMillis;
	private View networkView;

	// region ============ Utils ============

	private void loadInitialData() {
		ApiClient.getRoutingInformation(new Response.Listener<ApiResponse>() {
			@Override
			public void onResponse(final ApiResponse response) {
				if (checkResponse(response)) {
					return;
				}
				// A non-ok routing payload stops the animation and skips the login request,
				// leaving the splash in place.
				if (!response.getPayload().isOk()) {
					progressView.stopAnimation();
					return;
				}

				ApiClient.getLoginInformation(new EmptyRequest(RequestFactory.createBaseRequest()),
						new Response.Listener<ApiResponse>() {
							private void deliverLoginResponse(ApiResponse loginResponse) {
								SplashScreenActivity activity = getSplashActivity();
								// The reply is delivered after a delay, so the activity may
								// already be gone or finishing by then.
								if (activity == null || activity.isFinishing()) {
									return;
								}
								activity.handleLoginResponse(loginResponse);
							}

							@Override
							public void onResponse(final ApiResponse loginResponse) {
								if (checkResponse(loginResponse)) {
									return;
								}
								// If login answers 1200 ms after the start, delivery waits 800 ms;
								// at 2500 ms, timeLeft is -500, clamped to 0, and the post runs at
								// once.
								long timeProcessing = SystemClock.elapsedRealtime() - startTimeMillis;
								long timeLeft = 2000 - timeProcessing;
								if (timeLeft < 0) {
									timeLeft = 0;
								}
								// requireView throws when there is no view, so the post happens
								// only while the fragment is added.
								if (isAdded()) {
									requireView().postDelayed(() -> deliverLoginResponse(loginResponse), timeLeft);
								}
							}
						}, FragmentSplash.this::handleError);
			}
		}, this::handleError);
	}

	private SplashScreenActivity getSplashActivity() {
		return (SplashScreenActivity) getActivity();
	}

	private boolean hasLocationPermission() {
		return ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
				== PackageManager.PERMISSION_GRANTED;
	}

	// endregion

	private void proceedToNextScreen() {
		// The delayed call from onResume can arrive after the fragment was removed.
		if (!isAdded()) {
			return;
		}
		getSplashActivity().navigateToPermission();
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
	               ViewGroup container,
	               Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_splash, null);
	}

	@Override
	public void onResume() {
		super.onResume();
		// ImageViewProgress starts or stops its animation inside setVisibility, so this line also
		// drives the animation.
		progressView.setVisibility(hasLocationPermission() ? View.VISIBLE : View.INVISIBLE);
		if (hasLocationPermission()) {
			// Each time the network becomes available, the timing and the loading sequence start
			// over. The observer added on the first resume of this view stays for the later ones.
			LiveData<Boolean> loading = getSplashActivity().getLoadingViewModel().getLoading();
			if (!loading.hasObservers()) loading.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
				private void handleLoadingState(final Boolean isLoading) {
					if (isLoading) {
						startTimeMillis = SystemClock.elapsedRealtime();
						loadInitialData();
						networkView.setVisibility(View.GONE);
						progressView.restartAnimation();
					} else {
						progressView.stopAnimation();
					}
				}

				@Override
				public void onChanged(final Boolean isLoading) {
					// Posting to progressView runs the handling on the UI thread after the current
					// message, and only while the fragment is added.
					if (!isAdded()) {
						return;
					}
					progressView.post(() -> handleLoadingState(isLoading));
				}
			});
		} else {
			// With no permission, the splash stays for one second before switching screens.
			requireView().postDelayed(() -> proceedToNextScreen(), 1000);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Both views must be found here, because onResume and the loading observer use them.
		progressView = view.findViewById(R.id.ivProgress);
		networkView = view.findViewById(R.id.ivNetwork);
	}
}
