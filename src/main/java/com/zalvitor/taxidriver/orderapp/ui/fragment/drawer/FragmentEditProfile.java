/*
 * Lets the signed-in user edit first name, last name, email, avatar and two notification switches,
 * all prefilled from AppPrefs, and also offers logout and a language choice. Facebook login can
 * fill the name, email and avatar: onClick starts it, onSuccess sends a Graph "me" request, and
 * onCompleted copies the parsed user into the fields and logs out of Facebook again. Every text
 * edit, switch toggle or picked photo re-evaluates the save button through updateSaveButton.
 * saveChanges sends the profile with an optional Base64 JPEG avatar and only on success writes the
 * values to AppPrefs and pops back. Logout asks for confirmation, deletes the user on the server,
 * removes the local avatar and moves to the splash screen.
 */
package com.zalvitor.taxidriver.orderapp.ui.fragment.drawer;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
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
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.android.volley.Response;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.zalvitor.taxidriver.halo_taxi.orderapp.R;
import com.zalvitor.taxidriver.orderapp.App;
import com.zalvitor.taxidriver.orderapp.api.ApiClient;
import com.zalvitor.taxidriver.orderapp.api.ApiResponse;
import com.zalvitor.taxidriver.orderapp.api.RequestFactory;
import com.zalvitor.taxidriver.orderapp.adapter.LanguageAdapter;
import com.zalvitor.taxidriver.orderapp.fragments.LoginFragment;
import com.zalvitor.taxidriver.orderapp.helpers.AppPrefs;
import com.zalvitor.taxidriver.orderapp.helpers.ImagePicker;
import com.zalvitor.taxidriver.orderapp.helpers.LocaleHelper;
import com.zalvitor.taxidriver.orderapp.helpers.MapHelper;
import com.zalvitor.taxidriver.orderapp.gson.element.FacebookUser;
import com.zalvitor.taxidriver.orderapp.gson.element.NotificationSettings;
import com.zalvitor.taxidriver.orderapp.gson.element.UserProfile;
import com.zalvitor.taxidriver.orderapp.presentation.viewmodel.LoadingViewModel;
import com.zalvitor.taxidriver.orderapp.ui.activity.ActivityMain;
import com.zalvitor.taxidriver.orderapp.ui.activity.SplashScreenActivity;

import app.util.log.Logger;

import java.io.File;

import org.json.JSONObject;

public class FragmentEditProfile extends LoginFragment implements View.OnClickListener, FacebookCallback<LoginResult>, GraphRequest.GraphJSONObjectCallback, TextWatcher {

	/**
	 * Sent as the "fields" parameter of the Graph "me" request built in onSuccess.
	 */
	private static final String profileFields = "id,first_name,last_name,email,gender,birthday";
	/**
	 * Clickable area that opens the image picker; setFormEnabled disables it together with the
	 * rest of the form.
	 */
	private View photoLayout;
	/**
	 * Created in onCreate; onActivityResult dereferences it for every result, so it must exist
	 * before any result arrives.
	 */
	private  CallbackManager callbackManager;
	private SwitchCompat emailSwitch;
	private SwitchCompat notificationSwitch;
	private View facebookButton;
	private View logoutButton;
	private View saveButton;

