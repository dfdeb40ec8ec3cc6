package com.zalvitor.taxidriver.orderapp.service;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.zalvitor.taxidriver.orderapp.helpers.AppPrefs;

import app.util.log.Logger;

public class PushService extends FirebaseMessagingService {
    @Override
    public void onNewToken(String token) {
        Logger.debug("Refreshed token");

        AppPrefs.setToken(token);
        sendTokenToServer(token);

    }

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Logger.debug("From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Logger.debug("Message data payload: " + remoteMessage.getData());

            handleDataPayload();

        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Logger.debug("Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }

    private void sendTokenToServer(String token) {
    }

    private void handleDataPayload() {
    }

    public static void fetchTokenAndSend() {
        // Only stores the fetched token locally; nothing here sends it anywhere.
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener((r) -> {
            AppPrefs.setToken(r.getToken());
        });
    }
}
