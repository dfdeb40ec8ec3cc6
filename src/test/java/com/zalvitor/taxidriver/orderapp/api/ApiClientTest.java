/*
 * Checks ApiClient against the test server from ServerTest. The routing call must store the
 * company address and key in AppPrefs, after which the login call reaches that address and loads
 * the app config. A second test points bootstrap at a local server whose answer is signed with a
 * different key, and only the error listener may fire.
 */
package com.zalvitor.taxidriver.orderapp.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.volley.VolleyError;
import com.sun.net.httpserver.HttpServer;
import com.zalvitor.taxidriver.orderapp.App;
import com.zalvitor.taxidriver.orderapp.ServerTest;
import com.zalvitor.taxidriver.orderapp.api.dto.EmptyRequest;
import com.zalvitor.taxidriver.orderapp.enums.ActionType;
import com.zalvitor.taxidriver.orderapp.helpers.AppPrefs;
import com.zalvitor.taxidriver.orderapp.helpers.HashUtil;

import org.jose4j.jws.JsonWebSignature;
import org.jose4j.keys.HmacKey;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest extends ServerTest {

    @Test
    public void bootstrapSetsCompanyUrlKeyAndConfig() {
        AtomicReference<ApiResponse> routing = new AtomicReference<>();
        ApiClient.getRoutingInformation(routing::set, error -> { });
        waitUntil(() -> routing.get() != null);
        assertTrue(routing.get().getPayload().isOk());
        assertEquals(server.companyUrl(), AppPrefs.getUrl());
        assertFalse(AppPrefs.getKey().isEmpty());

        AtomicReference<ApiResponse> login = new AtomicReference<>();
        ApiClient.getLoginInformation(new EmptyRequest(RequestFactory.createBaseRequest()), login::set, error -> { });
        waitUntil(() -> login.get() != null);
        // No user was added to the server in this test, and the login answer's status is expected
        // to be REGISTER_USER.
        assertEquals(ActionType.REGISTER_USER, login.get().getFirstResult().getStatus());
        assertNotNull(App.getConfig());
        assertNotNull(App.getConfig().getCarOptions());
        assertEquals("getLoginInformation reached the company address signed with the new key",
                AppPrefs.getOrCreateUid(), server.lastRequest("getLoginInformation").getAsJsonObject("UserId").get("id").getAsString());
    }

    @Test
    public void answerSignedWithAnotherKeyReachesErrorListener() throws Exception {
        // Port 0 lets the system pick a free loopback port, which is read back below to build the
        // bootstrap URL.
        HttpServer other = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        other.createContext("/", exchange -> {
            JsonWebSignature jws = new JsonWebSignature();
            jws.setPayload("{\"response_getRoutingInformation\":[{\"AppStatus\":{\"status\":\"OK\"}}]}");
            jws.setAlgorithmHeaderValue("HS256");
            // The payload reports OK, so the failure expected below points at the signature, made
            // HS256 with a key derived from a different secret.
            jws.setKey(new HmacKey(HashUtil.saltedMd5("another key").getBytes(StandardCharsets.UTF_8)));
            byte[] body;
            try {
                body = jws.getCompactSerialization().getBytes(StandardCharsets.UTF_8);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        other.start();
        // Overrides the property that ServerTest set in its @Before, so this call goes to the
        // local server instead.
        System.setProperty("orderapp.bootstrap.url", "http://127.0.0.1:" + other.getAddress().getPort() + "/customer.php");
        try {
            AtomicReference<ApiResponse> answer = new AtomicReference<>();
            AtomicReference<VolleyError> error = new AtomicReference<>();
            ApiClient.getRoutingInformation(answer::set, error::set);
            // Waits for the error and requires that no answer was delivered; finally stops the
            // local server at once with stop(0), even when an assertion fails.
            waitUntil(() -> error.get() != null);
            assertNull(answer.get());
        } finally {
            other.stop(0);
        }
    }
}
