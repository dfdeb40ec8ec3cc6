/*
 * Lets a user fill in first name, last name, email and an optional avatar, then registers them.
 * The Facebook button can prefill these fields. Clicking it starts a Facebook login, and its
 * activity result goes through callbackManager to onSuccess. onSuccess then sends a Graph "me"
 * request, whose onCompleted fills the fields, loads the profile picture with Glide and logs out
 * of Facebook. The photo area opens an image picker under request code 3, and both avatar routes
 * store into avatarBitmap. The next button checks the required fields, encodes the avatar and
 * sends the registration. On success it saves the entries locally and opens the main activity.
 */
package com.zalvitor.taxidriver.orderapp.ui.fragment.init.signin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;

import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.facebook.FacebookException;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.zalvitor.taxidriver.halo_taxi.orderapp.R;
import com.zalvitor.taxidriver.orderapp.api.ApiClient;
import com.zalvitor.taxidriver.orderapp.api.ApiResponse;
import com.zalvitor.taxidriver.orderapp.api.RequestFactory;
import com.zalvitor.taxidriver.orderapp.fragments.LoginFragment;
import com.zalvitor.taxidriver.orderapp.helpers.AppPrefs;
import com.zalvitor.taxidriver.orderapp.helpers.ImagePicker;
import com.zalvitor.taxidriver.orderapp.helpers.MapHelper;
import com.zalvitor.taxidriver.orderapp.gson.element.FacebookUser;
import com.zalvitor.taxidriver.orderapp.gson.element.UserProfile;
import com.zalvitor.taxidriver.orderapp.ui.activity.ActivityMain;


import org.json.JSONObject;

/**
 * One instance serves as click handler, Facebook login callback, Graph response callback and the
 * text watcher of all three fields.
 */
public class FragmentCreateProfile extends LoginFragment implements View.OnClickListener, FacebookCallback<LoginResult>, com.facebook.GraphRequest.GraphJSONObjectCallback, TextWatcher {
    /**
     * A hint shown when next is pressed with a required field empty; nothing in this class hides
     * it again.
     */
    private View mandatoryFieldsView;
    /**
     * Created in onCreate; onActivityResult passes every result through it first.
     */
    private CallbackManager callbackManager;
    private View nextButton;

    /**
     * Uses the inherited isFormValid check and runs after every edit of any of the three fields.
     */
    private void updateNextButtonVisibility() {
        nextButton.setVisibility(isFormValid() ? View.VISIBLE : View.GONE);
    }

    /**
     * Takes an Object because it receives a Uri. Glide decodes it as a bitmap into avatarView. A
     * failed load is only logged and leaves avatarBitmap as it was.
     */
    private void loadAvatar(Object url) {
        com.bumptech.glide.Glide.with(this).asBitmap().load(url).into(new BitmapImageViewTarget(avatarView) {
            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                timber.log.Timber.e("Load failed");
            }

            @Override
            public void onLoadStarted(Drawable placeholder) {
                super.onLoadStarted(placeholder);
            }

            @Override
            public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                super.onResourceReady(resource, transition);
                avatarView.setVisibility(View.VISIBLE);
                // Keeping the Facebook picture in avatarBitmap sends it through the same upload
                // path as a picked photo.
                avatarBitmap = resource;
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The Facebook manager returns true when the result belongs to the login flow, so only
        // other request codes reach the switch.
        if (callbackManager.onActivityResult(requestCode, resultCode, data)) return;
        switch (requestCode) {
            // Code 3 is the request code the photo click uses for the image picker.
            case 3:
                if (resultCode == Activity.RESULT_OK) {
                    // INVISIBLE hides the "add photo" label but keeps its layout space.
                    requireView().findViewById(R.id.tvAddPhoto).setVisibility(View.INVISIBLE);
                    avatarView.setVisibility(View.VISIBLE);
                    avatarBitmap = ImagePicker.getImageFromResult(getActivity(), resultCode, data);
                    avatarView.setImageBitmap(avatarBitmap);
                }
                break;
        }
    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        timber.log.Timber.d("loginResult=" + loginResult);
        com.facebook.AccessToken accessToken = loginResult.getAccessToken();
        // Without a token the Graph request can't be made, so the flow ends and clears the busy
        // state.
        if (accessToken == null) {
            timber.log.Timber.e("NULL accessToken");
            setBusy(false);
            return;
        }
        timber.log.Timber.d("accessToken received");
        // Passing this makes onCompleted receive the reply, and the fields parameter limits which
        // profile fields are requested.
        com.facebook.GraphRequest request = com.facebook.GraphRequest.newMeRequest(accessToken, this);
        Bundle parameters = new Bundle();
        parameters.putString("fields", "id,first_name,last_name,email,gender,birthday");
        request.setParameters(parameters);
        request.executeAsync();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the callback is registered and before any activity result arrives.
        // Registering here sends the login outcome to onSuccess, onCancel or onError.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager,
                this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_create_profile, null);
    }

    @Override
    public void onCancel() {
        timber.log.Timber.d("onCancel");
        setBusy(false);
    }

