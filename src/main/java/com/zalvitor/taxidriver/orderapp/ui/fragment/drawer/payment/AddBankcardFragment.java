/*
 * Collects a card number, holder name, expiry and CVV, and enables the confirm button only while
 * all four pass their checks. updateConfirmState is the single gate, and every field watcher
 * re-runs it. Confirming makes two chained asynchronous calls: registerCard returns an endpoint
 * URL and a client name, and createToken then sends the card data to that endpoint. A token from a
 * successful reply is stored as a CardModel in the local database before the CardSelectedListener
 * is told. The outcome text of a token attempt goes back through sumupCreateTokenResult, except
 * after a network error when the activity is gone or finishing.
 */
package com.zalvitor.taxidriver.orderapp.ui.fragment.drawer.payment;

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
import com.zalvitor.taxidriver.orderapp.App;
import com.zalvitor.taxidriver.orderapp.api.ApiClient;
import com.zalvitor.taxidriver.orderapp.api.ApiResponse;
import com.zalvitor.taxidriver.orderapp.enums.PaymentMethod;
import com.zalvitor.taxidriver.orderapp.api.dto.RegisterResponse;
import com.zalvitor.taxidriver.orderapp.fragments.NavFragment;
import com.zalvitor.taxidriver.orderapp.helpers.MapHelper;
import com.zalvitor.taxidriver.orderapp.model.db.AppDatabase;
import com.zalvitor.taxidriver.orderapp.model.db.CardModel;
import com.zalvitor.taxidriver.orderapp.ui.view.ExpiryDateWatcher;
import com.zalvitor.taxidriver.orderapp.ui.view.CardNumberWatcher;

