/*
 * Sends each app command to the order server as an HMAC-signed JWT and checks the signature of the
 * reply. Each public command builds a DTO through RequestFactory, and sendCommand turns it into a
 * JSON object. sendSignedRequest wraps that object under "request_<command>", signs it with a key
 * derived from the current signing key, and posts it through the shared Volley queue tagged with
 * the command name. Verified replies become ApiResponse objects and may replace the signing key
 * and server URL used by later calls. getRoutingInformation, which posts to a separate bootstrap
 * address, is what first supplies those two values. Card tokenization does not use the signing
 * path.
 */
package com.zalvitor.taxidriver.orderapp.api;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalvitor.taxidriver.orderapp.App;
import com.zalvitor.taxidriver.orderapp.api.dto.AppInfoMessage;
import com.zalvitor.taxidriver.orderapp.api.dto.AppSettingsResponse;
import com.zalvitor.taxidriver.orderapp.api.dto.BaseResponse;
import com.zalvitor.taxidriver.orderapp.api.dto.BaseUserRequest;
import com.zalvitor.taxidriver.orderapp.api.dto.CommentRequest;
import com.zalvitor.taxidriver.orderapp.api.dto.CouponRequest;
import com.zalvitor.taxidriver.orderapp.api.dto.EmptyRequest;
import com.zalvitor.taxidriver.orderapp.api.dto.LocationUpdateRequest;
import com.zalvitor.taxidriver.orderapp.api.dto.PhoneNumberRequest;
import com.zalvitor.taxidriver.orderapp.api.dto.RouteRequest;
import com.zalvitor.taxidriver.orderapp.api.dto.RouteWithAdvancedRequest;
import com.zalvitor.taxidriver.orderapp.api.dto.SetWayPointRequest;
import com.zalvitor.taxidriver.orderapp.api.dto.SmsCodeRequest;
import com.zalvitor.taxidriver.orderapp.api.dto.SumupTokenRequest;
import com.zalvitor.taxidriver.orderapp.api.dto.UserRequest;
import com.zalvitor.taxidriver.orderapp.gson.element.BaseElement;
import com.zalvitor.taxidriver.orderapp.gson.element.CardPaymentResult;
import com.zalvitor.taxidriver.orderapp.gson.element.OrderDetails;
import com.zalvitor.taxidriver.orderapp.gson.element.TypedAddress;
import com.zalvitor.taxidriver.orderapp.gson.element.UserProfile;
import com.zalvitor.taxidriver.orderapp.helpers.Analytics;
import com.zalvitor.taxidriver.orderapp.helpers.AppPrefs;
import com.zalvitor.taxidriver.orderapp.helpers.GeoPoint;
import com.zalvitor.taxidriver.orderapp.helpers.HashUtil;

import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;

import javax.crypto.spec.SecretKeySpec;

import org.jose4j.jws.JsonWebSignature;
import org.jose4j.jwt.consumer.JwtConsumerBuilder;
import org.jose4j.lang.JoseException;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.log.Logger;

/**
 * Wrapper to handle all outgoing requests.
 * Needs the company server url to be set to be working.
 */
public class ApiClient {

    /**
     * Target of every command except the bootstrap and card tokenization. It is updated from OK
     * replies or restored from AppPrefs.
     */
    private static String serverUrl;
    /**
     * Input to key derivation. It is replaced from the server reply on success, reloaded from
     * AppPrefs on other OK replies, and cleared by getRoutingInformation.
     */
    private static String signingKey;
    /**
     * Created lazily by createInstance and shared by all static command methods through
     * getInstance.
     */
    private static ApiClient instance;
    private final VolleyQueue store;

    /**
     * Holds at most 20 tags and is read by logRequestTags.
     */
    private final ArrayBlockingQueue<String> requestTags = new ArrayBlockingQueue<>(20);

    private ApiClient(Context context) {
        this.store = VolleyQueue.getInstance(context);
    }

    /**
     * Incremented once for each signed request, before the JWT is serialized.
     */
    private int requestCount = 0;
    private int spareCounter = 0;