	@Override
	public void onActivityResult(int requestcode, int resultcode, Intent intent){
		super.onActivityResult(requestcode, resultcode, intent);
		// The callback manager returns true when the result belonged to the Facebook login; only
		// otherwise is the photo result checked.
		if (!callbackManager.onActivityResult(requestcode, resultcode, intent)) {
			// 3 is the request code of the photo picker started in onClick
			if(requestcode == 3 && resultcode == Activity.RESULT_OK) {
				(requireView().findViewById(R.id.tvAddPhoto)).setVisibility(View.INVISIBLE);
				avatarView.setVisibility(View.VISIBLE);
				// A non-null avatarBitmap counts as a change in hasChanges and makes saveChanges
				// encode and upload an avatar.
				avatarBitmap = ImagePicker.getImageFromResult(getActivity(), resultcode, intent);
				avatarView.setImageBitmap(avatarBitmap);
				updateSaveButton();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// The callback manager has to exist before the view is created, because onActivityResult passes every
		// activity result to it.
		callbackManager = CallbackManager.Factory.create();
		// Makes this fragment the FacebookCallback, so onSuccess, onCancel and onError receive the
		// outcome of the login started in onClick.
		LoginManager.getInstance().registerCallback(callbackManager, this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent; the fragment framework attaches the returned view itself.
		return inflater.inflate(R.layout.fragment_edit_profile, null, false);
	}

	@Override
	public void onCancel() {
		Logger.debug("onCancel");
		setLoading(false);
	}

	@Override
	public void beforeTextChanged(CharSequence sequence, int start, int count, int after) { }

	@Override
	public void onTextChanged(CharSequence sequence, int start, int before, int count) { }

	@Override
	public void onSuccess(LoginResult loginResult) {
		Logger.debug("loginResult="+loginResult);
		AccessToken accessToken = loginResult.getAccessToken();
		// Without a token no profile can be requested, so the flow stops here.
		if(accessToken == null){
			Logger.error("NULL accessToken");
			setLoading(false);
		} else {
			Logger.debug("accessToken received");
			// The Graph request calls this fragment's onCompleted asynchronously with the
			// requested fields.
			GraphRequest request = GraphRequest.newMeRequest(accessToken, this);
			Bundle parameters = new Bundle();
			parameters.putString("fields", profileFields);
			request.setParameters(parameters);
			request.executeAsync();
		}
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if(id == R.id.btnFacebook) {
			// NATIVE_WITH_FALLBACK tries the installed Facebook app and falls back to a web login;
			// the outcome comes back through onActivityResult, the callback manager and then
			// onSuccess, onCancel or onError.
			LoginManager.getInstance().setLoginBehavior(LoginBehavior.NATIVE_WITH_FALLBACK).logInWithReadPermissions(this, readPermissions);
		}else if(id == R.id.rlPhoto) {
			// Request code 3 is the one matched in onActivityResult.
			startActivityForResult(ImagePicker.createPickerIntent(getActivity()), 3);
		}
	}

	@Override
	public void onCompleted(JSONObject object, GraphResponse response) {
		Logger.info("onSuccess onCompleted"+response.toString());
		try {
			// Parses the raw response text rather than the object argument; any exception from
			// parsing or from filling the fields is only printed, leaving fields already set in
			// place.
			FacebookUser user = RequestFactory.parseFacebookUser(response.getRawResponse());
			firstNameField.setText(user.getFirstName());
			lastNameField.setText(user.getLastName());
			emailField.setText(user.getEmail());
			loadAvatar(Uri.parse(user.getPictureUrl()));
			// Dropping the Facebook session after copying means the next button press starts a
			// fresh login.
			LoginManager.getInstance().logOut();
		} catch (Exception jsonexception) {
			jsonexception.printStackTrace();
		}
		// Reached after both success and failure of the parsing.
		setLoading(false);
	}

	@Override
	public void onViewCreated(View root, Bundle savedInstanceState) {
		super.onViewCreated(root, savedInstanceState);

		// Clears any Facebook session left from earlier before the form is built.
		LoginManager.getInstance().logOut();
		firstNameField = root.findViewById(R.id.edtFirstName);
		lastNameField = root.findViewById(R.id.edtSurName);
		emailField = root.findViewById(R.id.edtEmail);
		avatarView = root.findViewById(R.id.ivAvatar);
		emailSwitch = root.findViewById(R.id.switchEmail);
		notificationSwitch = root.findViewById(R.id.switchNotification);
		facebookButton = root.findViewById(R.id.btnFacebook);
		logoutButton = root.findViewById(R.id.btnLogout);
		saveButton = root.findViewById(R.id.tvButtonSave);
		logoutButton.setOnClickListener(this::onLogoutClicked);
		photoLayout = root.findViewById(R.id.rlPhoto);

		final ActivityMain activity = (ActivityMain) getActivity();
		LoadingViewModel loadingViewModel = activity.getViewModel(LoadingViewModel.class);
		// The activity's loading flag enables or disables the whole form through setFormEnabled
		// for as long as this view lives.
		loadingViewModel.getLoading().observe(getViewLifecycleOwner(), this::setFormEnabled);

		// Fields are filled before the text listeners are attached below, so the prefill itself
		// does not trigger updateSaveButton.
		firstNameField.setText(AppPrefs.getFirstName());
		lastNameField.setText(AppPrefs.getLastName());
		emailField.setText(AppPrefs.getEmail());

		facebookButton.setOnClickListener(this);
		photoLayout.setOnClickListener(this);
		((EditText) (root.findViewById(R.id.edtPhone))).setText(AppPrefs.getPhone());
		final TextView languageLabel = root.findViewById(R.id.tvLanguage);
		final Spinner languageSpinner = root.findViewById(R.id.spLanguage);
		final LanguageAdapter languageAdapter = new LanguageAdapter(com.facebook.FacebookSdk.getApplicationContext());
		languageSpinner.setAdapter(languageAdapter);
		// The tag holds the language currently in effect and is set only while it is still empty,
		// so the listener can compare later picks against it; the label reads R.array.languages at
		// the adapter's index, so that array and the adapter must list languages in the same
		// order.
		if(languageSpinner.getTag() == null){
			int languagePosition = languageAdapter.indexOfLanguage(LocaleHelper.getLanguage(getActivity()));
			languageSpinner.setSelection(languagePosition, false);
			languageLabel.setText(getResources().getStringArray(R.array.languages)[languagePosition]);
			languageSpinner.setTag(languageSpinner.getItemAtPosition(languagePosition));
		}
		languageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View itemView, int itemPosition, long itemId) {
				String selectedLanguage = (String) languageSpinner.getItemAtPosition(itemPosition);
				Logger.debug("onItemSelected: "+selectedLanguage);
				languageLabel.setText(getResources().getStringArray(R.array.languages)[itemPosition]);
				// A selection arriving while no tag is set only records it and never recreates the
				// activity.
				if(languageSpinner.getTag() == null){
					languageSpinner.setTag(selectedLanguage);
					Logger.debug("onItemSelected: recreate skip.");
					return;
				}
				// Example: with the tag holding the active language, picking another item stores
				// the new locale and recreates the activity, while picking the same item again
				// only updates the label.
				if(! selectedLanguage .equals(languageSpinner.getTag())) {
					Logger.debug("onItemSelected: recreate");
					LocaleHelper.setLocale(getActivity(), selectedLanguage);
					// Recreating the activity rebuilds it so the resources of the new locale are
					// used.
					requireActivity().recreate();
				}else
					Logger.debug("onItemSelected: recreate skip..");
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) { }
		});
		// Switches are set before their listeners are attached, so these initial values do not
		// fire onNotificationChanged or onEmailChanged.
		emailSwitch.setChecked(AppPrefs.isMailNotificationsEnabled());
		notificationSwitch.setChecked(AppPrefs.isNotificationsEnabled());
		notificationSwitch.setOnCheckedChangeListener(this::onNotificationChanged);
		emailSwitch.setOnCheckedChangeListener(this::onEmailChanged);
		lastNameField.addTextChangedListener(this);
		firstNameField.addTextChangedListener(this);
		emailField.addTextChangedListener(this);
		saveButton.setOnClickListener(this::onSaveClicked);
		// A previously saved avatar replaces the "add photo" hint; avatarBitmap stays null, so
		// showing it does not count as a change.
		if(App.getAvatarFile().exists()){
			final View v = root.findViewById(R.id.tvAddPhoto);
			v.setVisibility(View.INVISIBLE);
			avatarView.setVisibility(View.VISIBLE);
			avatarView.setImageBitmap(App.getAvatarBitmap());
		}
	}

