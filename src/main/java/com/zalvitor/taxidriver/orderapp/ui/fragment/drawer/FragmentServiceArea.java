/*
 * Shows the service area on a map once the map is ready. It pads the top by the app bar height,
 * centres on a fixed coordinate at zoom 6.5, then requests the service points. When the reply
 * carries points, it clears the map on the view's message queue and places one flag marker per
 * point.
 */
package com.zalvitor.taxidriver.orderapp.ui.fragment.drawer;

import android.content.res.Resources;

import com.android.volley.Response;
import com.zalvitor.taxidriver.halo_taxi.orderapp.R;
import com.zalvitor.taxidriver.orderapp.api.ApiClient;
import com.zalvitor.taxidriver.orderapp.api.ApiResponse;
import com.zalvitor.taxidriver.orderapp.api.dto.ServicePointsResponse;
import com.zalvitor.taxidriver.orderapp.fragments.MapFragment;
import com.zalvitor.taxidriver.orderapp.helpers.GeoPoint;
import com.zalvitor.taxidriver.orderapp.helpers.MapHelper;
import com.zalvitor.taxidriver.orderapp.helpers.MapWrapper;
import com.zalvitor.taxidriver.orderapp.gson.element.LocationInfo;

public class FragmentServiceArea extends MapFragment {

	@Override
	public void onResult(MapWrapper map) {
		super.onResult(map);
		final Resources res = getResources();

		// Top padding equal to the app bar height keeps the map's content and controls out from
		// under the bar.
		map.setPadding(0,
			res.getDimensionPixelSize(R.dimen.material_layout_app_bar_height), 0, 0);

		// The first call sets the centre and the second the zoom, so the start view is this point
		// at zoom 6.5.
		map.moveCamera(MapWrapper.CameraUpdateFactory.newLatLng(new GeoPoint(47.498008728027344, 19.05451011657715)));
		map.moveCamera(MapWrapper.CameraUpdateFactory.zoomTo(6.5f));
		ApiClient.getServicePoints(new Response.Listener<ApiResponse>() {

			@Override
			public void onResponse(ApiResponse response) {
				if(checkResponse(response)) return;
				final ServicePointsResponse servicePointsResponse = response.getResponseAt(0, ServicePointsResponse.class);
				// A reply without service points leaves the map as it is.
				if(servicePointsResponse == null || servicePointsResponse.servicePoints == null) return;
				// Posting to the view runs the marker work on the main thread.
				getView().post(() -> addMarkers(servicePointsResponse));
			}

			private void addMarkers(ServicePointsResponse servicePointsResponse){
				// Clearing first keeps repeated replies from stacking duplicate markers.
				map.clear();
				// One icon object is shared by every marker.
				MapWrapper.IconHolder markerIcon = MapHelper.createMarkerIcon(R.drawable.ic_flag);
				for(LocationInfo point: servicePointsResponse.servicePoints){
					MapWrapper.MarkerOptionsBuilder builder = new MapWrapper.MarkerOptionsBuilder()
							.setIcon(markerIcon).setAnchor(0.5f, 1f).setPosition(point.location.toGeoPoint());
					map.addMarker(builder);
				}
			}
		}, this::handleError);
	}
}
