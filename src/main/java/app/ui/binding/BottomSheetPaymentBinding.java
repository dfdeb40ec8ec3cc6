/*
 * Binds the views of a payment bottom sheet: accept and reject buttons, a card spinner with its
 * container, price texts, a coupon price container and a no-card warning. bind resolves each view
 * by id under a LinearLayout root, in field order, and returns a binding whose fields are all
 * non-null. The first lookup that fails ends the search and becomes an exception naming that
 * resource. The constructor is private, so bind is the only way to build this class.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalvitor.taxidriver.halo_taxi.orderapp.R;

public final class BottomSheetPaymentBinding {
  /**
   * Holds the view bind received, cast to LinearLayout when the binding is built, and returned
   * unchanged by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnAccept;

  @NonNull
  public final Button btnReject;

  @NonNull
  public final ConstraintLayout couponPriceContainer;

  @NonNull
  public final ImageView ivBottomSheet;

  @NonNull
  public final Spinner spinnerCard;

  @NonNull
  public final RelativeLayout spinnerContainer;

  @NonNull
  public final TextView tvMessage;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView tvPriceDiscount;

  @NonNull
  public final TextView tvPriceFull;

  @NonNull
  public final TextView tvWarningNoCard;

  private BottomSheetPaymentBinding(@NonNull LinearLayout rootView, @NonNull Button btnAccept,
      @NonNull Button btnReject, @NonNull ConstraintLayout couponPriceContainer,
      @NonNull ImageView ivBottomSheet, @NonNull Spinner spinnerCard,
      @NonNull RelativeLayout spinnerContainer, @NonNull TextView tvMessage,
      @NonNull TextView tvPrice, @NonNull TextView tvPriceDiscount, @NonNull TextView tvPriceFull,
      @NonNull TextView tvWarningNoCard) {
    this.rootView = rootView;
    this.btnAccept = btnAccept;
    this.btnReject = btnReject;
    this.couponPriceContainer = couponPriceContainer;
    this.ivBottomSheet = ivBottomSheet;
    this.spinnerCard = spinnerCard;
    this.spinnerContainer = spinnerContainer;
    this.tvMessage = tvMessage;
    this.tvPrice = tvPrice;
    this.tvPriceDiscount = tvPriceDiscount;
    this.tvPriceFull = tvPriceFull;
    this.tvWarningNoCard = tvWarningNoCard;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetPaymentBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup writes its resource id to id first, so a break from this block carries the id
    // of the missing view to the lines below. A view with the right id but the wrong type fails
    // instead with ClassCastException at its assignment.
    missingId: {
      id = R.id.btnAccept;
      Button btnAccept = rootView.findViewById(id);
      if (btnAccept == null) {
        break missingId;
      }

      id = R.id.btnReject;
      Button btnReject = rootView.findViewById(id);
      if (btnReject == null) {
        break missingId;
      }

      id = R.id.couponPriceContainer;
      ConstraintLayout couponPriceContainer = rootView.findViewById(id);
      if (couponPriceContainer == null) {
        break missingId;
      }

      id = R.id.ivBottomSheet;
      ImageView ivBottomSheet = rootView.findViewById(id);
      if (ivBottomSheet == null) {
        break missingId;
      }

      id = R.id.spinnerCard;
      Spinner spinnerCard = rootView.findViewById(id);
      if (spinnerCard == null) {
        break missingId;
      }

      id = R.id.spinnerContainer;
      RelativeLayout spinnerContainer = rootView.findViewById(id);
      if (spinnerContainer == null) {
        break missingId;
      }

      id = R.id.tvMessage;
      TextView tvMessage = rootView.findViewById(id);
      if (tvMessage == null) {
        break missingId;
      }

      id = R.id.tvPrice;
      TextView tvPrice = rootView.findViewById(id);
      if (tvPrice == null) {
        break missingId;
      }

      id = R.id.tvPriceDiscount;
      TextView tvPriceDiscount = rootView.findViewById(id);
      if (tvPriceDiscount == null) {
        break missingId;
      }

      id = R.id.tvPriceFull;
      TextView tvPriceFull = rootView.findViewById(id);
      if (tvPriceFull == null) {
        break missingId;
      }

      id = R.id.tvWarningNoCard;
      TextView tvWarningNoCard = rootView.findViewById(id);
      if (tvWarningNoCard == null) {
        break missingId;
      }

      // The root is cast only here, after every child was found, so a root that is not a
      // LinearLayout throws ClassCastException rather than the missing-view exception.
      return new BottomSheetPaymentBinding((LinearLayout) rootView, btnAccept, btnReject,
          couponPriceContainer, ivBottomSheet, spinnerCard, spinnerContainer, tvMessage, tvPrice,
          tvPriceDiscount, tvPriceFull, tvWarningNoCard);
    }
    // getResourceName turns the numeric id into its full resource name in the form
    // package:type/entry. For example, a missing spinner gives a message of "Missing required view
    // with ID: " followed by the name ending in id/spinnerCard.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
