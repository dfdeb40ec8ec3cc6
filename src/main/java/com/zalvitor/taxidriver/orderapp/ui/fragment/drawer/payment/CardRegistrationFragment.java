/*
 * Runs bank-card entry in a web page and then confirms the result with the server by polling.
 * loadCardPage stores a fresh random key as the backup in AppPrefs and opens the configured page
 * with that key. CardWebViewClient watches each finished page for backref.php or timeout.php. A
 * successful backref starts pollCardRegistration with this fragment as listener. onResponse then
 * retries 5 seconds after each pending reply, saves the card and notifies the listener on success,
 * or reloads the page on failure. waitingForCard and the stored backup let onResume either resume
 * polling or start over when the screen returns.
 */
package com.zalvitor.taxidriver.orderapp.ui.fragment.drawer.payment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.StringRes;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zalvitor.taxidriver.halo_taxi.orderapp.R;
import com.zalvitor.taxidriver.orderapp.App;
import com.zalvitor.taxidriver.orderapp.api.ApiClient;
import com.zalvitor.taxidriver.orderapp.api.ApiResponse;
import com.zalvitor.taxidriver.orderapp.enums.PaymentMethod;
import com.zalvitor.taxidriver.orderapp.fragments.AppFragment;
import com.zalvitor.taxidriver.orderapp.helpers.AppPrefs;
import com.zalvitor.taxidriver.orderapp.gson.element.PaymentSettings;
import com.zalvitor.taxidriver.orderapp.gson.element.CardStatusResponse;
import com.zalvitor.taxidriver.orderapp.model.db.AppDatabase;
import com.zalvitor.taxidriver.orderapp.model.db.CardModel;
import com.zalvitor.taxidriver.orderapp.api.dto.CardPollResponse;
import com.zalvitor.taxidriver.orderapp.ui.activity.ActivityMain;

import app.util.log.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

public class CardRegistrationFragment extends AppFragment implements Response.Listener<ApiResponse> {

    private static final String TAG = CardRegistrationFragment.class.getSimpleName();

    /**
     * Created in onCreateView and configured in onActivityCreated, which runs later, so it is not
     * null there.
     */
    private WebView webView;
    private Handler handler;
    /**
     * The retry queued after a PENDING reply. It is kept so onDestroyView can remove it, and
     * cleared as soon as any poll answers.
     */
    private Runnable pendingRetry;
    private CardSelectedListener callback;
    /**
     * True only between a successful backref page and the first poll reply or error; onResume uses
     * it to decide whether to resume.
     */
    private boolean waitingForCard;

    // #####################################################################################
    // region Life cycle

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The client is set before the first load, so the first page's finish is seen too.
        webView.setWebViewClient(new CardWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        loadCardPage();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Re-created by the system, it reports to the parent payment screen.
        if (callback == null) callback = (CardSelectedListener) getParentFragment();
        // Created on the main thread, so queued retries run there and may touch views.
        handler = new Handler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The web view is the whole layout and is kept in webView for loading and hiding pages.
        return webView = new WebView(getActivity());
    }

    @Override
    public void onResponse(ApiResponse apiResponse) {
        // The retry that led here has already run, so onDestroyView has nothing left to remove.
        pendingRetry = null;
        if (checkResponse(apiResponse)) {
            return;
        }

        CardStatusResponse cardPoll = Objects.
                requireNonNull(apiResponse.
                        getResponseAt(0, CardPollResponse.class))
                .cardPoll;

        switch (cardPoll.getStatusEnum()) {
            case SUCCESS:
                ((ActivityMain) requireActivity()).hideProgress();
                waitingForCard = false;

                Logger.info("Registration has been success");
                // Clearing the backup key means a later onResume finds nothing to resume.
                AppPrefs.setBackup(null);

                CardModel card = new CardModel(cardPoll.getCard().token,
                        cardPoll.getCard().mask,
                        cardPoll.getCard().expiration,
                        cardPoll.getCard().cardType,
                        null);

                AppDatabase.getInstance(App.getInstance())
                        .cardDao()
                        .insert(card);

                callback.onCardSelected();
                break;

            case PENDING:
                Logger.info("The action has been pending.");

                // Cleared so that onResume does not start a second poll while the 5000 ms retry is
                // queued. The progress indicator stays visible across retries.
                waitingForCard = false;

                pendingRetry = () -> startPolling();
                handler.postDelayed(pendingRetry, 5000);
                break;

            case FAILED:
                ((ActivityMain) requireActivity()).hideProgress();

                Logger.error("Registration is failed");
                waitingForCard = false;

                AppPrefs.setBackup(null);
                // The key is dropped, and the dialog's OK loads a new page with a fresh key.
                showErrorThen(R.string.error_card_record_failed, () -> loadCardPage());
        }
    }

