/*
 * Feeds a push token into PushService before sign-in and checks that the login request carries it
 * in AppAndDeviceData. It then checks that a later getHelp request still carries the same token
 * after an incoming message and a fetchTokenAndSend call.
 */
package com.zalvitor.taxidriver.orderapp.service;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.zalvitor.taxidriver.orderapp.ServerTest;
import com.zalvitor.taxidriver.orderapp.api.ApiClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class PushServiceTest extends ServerTest {

    @Test
    public void newTokenGoesOutWithEveryRequestAndMessagesAreReceived() {
        // create() runs the service's onCreate before any token is delivered.
        PushService service = Robolectric.buildService(PushService.class).create().get();
        service.onNewToken("push-token-1");

        signIn();
        assertEquals("push-token-1", server.lastRequest("getLoginInformation")
                .getAsJsonObject("AppAndDeviceData").get("pushToken").getAsString());

        Bundle data = new Bundle();
        data.putString("from", "1234");
        data.putString("ride", "arrived");
        // A message from sender "1234" with a ride field, built straight from a Bundle.
        service.onMessageReceived(new RemoteMessage(data));
        PushService.fetchTokenAndSend();
        AtomicBoolean answered = new AtomicBoolean();
        ApiClient.getHelp(r -> answered.set(true), e -> { });
        waitUntil(answered::get);
        assertEquals("push-token-1", server.lastRequest("getHelp")
                .getAsJsonObject("AppAndDeviceData").get("pushToken").getAsString());
    }
}