    /**
     * Sends the phone number that the server should send a verification code to; sendSmsCode then
     * submits that code.
     */
    public static void getSmsCode(final String phoneNumber,
                                  Response.Listener<ApiResponse> onSuccess,
                                  Response.ErrorListener onError) {
        String command = "getSmsCode";
        PhoneNumberRequest content = RequestFactory.getSmsCodeRequest(phoneNumber);
        sendCommand(serverUrl, command, content, onSuccess, onError);
    }

    /**
     * Forwards the card tokenization result string through the signed channel, with the base user
     * and language info added.
     */
    public static void sumupCreateTokenResult(String result,
                                              Response.Listener<ApiResponse> onSuccess,
                                              Response.ErrorListener onError) {
        String command = "sumupCreateTokenResult";
        SumupTokenRequest content = new SumupTokenRequest(RequestFactory.createBaseRequest(), result);
        sendCommand(serverUrl, command, content, onSuccess, onError);
    }

    /**
     * Changes the caller's OrderDetails in place before the request is built from it, so the
     * object passed in carries the defaulted options and beacon regions afterwards.
     */
    public static void orderTaxi(final TypedAddress[] addresses,
                                 OrderDetails orderDetails,
                                 Response.Listener<ApiResponse> onSuccess,
                                 Response.ErrorListener onError) {
        String command = "orderTaxi";
        // Defaults come from the server settings that App holds, so getLoginInformation must have
        // stored them first.
        if (orderDetails.getOrderOptions() == null) {
            orderDetails.setOrderOptions(App.getConfig().getOrderOptions());
        }

        Set<String> beacons = App.getBeacons();
        // A null or empty beacon set leaves the order's visible regions as they were.
        if (beacons != null && beacons.size() != 0) {
            orderDetails.setVisibleBeaconRegions(beacons.toArray(new String[0]));
        }
        RouteWithAdvancedRequest content = RequestFactory.orderTaxiRequest(addresses, orderDetails);
        sendCommand(serverUrl, command, content, onSuccess, onError);
    }

    public static void payment(CardPaymentResult paymentInfo,
                               Response.Listener<ApiResponse> onSuccess,
                               Response.ErrorListener onError) {
        String command = "payment";
        BaseElement content = RequestFactory.paymentRequest(paymentInfo);
        sendCommand(serverUrl, command, content, onSuccess, onError);
    }

    /**
     * Of all the commands, only this one gets the shorter retry policy in sendSignedRequest.
     */
    public static void pollCardRegistration(Response.Listener<ApiResponse> onSuccess,
                                            Response.ErrorListener onError) {
        String command = "pollCardRegistration";
        BaseUserRequest content = RequestFactory.emptyRequest();
        sendCommand(serverUrl, command, content, onSuccess, onError);
    }

    public static void pollCars(GeoPoint position,
                                Response.Listener<ApiResponse> onSuccess,
                                Response.ErrorListener onError) {
        String command = "pollCars";
        LocationUpdateRequest content = RequestFactory.pollCarsRequest(position);
        sendCommand(serverUrl, command, content, onSuccess, onError);
    }

    public static void pollOrder(Response.Listener<ApiResponse> onSuccess,
                                 Response.ErrorListener onError) {
        String command = "pollOrder";
        BaseUserRequest content = RequestFactory.emptyRequest();
        sendCommand(serverUrl, command, content, onSuccess, onError);
    }

    public static void registerCard(Response.Listener<ApiResponse> onSuccess,
                                    Response.ErrorListener onError) {
        String command = "registerCard";
        BaseUserRequest content = RequestFactory.emptyRequest();
        sendCommand(serverUrl, command, content, onSuccess, onError);
    }

    public static void registerUser(UserProfile userProfile,
                                    Response.Listener<ApiResponse> onSuccess,
                                    Response.ErrorListener onError) {
        String command = "registerUser";
        UserRequest content = RequestFactory.registerUserRequest(userProfile);
        sendCommand(serverUrl, command, content, onSuccess, onError);
    }