	@Override
	public void onError(FacebookException facebookexception) {
		Logger.error("onError "+facebookexception);
		setLoading(false);
	}

	private void setLoading(boolean loading) {
	}

	private void updateSaveButton(){
		// Called after every text edit, switch toggle and picked photo.
		MapHelper.setButtonEnabled(saveButton, hasChanges() && isFormValid() && Boolean.TRUE.equals(((ActivityMain) getActivity()).getViewModel(LoadingViewModel.class).getLoading().getValue()));
	}

	private void logout(){
		// Network failures go to handleError; server replies are checked in onResponse.
		ApiClient.deleteUser(new Response.Listener<ApiResponse>() {

			@Override
			public void onResponse(ApiResponse response) {
				// If validateResponse reports the response as handled, the rest is skipped.
				if(validateResponse(response, false)) {
					return;
				}
				// A payload that is not ok shows the server's error and leaves the user on this
				// screen.
				if(response.getPayload().isOk()) {
					/* delete avatar img. */
					App.deleteAvatar();
					DialogInterface.OnClickListener toSplash = (dialog, which) -> {
						startActivity(new Intent(getActivity(), SplashScreenActivity.class));
						// Finishing the activity removes it from the back stack, so Back does not
						// return to the deleted account's screen.
						getActivity().finish();
					};
					// The user moves to the splash screen after confirming the message dialog, or
					// at once when there is no message.
					if(response.getFirstResult().hasMessage())
						getNavigator().showMessageWithListener(response.getError(), toSplash);
					else
						toSplash.onClick(null, 0);
				}else{
					Logger.error("not ok");
					getNavigator().showMessage(response.getError());
				}
			}
		}, this::handleError);
	}

