/*
 * Adapts TextWatcher to a one-method listener that receives both the edited field and its whole
 * new text on every change. Because the field is passed along, one listener can serve several
 * EditText views.
 */
package com.zalvitor.taxidriver.orderapp.adapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class TextChangeWatcher implements TextWatcher {
    private final EditText editText;
    private final TextChangeListener listener;

    public TextChangeWatcher(EditText editText, TextChangeListener listener) {
        this.editText = editText;
        this.listener = listener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs during the edit, before afterTextChanged; s holds the full new text, not only the
        // inserted part.
        listener.onTextEntered(editText, s.toString());
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    public interface TextChangeListener {
        void onTextEntered(EditText editText, String text);
    }
}
