/*
 * Builds the request DTOs that ApiClient sends, plus helpers for formatting prices, dates and
 * payment labels. Every request builder starts from createBaseRequest, which carries the user id
 * from AppPrefs.getOrCreateUid and the device language, so each command identifies the user and
 * locale. Gson instances come from newGsonBuilder, which ApiResponse also uses to parse replies.
 */
package com.zalvitor.taxidriver.orderapp.api;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zalvitor.taxidriver.halo_taxi.orderapp.R;
import com.zalvitor.taxidriver.orderapp.App;
import com.zalvitor.taxidriver.orderapp.api.dto.AddressRequest;
import com.zalvitor.taxidriver.orderapp.api.dto.BaseUserRequest;
import com.zalvitor.taxidriver.orderapp.api.dto.CommentRequest;
import com.zalvitor.taxidriver.orderapp.api.dto.EcardRequest;
import com.zalvitor.taxidriver.orderapp.api.dto.LocationRequest;
import com.zalvitor.taxidriver.orderapp.api.dto.LocationUpdateRequest;
import com.zalvitor.taxidriver.orderapp.api.dto.OrderIdRequest;
import com.zalvitor.taxidriver.orderapp.api.dto.PaymentInfoRequest;
import com.zalvitor.taxidriver.orderapp.api.dto.PhoneNumberRequest;
import com.zalvitor.taxidriver.orderapp.api.dto.RateRequest;
import com.zalvitor.taxidriver.orderapp.api.dto.RouteRequest;
import com.zalvitor.taxidriver.orderapp.api.dto.RouteWithAdvancedRequest;
import com.zalvitor.taxidriver.orderapp.api.dto.SmsCodeRequest;
import com.zalvitor.taxidriver.orderapp.api.dto.UserRequest;
import com.zalvitor.taxidriver.orderapp.gson.element.Address;
import com.zalvitor.taxidriver.orderapp.gson.element.BaseElement;
import com.zalvitor.taxidriver.orderapp.gson.element.CardCredentials;
import com.zalvitor.taxidriver.orderapp.gson.element.CardPaymentResult;
import com.zalvitor.taxidriver.orderapp.gson.element.Coordinates;
import com.zalvitor.taxidriver.orderapp.gson.element.FacebookUser;
import com.zalvitor.taxidriver.orderapp.gson.element.LanguageInfo;
import com.zalvitor.taxidriver.orderapp.gson.element.OrderDetails;
import com.zalvitor.taxidriver.orderapp.gson.element.OrderRating;
import com.zalvitor.taxidriver.orderapp.gson.element.PhoneRequest;
import com.zalvitor.taxidriver.orderapp.gson.element.Price;
import com.zalvitor.taxidriver.orderapp.gson.element.TimeInfo;
import com.zalvitor.taxidriver.orderapp.gson.element.TypedAddress;
import com.zalvitor.taxidriver.orderapp.gson.element.UserProfile;
import com.zalvitor.taxidriver.orderapp.gson.element.VerificationCode;
import com.zalvitor.taxidriver.orderapp.helpers.AppPrefs;
import com.zalvitor.taxidriver.orderapp.helpers.GeoPoint;

import java.text.DateFormat;
import java.util.Locale;

/**
 * Creates the correct request json object, which will be send to the servers.
 */

public class RequestFactory {

    /**
     * Used by commands that send nothing beyond the base user and language info.
     */
    static BaseUserRequest emptyRequest() {
        return new BaseUserRequest(createBaseRequest());
    }

    public static CommentRequest commentRequest(String orderId, String comment) {
        return new CommentRequest(createBaseRequest(), orderId, comment);
    }

    public static GsonBuilder newGsonBuilder() {
        return new GsonBuilder();
    }

    static BaseElement cancelOrderRequest(Integer orderId) {
        return new OrderIdRequest(createBaseRequest(), orderId);
    }

    static BaseElement ecardRegistrationRequest(String cardNumber, String pin) {
        return new EcardRequest(createBaseRequest(), new CardCredentials(cardNumber, pin));
    }

    /**
     * Maps a raw JSON string to FacebookUser with a default Gson; malformed input makes Gson
     * throw.
     */
    public static FacebookUser parseFacebookUser(String response) throws Exception {
        Gson gson = newGsonBuilder().create();
        return gson.fromJson(response, FacebookUser.class);
    }

    /**
     * Marks a completed card payment with status "OK" and the given card type and token.
     */
    public static CardPaymentResult createPaymentResult(String cardType, String token) {
        return new CardPaymentResult("OK", cardType, token);
    }