    @Override
    public void onDestroyView() {
        // Removes a queued retry so that no poll starts after the view is gone.
        if (pendingRetry != null) {
            handler.removeCallbacks(pendingRetry);
        }
        pendingRetry = null;
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // With no stored backup key there is nothing to poll, so the page starts over; otherwise
        // polling resumes for the current key.
        if (waitingForCard) {
            String backup = AppPrefs.getBackup();
            if (TextUtils.isEmpty(backup)) {
                waitingForCard = false;
                loadCardPage();
            } else {
                startPolling();
            }
        }
    }

    // endregion

    // #####################################################################################
    // region ErrorListener

    @Override
    public void handleError(VolleyError volleyError) {
        // Receives poll failures through the error listener in startPolling. The backup key is not
        // cleared here; loadCardPage replaces it when the user confirms the dialog.
        super.handleError(volleyError);
        Logger.error("onErrorResponse " + volleyError.getMessage());

        waitingForCard = false;
        showErrorThen(R.string.error_card_record_failed, () -> loadCardPage());
        ((ActivityMain) requireActivity()).hideProgress();
    }

    // endregion

    private void startPolling() {
        // This fragment is both the success and the error listener, so each reply goes to either
        // onResponse or handleError.
        ApiClient.pollCardRegistration(this, this::handleError);
    }

    private void loadCardPage() {
        waitingForCard = false;

        // A new random key is made for each page load. It goes into the URL and is kept as the
        // backup that onResume checks.
        String backup = UUID.randomUUID().toString();
        AppPrefs.setBackup(backup);

        PaymentSettings[] paymentSettings = App.getConfig().getPaymentSettings();
        String cardLink = null;
        // Takes the first payment setting whose type equals BANKCARD; if none matches, cardLink stays null
        // and String.format writes "null" as the URL prefix.
        for (int i = 0, len = paymentSettings.length; i < len; i++) {
            PaymentSettings setting = paymentSettings[i];
            if (PaymentMethod.BANKCARD.name().equals(setting.getType())) {
                cardLink = setting.getDetail();
                break;
            }
        }
        // A detail of "X/" gives "X/index.php?key=<key>&user_token=<uid>", so the detail is
        // expected to end with a slash.
        String url = String.format("%sindex.php?key=%s&user_token=%s", cardLink, backup, AppPrefs.getOrCreateUid());
        // A result page hid the web view; the new page is shown again.
        webView.setVisibility(View.VISIBLE);
        webView.loadUrl(url);
    }

