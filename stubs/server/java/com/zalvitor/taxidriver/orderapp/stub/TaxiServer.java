// Stand-in for the taxi company's order server, with its SMS gateway, dispatcher, drivers and billing pages.
package com.zalvitor.taxidriver.orderapp.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zalvitor.taxidriver.orderapp.helpers.HashUtil;

import org.jose4j.jwa.AlgorithmConstraints;
import org.jose4j.jws.AlgorithmIdentifiers;
import org.jose4j.jws.JsonWebSignature;
import org.jose4j.keys.HmacKey;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * Runs a loopback HTTP server that plays the ride-ordering backend. It accepts signed JSON
 * commands at /customer.php and /api/customer.php, and also serves a card-tokenizing endpoint and
 * a small HTML card form. Each command body is an HS256 JWS whose payload holds one
 * request_<command> object: api verifies it, answer routes it to a handler that reads and changes
 * the in-memory users, orders and card registrations, and the reply is signed back as
 * response_<command>. The public methods drive the dispatcher's side: advanceOrder steps a ride
 * through STATES, and setters switch billing, the card method and an operator notice. All shared
 * state is guarded by the instance monitor, and start must run before any address is asked for.
 */
public class TaxiServer {

    private static final Gson GSON = new Gson();
    /**
     * Order.status is an index into this list, so 0 is SEARCHING and the last index, 5, is RATE,
     * from which advanceOrder or sendRating archives the ride.
     */
    private static final List<String> STATES =
            Arrays.asList("SEARCHING", "ALLOCATED", "ARRIVED", "ONGOING", "PAYMENT_REQUEST", "RATE");

    /**
     * The parsed server-data.json, holding config, fares, addresses, drivers, coupons, adverts,
     * help and service points. Its config is deep-copied before any per-answer change.
     */
    private final JsonObject data;
    private final Random random = new Random();
    /**
     * A random secret of 32 hex characters, chosen per instance. Every ok answer hands it to the
     * app, and requests to the company address must be signed with a key derived from it.
     */
    private final String companyKey = hex(16);
    /**
     * Keyed by the app's user id. user() creates an entry on first sight, so most commands work
     * for an id the server has never seen.
     */
    private final Map<String, User> users = new HashMap<>();
    /**
     * Maps each phone to its pending 4-digit code; the entry is removed once the code has been
     * verified.
     */
    private final Map<String, String> smsCodes = new HashMap<>();
    /**
     * Maps each card-page session key to its registration. index.php fills it, submit.php settles
     * it, and pollCardRegistration reaches it through User.cardKey.
     */
    private final Map<String, Registration> registrations = new HashMap<>();
    /**
     * Holds one entry per command name, overwritten by each new request of that command.
     */
    private final Map<String, JsonObject> lastRequests = new HashMap<>();
    private HttpServer http;
    private String base;
    /**
     * False by default, so card saves and card payments are declined until setBillingAccepts(true)
     * is called.
     */
    private boolean billingAccepts;
    private String notice;
    /**
     * Seeded from config, then written over the BANKCARD entry each time config() builds an
     * answer.
     */
    private String bankcardMethod;
    /**
     * Shared by live orders and preorders, so an id is never given to both.
     */
    private int nextOrderId = 1;

    /**
     * One app user's account and session state. uid changes when sendSmsCode moves an existing
     * account onto the asking id.
     */
    private static class User {
        /**
         * pendingPhone is the number that is waiting for its SMS code. client ties the user to the
         * tokenizing endpoint, and cardKey ties it to the card page.
         */
        String uid, phone, pendingPhone, firstName, lastName, email, image, client, cardKey;
        /**
         * Both default to 1 until registerUser copies the app's settings.
         */
        int notification = 1, emailReport = 1;
        final List<JsonObject> favorites = new ArrayList<>();
        final List<Map<String, Object>> history = new ArrayList<>();
        final List<Map<String, Object>> preorders = new ArrayList<>();
        final List<Map<String, Object>> cards = new ArrayList<>();
        /**
         * Maps each coupon code to its expiry in epoch milliseconds; insertion order keeps the
         * coupon list in the order the coupons were applied.
         */
        final Map<String, Long> coupons = new LinkedHashMap<>();
        final List<String> comments = new ArrayList<>();
        /**
         * Holds the sumupCreateTokenResult texts exactly as the app reported them.
         */
        final List<String> billingLog = new ArrayList<>();
        /**
         * The single live ride, or null; preorders are kept apart in the preorders list.
         */
        Order order;

        User(String uid) {
            this.uid = uid;
        }
    }

    /**
     * A live ride. car, carStart and driver are filled when the status first reaches ALLOCATED.
     */
    private static class Order {
        int id, status, driverCalls;
        String carType, paidBy;
        JsonArray stops;
        JsonObject advanced;
        /**
         * Each point is {lat, lng} in degrees; dropoff is null when the order has only a pickup.
         */
        double[] pickup, dropoff, carStart;
        Map<String, Object> car;
        JsonObject driver;
        /**
         * The straight-line length in metres, summed over the legs between the stops.
         */
        double meters;
        /**
         * price is always set for a live order; discount is null when no coupon applies.
         */
        Double price, discount;
    }

    /**
     * One card-page session. It stays PENDING until submit.php marks it SUCCESS or FAILED, and
     * card is set only on SUCCESS.
     */
    private static class Registration {
        final String uid;
        String status = "PENDING";
        Map<String, Object> card;

        Registration(String uid) {
            this.uid = uid;
        }
    }

