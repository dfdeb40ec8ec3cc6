/*
 * Requests fine location permission when the view is created and moves on to the splash screen
 * once it is granted. On denial, a rationale dialog's OK button asks again. If the system will no
 * longer prompt, the button opens this app's settings page instead. Returning from settings
 * (request code 2) asks again, and that result comes back through request code 1 into the same
 * check.
 */
package com.zalvitor.taxidriver.orderapp.ui.fragment.init.splash;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.zalvitor.taxidriver.halo_taxi.orderapp.R;
import com.zalvitor.taxidriver.orderapp.fragments.AppFragment;
import com.zalvitor.taxidriver.orderapp.ui.activity.SplashScreenActivity;

public class FragmentPermission extends AppFragment {
	private void requestLocationPermission() {
		// Request code 1 routes the answer to onRequestPermissionsResult and
		// handlePermissionResult.
		requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
	}

	private void handlePermissionResult() {
		if (ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
			((SplashScreenActivity) requireActivity()).navigateToSplash();
		} else {
			// After a denial, a false rationale flag means the system dialog will not appear
			// again, so only the settings page can grant access.
			boolean noMoreAsk = !shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION);
			navigator.showDialogWithResTitle(0, R.string.rational_location, getString(android.R.string.ok), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (noMoreAsk) {
						openAppSettings();
					} else {
						requestLocationPermission();
					}
				}
			});
		}
	}

	private void openAppSettings() {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		Uri uri = Uri.fromParts("package", "com.zalvitor.taxidriver.halo_taxi.orderapp", null);
		intent.setData(uri);
		startActivityForResult(intent, 2);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Asks again whatever resultCode settings returns; if access was granted there, the check
		// passes and navigation follows.
		if (requestCode == 2) {
			requestLocationPermission();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The request runs on every view creation, before the layout is even returned.
		requestLocationPermission();
		return inflater.inflate(R.layout.fragment_permission, null);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case 1:
				handlePermissionResult();
				break;
		}
	}
}
