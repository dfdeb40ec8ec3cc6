/*
 * Text watcher that rewrites card input into digits grouped by four with spaces. For example,
 * "123456789" becomes "1234 5678 9". The static helpers strip non-digits and treat 12 or more
 * digits as complete.
 */
package com.zalvitor.taxidriver.orderapp.ui.view;

import android.text.Editable;
import android.text.TextWatcher;

public class CardNumberWatcher implements TextWatcher {
	private boolean isFormatting = false;

	public static String getDigits(Editable text) {
		return text.toString().replaceAll("\\D", "");
	}

	public static boolean isComplete(Editable text) {
		return getDigits(text).length() >= 12;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Replacing the text below calls afterTextChanged again, and this flag stops that repeat
		// pass.
		if (isFormatting) {
			return;
		}
		isFormatting = true;
		String digits = getDigits(s);
		// Each inserted space shifts later digits by one, so the next gap is five positions on.
		for (int i = 4; i < digits.length(); i += 5) {
			if (digits.charAt(i) != ' ') {
				digits = digits.substring(0, i)
						+ " "
						+ digits.substring(i);
			}
		}
		s.replace(0, s.length(), digits);
		isFormatting = false;
	}
}