    /**
     * Loads the bundled data and seeds bankcardMethod from the BANKCARD payment setting. If
     * several settings match, the last one wins; if none does, the method stays null until
     * setBankcardMethod is called.
     */
    public TaxiServer() {
        data = JsonParser.parseReader(new InputStreamReader(
                TaxiServer.class.getResourceAsStream("server-data.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement p : data.getAsJsonObject("config").getAsJsonArray("paymentSettings")) {
            if ("BANKCARD".equals(str(p.getAsJsonObject(), "type"))) bankcardMethod = str(p.getAsJsonObject(), "method");
        }
    }

    /**
     * Binds port 0 on loopback so the system picks a free port, then records base. url(),
     * companyUrl() and config() all build on base, so before start they read a null base.
     */
    public TaxiServer start() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
        http.start();
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        return this;
    }

    /**
     * stop(0) closes at once without waiting for exchanges still in progress. The server cannot be
     * started again here, since start creates a new one.
     */
    public void stop() {
        if (http != null) http.stop(0);
        http = null;
    }

    /** The bootstrap address: only getRoutingInformation, signed with the empty key. */
    public String url() {
        return base + "/customer.php";
    }

    /**
     * The address every ok answer names as the app's next endpoint; requests sent there are
     * verified with the key derived from companyKey.
     */
    public String companyUrl() {
        return base + "/api/customer.php";
    }

    /**
     * Returns the code still waiting for this phone, or null once it has been verified or was
     * never asked for; this lets a caller act as the SMS receiver.
     */
    public synchronized String lastSmsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** The dispatcher's and driver's part: moves the user's order one status on; from RATE the ride ends (null). */
    public synchronized String advanceOrder(String uid) {
        User u = users.get(uid);
        if (u == null || u.order == null) return null;
        Order o = u.order;
        // From RATE the ride is archived unrated, with 0 stars, and the order is cleared.
        if (o.status == STATES.size() - 1) {
            finish(u, 0, null);
            return null;
        }
        o.status++;
        // On entering ALLOCATED, the nearest car of the ordered type around the pickup is
        // assigned. The driver is picked by order id modulo the driver count, so id 7 with 3
        // drivers gives driver 1.
        if (o.status == 1) {
            Map<String, Object> car = nearest(cars(o.pickup), o.carType);
            o.car = car;
            o.carStart = position(car);
            JsonArray drivers = data.getAsJsonArray("drivers");
            o.driver = drivers.get(o.id % drivers.size()).getAsJsonObject();
        }
        return STATES.get(o.status);
    }

    /**
     * Returns the status name, such as "ONGOING", or null when the user or the live order is
     * missing.
     */
    public synchronized String orderStatus(String uid) {
        User u = users.get(uid);
        return u == null || u.order == null ? null : STATES.get(u.order.status);
    }

    /**
     * The same flag gates the tokenizing endpoint, submit.php on the card page, and card payments.
     */
    public synchronized void setBillingAccepts(boolean accepts) {
        billingAccepts = accepts;
    }

    /** How the app adds a bank card: "INAPP" (tokenizing endpoint) or "URL" (card page). */
    public synchronized void setBankcardMethod(String method) {
        bankcardMethod = method;
    }

    /** The operator's notice (e.g. service suspended): while set, logins get it as a message instead of a start. */
    public synchronized void setNotice(String text) {
        // Passing null lifts the notice, and logins go back to their normal actions.
        notice = text;
    }

    /** Seeds a registered user with a verified phone. */
    public synchronized void addUser(String uid, String phone, String firstName, String lastName, String email) {
        // Setting firstName makes getLoginInformation answer START for this uid.
        User u = user(uid);
        u.phone = phone;
        u.firstName = firstName;
        u.lastName = lastName;
        u.email = email;
    }

    /** The body of the last request_<command> that reached the server, or null. */
    public synchronized JsonObject lastRequest(String command) {
        return lastRequests.get(command);
    }

    /**
     * Routes by path alone, whatever the HTTP method. Any exception becomes a 500 carrying its
     * text, and the finally block closes the exchange on every path.
     */
    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            // api then checks that only getRoutingInformation uses the bootstrap address and that
            // every other command uses the company one.
            if (path.equals("/customer.php") || path.equals("/api/customer.php")) api(ex, path.equals("/customer.php"));
            else if (path.equals("/billing/tokens")) tokenize(ex);
            else if (path.startsWith("/card/")) cardPage(ex, path.substring("/card/".length()));
            else send(ex, 404, "text/plain", "not found");
        } catch (Exception e) {
            send(ex, 500, "text/plain", String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    /**
     * Verifies the JWS body, runs the single request_<command> it carries, and signs the reply
     * with the same key.
     */
    private void api(HttpExchange ex, boolean bootstrap) throws Exception {
        // The key follows the address: it is fixed for bootstrap and derived from companyKey
        // otherwise. Both go through HashUtil.saltedMd5, and the UTF-8 bytes of its result form
        // the HMAC key.
        Key key = new HmacKey(HashUtil.saltedMd5(bootstrap ? "" : companyKey).getBytes(StandardCharsets.UTF_8));
        JsonObject request;
        try {
            JsonWebSignature jws = new JsonWebSignature();
            // Only HS256 is permitted, so a token that names any other algorithm is rejected and
            // falls into the 401 branch.
            jws.setAlgorithmConstraints(new AlgorithmConstraints(
                    AlgorithmConstraints.ConstraintType.PERMIT, AlgorithmIdentifiers.HMAC_SHA256));
            jws.setCompactSerialization(body(ex));
            jws.setKey(key);
            // A wrong key or a changed body gives false here. That case and any parse error both
            // end in the catch as a 401.
            if (!jws.verifySignature()) throw new IllegalArgumentException("signature");
            request = JsonParser.parseString(jws.getPayload()).getAsJsonObject();
        } catch (Exception e) {
            send(ex, 401, "text/plain", "request refused: bad signature");
            return;
        }
        // Only the first member is read, so {"request_pollOrder":{...}} gives the command
        // pollOrder. The prefix is cut off by its length, not compared.
        String name = request.keySet().iterator().next();
        String command = name.substring("request_".length());
        // Refuses getRoutingInformation on the company address and any other command on the
        // bootstrap address.
        if (bootstrap != command.equals("getRoutingInformation")) {
            send(ex, 400, "text/plain", "wrong address for " + command);
            return;
        }
        Map<String, Object> answer;
        // Recording the request and answering it share the monitor with the public methods, so a
        // call such as advanceOrder never interleaves with a handler.
        synchronized (this) {
            JsonObject req = request.getAsJsonObject(name);
            lastRequests.put(command, req);
            answer = answer(command, req);
        }
        JsonWebSignature jws = new JsonWebSignature();
        // The answer is wrapped in a one-element array, as in {"response_pollOrder":[{...}]}.
        jws.setPayload("{\"response_" + command + "\":[" + GSON.toJson(answer) + "]}");
        jws.setAlgorithmHeaderValue(AlgorithmIdentifiers.HMAC_SHA256);
        jws.setKey(key);
        send(ex, 200, "text/plain; charset=utf-8", jws.getCompactSerialization());
    }

    private static String body(HttpExchange ex) throws IOException {
        return new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    /**
     * The declared length is the UTF-8 byte count, so text that is not ASCII still matches its
     * Content-Length.
     */
    private static void send(HttpExchange ex, int code, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * Every command except getRoutingInformation needs UserId.id. user(uid) creates the account on
     * first use, whereas getLoginInformation and deleteUser only look it up.
     */
    private Map<String, Object> answer(String command, JsonObject req) {
        JsonObject userId = obj(req, "UserId");
        String uid = str(userId, "id");
        if (!command.equals("getRoutingInformation") && uid == null) return error("Missing user id");
        switch (command) {
            // The bootstrap reply needs nothing more, because ok() adds the company url and key.
            case "getRoutingInformation": return ok("NOTHING");
            case "getLoginInformation": return login(users.get(uid));
            case "getSmsCode": return getSmsCode(user(uid), str(obj(req, "PhoneNumber"), "number"));
            case "sendSmsCode":
                return sendSmsCode(user(uid), str(obj(req, "PhoneNumber"), "number"), str(obj(req, "SMSCode"), "code"));
            case "registerUser": return registerUser(user(uid), obj(req, "User"));
            case "deleteUser":
                // Removing the entry drops the profile, the orders and the cards; the next command
                // with that uid starts a fresh user.
                if (users.remove(uid) == null) return error("Unknown user");
                return ok("RESTART", "Message", map("type", "CONFIRM", "title", "Account",
                        "message", "Your account has been deleted."));
            case "getPickupPoints":
            // One handler serves both commands. The flag picks the result types and decides
            // whether the service area limits the matches.
            case "getDropoffPoints": return points(user(uid), command.equals("getDropoffPoints"), req);
            case "addFavorite":
            case "deleteFavorite": return favorite(user(uid), obj(req, "WayPoint"), command.equals("addFavorite"));
            case "getRoute": return route(user(uid), req.getAsJsonArray("WayPoints"), obj(req, "Advanced"));
            case "pollCars": return pollCars(user(uid), point(obj(req, "Location")));
            case "orderTaxi": return orderTaxi(user(uid), req.getAsJsonArray("WayPoints"), obj(req, "Advanced"));
            case "pollOrder": return pollOrder(user(uid));
            case "cancelOrder": return cancelOrder(user(uid), obj(req, "Id"));
            case "saveDriverCalled": return saveDriverCalled(user(uid));
            case "getAdvert": return advert(user(uid));
            case "payment": return payment(user(uid), obj(req, "PaymentInfo"));
            case "sendRating": return rating(user(uid), obj(req, "Rate"));
            case "getRides": return rides(user(uid));
            case "getCoupons": return coupons(user(uid));
            case "sendCouponCode": return sendCoupon(user(uid), str(obj(req, "Coupon"), "code"));
            case "getHelp": return help(str(userId, "locale"));
            case "comment": return comment(user(uid), obj(req, "Comment"));
            case "getServicePoints": return servicePoints();
            case "registerCard": return registerCard(user(uid));
            case "pollCardRegistration": return pollCardRegistration(user(uid));
            case "ecardRegistration": return ecard(user(uid), obj(req, "Ecard"));
            case "sumupCreateTokenResult":
                // The report is appended exactly as sent, with no check on it.
                user(uid).billingLog.add(str(req, "SumupCreateTokenResult"));
                return ok("NOTHING");
            default:
                return error("Unknown command " + command);
        }
    }

    /**
     * A notice beats everything else. Otherwise a named user gets START, a verified phone without
     * a name gets GET_USER_DATA, and anyone else, including an unknown uid, gets REGISTER_USER.
     */
    private Map<String, Object> login(User u) {
        if (notice != null) return error(notice);
        String action = u != null && u.firstName != null ? "START"
                : u != null && u.phone != null ? "GET_USER_DATA" : "REGISTER_USER";
        return ok(action, "AppSettings", config());
    }

    private JsonObject config() {
        // A deep copy is taken so the per-answer URLs and method never end up in data. A relative
        // detail such as "x" becomes base + "/x".
        JsonObject config = data.getAsJsonObject("config").deepCopy();
        for (JsonElement e : config.getAsJsonArray("paymentSettings")) {
            JsonObject p = e.getAsJsonObject();
            if (!str(p, "detail").isEmpty()) p.addProperty("detail", base + "/" + str(p, "detail"));
            if ("BANKCARD".equals(str(p, "type"))) p.addProperty("method", bankcardMethod);
        }
        return config;
    }

    /**
     * Numbers of 8 to 15 digits, with an optional leading +, are valid: +3612345678 passes, and
     * 1234567 does not.
     */
    private Map<String, Object> getSmsCode(User u, String phone) {
        if (phone == null || !phone.matches("\\+?[0-9]{8,15}")) return error("The phone number is not valid");
        // The user's own verified number, with no profile yet, skips the SMS and goes straight to
        // profile entry.
        if (phone.equals(u.phone) && u.firstName == null) return ok("GET_USER_DATA");
        // The code is zero-padded to four digits, so 42 becomes "0042". A new request for the same
        // phone replaces the older code.
        String code = String.format(Locale.US, "%04d", random.nextInt(10000));
        smsCodes.put(phone, code);
        u.pendingPhone = phone;
        return ok("NOTHING");
    }

    private Map<String, Object> sendSmsCode(User u, String phone, String code) {
        // The code must match the one stored for this phone, and the phone must be the one this
        // user asked a code for last.
        if (phone == null || code == null || !code.equals(smsCodes.get(phone)) || !phone.equals(u.pendingPhone)) {
            return error("The code is not valid");
        }
        // Removing the code makes it single-use.
        smsCodes.remove(phone);
        // If another account already owns the phone, that account is moved to this uid and
        // replaces the asking user's entry, so the device takes over the existing profile.
        // Iterating over a copy keeps the map safe to change inside the loop.
        for (User other : new ArrayList<>(users.values())) {
            if (other != u && phone.equals(other.phone)) {
                users.remove(other.uid);
                other.uid = u.uid;
                users.put(u.uid, other);
                return ok("NOTHING");
            }
        }
        u.phone = phone;
        return ok("NOTHING");
    }

    private Map<String, Object> registerUser(User u, JsonObject profile) {
        String phone = str(obj(profile, "phone"), "number");
        // A verified phone is required. A phone number in the profile must equal it, while a
        // profile without one is accepted.
        if (u.phone == null || (phone != null && !phone.equals(u.phone))) return error("The phone number is not verified");
        String first = str(profile, "firstName");
        String email = str(obj(profile, "email"), "email");
        if (first == null || first.trim().isEmpty()) return error("Please enter your first name");
        if (email != null && !email.isEmpty() && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return error("The e-mail address is not valid");
        }
        u.firstName = first.trim();
        u.lastName = str(profile, "lastName");
        u.email = email;
        // The stored image is kept when the profile sends none.
        if (str(profile, "image") != null) u.image = str(profile, "image");
        JsonObject settings = obj(profile, "settings");
        // When settings are present, both keys must be there as numbers.
        if (settings != null) u.notification = settings.get("notification").getAsInt();
        if (settings != null) u.emailReport = settings.get("emailReport").getAsInt();
        return ok("START");
    }

    /**
     * Works in two modes. With a Location it turns a map pin into addresses; without one it
     * searches the favourites and then the address book by text.
     */
    private Map<String, Object> points(User u, boolean dropoff, JsonObject req) {
        List<Object> result = new ArrayList<>();
        double[] at = point(obj(req, "Location"));
        if (at != null) {
            // Outside the service area the list is empty, but the answer is still ok.
            if (!inArea(at)) return ok("NOTHING", "Addresses", result);
            JsonObject best = null;
            for (JsonElement e : data.getAsJsonArray("addresses")) {
                JsonObject a = e.getAsJsonObject();
                if (best == null || meters(at, coords(a)) < meters(at, coords(best))) best = a;
            }
            JsonObject pinned = GSON.toJsonTree(map("title", "Pinned location", "lat", at[0], "lng", at[1],
                    "info", String.format(Locale.US, "%.5f, %.5f", at[0], at[1]))).getAsJsonObject();
            // A known address within 150 m stands in for the pin. Beyond that, the pin itself is
            // offered, with its coordinates as info, such as "47.49800, 19.04000".
            JsonObject first = meters(at, coords(best)) <= 150 ? best : pinned;
            result.add(map("type", "P_VALID", "address", address(u, first)));
            for (JsonElement e : data.getAsJsonArray("addresses")) {
                JsonObject a = e.getAsJsonObject();
                // Taxi stands within 1 km of the pin follow the first entry as restricted pickups.
                if (a != first && isTrue(a, "stand") && meters(at, coords(a)) <= 1000) {
                    result.add(map("type", "P_RESTRICTED", "address", address(u, a)));
                }
            }
            return ok("NOTHING", "Addresses", result);
        }
        // A missing query matches everything.
        String query = str(obj(req, "FormattedAddress"), "address");
        List<String> placeIds = new ArrayList<>();
        for (JsonObject f : u.favorites) {
            // Favourites come first. Pickup favourites must lie inside the service area, while
            // dropoff favourites have no limit.
            if (matches(query, str(obj(f, "detailedAddress"), "title") + " " + str(obj(f, "address"), "address"))
                    && (dropoff || inArea(point(obj(f, "location"))))) {
                result.add(map("type", dropoff ? "R_END" : "P_VALID", "address", f));
                // The collected placeIds stop the address book from listing the same place a
                // second time.
                placeIds.add(str(f, "placeId"));
            }
        }
        for (JsonElement e : data.getAsJsonArray("addresses")) {
            JsonObject a = e.getAsJsonObject();
            // The cap counts the favourites too, so the list holds at most 10 entries unless the
            // favourites alone already exceed that.
            if (result.size() >= 10) break;
            if (placeIds.contains(str(a, "placeId")) || !matches(query, str(a, "title") + " " + str(a, "info"))) continue;
            if (!dropoff && !inArea(coords(a))) continue;
            result.add(map("type", dropoff ? "R_END" : isTrue(a, "stand") ? "P_RESTRICTED" : "P_VALID",
                    "address", address(u, a)));
        }
        return ok("NOTHING", "Addresses", result);
    }

    /**
     * Favourites are keyed by placeId, falling back to the address text. Adding a place that is
     * already stored does nothing, and an address with neither key is refused.
     */
    private Map<String, Object> favorite(User u, JsonObject wayPoint, boolean add) {
        JsonObject address = obj(wayPoint, "address");
        String key = favoriteKey(address);
        if (key == null) return error("The address is not valid");
        JsonObject existing = null;
        // The last match wins, but duplicates never arise, because adding skips an existing key.
        for (JsonObject f : u.favorites) if (key.equals(favoriteKey(f))) existing = f;
        if (!add) {
            if (existing == null) return error("The address is not a favourite");
            u.favorites.remove(existing);
            return ok("NOTHING");
        }
        // Only an addition needs a position; a deletion goes by the key alone.
        if (point(obj(address, "location")) == null) return error("The address has no position");
        if (existing == null) {
            // The copy is tagged as a favourite and kept apart from the request tree.
            JsonObject copy = address.deepCopy();
            copy.addProperty("favorite", 1);
            copy.addProperty("source", "favorite");
            u.favorites.add(copy);
        }
        return ok("NOTHING");
    }

    /**
     * Prices every car option over the stops and reports which options have a car near the pickup.
     */
    private Map<String, Object> route(User u, JsonArray stops, JsonObject advanced) {
        List<double[]> points = stopPoints(stops);
        if (points.isEmpty() || points.get(0) == null) return error("Please choose a pickup point");
        if (!inArea(points.get(0))) return error("The pickup point is outside the service area");
        double meters = length(points);
        // A single stop gets availability and pickup times, but no prices.
        boolean priced = points.size() > 1;
        List<Map<String, Object>> cars = cars(points.get(0));
        List<Object> offers = new ArrayList<>();
        Double min = null, max = null;
        for (JsonElement e : data.getAsJsonObject("config").getAsJsonArray("carOptions")) {
            String type = str(e.getAsJsonObject(), "id");
            Map<String, Object> car = nearest(cars, type);
            Double price = priced ? price(type, meters, advanced) : null;
            if (price != null) {
                min = min == null ? price : Math.min(min, price);
                max = max == null ? price : Math.max(max, price);
            }
            // pickupTime is the travel time of the nearest car of that type at speedKmh. map()
            // drops null values, so an unpriced offer carries no price keys.
            offers.add(map("id", type, "price", prices(price), "discountPrice", prices(discounted(u, price)),
                    "isAvailable", car == null ? 0 : 1,
                    "pickupTime", car == null ? null : map("time", seconds(meters(points.get(0), position(car))))));
        }
        // The range holds the cheapest price and, only if it differs, the dearest: 12.5 and 18.0
        // give two entries, while equal prices give one.
        List<Object> range = new ArrayList<>();
        if (min != null) range.add(priceOf(min));
        if (max != null && max > min) range.add(priceOf(max));
        return ok("NOTHING", "Price", priced ? range : null,
                "Route", routeDetails(stops, points, meters), "RouteDetail", offers);
    }

    private Map<String, Object> pollCars(User u, double[] at) {
        // With a live order, the app is told to poll that order instead of showing cars.
        if (u.order != null) return ok("START_POLLING");
        if (at == null) return error("The position is missing");
        return ok("NOTHING", "Cars", cars(at));
    }

    private Map<String, Object> orderTaxi(User u, JsonArray stops, JsonObject advanced) {
        // The checks run in a fixed order: signed in, pickup, service area, forced destination,
        // car type, then a card for ONLINE payment. The first check that fails supplies the
        // message.
        if (u.firstName == null) return error("Please sign in first");
        List<double[]> points = stopPoints(stops);
        if (points.isEmpty() || points.get(0) == null) return error("Please choose a pickup point");
        if (!inArea(points.get(0))) return error("The pickup point is outside the service area");
        JsonObject config = data.getAsJsonObject("config");
        if ("ON".equals(str(config, "forcedDestination")) && points.size() < 2) return error("Please choose a destination");
        // The requested value may be either an option's id or its type; the id is what gets
        // stored.
        String carType = carType(str(obj(advanced, "carType"), "type"));
        if (carType == null) return error("Please choose a car type");
        String payment = str(advanced, "payment");
        if ("ONLINE".equals(payment) && u.cards.isEmpty()) return error("Please add a bank card first");
        double meters = length(points);
        Double price = points.size() > 1 ? price(carType, meters, advanced) : null;
        JsonObject time = obj(advanced, "time");
        // A time in epoch seconds makes the order a preorder. It is stored in the ride list and
        // not as the live order, so a preorder is accepted even while a ride is active.
        if (time != null && time.has("time") && !time.get("time").isJsonNull()) {
            long at = time.get("time").getAsLong() * 1000;
            int minimum = config.get("minimumPreorderTimeInMinutes").getAsInt();
            if ("ON".equals(str(config, "preorderDisabled"))) return error("Preorders are not available");
            // With a 30-minute minimum, a time only 20 minutes ahead is refused.
            if (at < System.currentTimeMillis() + minimum * 60_000L) {
                return error("A preorder must be at least " + minimum + " minutes ahead");
            }
            JsonObject details = advanced.deepCopy();
            details.add("rideStatus", GSON.toJsonTree(map("rideStatusId", "pending",
                    "rideStatusText", "Waiting for confirmation")));
            u.preorders.add(map("id", nextOrderId++, "route", routeDetails(stops, points, meters), "price", prices(price),
                    "discountPrice", prices(discounted(u, price)), "advanced", details));
            return ok("SHOW_PREORDERS");
        }
        if (u.order != null) return error("You already have an active order");
        Order o = new Order();
        o.id = nextOrderId++;
        o.stops = stops;
        o.advanced = advanced;
        o.carType = carType;
        o.pickup = points.get(0);
        o.dropoff = points.size() > 1 ? points.get(points.size() - 1) : null;
        o.meters = meters;
        // An order with no destination is still priced, at the base fare plus the fees of the
        // selected options over zero metres.
        o.price = price == null ? price(carType, 0, advanced) : price;
        o.discount = discounted(u, o.price);
        u.order = o;
        return ok("START_POLLING");
    }

    /**
     * Builds the ride screen from the status alone; the car jumps between fixed points instead of
     * moving.
     */
    private Map<String, Object> pollOrder(User u) {
        Order o = u.order;
        if (o == null) return ok("NOTHING");
        String status = STATES.get(o.status);
        // The car's place depends on the status. There is none while SEARCHING and its start point
        // while ALLOCATED. It is at the pickup during ARRIVED and ONGOING, and afterwards at the
        // dropoff, or at the pickup if there is none.
        double[] car = o.status == 0 ? null : o.status == 1 ? o.carStart
                : o.status <= 3 || o.dropoff == null ? o.pickup : o.dropoff;
        List<Object> cars = new ArrayList<>();
        List<Object> line = new ArrayList<>();
        if (o.status == 0) {
            // While searching, every nearby car of the ordered type is shown.
            for (Map<String, Object> c : cars(o.pickup)) if (((Map<?, ?>) c.get("type")).get("type").equals(o.carType)) cars.add(c);
        } else {
            // Once allocated, the assigned car is copied with its current place and its distance
            // to the pickup.
            Map<String, Object> moved = new LinkedHashMap<>(o.car);
            moved.put("position", map("location", latLng(car), "direction", ((Map<?, ?>) o.car.get("position")).get("direction")));
            moved.put("distance", estimate(meters(car, o.pickup)));
            cars.add(moved);
        }
        // While ALLOCATED the line runs from the car to the pickup; otherwise it runs along the
        // stops.
        for (double[] p : o.status == 1 ? Arrays.asList(car, o.pickup) : stopPoints(o.stops)) line.add(latLng(p));
        double toDestination = o.dropoff == null ? 0 : meters(car == null ? o.pickup : car, o.dropoff);
        // The ETA is the time to the pickup while ALLOCATED and the time to the destination while
        // ONGOING. It is sent as an absolute time in epoch seconds and left out otherwise.
        long eta = o.status == 1 ? seconds(meters(car, o.pickup)) : o.status == 3 ? seconds(toDestination) : 0;
        Map<String, Object> polling = map("stops", o.stops, "cars", cars,
                "price", prices(o.price), "discountPrice", prices(o.discount),
                "distanceToUser", o.status == 1 || o.status == 2 ? estimate(meters(car, o.pickup)) : null,
                "distanceToDestination", o.status == 3 && o.dropoff != null ? estimate(toDestination) : null,
                "travelled", o.status >= 4 ? estimate(o.meters) : null,
                "taxiInfo", taxiInfo(o), "status", status,
                "eta", eta > 0 ? map("time", System.currentTimeMillis() / 1000 + eta) : null,
                "route", line);
        // At RATE the app is told to stop polling.
        return ok(o.status == STATES.size() - 1 ? "NOTHING" : "START_POLLING", "Polling", polling);
    }

    private Map<String, Object> cancelOrder(User u, JsonObject id) {
        JsonElement value = id == null ? null : id.get("id");
        // Without an id, the live order is cancelled, but only while it is SEARCHING or ALLOCATED.
        // With an id, the preorder with that id is removed.
        if (value == null || value.isJsonNull()) {
            if (u.order == null) return error("There is no active order");
            if (u.order.status > 1) return error("The order can no longer be cancelled");
            u.order = null;
            return ok("RESTART");
        }
        int orderId = value.getAsInt();
        // Preorder ids are stored as boxed Integers, so equals matches the boxed orderId.
        if (!u.preorders.removeIf(p -> p.get("id").equals(orderId))) return error("There is no such preorder");
        return ok("NOTHING");
    }

    private Map<String, Object> saveDriverCalled(User u) {
        // Counts calls only once a driver has been assigned.
        if (u.order == null || u.order.driver == null) return error("There is no driver to call");
        u.order.driverCalls++;
        return ok("NOTHING");
    }

    private Map<String, Object> advert(User u) {
        String carType = u.order == null ? null : u.order.carType;
        JsonArray blocks = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("adverts")) {
            JsonObject a = e.getAsJsonObject();
            String forType = str(a, "carType");
            // A typed advert that matches the order's car type wins, the last one if several
            // match. An untyped advert is taken only while nothing has been chosen yet, so an
            // untyped advert followed by a matching typed one gives the typed blocks.
            if (forType == null ? blocks.size() == 0 : forType.equals(carType)) blocks = a.getAsJsonArray("blocks");
        }
        return ok("NOTHING", "Advert", blocks);
    }

    private Map<String, Object> payment(User u, JsonObject info) {
        // Accepted only during PAYMENT_REQUEST. A CANCELED status settles the ride in cash;
        // otherwise the token must be one of the user's cards and billing must accept.
        if (u.order == null || !STATES.get(u.order.status).equals("PAYMENT_REQUEST")) return error("No payment is due");
        if ("CANCELED".equals(str(info, "status"))) {
            u.order.paidBy = "cash";
        } else {
            String token = str(info, "token");
            Map<String, Object> card = null;
            for (Map<String, Object> c : u.cards) if (c.get("token").equals(token)) card = c;
            if (card == null) return error("The card is not registered");
            if (!billingAccepts) return error("The card was declined");
            u.order.paidBy = token;
        }
        // Success moves the order from PAYMENT_REQUEST to RATE.
        u.order.status++;
        return ok("NOTHING");
    }

    private Map<String, Object> rating(User u, JsonObject rate) {
        if (u.order == null || !STATES.get(u.order.status).equals("RATE")) return error("There is no ride to rate");
        // A missing rate counts as 0 stars and is refused with the same message as any value
        // outside 1 to 5.
        int stars = rate == null ? 0 : rate.get("rating").getAsInt();
        if (stars < 1 || stars > 5) return error("Please give 1 to 5 stars");
        finish(u, stars, str(rate, "comment"));
        return ok("NOTHING");
    }

    /**
     * Puts the ride at the front of the history, newest first. An unrated ride gets no popup text,
     * while 4 stars with "Nice" gives "Rated 4/5: Nice".
     */
    private void finish(User u, int stars, String comment) {
        Order o = u.order;
        u.history.add(0, map("route", routeDetails(o.stops, stopPoints(o.stops), o.meters),
                "price", prices(o.price), "discountPrice", prices(o.discount), "taxiInfo", taxiInfo(o),
                "time", map("time", System.currentTimeMillis() / 1000),
                "rideStatus", map("rideStatusId", "finished", "rideStatusText", "Finished",
                        "rideStatusPopupText", stars > 0 ? "Rated " + stars + "/5" + (comment == null || comment.isEmpty() ? "" : ": " + comment) : null)));
        u.order = null;
    }

    private Map<String, Object> rides(User u) {
        return ok("NOTHING", "Rides", map("preorders", u.preorders, "history", u.history));
    }

    private Map<String, Object> coupons(User u) {
        List<Object> notices = new ArrayList<>();
        for (Map.Entry<String, Long> applied : u.coupons.entrySet()) {
            // Expired coupons are hidden but stay stored, so sendCoupon still refuses them as
            // already applied.
            if (applied.getValue() < System.currentTimeMillis()) continue;
            JsonObject c = coupon(applied.getKey());
            notices.add(map("title", str(c, "title"), "description", str(c, "description"),
                    "expiration", map("time", applied.getValue() / 1000)));
        }
        return ok("NOTHING", "Coupons", notices);
    }

    private Map<String, Object> sendCoupon(User u, String code) {
        // Codes match regardless of case but are stored under the data's spelling, so "SAVE" and
        // "save" count as the same coupon.
        JsonObject c = coupon(code == null ? "" : code.trim());
        if (c == null) return error("The promo code is not valid");
        if (u.coupons.containsKey(str(c, "code"))) return error("This promo code is already applied");
        // The expiry is now plus the coupon's days in milliseconds, so 7 days adds 604,800,000 ms.
        u.coupons.put(str(c, "code"), System.currentTimeMillis() + c.get("days").getAsLong() * 86_400_000L);
        return ok("NOTHING");
    }

    private Map<String, Object> help(String locale) {
        JsonObject help = data.getAsJsonObject("help");
        // An unknown or missing locale falls back to the "en" help.
        return ok("NOTHING", "Help", locale != null && help.has(locale) ? help.get(locale) : help.get("en"));
    }

    private Map<String, Object> comment(User u, JsonObject comment) {
        String text = str(comment, "comment");
        if (text == null || text.trim().isEmpty()) return error("Please write a message first");
        // Stored with the id in front, as in "3: text"; comments are only kept here.
        u.comments.add(str(comment, "id") + ": " + text.trim());
        return ok("NOTHING");
    }

    private Map<String, Object> servicePoints() {
        List<Object> points = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("servicePoints")) {
            JsonObject p = e.getAsJsonObject();
            points.add(map("city", str(p, "city"), "location", latLng(coords(p))));
        }
        return ok("NOTHING", "ServicePoints", points);
    }

    private Map<String, Object> registerCard(User u) {
        // The client id is created once per user and then reused. The tokenizing endpoint expects
        // it as the Basic authorization value.
        if (u.client == null) u.client = "client-" + hex(8);
        return ok("NOTHING", "RegisterInfo", map("client", u.client, "url", base + "/billing/tokens"));
    }

    private Map<String, Object> pollCardRegistration(User u) {
        // Reports the card-page session the user opened last, and FAILED when there is none.
        Registration r = u.cardKey == null ? null : registrations.get(u.cardKey);
        return ok("NOTHING", "CardPoll", map("status", r == null ? "FAILED" : r.status, "card", r == null ? null : r.card));
    }

    private Map<String, Object> ecard(User u, JsonObject ecard) {
        String number = str(ecard, "cardnumber");
        for (JsonElement e : data.getAsJsonArray("ecards")) {
            JsonObject c = e.getAsJsonObject();
            // Both the number and the PIN must match one of the data's taxi cards; billingAccepts
            // plays no part here.
            if (str(c, "number").equals(number) && str(c, "pin").equals(str(ecard, "pin"))) {
                Map<String, Object> card = map("token", "ecard-" + number, "type", "TAXICARD",
                        "mask", mask(number), "expiration", str(c, "expiration"));
                // Registering again replaces the card with the same token instead of adding a
                // second one.
                u.cards.removeIf(x -> x.get("token").equals(card.get("token")));
                u.cards.add(card);
                return ok("NOTHING", "CardPoll", map("status", "SUCCESS", "card", card));
            }
        }
        return ok("NOTHING", "CardPoll", map("status", "FAILED"));
    }

    /**
     * The checks run in order: client, card details, billing, then duplicate. They answer 401,
     * 400, 400 and 409 in turn, and 200 with a new token when all pass.
     */
    private void tokenize(HttpExchange ex) throws IOException {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        JsonObject request = JsonParser.parseString(body(ex)).getAsJsonObject();
        int code;
        Map<String, Object> answer;
        synchronized (this) {
            User u = null;
            // Authorization must be exactly "Basic " followed by the client id.
            for (User x : users.values()) if (x.client != null && ("Basic " + x.client).equals(auth)) u = x;
            JsonObject card = obj(request, "card");
            String number = str(card, "number");
            String month = str(card, "expiry_month");
            String year = str(card, "expiry_year");
            if (u == null) {
                code = 401;
                answer = map("error_code", "UNAUTHORIZED", "message", "Unknown client");
            } else if (number == null || !luhn(number) || month == null || year == null
                    || str(card, "cvv") == null || !str(card, "cvv").matches("[0-9]{3,4}")) {
                code = 400;
                answer = map("error_code", "INVALID", "message", "The card details are not valid");
            } else if (!billingAccepts) {
                code = 400;
                answer = map("error_code", "CARD_DECLINED", "message", "The card was declined");
            } else if (hasCard(u, mask(number), month + "/" + year)) {
                code = 409;
                answer = map("error_code", "CONFLICT", "message", "The card is already registered");
            } else {
                Map<String, Object> saved = newCard(number, month + "/" + year);
                u.cards.add(saved);
                code = 200;
                answer = map("token", saved.get("token"), "card",
                        map("last_4_digits", number.substring(number.length() - 4), "type", brand(number)));
            }
        }
        send(ex, code, "application/json", GSON.toJson(answer));
    }

    /**
     * Plays the bank's card form. index.php opens a session and submit.php settles it. backref.php
     * shows the result, and every other page, such as timeout.php, reports a timeout.
     */
    private void cardPage(HttpExchange ex, String page) throws IOException {
        Map<String, String> query = form(ex.getRequestURI().getRawQuery());
        // submit.php reads fields from both the query and the posted body, and the body wins on a
        // shared name.
        if (page.equals("submit.php")) query.putAll(form(body(ex)));
        String html;
        synchronized (this) {
            switch (page) {
                case "index.php": {
                    User u = users.get(query.get("user_token"));
                    String key = query.get("key");
                    if (u == null || key == null) {
                        send(ex, 404, "text/html", "<html><body>Unknown user</body></html>");
                        return;
                    }
                    // Opening the page again replaces the user's session key, so polling follows
                    // the newest session.
                    registrations.put(key, new Registration(u.uid));
                    u.cardKey = key;
                    html = "<form method=\"post\" action=\"submit.php\"><input type=\"hidden\" name=\"key\" value=\"" + key
                            + "\"><input name=\"number\"><input name=\"expiry\" placeholder=\"MM/YY\"><input name=\"cvv\">"
                            + "<button type=\"submit\">Save card</button></form>";
                    break;
                }
                case "submit.php": {
                    Registration r = registrations.get(query.get("key"));
                    // A session can be submitted once; a second submit or an unknown key is sent
                    // to the timeout page.
                    if (r == null || !r.status.equals("PENDING")) {
                        redirect(ex, "timeout.php");
                        return;
                    }
                    String number = query.getOrDefault("number", "").replace(" ", "");
                    String expiry = query.getOrDefault("expiry", "");
                    boolean valid = luhn(number) && expiry.matches("[0-9]{2}/[0-9]{2}")
                            && query.getOrDefault("cvv", "").matches("[0-9]{3,4}");
                    if (valid && billingAccepts) {
                        r.card = newCard(number, expiry);
                        r.status = "SUCCESS";
                        // The card also goes into the user's list at once, before the app polls
                        // for it.
                        users.get(r.uid).cards.add(r.card);
                    } else {
                        r.status = "FAILED";
                    }
                    // The page takes a well-formed card (RT=OK); whether the bank accepted it, the app learns by polling.
                    redirect(ex, "backref.php?RT=" + (valid ? "OK" : "NOK"));
                    return;
                }
                case "backref.php":
                    html = "OK".equals(query.get("RT")) ? "The card is being checked." : "The card was not saved.";
                    break;
                default:
                    html = "The session has timed out.";
            }
        }
        send(ex, 200, "text/html; charset=utf-8", "<html><body>" + html + "</body></html>");
    }

    private static void redirect(HttpExchange ex, String location) throws IOException {
        ex.getResponseHeaders().set("Location", location);
        // A length of -1 tells HttpExchange that the response has no body.
        ex.sendResponseHeaders(302, -1);
    }

    /**
     * Splits on & and then on the first =, decoding both parts. A pair without = or with an empty
     * name is dropped, and a repeated name keeps its last value.
     */
    private static Map<String, String> form(String text) {
        Map<String, String> values = new HashMap<>();
        if (text == null || text.isEmpty()) return values;
        for (String pair : text.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                values.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
        return values;
    }

    /** A saved bank card as the app stores it: "type" is the payment type its card lists filter on. */
    private Map<String, Object> newCard(String number, String expiration) {
        return map("token", "tok_" + hex(12), "type", "BANKCARD", "mask", mask(number), "expiration", expiration);
    }

    private static String brand(String number) {
        // Judged by the first digit alone.
        return number.startsWith("4") ? "VISA" : number.startsWith("5") ? "MASTERCARD" : "CARD";
    }

    private static boolean hasCard(User u, String mask, String expiration) {
        for (Map<String, Object> c : u.cards) if (c.get("mask").equals(mask) && expiration.equals(c.get("expiration"))) return true;
        return false;
    }

    private static String mask(String number) {
        // Keeps the last four characters, so 4111111111111111 gives xxxx-xxxx-xxxx-1111; a shorter
        // input is kept whole.
        return "xxxx-xxxx-xxxx-" + number.substring(Math.max(0, number.length() - 4));
    }

    /**
     * Requires 12 to 19 digits, then applies the Luhn check: every second digit from the right is
     * doubled, and 9 is taken off any result above 9. For 4111111111111111 the sum is 8 + 14 + 8 =
     * 30, so it passes.
     */
    private static boolean luhn(String number) {
        if (!number.matches("[0-9]{12,19}")) return false;
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int d = number.charAt(number.length() - 1 - i) - '0';
            if (i % 2 == 1) d = d * 2 > 9 ? d * 2 - 9 : d * 2;
            sum += d;
        }
        return sum % 10 == 0;
    }

    /**
     * Places the fleet around a point in a fixed way. Each fare's "cars" count is placed 300 to
     * 2500 m away on a random bearing, and the list is sorted by distance.
     */
    private List<Map<String, Object>> cars(double[] at) {
        // Snaps the point to a grid of 1/500 degree and seeds the generator with that cell, so
        // nearby polls see the same cars. For lat 47.5 and lng 19.04 the cell is 23750 * 100003 +
        // 9520 = 2375080770.
        long cell = Math.round(at[0] * 500) * 100_003L + Math.round(at[1] * 500);
        Random placed = new Random(cell);
        List<Map<String, Object>> cars = new ArrayList<>();
        int index = 0;
        for (Map.Entry<String, JsonElement> fare : data.getAsJsonObject("fares").entrySet()) {
            int count = fare.getValue().getAsJsonObject().get("cars").getAsInt();
            for (int i = 0; i < count; i++, index++) {
                double[] p = offset(at, 300 + placed.nextDouble() * 2200, placed.nextDouble() * 360);
                // The id is the cell's last four digits times 100 plus the running index, so cell
                // 2375080770 with index 3 gives 77003.
                cars.add(map("id", (int) (Math.floorMod(cell, 10_000) * 100 + index), "type", map("type", fare.getKey()),
                        "position", map("location", latLng(p), "direction", Math.round(placed.nextDouble() * 360)),
                        "distance", estimate(meters(at, p))));
            }
        }
        cars.sort(Comparator.comparingDouble(TaxiServer::distanceOf)); // nearest first, as a dispatcher lists them
        return cars;
    }

    /**
     * Returns null when no car of that type is present.
     */
    private static Map<String, Object> nearest(List<Map<String, Object>> cars, String type) {
        Map<String, Object> best = null;
        for (Map<String, Object> c : cars) {
            if (!((Map<?, ?>) c.get("type")).get("type").equals(type)) continue;
            if (best == null || distanceOf(c) < distanceOf(best)) best = c;
        }
        return best;
    }

    private static double distanceOf(Map<String, Object> car) {
        // Reads the value that estimate() stored under distance.
        return ((Number) ((Map<?, ?>) car.get("distance")).get("distance")).doubleValue();
    }

    private static double[] position(Map<String, Object> car) {
        Map<?, ?> location = (Map<?, ?>) ((Map<?, ?>) car.get("position")).get("location");
        // The casts rely on latLng having stored both coordinates as Double.
        return new double[]{(Double) location.get("lat"), (Double) location.get("lng")};
    }

    /**
     * Returns the option's id, or null when neither its id nor its type matches.
     */
    private String carType(String requested) {
        for (JsonElement e : data.getAsJsonObject("config").getAsJsonArray("carOptions")) {
            JsonObject option = e.getAsJsonObject();
            if (str(option, "id").equals(requested) || str(option, "type").equals(requested)) return str(option, "id");
        }
        return null;
    }

    /**
     * Adds the base fare, perKm for each kilometre and the fee of each selected option, then
     * rounds to cents. With base 3, perKm 1.2 over 5400 m and one 2.0 fee, the price is 3 + 6.48 +
     * 2 = 11.48. Options missing from optionFees are ignored.
     */
    private double price(String type, double meters, JsonObject advanced) {
        JsonObject fare = data.getAsJsonObject("fares").getAsJsonObject(type);
        double price = fare.get("base").getAsDouble() + fare.get("perKm").getAsDouble() * meters / 1000;
        JsonArray options = advanced == null ? null : advanced.getAsJsonArray("orderOptions");
        JsonObject fees = data.getAsJsonObject("optionFees");
        if (options != null) {
            for (JsonElement e : options) {
                JsonObject option = e.getAsJsonObject();
                if (fees.has(str(option, "id")) && option.has("selected") && option.get("selected").getAsInt() > 0) {
                    price += fees.get(str(option, "id")).getAsDouble();
                }
            }
        }
        return Math.round(price * 100) / 100.0;
    }

    /**
     * Only the largest unexpired coupon percentage applies; percentages are not added together. At
     * 20% off, 11.48 gives round(918.4) / 100 = 9.18.
     */
    private Double discounted(User u, Double price) {
        int percent = 0;
        for (Map.Entry<String, Long> applied : u.coupons.entrySet()) {
            if (applied.getValue() >= System.currentTimeMillis()) {
                percent = Math.max(percent, coupon(applied.getKey()).get("percent").getAsInt());
            }
        }
        // Returns null when there is no price or no coupon, so map() leaves discountPrice out.
        return price == null || percent == 0 ? null : Math.round(price * (100 - percent)) / 100.0;
    }

    private List<Object> prices(Double price) {
        // Returns a one-element list, or null so that the field disappears from the answer.
        return price == null ? null : new ArrayList<>(List.of(priceOf(price)));
    }

    private Map<String, Object> priceOf(double price) {
        // fracture 2 matches the two decimals of the format, so 9.18 with currency X reads "9.18
        // X".
        return map("price", price, "fracture", 2,
                "formatted", String.format(Locale.US, "%.2f %s", price, data.get("currency").getAsString()));
    }

    private Map<String, Object> estimate(double meters) {
        // The distance is whole metres, sent as a double next to the travel time in seconds.
        return map("distance", (double) Math.round(meters), "estimatedTime", (double) seconds(meters));
    }

    private long seconds(double meters) {
        // speedKmh / 3.6 gives metres per second, so at 36 km/h, 10 m/s, 1500 m takes 150 s.
        return Math.round(meters / (data.get("speedKmh").getAsDouble() / 3.6));
    }

    private Map<String, Object> routeDetails(JsonArray stops, List<double[]> points, double meters) {
        List<Object> line = new ArrayList<>();
        for (double[] p : points) line.add(latLng(p));
        return map("stops", stops, "route", line, "distance", estimate(meters));
    }

    private Map<String, Object> taxiInfo(Order o) {
        // Returns null before a driver is assigned, so map() then leaves taxiInfo out.
        if (o.driver == null) return null;
        return map("driver", map("name", str(o.driver, "name"), "rating", o.driver.get("rating").getAsFloat(),
                        "phone", map("number", str(o.driver, "phone"))),
                "car", map("make", str(o.driver, "make"), "carType", map("type", o.carType), "plate", str(o.driver, "plate")));
    }

    private Map<String, Object> address(User u, JsonObject a) {
        boolean favorite = false;
        // The address is flagged as a favourite when any favourite shares its placeId; an address
        // without a placeId is never flagged.
        for (JsonObject f : u.favorites) favorite |= str(a, "placeId") != null && str(a, "placeId").equals(str(f, "placeId"));
        return map("detailedAddress", map("title", str(a, "title"), "info", str(a, "info"), "type", str(a, "kind")),
                "address", map("address", str(a, "title") + ", " + str(a, "info")),
                "location", latLng(coords(a)), "favorite", favorite ? 1 : 0,
                "placeId", str(a, "placeId"), "source", str(a, "placeId") == null ? "location" : "company");
    }

    private static String favoriteKey(JsonObject address) {
        String placeId = str(address, "placeId");
        return placeId != null ? placeId : str(obj(address, "address"), "address");
    }

    /**
     * A point is inside when it lies within serviceRadiusKm of any service point; a null point is
     * outside.
     */
    private boolean inArea(double[] p) {
        if (p == null) return false;
        for (JsonElement e : data.getAsJsonArray("servicePoints")) {
            if (meters(p, coords(e.getAsJsonObject())) <= data.get("serviceRadiusKm").getAsDouble() * 1000) return true;
        }
        return false;
    }

    private JsonObject coupon(String code) {
        for (JsonElement e : data.getAsJsonArray("coupons")) {
            // Matches regardless of case and returns null for an unknown code.
            if (str(e.getAsJsonObject(), "code").equalsIgnoreCase(code)) return e.getAsJsonObject();
        }
        return null;
    }

    /**
     * Every query word must appear in the text, ignoring case. Words split on spaces and commas,
     * so "main, 12" needs both "main" and "12".
     */
    private static boolean matches(String query, String text) {
        if (query == null) return true;
        for (String word : query.toLowerCase(Locale.ROOT).split("[\\s,]+")) {
            if (!text.toLowerCase(Locale.ROOT).contains(word)) return false;
        }
        return true;
    }

    private static List<double[]> stopPoints(JsonArray stops) {
        List<double[]> points = new ArrayList<>();
        // A stop without a location adds a null entry, so the list stays in step with the stops.
        if (stops != null) for (JsonElement e : stops) points.add(point(obj(obj(e.getAsJsonObject(), "address"), "location")));
        return points;
    }

    /**
     * Adds up the legs between stops, giving 0 for fewer than two points.
     */
    private static double length(List<double[]> points) {
        double sum = 0;
        for (int i = 1; i < points.size(); i++) sum += meters(points.get(i - 1), points.get(i));
        return sum;
    }

    /**
     * Haversine distance on a sphere of radius 6,371 km, so 0.01 degree of latitude comes to about
     * 1112 m.
     */
    private static double meters(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]), dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6_371_000 * Math.asin(Math.sqrt(h));
    }

