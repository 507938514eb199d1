// Stand-in for com.google.firebase:firebase-messaging's FirebaseMessagingService, whose delivery
// needs Google's servers: a Service whose subclass receives the device's token and each message,
// handed to it by the messaging host (here, whoever calls onNewToken / onMessageReceived).
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.NonNull;

public class FirebaseMessagingService extends Service {
    public void onNewToken(@NonNull String token) {
    }

    public void onMessageReceived(@NonNull RemoteMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
