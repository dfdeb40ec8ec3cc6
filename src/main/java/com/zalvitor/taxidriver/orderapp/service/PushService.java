package com.zalvitor.taxidriver.orderapp.service;

import com.google.firebase.installations.g;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.m0;
import com.zalvitor.taxidriver.orderapp.helpers.AppPrefs;

import app.util.log.Logger;

public class PushService extends FirebaseMessagingService {
    @Override
    public void q(String s) {
        Logger.debug("Refreshed token");

        AppPrefs.setToken(s);
        sendTokenToServer(s);

    }

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void o(m0 remoteMessage) {
        Logger.debug("From: " + remoteMessage.r());

        // Check if message contains a data payload.
        if (remoteMessage.q().size() > 0) {
            Logger.debug("Message data payload: " + remoteMessage.q());

            handleDataPayload();

        }

        // Check if message contains a notification payload.
        if (remoteMessage.v() != null) {
            Logger.debug("Message Notification Body: " + remoteMessage.v().a());
        }
    }

    private void sendTokenToServer(String token) {
    }

    private void handleDataPayload() {
    }

    public static void fetchTokenAndSend() {
        // Only stores the fetched token locally; nothing here sends it anywhere.
        g.l().a(false).e((r) -> {
            AppPrefs.setToken(r.b());
        });
    }
}