    /**
     * Moves along a great circle from p by the given metres, on a bearing in degrees clockwise
     * from north.
     */
    private static double[] offset(double[] p, double meters, double bearing) {
        double d = meters / 6_371_000, b = Math.toRadians(bearing);
        double lat = Math.toRadians(p[0]), lng = Math.toRadians(p[1]);
        double lat2 = Math.asin(Math.sin(lat) * Math.cos(d) + Math.cos(lat) * Math.sin(d) * Math.cos(b));
        double lng2 = lng + Math.atan2(Math.sin(b) * Math.sin(d) * Math.cos(lat), Math.cos(d) - Math.sin(lat) * Math.sin(lat2));
        return new double[]{Math.toDegrees(lat2), Math.toDegrees(lng2)};
    }

    private static double[] point(JsonObject coordinates) {
        // Returns null when either coordinate is missing, which callers read as no position.
        if (coordinates == null || !coordinates.has("lat") || !coordinates.has("lng")) return null;
        return new double[]{coordinates.get("lat").getAsDouble(), coordinates.get("lng").getAsDouble()};
    }

    private static double[] coords(JsonObject a) {
        // Both coordinates are assumed present, as in the data's entries.
        return new double[]{a.get("lat").getAsDouble(), a.get("lng").getAsDouble()};
    }

