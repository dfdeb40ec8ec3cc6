/*
 * Reformats each edit to at most four digits with a slash after the month, then calls the listener
 * with the result and the text before the edit; parse turns a finished value into a Date for the
 * first day of that month.
 */
package com.zalvitor.taxidriver.orderapp.ui.view;

import android.text.Editable;
import android.text.TextWatcher;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats expiry input as "MM/YY" and reports each change with the text it replaced.
 */
public class ExpiryDateWatcher implements TextWatcher {
	private final ChangeListener listener;
	private boolean isFormatting = false;
	private String prevValue = "";

	public ExpiryDateWatcher(ChangeListener listener) {
		this.listener = listener;
	}

	public static Date parse(String text) {
		// Rejects months 00 and 13 and anything that is not exactly two digits, a slash and two
		// digits, so "13/25" returns null without parsing.
		if (!text.matches("(0[1-9]|1[0-2])/\\d{2}")) {
			return null;
		}
		try {
			return new SimpleDateFormat("MM/yy", Locale.US).parse(text);
		} catch (ParseException e) {
			return null;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		// The replace in afterTextChanged fires this watcher again, and the flag keeps that inner
		// call from overwriting the text the user had before the edit.
		if (!isFormatting) {
			prevValue = s.toString();
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (isFormatting) {
			return;
		}
		isFormatting = true;
		// For example, "12/255" becomes digits "12255", is cut to "1225" and shows as "12/25".
		// Backspacing "12/3" leaves "12/", which becomes "12".
		String digits = s.toString().replaceAll("\\D", "");
		if (digits.length() > 4) {
			digits = digits.substring(0, 4);
		}
		if (digits.length() > 2) {
			digits = digits.substring(0, 2) + "/" + digits.substring(2);
		}
		s.replace(0, s.length(), digits);
		isFormatting = false;
		listener.onChanged(s.toString(), prevValue);
	}

	public interface ChangeListener {
		void onChanged(String newValue, String prevValue);
	}
}
