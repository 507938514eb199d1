// Stand-in for the com.lunoapps client of the maker's partner (sponsor / bet-registration) backend,
// which is not available here: sending one usage event for an app. No backend answers, so
// execute() finishes with no reply.
package com.lunoapps.main;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import kotlin.jvm.functions.Function1;

public class UserEvent {
    /** Called on the main thread when execute() has finished, with the backend's reply. */
    public Function1<String, String> delegate;

    public UserEvent(Context context, String eventType, String appId) {
    }

    public void execute() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (delegate != null) {
                delegate.invoke(null);
            }
        });
    }
}
