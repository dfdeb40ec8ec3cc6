/*
 * Adds a comment box to the description screen, except on the FAQ page. The base class's
 * onViewCreated runs first and loads the description, which this class then reads to decide what
 * to show. Typing in the field shows or hides the submit button through afterTextChanged. Pressing
 * the button sends the text with the description's id through ApiClient.comment. The field is
 * locked while the request runs and unlocked when the server answers with success or with a
 * network error.
 */
package com.zalvitor.taxidriver.orderapp.ui.fragment.drawer.help;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zalvitor.taxidriver.halo_taxi.orderapp.R;
import com.zalvitor.taxidriver.orderapp.api.ApiClient;
import com.zalvitor.taxidriver.orderapp.api.ApiResponse;
import com.zalvitor.taxidriver.orderapp.ui.activity.ActivityMain;

public class FragmentDescription extends FragmentDescriptionBase implements TextWatcher {

    private EditText commentEdit;
    private View submitButton;


    private void onSubmitClicked(View view) {
        submitComment();
    }

    private void submitComment() {
        // Locked so the text cannot change while it is being sent. It is unlocked at 42 on success
        // or at 49 on error, but it stays locked if checkResponse takes the response.
        commentEdit.setEnabled(false);

        ApiClient.comment(description.id, commentEdit.getText().toString(),
                new Response.Listener<ApiResponse>() {
                    @Override
                    public void onResponse(ApiResponse response) {
                        // When checkResponse returns true the response has been dealt with
                        // elsewhere, so the field is not cleared and no success toast is shown.
                        if (checkResponse(response))
                            return;

                        commentEdit.setText("");
                        commentEdit.setEnabled(true);
                        navigator.showToastRes(R.string.message_successful_commit);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        handleError(error);
                        // The error callback can arrive after the fragment has been detached, so
                        // the field is only touched while it is still added.
                        if(isAdded()) commentEdit.setEnabled(true);
                    }
                });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This layout replaces the base layout, so it must also contain tvContent, which the base
        // looks up.
        return inflater.inflate(R.layout.fragment_description, null);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Empty text hides the button, so a blank comment cannot be submitted; typing one
        // character shows it again.
        submitButton.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Must run first, because it sets description and contentView, which are read below; the
        // arguments must hold a description, or reading its title throws.
        super.onViewCreated(view, savedInstanceState);
        ActivityMain.applyBottomPadding(view, true);
        // On the FAQ page, commentEdit and submitButton stay null; no watcher or click listener is
        // attached, so nothing here uses them.
        if (!getString(R.string.title_faq).equals(description.title)) {
            if (getString(R.string.title_message_to_developers).equals(description.title)) contentView.setVisibility(View.GONE);
            commentEdit = view.findViewById(R.id.edtComment);
            commentEdit.addTextChangedListener(this);

            // The terms page gets no comment box
            int commentVisibility = "TERMS".equals(description.id) ? View.GONE : View.VISIBLE;

            commentEdit.setVisibility(commentVisibility);
            view.findViewById(R.id.tvCommentTitle).setVisibility(commentVisibility);

            submitButton = view.findViewById(R.id.btnSubmit);
            submitButton.setOnClickListener(button -> onSubmitClicked(button));
        }
    }
}