	private boolean hasChanges(){
		// True as soon as any of six checks differs: a picked or Facebook avatar, either switch,
		// or one of three text fields compared with AppPrefs; for example stored first name "Ann"
		// and field text "Ann " give true, because TextUtils.equals compares the characters
		// exactly.
		return avatarBitmap != null
			|| emailSwitch.isChecked() != AppPrefs.isMailNotificationsEnabled()
			|| notificationSwitch.isChecked() != AppPrefs.isNotificationsEnabled()
			|| ! TextUtils.equals(emailField.getText(), AppPrefs.getEmail())
			|| ! TextUtils.equals(lastNameField.getText(), AppPrefs.getLastName())
			|| ! TextUtils.equals(firstNameField.getText(), AppPrefs.getFirstName());
	}

	private void onLogoutConfirmed(DialogInterface dialog, int which){
		// Bound only to the OK button of the logout dialog.
		logout();
	}

	private void onLogoutClicked(View v) {
		showLogoutDialog();
	}

	private void onNotificationChanged(CompoundButton buttonView, boolean isChecked){
		updateSaveButton();
	}

	private void onEmailChanged(CompoundButton buttonView, boolean isChecked){
		updateSaveButton();
	}

	private void onSaveClicked(View v){
		saveChanges();
	}

	@Override
	public void afterTextChanged(Editable editable) {
		updateSaveButton();
	}

