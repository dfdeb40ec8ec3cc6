/*
 * Lets the rider rate the driver and leave a comment, then sends both with ApiClient.sendRating
 * and pops the back stack on success. The driver's name and photo URL come from the "name" and
 * "url" fragment arguments, and Glide loads the photo into the avatar. Below five stars a comment
 * is required: onRatingChanged clears the error and adjusts the hint, and submitRating refuses to
 * send and shows an error until text is entered. Server errors go through checkResponse and
 * handleError from AppFragment.
 */
package com.zalvitor.taxidriver.orderapp.ui.fragment.drawer.tracking;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRatingBar;

import com.android.volley.Response;
import com.bumptech.glide.Glide;
import com.zalvitor.taxidriver.halo_taxi.orderapp.R;
import com.zalvitor.taxidriver.orderapp.api.ApiClient;
import com.zalvitor.taxidriver.orderapp.api.ApiResponse;
import com.zalvitor.taxidriver.orderapp.fragments.AppFragment;
import com.zalvitor.taxidriver.orderapp.ui.activity.ActivityMain;

public class FragmentRate extends AppFragment implements RatingBar.OnRatingBarChangeListener {

    private AppCompatRatingBar ratingBar;
    private EditText commentInput;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_rate, null);
    }

    /**
     * Clearing the error on every change removes an earlier "comment required" message as soon as
     * the rating moves. For example, 3 stars leaves an empty hint, and 5 stars shows the
     * "optional" hint.
     */
    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        commentInput.setError(null);
        // A comment is only optional for the top rating.
        if (rating < 5) {
            commentInput.setHint("");
        } else {
            commentInput.setHint(getString(R.string.edittext_hint_optional));
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ActivityMain.applyBottomPadding(view, true);

        ratingBar = view.findViewById(R.id.rbDriver);
        commentInput = view.findViewById(R.id.etComment);
        TextView name = view.findViewById(R.id.tvRateDriver);
        ImageView avatar = view.findViewById(R.id.ivRateDriver);
        ratingBar.setOnRatingBarChangeListener(this);

        view.findViewById(R.id.btnRateSend).setOnClickListener(this::onSendClick);

        // requireArguments throws IllegalStateException if the fragment was created without
        // arguments; missing keys only yield null strings.
        String driverName = requireArguments().getString("name");
        String photoUrl = requireArguments().getString("url");

        name.setText(driverName);

        Glide.with(avatar)
                .load(photoUrl)
                .into(avatar);
    }

    private void onSendClick(View view) {
        submitRating();
    }

    private void submitRating() {
        // Example: 4.5 stars with an empty comment shows the error and sends nothing; 4.5 with
        // text is sent; 5 with an empty comment is sent.
        if (ratingBar.getRating() < 5 && commentInput.getText().length() == 0) {
            commentInput.setError(getString(R.string.edittext_error_low_rating_no_comment));
        } else {
            // The cast drops the fraction, so a 4.5 rating is sent as 4.
            ApiClient.sendRating((int) ratingBar.getRating(), commentInput.getText().toString(), new Response.Listener<ApiResponse>() {
                @Override
                public void onResponse(ApiResponse response) {
                    // When checkResponse has already dealt with the response, this screen stays
                    // where it is.
                    if (checkResponse(response)) {
                        return;
                    }
                    ((ActivityMain) requireActivity()).navController.popBackStack();
                }
            }, this::handleError);
        }
    }
}
