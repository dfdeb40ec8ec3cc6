/*
 * Binds a polling bottom sheet laid out under a LinearLayout: a top image and a row holding call
 * and cancel-order controls, which are plain TextViews rather than buttons. bind finds the four
 * views by id in a fixed order. It either returns the full binding or throws a
 * NullPointerException built from the name of the first id not found.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zalvitor.taxidriver.halo_taxi.orderapp.R;

public final class BottomSheetPollingBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnCall;

  @NonNull
  public final TextView btnCancelOrder;

  @NonNull
  public final ImageView ivTop;

  @NonNull
  public final LinearLayout llCallAndCancel;

  private BottomSheetPollingBinding(@NonNull LinearLayout rootView, @NonNull TextView btnCall,
      @NonNull TextView btnCancelOrder, @NonNull ImageView ivTop,
      @NonNull LinearLayout llCallAndCancel) {
    this.rootView = rootView;
    this.btnCall = btnCall;
    this.btnCancelOrder = btnCancelOrder;
    this.ivTop = ivTop;
    this.llCallAndCancel = llCallAndCancel;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetPollingBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup, so after a break it still holds the missing view's id for
    // getResourceName below.
    missingId: {
      id = R.id.btnCall;
      TextView btnCall = rootView.findViewById(id);
      if (btnCall == null) {
        break missingId;
      }

      id = R.id.btnCancelOrder;
      TextView btnCancelOrder = rootView.findViewById(id);
      if (btnCancelOrder == null) {
        break missingId;
      }

      id = R.id.ivTop;
      ImageView ivTop = rootView.findViewById(id);
      if (ivTop == null) {
        break missingId;
      }

      id = R.id.llCallAndCancel;
      LinearLayout llCallAndCancel = rootView.findViewById(id);
      if (llCallAndCancel == null) {
        break missingId;
      }

      // The root cast comes last, so a root that is not a LinearLayout fails here with
      // ClassCastException.
      return new BottomSheetPollingBinding((LinearLayout) rootView, btnCall, btnCancelOrder, ivTop,
          llCallAndCancel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