    @Override
    public void afterTextChanged(Editable editable) {
        updateNextButtonVisibility();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Observing with the view lifecycle owner removes the observer when the view is destroyed.
        navigator.getLoadingViewModel().getLoading().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean loading) {
                // Skips updates that arrive while the fragment is detached, when nextButton may
                // belong to a stale view.
                if (isAdded() == false) return;

                MapHelper.setButtonEnabled(nextButton, loading);
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnFacebook) {
            // NATIVE_WITH_FALLBACK tries the Facebook app first and otherwise falls back to
            // another login method. readPermissions is inherited.
            LoginManager.getInstance().setLoginBehavior(com.facebook.login.LoginBehavior.NATIVE_WITH_FALLBACK).logInWithReadPermissions(this, readPermissions);
        } else if (id == R.id.rlPhoto) {
            Intent intent = ImagePicker.createPickerIntent(getActivity());
            startActivityForResult(intent, 3);
        } else if (id == R.id.btnNext) {
            // This check runs separately from isFormValid. If any of the three fields is empty, it
            // shows the hint and stops before any network call.
            if (TextUtils.isEmpty(firstNameField.getText()) ||
                    TextUtils.isEmpty(lastNameField.getText()) ||
                    TextUtils.isEmpty(emailField.getText())) {
                mandatoryFieldsView.setVisibility(View.VISIBLE);
                return;
            }
            String scaledImage = null;
            if (avatarBitmap != null) {
                // The avatar is scaled, saved as JPEG, and its JPEG bytes are Base64-encoded with
                // DEFAULT flags, which add line breaks. Without an avatar the image argument stays
                // null.
                Bitmap scaled = MapHelper.scaleTo200(avatarBitmap);
                MapHelper.saveBitmapAsJpeg(scaled);
                scaledImage = Base64.encodeToString(MapHelper.toJpegStream(scaled).toByteArray(), Base64.DEFAULT);
            }
            // The phone comes from AppPrefs, where the phone screen stored it before opening this
            // one.
            UserProfile profile = new UserProfile(firstNameField.getText().toString(), lastNameField.getText().toString(), emailField.getText().toString(),
                    AppPrefs.getPhone(), scaledImage, null);
            ApiClient.registerUser(profile, new com.android.volley.Response.Listener<ApiResponse>() {
                        @Override
                        public void onResponse(ApiResponse response) {

                            // A true result from checkResponse means the response was already
                            // dealt with.
                            if (checkResponse(response)) return;

                            // Only a response with a URL counts as success: the entered
                            // names and email are then saved locally and the main screen replaces
                            // this activity.
                            if (response.getFirstResult().hasUrl()) {
                                AppPrefs.setFirstName(firstNameField.getText().toString());
                                AppPrefs.setLastName(lastNameField.getText().toString());
                                AppPrefs.setMail(emailField.getText().toString());
                                startActivity(new Intent(getActivity(), ActivityMain.class));
                                requireActivity().finish();
                            } else timber.log.Timber.e("not ok");
                        }
                    },
                    (volleyError) -> handleError(volleyError));
        }
    }

    @Override
    public void onCompleted(JSONObject object, GraphResponse response) {
        timber.log.Timber.i(response.toString());
        try {
            // The raw response text is parsed instead of the JSONObject argument. Any exception
            // skips the remaining steps, including logOut, but setBusy still runs below.
            FacebookUser user = RequestFactory.parseFacebookUser(response.getRawResponse());
            firstNameField.setText(user.getFirstName());
            lastNameField.setText(user.getLastName());
            emailField.setText(user.getEmail());
            loadAvatar(Uri.parse(user.getPictureUrl()));
            // Logging out after copying the data keeps no Facebook session.
            LoginManager.getInstance().logOut();
        } catch (Exception e) {
            e.printStackTrace();
        }
        setBusy(false);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Clearing any Facebook session here makes each button press start a fresh login.
        LoginManager.getInstance().logOut();
        firstNameField = view.findViewById(R.id.edtFirstName);
        lastNameField = view.findViewById(R.id.edtSurName);
        mandatoryFieldsView = view.findViewById(R.id.tvMandatoryFields);
        emailField = view.findViewById(R.id.edtEmail);
        avatarView = view.findViewById(R.id.ivAvatar);
        view.findViewById(R.id.btnFacebook).setOnClickListener(this);
        view.findViewById(R.id.rlPhoto).setOnClickListener(this);
        nextButton = view.findViewById(R.id.btnNext);
        nextButton.setOnClickListener(this);

        // All three fields share this watcher, so editing any of them re-evaluates the next
        // button.
        emailField.addTextChangedListener(this);
        firstNameField.addTextChangedListener(this);
        lastNameField.addTextChangedListener(this);
    }

    @Override
    public void onError(FacebookException exception) {
        timber.log.Timber.e("onError " + exception);
        setBusy(false);
    }

    /**
     * Called at the end of every Facebook path: success, missing token, cancel and error.
     */
    private void setBusy(boolean busy) {
        // Intentionally a no-op.
    }

}