    static BaseElement paymentRequest(CardPaymentResult paymentInfo) {
        return new PaymentInfoRequest(createBaseRequest(), paymentInfo);
    }

    /**
     * Marks an aborted payment with status "CANCELED" and no card type or token.
     */
    public static CardPaymentResult canceledPaymentResult() {
        return new CardPaymentResult("CANCELED", null, null);
    }

    /**
     * Maps payment type codes to localized labels. Null, empty or unrecognized codes give null.
     */
    public static String getPaymentLabel(Context context, String paymentType) {
        if(TextUtils.isEmpty(paymentType)) {
            return null;
        }

        switch (paymentType) {
            case "ONLINE":
                return context.getString(R.string.label_online);
            case "ONBOARD_CASH":
                return context.getString(R.string.label_onboard);
        }
        return null;
    }
    static BaseElement pickupPointsRequest(GeoPoint position) {
        return new LocationRequest(createBaseRequest(), new Coordinates(position));
    }

    static BaseElement getPointsRequest(String name) {
        return new AddressRequest(createBaseRequest(), new Address(name));
    }
    /**
     * Null or empty gives the need-dropoff label, and a single price gives its trimmed formatted
     * text. Two or more give a range built from the first two prices only.
     */
    public static String formatPrices(Price[] prices) {
        if(prices == null || prices.length == 0) {
            return App.getInstance().getString(R.string.label_need_dropoff);
        }
        if (prices.length == 1) {
            return prices[0].getFormatted().trim();
        }

        // The template is built first: "%%" becomes a literal "%", and the first price's fracture
        // sets the number of decimals. With fracture 2 and a second price formatted as "12.50 €",
        // the template is "%.2f - 12.50 €"; a first price of 9.5 then gives "9.50 - 12.50 €", with
        // the decimal separator of the default locale.
        String template = String.format(Locale.getDefault(), "%%.%df - %s", prices[0].getFracture(), prices[1].getFormatted().trim());

        return String.format(Locale.getDefault(),
                template,
                prices[0].getPrice());
    }

    /**
     * Works like formatPrices, except that null or empty gives "" instead of the need-dropoff
     * label.
     */
    public static String formatPricesOrEmpty(Price[] prices) {
        if(prices == null || prices.length == 0) {
            return "";
        }
        return formatPrices(prices);
    }

    static PhoneNumberRequest getSmsCodeRequest(String phoneNumber) {
        return new PhoneNumberRequest(createBaseRequest(), new PhoneRequest(phoneNumber));
    }

    static LocationUpdateRequest pollCarsRequest(GeoPoint position) {
        return new LocationUpdateRequest(createBaseRequest(), position);
    }

    static BaseElement ratingRequest(int rate, String comment) {
        return new RateRequest(createBaseRequest(), new OrderRating(rate, comment));
    }

    /**
     * Public builder for the getRoute request; orderTaxiRequest builds the same inputs into
     * RouteWithAdvancedRequest.
     */
    public static RouteRequest routeRequest(TypedAddress[] addresses, OrderDetails orderDetails) {
        return new RouteRequest(createBaseRequest(), addresses, orderDetails);
    }

    /**
     * serializeNulls writes null fields as explicit JSON nulls instead of leaving them out.
     */
    public static String serialize(BaseElement request) {
        return newGsonBuilder().serializeNulls().create().toJson(request);
    }

    /**
     * Uses a medium date and a short time in the default locale and time zone.
     */
    public static String formatDate(TimeInfo timeInfo) {
        return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(timeInfo.getMillis());
    }

    /**
     * True exactly when at least one price is present.
     */
    public static boolean hasPrices(Price[] prices) {
        if (prices != null && prices.length != 0) {
            double price = prices[0].getPrice();
            return true;
        }
        return false;
    }

    /**
     * Called again for every request, so the language reflects the default locale at the moment
     * the request is built.
     */
    public static LanguageInfo createBaseRequest() {
        return new LanguageInfo(AppPrefs.getOrCreateUid(), Locale.getDefault().getLanguage());
    }

    static RouteWithAdvancedRequest orderTaxiRequest(TypedAddress[] addresses, OrderDetails orderDetails) {
        return new RouteWithAdvancedRequest(createBaseRequest(), addresses, orderDetails);
    }

    static UserRequest registerUserRequest(UserProfile userProfile) {
        return new UserRequest(createBaseRequest(), userProfile);
    }

    static SmsCodeRequest sendSmsCodeRequest(String phoneNumber, String pinCode) {
        return new SmsCodeRequest(createBaseRequest(), new PhoneRequest(phoneNumber), new VerificationCode(pinCode));
    }
}