    private void reportUrl(String msg) {
        // Sends a page URL or note to the server through the same result endpoint that
        // AddBankcardFragment uses for token results.
        ApiClient.sumupCreateTokenResult(msg, new Response.Listener<ApiResponse>() {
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

    private void showErrorThen(@StringRes int text, Runnable okCallback) {
        // getString needs the fragment to be attached, so a callback that arrives after detaching
        // shows nothing.
        if (!isAdded()) {
            return;
        }
        showMessage(getString(text), okCallback);
    }

    private void showMessage(String text, Runnable okCallback) {
        // The dialog has no title. OK runs the callback when one is given; with a null callback it
        // only closes.
        navigator.showSimpleDialog(null, text, getString(android.R.string.ok),
                (dialog, which) -> {
                    if (okCallback != null) {
                        okCallback.run();
                    }
                });
    }

    /**
     * Splits on "&" and each pair at its first "=", URL-decoding both sides as UTF-8. For example,
     * "RT=00%20OK&a=1" gives RT="00 OK" and a="1". A repeated key keeps its last value.
     */
    private static Map<String, String> parseQuery(String url) throws UnsupportedEncodingException {
        Map<String, String> queryPairs = new LinkedHashMap<>();
        String[] pairs = url.split("&");
        for (String pair : pairs) {
            int idx = pair.indexOf("=");
            queryPairs.put(URLDecoder.decode(pair.substring(0, idx), "UTF-8"), URLDecoder.decode(pair.substring(idx + 1), "UTF-8"));
        }
        return queryPairs;
    }

    // #####################################################################################
    // region class constructor

    public CardRegistrationFragment() {
    }

    /**
     * Package-private constructor that takes the listener directly. On re-creation the system uses
     * the no-argument one, and onCreate takes the parent instead.
     */
    CardRegistrationFragment(CardSelectedListener callback) {
        this.callback = callback;
    }

    // endregion

    // #####################################################################################
    // region WebViewClient

    private class CardWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            Logger.info("Url loaded: " + url);
            // Every finished URL is reported to the server before it is examined; a null URL is
            // reported and then ignored.
            if (url == null) {
                reportUrl("Return URL was null");
                return;
            } else {
                reportUrl(url);
            }
            // Only the last path segment is checked, so the query text after backref.php is read
            // from that segment.
            String[] urlParts = url.split("/");
            if (urlParts.length > 0) {
                String urlPart = urlParts[urlParts.length - 1];
                if (urlPart.startsWith("backref.php")) {
                    Logger.info("Card success or error: " + urlPart);
                    try {
                        Map<String, String> map = parseQuery(urlPart.replace("backref.php?", ""));
                        String RT = map.get("RT");
                        boolean success = false;
                        // A trimmed RT counts as success unless it ends with "NOK": "OK" succeeds,
                        // " NOK " fails, and a missing RT counts as failure.
                        if (RT != null) {
                            RT = RT.trim();
                            Logger.info("RT param is: " + RT);
                            success = !RT.endsWith("NOK");
                        }

                        Logger.info("RT param success: " + success);
                        // The page is hidden whatever the result; loadCardPage shows it again.
                        webView.setVisibility(View.INVISIBLE);
                        if (success) {
                            Logger.info("Card record is success");
                            ((ActivityMain) requireActivity()).showProgress();
                            // Wait for the registration result
                            waitingForCard = true;

                            SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                            String formattedDate = dateFormatter.format(new Date(System.currentTimeMillis()));
                            String message = String.format(Locale.getDefault(), getString(R.string.info_card_record_pending), formattedDate);
                            showMessage(message, null);
                            // The backup key stays set here, so onResume can resume polling if the
                            // poll is interrupted.
                            startPolling();
                        } else {
                            Logger.error("Card record is error");
                            waitingForCard = false;
                            // Dropping the key stops onResume from polling, and OK in the dialog
                            // loads a new page.
                            AppPrefs.setBackup(null);

                            showErrorThen(R.string.error_card_record_failed, () -> loadCardPage());
                        }
                    } catch (UnsupportedEncodingException ex) {
                        ((ActivityMain) requireActivity()).hideProgress();
                        Logger.error("Exception caught: " + ex.toString());
                        waitingForCard = false;

                        showErrorThen(R.string.error_card_record_failed_exception, () -> loadCardPage());
                    }
                } else if (urlPart.startsWith("timeout.php")) {
                    // A timeout page leaves the web view visible and starts over with a new page
                    // once the dialog is confirmed.
                    waitingForCard = false;
                    showMessage(getString(R.string.error_card_record_timeout), () -> loadCardPage());
                }
            }
        }
    }

    // endregion
}
