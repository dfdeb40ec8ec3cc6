/*
 * Keeps one map marker per reported car, each tagged with its Car, and moves, adds or drops
 * markers as each car list arrives. updateCars matches the new list against the tags by car id,
 * moves known cars in place and posts the creation of new ones to the fragment's view;
 * refreshIcons rebuilds every icon at the current zoom. attach rebinds the fragment and map, which
 * icon loading and marker creation read at call time.
 */
package com.zalvitor.taxidriver.orderapp.helpers;

import android.animation.Animator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.SystemClock;

import androidx.fragment.app.Fragment;

import com.zalvitor.taxidriver.halo_taxi.orderapp.R;
import com.zalvitor.taxidriver.orderapp.gson.element.Car;

import timber.log.Timber;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedDeque;

public class CarMarkerDrawer {
  /**
   * Markers on the map, each tagged with its Car; the deque also serves as the lock for clearCars,
   * refreshIcons and cancelAnimations.
   */
  private final ArrayDeque<MapWrapper.MarkerWrapper> markers = new ArrayDeque<>();
  private final List<Animator> animators = new ArrayList<>();

  private MapWrapper map;
  private Fragment fragment;

  /**
   * elapsedRealtime of the previous updateCars; starts at 0, so a first call more than 8750 ms
   * after boot takes the clearing branch.
   */
  private long lastUpdateTime;

  public CarMarkerDrawer(Fragment fragment, MapWrapper map) {
    attach(fragment, map);
  }

  private MapWrapper.MarkerOptionsBuilder createMarkerOptions(Car car) {
    MapWrapper.IconHolder icon = carIconFor(car);
    if (icon == null) {
      Timber.e("Marker icon NULL for " + car);
      return null;
    }

    // The centre anchor lets the rotation by the car's direction turn the icon in place.
    return new MapWrapper.MarkerOptionsBuilder()
      .setIcon(icon)
      .setVisible(true)
      .setAnchor(0.5f, 0.5f)
      .setRotation((float) car.getPosition().getDirection())
      .setPosition(car.getPosition().getLocation().toGeoPoint());
  }

  private MapWrapper.IconHolder carIconFor(Car car) {
    if (car == null) return null;
    final int id = carIconResId(car.getTypeName());
    return loadCarIcon(id);
  }

  private MapWrapper.IconHolder loadCarIcon(int id) {
    final Activity activity = fragment.getActivity();
    if (activity == null || activity.isFinishing()) {
      Timber.e("getCarImage null context");
      return null;
    }
    // The bitmap is scaled for the current zoom, which is why refreshIcons reruns this after the
    // zoom changes.
    final Bitmap bitmap = MapHelper.loadScaledIcon(activity, id, map.getZoom());
    return MapWrapper.IconFactory.fromBitmap(bitmap);
  }

  public static MapWrapper.BoundsHolder.Builder buildBounds(Car[] cars) {
    MapWrapper.BoundsHolder.Builder bounds = new MapWrapper.BoundsHolder.Builder();
    for (Car car : cars) {
      bounds.include(car.getPosition().getLocation().toGeoPoint());
    }
    return bounds;
  }

  private static int carIconResId(String typeName) {
    // MAXI and COMBI have their own drawables; CLASSIC and any other name use the classic one, and
    // unknown names are logged. A null typeName throws, since a switch on a String calls hashCode.
    switch (typeName) {
      case "MAXI":
        return R.drawable.ic_car_maxi_top_4x;
      case "COMBI":
        return R.drawable.ic_car_combi_top_4x;
      case "CLASSIC":
      default:
        if (!"CLASSIC".equals(typeName)) {
          Timber.e("unknown car id: " + typeName);
        }
        return R.drawable.ic_car_classic_top_4x;
    }
  }

  private MapWrapper.MarkerWrapper findMarkerByCarId(int id) {
    for (MapWrapper.MarkerWrapper marker : markers) {
      if (id == ((Car) marker.getTag()).getId()) {
        return marker;
      }
    }
    return null;
  }

  private void addMarker(Car car) {
    MapWrapper.MarkerOptionsBuilder options = createMarkerOptions(car);
    if (options == null) {
      Timber.e("Skip to add marker for " + car);
      return;
    }
    MapWrapper.MarkerWrapper marker = map.addMarker(options);
    marker.setTag(car);
    markers.add(marker);
  }

  private void cancelAnimations() {
    synchronized (markers) {
      for (Animator a : animators) {
        a.cancel();
      }
    }
  }

  public void updateCars(Car[] cars) {
    final long currentTime = SystemClock.elapsedRealtime();

    // Example: a call 9000 ms after the previous one clears every marker and all cars are added
    // again; at the 5000 ms polling interval only markers whose car id is missing from the new
    // list are removed.
    if (currentTime - lastUpdateTime > 8750) {
      // clear all markers after some time
      clearCars();
    } else for (MapWrapper.MarkerWrapper marker : new ConcurrentLinkedDeque<>(markers)) {
      // drop the marker of a car that is no longer reported
      Car oldCar = (Car) marker.getTag();
      // Iterating over a copy lets markers.remove run inside the loop without a
      // ConcurrentModificationException.
      boolean stayOnMap = false;
      for (Car reportedCar : cars) {
        if (reportedCar.getId() == oldCar.getId()) {
          stayOnMap = true;
          break;
        }
      }
      if (!stayOnMap) {
        markers.remove(marker);
        marker.remove();
      }
    }
    cancelAnimations();
    animators.clear();

    // append/update markers on map
    for (Car car : cars) {
      MapWrapper.MarkerWrapper marker = findMarkerByCarId(car.getId());
      if (marker == null) {
        if (fragment.isAdded()) {
          // New markers are created in a runnable posted to the fragment's view, so they join
          // markers only after this call returns; new cars are skipped while the fragment is
          // detached.
          fragment.requireView().post(() -> addMarker(car));
        }
      } else {
        marker.setRotation((float) car.getPosition().getDirection());
        marker.setPosition(car.getPosition().getLocation().toGeoPoint());
      }
    }

    lastUpdateTime = currentTime;
  }

  public void refreshIcons() {
    synchronized (markers) {
      for (MapWrapper.MarkerWrapper marker : markers) {
        // While the fragment is detached, icons are not rebuilt because loading one needs its
        // activity.
        if (!fragment.isAdded()) continue;

        Car car = (Car) marker.getTag();
        MapWrapper.IconHolder icon = carIconFor(car);
        if (icon == null) {
          Timber.e("Skip reDrawCars for " + car);
          continue;
        }

        marker.setIcon(icon);
      }
    }
  }

  public void clearCars() {
    synchronized (markers) {
      cancelAnimations();
      for (MapWrapper.MarkerWrapper marker : markers) {
        if (fragment.isAdded())
          fragment.requireView().post(marker::remove);
      }
      markers.clear();
    }
  }

  public void attach(Fragment fragment, MapWrapper map) {
    this.fragment = fragment;
    this.map = map;
  }
}
