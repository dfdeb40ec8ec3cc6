/*
 * Takes the user's phone number and country, then asks the server to send a verification code.
 * onViewCreated loads the country list and restores the country kept in the activity-scoped
 * PhoneViewModel. It then shows that country's flag and puts its dial code at the front of the
 * input. As the user types, the watcher keeps that prefix, switches country when the number begins
 * with another dial code, and shows the next and terms views once the text is long enough. The
 * picker screen returns a list index that selects a country. Next is checked by the view model,
 * and a valid number is sent to getSmsCode. handleVerifyResponse then opens SMS verification or
 * profile creation.
 */
package com.zalvitor.taxidriver.orderapp.ui.fragment.init.signin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.lifecycle.ViewModelProvider;

import com.zalvitor.taxidriver.halo_taxi.orderapp.R;
import com.zalvitor.taxidriver.orderapp.api.ApiClient;
import com.zalvitor.taxidriver.orderapp.api.ApiResponse;
import com.zalvitor.taxidriver.orderapp.api.dto.HelpResponse;
import com.zalvitor.taxidriver.orderapp.presentation.model.Country;
import com.zalvitor.taxidriver.orderapp.presentation.viewmodel.phone.PhoneViewModel;
import com.zalvitor.taxidriver.orderapp.fragments.AppFragment;
import com.zalvitor.taxidriver.orderapp.helpers.AppPrefs;
import com.zalvitor.taxidriver.orderapp.helpers.CountryCodeList;
import com.zalvitor.taxidriver.orderapp.helpers.MapHelper;
import com.zalvitor.taxidriver.orderapp.gson.element.GsonDescription;
import com.zalvitor.taxidriver.orderapp.ui.activity.ActivityCommonSigninAndProfile;
import com.zalvitor.taxidriver.orderapp.ui.activity.ActivityPhoneNumbers;