    /**
     * Signs the wrapped content, posts it, and on a reply verifies it, updates the shared key and
     * URL state, and then calls back.
     */
    private static void sendSignedRequest(String targetUrl,
                                          final String command,
                                          JsonElement content,
                                          Response.Listener<ApiResponse> onSuccess,
                                          Response.ErrorListener onError) {

        // The HMAC key is the UTF-8 bytes of the salted MD5 string of the current signing key, so
        // client and server must derive it the same way. Changing signingKey changes the signature
        // of every later request.
        byte[] key256 = HashUtil.saltedMd5(signingKey).getBytes(StandardCharsets.UTF_8);
        // The listener below captures this key, so the reply is verified with the key used for
        // this request even if signingKey changes before the reply arrives.
        final Key key = new SecretKeySpec(key256, "HS256");

        final JsonWebSignature jws = new JsonWebSignature();
        jws.setKey(key);

        JsonObject jsonObject = new JsonObject();
        // The server expects the body nested under "request_" plus the command, and ApiResponse
        // reads the matching "response_" member. For example, "pollOrder" becomes
        // "request_pollOrder" and "response_pollOrder".
        jsonObject.add("request_" + command, content);

        jws.setPayload(jsonObject.toString());
        jws.setAlgorithmHeaderValue("HS256");

        getInstance().requestCount++;
        String jwt;
        try {
            // If serialization throws JoseException, nothing is queued and onError gets a
            // VolleyError with an empty message.
            jwt = jws.getCompactSerialization();
            Response.Listener<String> listener = new Response.Listener<String>() {
                @Override
                public void onResponse(String responseBody) {
                    String result = "";
                    try {
                        // Turning the reply into claims also checks its signature. A reply that is
                        // not a valid JWT for this key goes to the catch below and reaches
                        // onError, with result still empty.
                        result = new JwtConsumerBuilder()
                                .setVerificationKey(key)
                                .build()
                                .processToClaims(responseBody)
                                .toJson();

                        ApiResponse response = new ApiResponse(result, command);
                        // The claims JSON is passed on only if it parses; otherwise onError
                        // receives its raw text.
                        if (!response.isValid()) {
                            onError.onErrorResponse(new VolleyError(result));
                            return;
                        }

                        BaseResponse baseResponse = response.getFirstResult();
                        // Only an OK first result touches the shared key and URL. Any other reply
                        // leaves them alone but is still passed to onSuccess.
                        if (baseResponse != null && baseResponse.isOk()) {
                            // On success the reply's key becomes the signing key and is persisted.
                            // On other OK replies the persisted key is reloaded, which undoes an
                            // in-memory change such as the clearing done by getRoutingInformation.
                            if (baseResponse.isSuccess()) {
                                signingKey = baseResponse.getKey();
                                AppPrefs.setKey(signingKey);
                            } else {
                                signingKey = AppPrefs.getKey();
                            }

                            String companyUrl;
                            // The server URL follows the same rule: a URL in the reply replaces
                            // and persists the target, and otherwise the persisted one is
                            // restored.
                            if (baseResponse.hasUrl()) {
                                companyUrl = baseResponse.appStatus.getUrl();
                                setServerUrl(companyUrl);
                                AppPrefs.setUrl(companyUrl);
                            } else {
                                setServerUrl(AppPrefs.getUrl());
                            }
                        }

                        // Called for every verified reply, including ones whose first result is
                        // not OK, so callers must check getError or getFirstResult themselves.
                        onSuccess.onResponse(response);
                    } catch (Exception e) {
                        e.printStackTrace();
                        onError.onErrorResponse(new VolleyError(result, e));
                    }
                }
            };

            StringBodyRequest volleyRequest = new StringBodyRequest(targetUrl, listener, onError, jwt);
            // Cancels any pending request tagged with the same command, so only the latest call
            // per command stays in flight. Volley delivers no callbacks for cancelled requests.
            getInstance().cancelRequests(command);
            int priority = 0;
            // pollCardRegistration is the only command with priority 1: a 5-second timeout and one
            // retry. Every other command gets a 5-second timeout and three retries, both with
            // Volley's default backoff multiplier.
            switch (command) {
                case "pollCardRegistration":
                    priority = 1;
                    break;
            }
            if (priority == 0) {
                volleyRequest.setRetryPolicy(new DefaultRetryPolicy(5 * 1000, 3, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            } else {
                volleyRequest.setRetryPolicy(new DefaultRetryPolicy(5 * 1000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            }

            // The tag equals the command name, which is what cancelRequests matches on.
            getInstance().addRequest(volleyRequest, command);
        } catch (JoseException e) {
            e.printStackTrace();
            onError.onErrorResponse(new VolleyError("", e));
        }
    }

    /**
     * Converts a DTO into a Gson object tree so it can be embedded in the signed wrapper.
     */
    private static void sendCommand(String targetUrl,
                                    String command,
                                    BaseElement content,
                                    Response.Listener<ApiResponse> onSuccess,
                                    Response.ErrorListener onError) {

        // content.toString() must produce JSON object text. Otherwise getAsJsonObject throws here,
        // the exception reaches the caller, and neither listener is called.
        String jsonString = content.toString();
        JsonElement jsonElement = JsonParser.parseString(jsonString);
        JsonObject request = jsonElement.getAsJsonObject();

        sendSignedRequest(targetUrl, command, request, onSuccess, onError);
    }

    public static void saveDriverCalled(Response.Listener<ApiResponse> onSuccess,
                                        Response.ErrorListener onError) {
        String command = "saveDriverCalled";
        BaseUserRequest content = RequestFactory.emptyRequest();
        sendCommand(serverUrl, command, content, onSuccess, onError);
    }

    public static void sendCouponCode(String couponCode,
                                      Response.Listener<ApiResponse> onSuccess,
                                      Response.ErrorListener onError) {
        String command = "sendCouponCode";
        CouponRequest content = new CouponRequest(RequestFactory.createBaseRequest(), couponCode);
        sendCommand(serverUrl, command, content, onSuccess, onError);
    }

    public static void sendRating(int rate,
                                  String comment,
                                  Response.Listener<ApiResponse> onSuccess,
                                  Response.ErrorListener onError) {
        String command = "sendRating";
        BaseElement content = RequestFactory.ratingRequest(rate, comment);
        sendCommand(serverUrl, command, content, onSuccess, onError);
    }

    public static void sendSmsCode(String phoneNumber,
                                   String pinCode,
                                   Response.Listener<ApiResponse> onSuccess,
                                   Response.ErrorListener onError) {
        String command = "sendSmsCode";
        SmsCodeRequest content = RequestFactory.sendSmsCodeRequest(phoneNumber, pinCode);
        sendCommand(serverUrl, command, content, onSuccess, onError);
    }

    /**
     * Posts card details as plain JSON straight to targetUrl, outside the signing path. The
     * request is not cached, has a 15-second timeout and one retry, and is tagged "CR" without
     * cancelling earlier ones.
     */
    public static void createSumupToken(String targetUrl,
                                        String apikey,
                                        String cardNumber,
                                        String cardHolder,
                                        String month,
                                        String year,
                                        String cvv,
                                        Response.Listener<JSONObject> onSuccess,
                                        Response.ErrorListener onError) throws JSONException {
        String command = "sumupCreateToken";
        Logger.debug(command);

        // The payload has the shape {"type":"card","card":{name, number, expiry_month,
        // expiry_year, cvv}}.
        JSONObject payload = new JSONObject();
        payload.put("type", "card");

        JSONObject card = new JSONObject();
        card.put("name", cardHolder);
        card.put("number", cardNumber);
        card.put("expiry_month", month);
        card.put("expiry_year", year);
        card.put("cvv", cvv);
        payload.put("card", card);

        JsonObjectRequest jsonObjectRequest =
                new JsonObjectRequest(targetUrl, payload, onSuccess, onError) {

                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("Content-Type", "application/json");
                        // apikey is used as given after "Basic "; no encoding is applied here.
                        params.put("Authorization", "Basic " + apikey);
                        return params;
                    }

                };

        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(15 * 1000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        jsonObjectRequest.setShouldCache(false);

        getInstance().addRequest(jsonObjectRequest, "CR");
    }

    /**
     * Package-private, and returns its argument.
     */
    static String setServerUrl(String url) {
        serverUrl = url;
        return url;
    }

    public static void addFavorite(TypedAddress address,
                                   Response.Listener<ApiResponse> onSuccess,
                                   Response.ErrorListener onError) {
        String command = "addFavorite";
        SetWayPointRequest content = new SetWayPointRequest(RequestFactory.createBaseRequest(), address);
        sendCommand(serverUrl, command, content, onSuccess, onError);
    }

    /**
     * Sends each tag currently held in requestTags as an analytics breadcrumb.
     */
    public static void logRequestTags() {
        for (String requestTag : getInstance().requestTags) {
            Analytics.getInstance().logBreadcrumb(requestTag);
        }
    }

    /**
     * The tag is what makes the request cancellable through cancelRequests.
     */
    private void addRequest(Request<?> request, String requestTag) {
        request.setTag(requestTag);
        store.add(request);
    }

    public static void cancelOrder(Integer orderId,
                                   Response.Listener<ApiResponse> onSuccess,
                                   Response.ErrorListener onError) {
        String command = "cancelOrder";
        BaseElement content = RequestFactory.cancelOrderRequest(orderId);
        sendCommand(serverUrl, command, content, onSuccess, onError);
    }

    /**
     * sendSignedRequest passes a single command; Volley cancels every queued request whose tag
     * equals the given string.
     */
    private void cancelRequests(String... commands) {
        for (String command : commands) {
            store.getQueue().cancelAll(command);

        }
    }

    public static void comment(String orderId,
                               String comment,
                               Response.Listener<ApiResponse> onSuccess,
                               Response.ErrorListener onError) {
        String command = "comment";
        CommentRequest content = RequestFactory.commentRequest(orderId, comment);
        sendCommand(serverUrl, command, content, onSuccess, onError);
    }

    public static void deleteFavorite(TypedAddress address,
                                      Response.Listener<ApiResponse> onSuccess,
                                      Response.ErrorListener onError) {
        String command = "deleteFavorite";
        SetWayPointRequest content = new SetWayPointRequest(RequestFactory.createBaseRequest(), address);
        sendCommand(serverUrl, command, content, onSuccess, onError);
    }

    public static void deleteUser(Response.Listener<ApiResponse> onSuccess,
                                  Response.ErrorListener onError) {
        String command = "deleteUser";
        BaseUserRequest content = RequestFactory.emptyRequest();
        sendCommand(serverUrl, command, content, onSuccess, onError);
    }

    public static void ecardRegistration(String cardNumber,
                                         String pin,
                                         Response.Listener<ApiResponse> onSuccess,
                                         Response.ErrorListener onError) {
        String command = "ecardRegistration";
        BaseElement content = RequestFactory.ecardRegistrationRequest(cardNumber, pin);
        sendCommand(serverUrl, command, content, onSuccess, onError);
    }

    public static void getAdvert(Response.Listener<ApiResponse> onSuccess,
                                 Response.ErrorListener onError) {
        String command = "getAdvert";
        BaseUserRequest content = RequestFactory.emptyRequest();
        sendCommand(serverUrl, command, content, onSuccess, onError);
    }

    public static void getCoupons(Response.Listener<ApiResponse> onSuccess,
                                  Response.ErrorListener onError) {
        String command = "getCoupons";
        BaseUserRequest content = RequestFactory.emptyRequest();
        sendCommand(serverUrl, command, content, onSuccess, onError);
    }

    public static void getHelp(Response.Listener<ApiResponse> onSuccess,
                               Response.ErrorListener onError) {
        String command = "getHelp";
        BaseUserRequest content = RequestFactory.emptyRequest();
        sendCommand(serverUrl, command, content, onSuccess, onError);
    }

    /**
     * Creates the client on first use with the App instance as its context, so App.onCreate must
     * have run.
     */
    public static synchronized ApiClient getInstance() {
        return createInstance(App.getInstance());
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    private static synchronized ApiClient createInstance(Context context) {
        if (instance == null) {
            instance = new ApiClient(context);
        }

        return instance;
    }

    /**
     * Wraps the caller's listener so that the first reply element, read as AppSettingsResponse,
     * becomes the App config when it is OK. The listener is called afterwards in every case, and
     * onError is passed through unchanged.
     */
    public static void getLoginInformation(EmptyRequest content,
                                           final Response.Listener<ApiResponse> listener,
                                           Response.ErrorListener onError) {
        String command = "getLoginInformation";
        Response.Listener<ApiResponse> onSuccess = new Response.Listener<ApiResponse>() {

            @Override
            public void onResponse(ApiResponse response) {
                AppSettingsResponse appSettingsResponse = response.getResponseAt(0, AppSettingsResponse.class);
                if (appSettingsResponse != null && appSettingsResponse.isOk()) {
                    App.setConfig(appSettingsResponse.appSettings);
                }

                listener.onResponse(response);
            }
        };

        sendCommand(serverUrl, command, content, onSuccess, onError);
    }

    /**
     * The caller picks the command name; getPointsByDirection chooses between the pickup and
     * dropoff variants.
     */
    public static void getPoints(String command,
                                 final String name,
                                 Response.Listener<ApiResponse> onSuccess,
                                 Response.ErrorListener onError) {
        BaseElement content = RequestFactory.getPointsRequest(name);
        sendCommand(serverUrl, command, content, onSuccess, onError);
    }

    public static void getPointsByDirection(String name,
                                            boolean isDestination,
                                            Response.Listener<ApiResponse> onSuccess,
                                            Response.ErrorListener onError) {
        // For example, isDestination true sends "getDropoffPoints" and false sends
        // "getPickupPoints".
        String command = isDestination ? "getDropoffPoints" : "getPickupPoints";
        getPoints(command, name, onSuccess, onError);
    }

    public static void getPickupPointsFromLocation(GeoPoint position,
                                                   Response.Listener<ApiResponse> onSuccess,
                                                   Response.ErrorListener onError) {
        // A null position only logs and returns. Neither listener is called, so the caller gets no
        // reply.
        if (position == null) {
            Logger.error("getPickupPointsFromLocation: position null");
            return;
        }

        String command = "getPickupPoints";
        BaseElement content = RequestFactory.pickupPointsRequest(position);

        sendCommand(serverUrl, command, content, onSuccess, onError);
    }

    public static void getRides(Response.Listener<ApiResponse> onSuccess,
                                Response.ErrorListener onError) {
        String command = "getRides";
        BaseUserRequest content = RequestFactory.emptyRequest();
        sendCommand(serverUrl, command, content, onSuccess, onError);
    }

    public static void getRoute(final TypedAddress[] addresses,
                                OrderDetails details,
                                Response.Listener<ApiResponse> onSuccess,
                                Response.ErrorListener onError) {
        String command = "getRoute";
        // Fills missing options from App config the same way orderTaxi does, but attaches no
        // beacon regions.
        if (details.getOrderOptions() == null) {
            details.setOrderOptions(App.getConfig().getOrderOptions());
        }

        RouteRequest content = RequestFactory.routeRequest(addresses, details);
        sendCommand(serverUrl, command, content, onSuccess, onError);
    }

    public static void getRoutingInformation(final Response.Listener<ApiResponse> listener,
                                             Response.ErrorListener onError) {

        // Clears the signing key before the bootstrap request so no key from an earlier session is
        // used. The OK handling in sendSignedRequest then installs the key and server URL from the
        // reply, or restores the persisted ones.
        signingKey = "";
        String command = "getRoutingInformation";

        AppInfoMessage content = new AppInfoMessage();
        // The bootstrap address comes from the system property "orderapp.bootstrap.url", with a
        // built-in default, rather than from serverUrl.
        String url = System.getProperty("orderapp.bootstrap.url", "https://app.orders.example/customer.php");

        // Passes the reply through unchanged to the caller's listener.
        Response.Listener<ApiResponse> onSuccess = new Response.Listener<ApiResponse>() {
            @Override
            public void onResponse(ApiResponse response) {
                listener.onResponse(response);
            }
        };

        sendCommand(url, command, content, onSuccess, onError);
    }

    public static void getServicePoints(Response.Listener<ApiResponse> onSuccess,
                                        Response.ErrorListener onError) {
        String command = "getServicePoints";
        BaseUserRequest content = RequestFactory.emptyRequest();
        sendCommand(serverUrl, command, content, onSuccess, onError);
    }


}