    private static Map<String, Object> latLng(double[] p) {
        return map("lat", p[0], "lng", p[1]);
    }

    private User user(String uid) {
        return users.computeIfAbsent(uid, User::new);
    }

    /**
     * Every ok answer carries the company url and key, which the app needs to move from the
     * bootstrap address to the company one.
     */
    private Map<String, Object> ok(String action, Object... fields) {
        Map<String, Object> answer = map(fields);
        answer.put("AppStatus", map("status", "OK", "action", action, "url", companyUrl(), "key", companyKey));
        return answer;
    }

    /**
     * Error answers carry neither url nor key.
     */
    private static Map<String, Object> error(String text) {
        return map("AppStatus", map("status", "ERROR", "action", "MESSAGE"),
                "Message", map("type", "CONFIRM", "title", "Error", "message", text));
    }

    /**
     * Takes keys and values in pairs. A null value skips its pair, which is how optional fields
     * disappear from answers, and an odd number of arguments throws.
     */
    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            if (keysAndValues[i + 1] != null) m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }

    private static JsonObject obj(JsonObject j, String key) {
        // Returns null unless the member exists and is an object.
        return j != null && j.has(key) && j.get(key).isJsonObject() ? j.getAsJsonObject(key) : null;
    }

    private static String str(JsonObject j, String key) {
        JsonElement e = j == null ? null : j.get(key);
        // An absent member and a JSON null both give null; getAsString turns a number into its
        // text.
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static boolean isTrue(JsonObject j, String key) {
        // An absent key reads as false.
        return j.has(key) && j.get(key).getAsBoolean();
    }

    /**
     * Writes two hex digits per byte, so 16 bytes give 32 characters.
     */
    private String hex(int bytes) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < bytes; i++) s.append(String.format("%02x", random.nextInt(256)));
        return s.toString();
    }

}
