/*
 * Picks a default country code for phone entry and gates phone validation behind the shared
 * countdown. The code comes from the default locale's country first, then from the network country
 * ISO reported by TelephonyManager, then from App's config region. It is empty if none of these
 * gives a value. validatePhoneNumber reports ACTIVE_COUNTDOWN while time remains and otherwise
 * checks the number with PhoneValidator.
 */
package com.zalvitor.taxidriver.orderapp.presentation.viewmodel.phone;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import androidx.lifecycle.LiveData;

import com.zalvitor.taxidriver.orderapp.App;
import com.zalvitor.taxidriver.orderapp.validation.PhoneValidator;
import com.zalvitor.taxidriver.orderapp.presentation.repository.countdown.CountdownRepository;

import java.util.Locale;

public class PhoneViewModel extends androidx.lifecycle.AndroidViewModel {

    private final CountdownRepository repository;
    private String countryCode;

    public PhoneViewModel(Application application) {
        super(application);
        // The singleton, so every PhoneViewModel instance shares one countdown.
        repository = CountdownRepository.getInstance();
        countryCode = Locale.getDefault().getCountry();
        if (countryCode.isEmpty()) {
            TelephonyManager tm = (TelephonyManager) application.getSystemService(Context.TELEPHONY_SERVICE);
            // Only consulted when the locale has no country, e.g. a language-only locale.
            if (tm != null)
                countryCode = tm.getNetworkCountryIso();
            if (countryCode.isEmpty())
                countryCode = App.getConfig() == null ? "" : App.getConfig().getRegion();
        }

    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    /**
     * Outcomes of validatePhoneNumber, decided in this order: countdown first, then validity.
     */
    public enum ValidationResult {
        ACTIVE_COUNTDOWN,
        INVALID,
        VALID
    }

    public long getCountdown() {
        return repository.getRemaining();
    }

    public LiveData<Integer> getCountdownLive() { return repository.getCountdown(); }

    public void startCountdown() {
        repository.startCountdown();
    }

    public void cancelCountdown() {
        repository.cancelCountdown();
    }

    /**
     * Does not start the countdown itself; starting it is left to startCountdown.
     */
    public ValidationResult validatePhoneNumber(String phoneNumber) {
        // Any remaining time above zero blocks validation, e.g. 1 ms left still returns
        // ACTIVE_COUNTDOWN.
        if (getCountdown() > 0) {
            String countdownMessage = "validatePhoneNum: countdown at: " + getCountdown();
            return ValidationResult.ACTIVE_COUNTDOWN;
        }

        // Reached only once the countdown is zero or below; validity is decided entirely by
        // PhoneValidator.isValidPhone.
        if (!PhoneValidator.isValidPhone(phoneNumber))
            return ValidationResult.INVALID;

        String validMessage = "validatePhoneNum: valid, countdown at: " + getCountdown();

        return ValidationResult.VALID;
    }

}