import app.util.log.Logger;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class AddBankcardFragment extends NavFragment {

    private EditText cardNumberEdit;
    private EditText expiryEdit;
    private EditText cvvEdit;
    private EditText holderNameEdit;
    private View confirmButton;

    /**
     * Built once per fragment instance in onCreate and attached to each new expiry field in
     * onViewCreated, so it outlives re-creation of the view.
     */
    private TextWatcher expiryWatcher;
    /**
     * Receives onCardSelected after a token has been saved. It is set by the package constructor
     * or, after system re-creation, taken from the parent fragment in onCreate.
     */
    private CardSelectedListener callback;

    //region Constructors

    public AddBankcardFragment() {
    }

    /**
     * Package-private constructor that takes the listener directly. When the system re-creates the
     * fragment it uses the public no-argument one, and onCreate then fills callback.
     */
    AddBankcardFragment(CardSelectedListener callback) {
        this.callback = callback;
    }

    //endregion

    //region Life cycle

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Re-created by the system, it reports to the parent payment screen.
        if (callback == null) callback = (CardSelectedListener) getParentFragment();
        // Expiry changes go through onExpiryChanged, so they re-run the same validation as the
        // other fields.
        expiryWatcher = new ExpiryDateWatcher((s, before) -> onExpiryChanged(s, before));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_bankcard, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        cardNumberEdit = view.findViewById(R.id.edtCardNumber);
        holderNameEdit = view.findViewById(R.id.edtCardHolderName);
        expiryEdit = view.findViewById(R.id.edtCardExpiry);
        cvvEdit = view.findViewById(R.id.edtCardChecksum);
        confirmButton = view.findViewById(R.id.btnConfirm);

        // One watcher is shared by the CVV and holder-name fields, which only need a re-check
        // after each edit.
        TextWatcher myTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateConfirmState();
            }
        };
        cvvEdit.addTextChangedListener(myTextWatcher);
        holderNameEdit.addTextChangedListener(myTextWatcher);

        expiryEdit.addTextChangedListener(expiryWatcher);

        cardNumberEdit.addTextChangedListener(new CardNumberWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // super runs first, so the card-number watcher finishes its own handling of the
                // edit before isComplete reads the text.
                super.afterTextChanged(s);
                updateConfirmState();
            }
        });

        confirmButton.setOnClickListener(button -> onConfirmClicked(button));
        // Runs once after wiring so that an empty form starts with the button disabled, since an
        // empty CVV already fails the length check.
        updateConfirmState();
    }

    /**
     * All four checks must pass: the expiry must parse, the CVV must have at least 3 characters
     * with no upper limit here, the untrimmed holder name must be non-empty, and the card number
     * must be complete. For example, a CVV of "12" keeps the button disabled whatever the other
     * fields hold.
     */
    private void updateConfirmState() {
        boolean enabled = ExpiryDateWatcher.parse(expiryEdit.getText().toString()) != null &&
                cvvEdit.length() >= 3 &&
                holderNameEdit.getText().length() > 0 &&
                CardNumberWatcher.isComplete(cardNumberEdit.getText());
        MapHelper.setButtonEnabled(confirmButton, enabled);
    }

    /**
     * Sends the card data to the URL and client name from registerInfo. The only caller checks
     * registerInfo for null first. Month and year are kept to build the stored expiry text.
     */
    private void createToken(RegisterResponse registerResponse, String number, String name, final String month, String year, String cvv2) throws Exception {
        ApiClient.createSumupToken(Objects.requireNonNull(registerResponse.registerInfo).url,
                registerResponse.registerInfo.clientName,
                number,
                name,
                month,
                year,
                cvv2,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject data) {
                        String message = "Token created with result: ";
                        try {
                            // A JSONException from any missing field ("card", "token",
                            // "last_4_digits" or "type") skips the insert and the callback. The
                            // exception text is added to the reported message instead.
                            JSONObject card = data.getJSONObject("card");

                            // Only a masked number is stored: a last_4_digits of "4242" gives
                            // "xxxx-xxxx-xxxx-4242", and month "07" with year "27" gives the
                            // expiry "07/27".
                            CardModel res = new CardModel(data.getString("token"),
                                    "xxxx-xxxx-xxxx-" + card.getString("last_4_digits"),
                                    month + "/" + year,
                                    PaymentMethod.BANKCARD.name(),
                                    card.getString("type"));

                            AppDatabase db = AppDatabase.getInstance(App.getInstance());
                            db.cardDao().insert(res);
                            message = "Token created with result: " + "successful, saved to local db.";

                            // Called only after the card row is inserted, so the listener can
                            // already read it from the database.
                            callback.onCardSelected();
                        } catch (JSONException ex) {
                            message += "caught JSONException " + ex.getMessage();
                            Logger.exception(ex, "add sumup");
                        }
                        // Reports the outcome text back to the server, for both a saved card and a
                        // JSON failure.
                        ApiClient.sumupCreateTokenResult(message, new Response.Listener<ApiResponse>() {
                            @Override
                            public void onResponse(ApiResponse response) {
                                String message = "onSumUpCreateTokenResult onResponse: success, " + response.toString();
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                String message = "";
                                if (error != null && error.networkResponse != null) {
                                    message = "onSumUpCreateTokenResult onResponse: error, " + "\nGetMessage: " + error.getMessage()
                                            + "\nNetworkResponse data: " + new String(error.networkResponse.data);
                                } else if (error != null) {
                                    message = "onSumUpCreateTokenResult onResponse: error, " + "\nGetMessage: " + error.getMessage();
                                }
                            }
                        });
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        String message = "Create token failed with error: " + error.getMessage();
                        // Toasts and the failure report are skipped when the fragment has no
                        // activity or it is finishing, because getString needs an attached
                        // context.
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            // Without a network response there is no status code, so a generic
                            // try-again message is shown.
                            if (error.networkResponse == null) {
                                Logger.error("createToken: networkResponse error");
                                message += "\nNetworkResponse was null";
                                navigator.showToast(getString(R.string.error_sumup_try_it));
                            } else {
                                String data = new String(error.networkResponse.data);
                                Logger.error("createToken: nr data=" + data);
                                message += "\nNetworkResponse error data: " + data;
                                message += "\nNetworkResponse error code: " + error.networkResponse.statusCode;

                                int code = error.networkResponse.statusCode;
                                // Status codes map to toasts: 400 and 409 have their own strings,
                                // and any other code goes into the generic one, so 502 shows that
                                // string with "502".
                                switch (code) {
                                    case 400:
                                        navigator.showToastRes(R.string.error_sumup_400);
                                        break;
                                    case 409:
                                        navigator.showToastRes(R.string.error_sumup_409);
                                        break;
                                    default:
                                        navigator.showToast(getString(R.string.error_sumup_other, String.valueOf(code)));
                                }
                            }
                            ApiClient.sumupCreateTokenResult(message, new Response.Listener<ApiResponse>() {
                                @Override
                                public void onResponse(ApiResponse response) {
                                    String message = "onSumUpCreateTokenResult onResponse: success, " + response.toString();
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    String message = "";
                                    if (error != null && error.networkResponse != null) {
                                        message = "onSumUpCreateTokenResult onResponse: error, " + "\nGetMessage: " + error.getMessage()
                                                + "\nNetworkResponse data: " + new String(error.networkResponse.data);
                                    } else if (error != null) {
                                        message = "onSumUpCreateTokenResult onResponse: error, " + "\nGetMessage: " + error.getMessage();
                                    }
                                }
                            });
                        }
                    }
                });
    }

    private void onExpiryChanged(String newValue, String prevValue) {
        updateConfirmState();
    }

    /**
     * All fields are read at confirm time into finals that both chained callbacks use. The expiry
     * is split at "/", so "07/27" gives month "07" and year "27". The name is trimmed, but the CVV
     * is sent as typed.
     */
    private void onConfirmClicked(View view) {
        final String number = CardNumberWatcher.getDigits(cardNumberEdit.getText());
        final String name = holderNameEdit.getText().toString().trim();
        final String month = expiryEdit.getText().toString().split("/")[0];
        final String year = expiryEdit.getText().toString().split("/")[1];
        final String cvv2 = cvvEdit.getText().toString();
        // Disabled to stop double submission; both registerCard callbacks re-enable it, except the
        // early return from checkResponse.
        confirmButton.setEnabled(false);

        ApiClient.registerCard(new Response.Listener<ApiResponse>() {
            @Override
            public void onResponse(ApiResponse response) {
                if (checkResponse(response)) {
                    return;
                }
                // Re-enabled before the registration result is examined, so the user can try again
                // if the token step fails or registerInfo is missing.
                confirmButton.setEnabled(true);
                // Only the first response entry is read as the registration result.
                RegisterResponse registerResponse = response.getResponseAt(0, RegisterResponse.class);
                try {
                    if (registerResponse != null && registerResponse.registerInfo != null) {
                        createToken(registerResponse, number, name, month, year, cvv2);
                    } else {
                        // A reply without registerInfo shows the generic error toast with "null"
                        // in place of a code.
                        navigator.showToast(getString(R.string.error_sumup_other, "null"));
                    }
                } catch (Exception ex) {
                    // Exceptions thrown while starting createToken are only logged; no toast is
                    // shown.
                    Logger.exception(ex, "");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                confirmButton.setEnabled(true);
                // A failed registration request shows the generic error with "reg" in place of a
                // code.
                navigator.showToast(getString(R.string.error_sumup_other, "reg"));
            }
        });
    }

    //endregion
}
