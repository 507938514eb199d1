// Stand-in for com.google.firebase:firebase-messaging, whose token needs Google's servers: the
// device's push token is made once and kept in the app's preferences.
package com.google.firebase.messaging;

import android.app.ActivityThread;
import android.app.Application;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

public class FirebaseMessaging {
    private static final String PREFS_NAME = "firebase_messaging";
    private static final String KEY_TOKEN = "token";
    private static final FirebaseMessaging instance = new FirebaseMessaging();

    @NonNull
    public static FirebaseMessaging getInstance() {
        return instance;
    }

    @NonNull
    public Task<String> getToken() {
        // Firebase finds the application by itself (its init provider); so does this stand-in.
        Application application = ActivityThread.currentApplication();
        SharedPreferences prefs = application.getSharedPreferences(PREFS_NAME, Application.MODE_PRIVATE);
        String token = prefs.getString(KEY_TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_TOKEN, token).apply();
        }
        return new Task<>(token);
    }
}
