/*
 * Base login form that holds the name, email and avatar views and a fixed list of read-permission
 * names; isFormValid accepts it when the email matches Android's address pattern and each name has
 * at least 2 characters.
 */
package com.zalvitor.taxidriver.orderapp.fragments;

import android.graphics.Bitmap;
import android.util.Patterns;
import android.widget.EditText;
import android.widget.ImageView;

import java.util.Arrays;
import java.util.List;

public class LoginFragment extends AppFragment {

  protected static final List<String> readPermissions = Arrays.asList(
    "email", "public_profile"
  );

  protected EditText firstNameField;
  protected EditText lastNameField;
  protected EditText emailField;
  protected ImageView avatarView;
  protected Bitmap avatarBitmap;

  protected boolean isFormValid() {
    return Patterns.EMAIL_ADDRESS.matcher(emailField.getText()).matches() &&
      firstNameField.getText().length() >= 2 &&
      lastNameField.length() >= 2;
  }
}