	private void loadAvatar(Uri uri){
		Glide.with(this)
			.asBitmap()
			.load(new File(uri.getPath()))
			.into(new BitmapImageViewTarget(avatarView) {
				@Override
				public void onLoadFailed(Drawable errorDrawable) {
					super.onLoadFailed(errorDrawable);
					Logger.error("Load failed");
				}

				@Override
				public void onLoadStarted(Drawable placeholder) {
					super.onLoadStarted(placeholder);

				}
				@Override
				public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
					super.onResourceReady(resource, transition);
					avatarView.setVisibility(View.VISIBLE);
					// Storing the loaded bitmap marks the avatar as changed for hasChanges and
					// saveChanges.
					avatarBitmap = resource;
				}
			});
	}

	private void showLogoutDialog(){
		// Cancel has a null listener and only closes the dialog; OK goes to onLogoutConfirmed and
		// then logout.
		navigator.showDialogWithResIds(0, R.string.message_logout, android.R.string.cancel, null, android.R.string.ok, this::onLogoutConfirmed);
	}

	/**
	 * Driven by the loading flag; the save button additionally needs hasChanges and isFormValid,
	 * and the Facebook button keeps its own colour when enabled.
	 */
	private void setFormEnabled(Boolean enabled) {
		firstNameField.setEnabled(enabled);
		lastNameField.setEnabled(enabled);
		emailField.setEnabled(enabled);
		photoLayout.setEnabled(enabled);
		emailSwitch.setEnabled(enabled);
		notificationSwitch.setEnabled(enabled);
		logoutButton.setEnabled(enabled);
		MapHelper.setButtonEnabled(saveButton, enabled && hasChanges() && isFormValid());
		MapHelper.setButtonEnabledWithColor(facebookButton, enabled, R.color.colorButtonFacebook);
	}

	private void saveChanges(){
		Bitmap bitmap = null;
		String encodedImage = null;
		if(avatarBitmap != null) {
			// Uses the drawable currently shown; a non-bitmap drawable is drawn into an ARGB_8888
			// bitmap of its intrinsic size. If that throws, for example because an intrinsic width
			// of -1 makes createBitmap reject the size, the fallback scales avatarBitmap with
			// scaleTo200.
			try {
				if (avatarView.getDrawable() instanceof BitmapDrawable) {
					BitmapDrawable bitmapDrawable = (BitmapDrawable) avatarView.getDrawable();
					bitmap = bitmapDrawable.getBitmap();
				} else {
					Drawable drawable = avatarView.getDrawable();
					bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth()
							, drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
					Canvas canvas = new Canvas(bitmap);
					drawable.draw(canvas);
				}
			}catch (Exception e){
				Logger.logException(e, "saveChanges");
				bitmap = MapHelper.scaleTo200(avatarBitmap);
			}
			// Base64.DEFAULT wraps the encoded JPEG text with line breaks.
			encodedImage = Base64.encodeToString(MapHelper.toJpegStream(bitmap).toByteArray(), Base64.DEFAULT);
		}
		// Effectively final copy so the anonymous listener can read it.
		final Bitmap finalBitmap = bitmap;
		// The phone number comes from AppPrefs, not from the phone field; encodedImage stays null
		// when no new avatar was chosen.
		UserProfile userprofile = new UserProfile(firstNameField.getText().toString(), lastNameField.getText().toString(), emailField.getText().toString(), AppPrefs.getPhone(), encodedImage, new NotificationSettings(notificationSwitch.isChecked(), emailSwitch.isChecked()));
		ApiClient.registerUser(userprofile, new Response.Listener<ApiResponse>() {
			@Override
			public void onResponse(ApiResponse response) {
				// When checkResponse reports the reply as handled, nothing is stored locally.
				if (checkResponse(response))
					return;

				// Prefs change only after the server accepted the profile, so hasChanges keeps
				// comparing against accepted values.
				AppPrefs.setNotificationsEnabled(notificationSwitch.isChecked());
				AppPrefs.setMailNotificationsEnabled(emailSwitch.isChecked());
				AppPrefs.setMail(emailField.getText().toString());
				AppPrefs.setFirstName(firstNameField.getText().toString());
				AppPrefs.setLastName(lastNameField.getText().toString());
				ActivityMain activity = ((ActivityMain) getActivity());
				activity.loadProfile();
				if(finalBitmap != null) {
					// The uploaded bitmap is written locally and handed to the activity only when
					// an avatar was part of this save.
					MapHelper.saveBitmapAsJpeg(finalBitmap);
					ActivityMain.setProfileImage(activity, finalBitmap);
				}
				// Leaves the edit screen once all local updates are done.
				activity.navController.popBackStack();
			}
		}, this::handleError);
	}
}
