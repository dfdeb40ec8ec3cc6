/*
 * Binds the main activity layout, whose root is a DrawerLayout containing a navigation view, a
 * toolbar, an app bar, a footer, a progress overlay, a no-internet notice and a scrollable bottom
 * sheet. bind finds the three included bottom sheet sections by id and hands them to the info,
 * payment and polling bindings, whose own bind methods resolve their children. One call to bind
 * therefore yields the whole tree. The inflate overloads create the activity_main layout and pass
 * its root to bind, and any missing required view ends in a NullPointerException naming its
 * resource.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.navigation.NavigationView;
import com.zalvitor.taxidriver.halo_taxi.orderapp.R;
import com.zalvitor.taxidriver.orderapp.ui.view.ImageViewProgress;

public final class MainActivityBinding {
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final BottomSheetInfoBinding bottomSheetInfo;

  @NonNull
  public final BottomSheetPaymentBinding bottomSheetPayment;

  @NonNull
  public final BottomSheetPollingBinding bottomSheetPolling;

  /**
   * Found under the id bottomSheetOpenable, not bottomSheet, and typed as a NestedScrollView. A
   * view with that id but another type fails with ClassCastException in bind.
   */
  @NonNull
  public final NestedScrollView bottomSheet;

  /**
   * The same object as rootView, since bind assigns the root to it directly instead of searching
   * for a child.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final ImageView ivFooter;

  @NonNull
  public final ImageViewProgress ivProgress;

  @NonNull
  public final NavigationView navView;

  @NonNull
  public final RelativeLayout rlProgress;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final AppCompatTextView tvFooter;

  @NonNull
  public final TextView tvNoInternet;

  /**
   * The parameter order differs from the field order: bottomSheet comes before drawerLayout, and
   * the nested bindings come after ivProgress. bind passes its arguments in this parameter order.
   */
  private MainActivityBinding(@NonNull DrawerLayout rootView, @NonNull AppBarLayout appBarLayout,
      @NonNull NestedScrollView bottomSheet, @NonNull DrawerLayout drawerLayout,
      @NonNull ImageView ivFooter, @NonNull ImageViewProgress ivProgress,
      @NonNull BottomSheetInfoBinding bottomSheetInfo,
      @NonNull BottomSheetPaymentBinding bottomSheetPayment,
      @NonNull BottomSheetPollingBinding bottomSheetPolling, @NonNull NavigationView navView,
      @NonNull RelativeLayout rlProgress, @NonNull Toolbar toolbar,
      @NonNull AppCompatTextView tvFooter, @NonNull TextView tvNoInternet) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.bottomSheetInfo = bottomSheetInfo;
    this.bottomSheetPayment = bottomSheetPayment;
    this.bottomSheetPolling = bottomSheetPolling;
    this.bottomSheet = bottomSheet;
    this.drawerLayout = drawerLayout;
    this.ivFooter = ivFooter;
    this.ivProgress = ivProgress;
    this.navView = navView;
    this.rlProgress = rlProgress;
    this.toolbar = toolbar;
    this.tvFooter = tvFooter;
    this.tvNoInternet = tvNoInternet;
  }

  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToParent false so the returned view is the layout root that bind casts
    // to DrawerLayout. A non-null parent must be supplied when attachToParent is true, since
    // addView is called on it.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainActivityBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = rootView.findViewById(id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.bottomSheetOpenable;
      NestedScrollView bottomSheet = rootView.findViewById(id);
      if (bottomSheet == null) {
        break missingId;
      }

      // There is no lookup here, so id still holds the id of bottomSheetOpenable. A root that is
      // not a DrawerLayout fails with ClassCastException before any later lookup runs.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.ivFooter;
      ImageView ivFooter = rootView.findViewById(id);
      if (ivFooter == null) {
        break missingId;
      }

      id = R.id.ivProgress;
      ImageViewProgress ivProgress = rootView.findViewById(id);
      if (ivProgress == null) {
        break missingId;
      }

      id = R.id.llBottomSheetInfo;
      View llBottomSheetInfo = rootView.findViewById(id);
      if (llBottomSheetInfo == null) {
        break missingId;
      }
      // A missing child inside this section throws from BottomSheetInfoBinding.bind with that
      // child's id, not from this method. The section view must also be a LinearLayout for the
      // nested cast to succeed.
      BottomSheetInfoBinding bottomSheetInfo = BottomSheetInfoBinding.bind(llBottomSheetInfo);

      id = R.id.llBottomSheetPayment;
      View llBottomSheetPayment = rootView.findViewById(id);
      if (llBottomSheetPayment == null) {
        break missingId;
      }
      BottomSheetPaymentBinding bottomSheetPayment = BottomSheetPaymentBinding.bind(llBottomSheetPayment);

      id = R.id.llBottomSheetPolling;
      View llBottomSheetPolling = rootView.findViewById(id);
      if (llBottomSheetPolling == null) {
        break missingId;
      }
      BottomSheetPollingBinding bottomSheetPolling = BottomSheetPollingBinding.bind(llBottomSheetPolling);

      id = R.id.navView;
      NavigationView navView = rootView.findViewById(id);
      if (navView == null) {
        break missingId;
      }

      id = R.id.rlProgress;
      RelativeLayout rlProgress = rootView.findViewById(id);
      if (rlProgress == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvFooter;
      AppCompatTextView tvFooter = rootView.findViewById(id);
      if (tvFooter == null) {
        break missingId;
      }

      id = R.id.tvNoInternet;
      TextView tvNoInternet = rootView.findViewById(id);
      if (tvNoInternet == null) {
        break missingId;
      }

      return new MainActivityBinding((DrawerLayout) rootView, appBarLayout, bottomSheet,
          drawerLayout, ivFooter, ivProgress, bottomSheetInfo, bottomSheetPayment,
          bottomSheetPolling, navView, rlProgress, toolbar, tvFooter, tvNoInternet);
    }
    // id holds whichever lookup in this method failed, which can be one of the three section ids
    // but never an id from inside a nested binding.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