import timber.log.Timber;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class FragmentPhone extends AppFragment {
    private PhoneViewModel phoneViewModel;
    /**
     * Dial code of the country last applied by updateFlag. The watcher compares the typed number
     * against it.
     */
    private String countryCode;
    private EditText phoneInput;
    private TextWatcher phoneWatcher;
    /**
     * Dial code currently expected at the start of the input; empty until formatPhoneNumber first
     * runs or while no country is selected.
     */
    private String formattedPrefix = "";
    private CountryCodeList countryManager;
    private Country selectedCountry;

    /**
     * Returns the device language if it appears in R.array.flag_languages, otherwise "en". For
     * example, a device set to a language missing from that array gets "en".
     */
    private String getDefaultLanguage() {
        String language = "en";
        {
            String[] languages = getResources().getStringArray(R.array.flag_languages);

            if (Arrays.asList(languages).contains(Locale.getDefault().getLanguage())) {
                language = Locale.getDefault().getLanguage();
            }
        }
        return language;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_phone, null);
    }

    private void updateFlag() {
        // With no country, this logs through the navigator and returns, leaving the flag image,
        // countryCode and the view model unchanged.
        if (selectedCountry == null) {
            Timber.e("null drawable");
            getNavigator().logMessages("null drawable");
            return;
        }
        // The lowercased country name is used as the drawable name. If loading fails, drawable
        // stays null and the flag image is cleared.
        String codeName = selectedCountry.getName().toLowerCase();

        Drawable drawable = null;
        try {
            drawable = app.drawable.DrawableLoader.loadDrawable(requireActivity(), codeName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ((ImageView) requireView().findViewById(R.id.image_flag)).setImageDrawable(drawable);
        countryCode = selectedCountry.getDialCode();
        // The view model keeps the country name, which findCountry in onViewCreated uses to
        // restore the selection.
        phoneViewModel.setCountryCode(selectedCountry.getName());
    }

    private void loadDescription() {
        ApiClient.getHelp(response -> onDescriptionLoaded(response), (volleyError) -> {
            handleError(volleyError);
        });
    }

    private void onDescriptionLoaded(ApiResponse response) {
        if (checkResponse(response)) return;

        // Opens the help term only when the first result carries one; a null term does nothing.
        GsonDescription term = response.getResponseAt(0, HelpResponse.class).help.term;
        if (term != null) {
            ((ActivityCommonSigninAndProfile) navigator).openHelpTerm(term);
        }
    }

    private void handleVerifyResponse(String number, ApiResponse response) {
        if (checkResponse(response)) return;

        // A response without a URL ends the flow silently.
        if (!response.getFirstResult().hasUrl()) return;

        switch (response.getFirstResult().getStatus()) {
            case NOTHING:
                Bundle bundle = new Bundle();
                // The number is passed under "num", and the resend countdown is started before the
                // SMS screen opens.
                bundle.putString("num", number);
                phoneViewModel.startCountdown();
                ((ActivityCommonSigninAndProfile) navigator).openSmsVerification(bundle);
                break;
            case GET_USER_DATA:
                // Saved so the profile screen can send it with the registration.
                AppPrefs.setPhone(number);
                ((ActivityCommonSigninAndProfile) navigator).openCreateProfile();
                break;
            default:
                getNavigator().logMessages("unhandled action: " + response.getFirstResult().getStatus());
                Timber.e("unhandled action: " + response.getFirstResult().getStatus());
                break;
        }
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        countryManager = new CountryCodeList();

        // Scoped to the activity, so the country and countdown outlive this fragment's view.
        phoneViewModel = new ViewModelProvider(requireActivity()).get(PhoneViewModel.class);

        phoneInput = view.findViewById(R.id.edtPhone);
        phoneWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // If an edit broke the dial-code prefix, formatPhoneNumber restores it. Its
                // setText runs this watcher again, and that second pass sees a correct prefix.
                if ((formattedPrefix.length() > 0) && (!s.toString().startsWith(formattedPrefix))) {
                    formatPhoneNumber();
                }
                // The "fill" tag marks text set after a picker choice. Country detection is
                // skipped once so the picked country is not swapped for another with a matching
                // prefix.
                if ("fill".equals(phoneInput.getTag())) {
                    phoneInput.setTag(null);
                } else {
                    String phoneNum = s.toString();
                    // Input typed without "+" is compared against dial codes in the same form.
                    if (!phoneNum.startsWith("+")) phoneNum = "+" + phoneNum;
                    if (countryManager.isLoaded() && (phoneNum.length() > 1)) {
                        // A country changes only if the number no longer starts with the current
                        // code. The first listed country whose dial code prefixes the number then
                        // wins.
                        for (Country country : countryManager.getCountries()) {
                            if (phoneNum.startsWith(country.getDialCode())) {
                                if ((countryCode == null) || (!phoneNum.startsWith(countryCode))) {
                                    selectedCountry = country;
                                    updateFlag();
                                    break;
                                }
                            }
                        }
                    }
                }
                int visibility;
                // The count includes the prefix, so an 8-character entry keeps next and the terms
                // link hidden.
                if (s.length() < 9) {
                    visibility = View.GONE;
                } else {
                    visibility = View.VISIBLE;
                }
                requireView().findViewById(R.id.btnNext).setVisibility(visibility);
                requireView().findViewById(R.id.tvTerm).setVisibility(visibility);
            }
        };
        phoneInput.addTextChangedListener(phoneWatcher);


        countryManager.load(view.getContext().getApplicationContext(), getDefaultLanguage());
        if (!countryManager.isLoaded()) {
            // Falls back to the "country" list when the language-specific one didn't load.
            countryManager.load(view.getContext().getApplicationContext(),"country");
        }

        selectedCountry = countryManager.findCountry(phoneViewModel.getCountryCode());

        // updateFlag must run before formatPhoneNumber, which reads selectedCountry to build the
        // prefix.
        updateFlag();
        formatPhoneNumber();

        view.findViewById(R.id.rlClickConsumer).setOnClickListener(this::openPhoneNumbers);
        View buttonNext = view.findViewById(R.id.btnNext);
        buttonNext.setOnClickListener(this::onNextClicked);
        view.findViewById(R.id.tvTerm).setOnClickListener(this::openTerms);

        // Passes the shared loading flag to the next button for as long as this view lives.
        navigator.getLoadingViewModel().getLoading().observe(getViewLifecycleOwner(), value -> MapHelper.setButtonEnabled(buttonNext, value));
    }

    private void openPhoneNumbers(View view) {
        Intent intent = new Intent(requireActivity(), ActivityPhoneNumbers.class);
        // The result index is looked up in this same sorted list, so both lists must have the same
        // order.
        intent.putExtra("list", countryManager.getSortedCountries());
        startActivityForResult(intent, 1238);
    }

    private void onNextClicked(View view) {
        switch (phoneViewModel.validatePhoneNumber(phoneInput.getText().toString())) {
            case VALID:
                requestVerificationCode();
                break;
            case ACTIVE_COUNTDOWN:
                // The remaining countdown is shown as minutes and seconds, e.g. 75000 ms gives
                // "1:15"; formatted in UTC, so the time zone's offset is not added.
                SimpleDateFormat countdownFormat = new SimpleDateFormat("m:ss");
                countdownFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                navigator.showToast(getString(R.string.info_resend_time, countdownFormat.format(new Date(phoneViewModel.getCountdown()))));
                break;
            case INVALID:
                phoneInput.setError(getString(R.string.error_invalid_phone_number));
                break;
        }
    }

    private void openTerms(View view) {
        loadDescription();
    }

    private void requestVerificationCode() {
        // The number is captured here so later edits can't change the number saved in the response
        // handler.
        String phoneNumber = phoneInput.getText().toString();
        ApiClient
                .getSmsCode(phoneNumber,
                        response -> handleVerifyResponse(phoneNumber, response),
                        (volleyError) -> handleError(volleyError));
    }

    // Keeps the selected country's dial code as the prefix of the entered number.
    private void formatPhoneNumber() {
        // Without this check, text no longer than the old prefix (only the prefix, or less) would
        // fall through to the final branch and be cleared.
        String source = phoneInput.getText().toString();
        boolean hasChars = source.length() > formattedPrefix.length();
        boolean hasPrefix = (formattedPrefix.length() > 0) && (source.startsWith(formattedPrefix));
        if (hasPrefix && hasChars) {
            // Keeps only the digits after the old prefix. For example, prefix "+49" and text
            // "+49301" give "301".
            source = source.substring((formattedPrefix.length()));
        } else if (!hasPrefix && source.length() > 0) {
            // Rebuilds a damaged prefix by inserting each prefix character where the text differs,
            // then drops it. For example, prefix "+49" and text "+430" become "+4930", leaving
            // "30".
            if (source.contains(formattedPrefix)) source = source.replace(formattedPrefix, "");
            if (formattedPrefix.length() > 0) {
                int counter = 0;
                for (char c : formattedPrefix.toCharArray()) {
                    if ((source.length() > counter) && (source.charAt(counter) == c)) {
                    } else {
                        StringBuilder builder = new StringBuilder(source);
                        builder.insert(counter, c);
                        source = builder.toString();
                    }
                    counter++;
                }
                source = source.substring((formattedPrefix.length()));
            }
        } else {
            source = "";
        }
        if (selectedCountry != null) {
            // The new prefix comes from the selected country, so a country change replaces the old
            // dial code in front of the kept digits.
            formattedPrefix = selectedCountry.getDialCode();
        } else {
            formattedPrefix = "";
        }
        source = formattedPrefix + source;
        phoneInput.setText(source);
        // Moves the cursor to the end after rewriting, so typing continues after the digits.
        phoneInput.setSelection(phoneInput.getText().length());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The country picker reports the chosen list index as its result code.
        if (requestCode == 1238 && resultCode != Activity.RESULT_OK) {
            // The result code is used as an index into the sorted list given to the picker.
            selectedCountry = countryManager.getSortedCountries().get(resultCode);
            updateFlag();
            phoneInput.setTag("fill");
            formatPhoneNumber();
        }

    }

}
