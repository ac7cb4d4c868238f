/*
 * Stand-in for Crashlytics (com.crashlytics.sdk.android:crashlytics), which is not served here: a
 * Fabric kit whose reports go to android.util.Log (tag "Crashlytics") instead of a server. Holds
 * the calls the app makes: logException, setUserEmail, setUserName.
 */
package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

    static final String TAG = "Crashlytics";

    private volatile String userEmail;
    private volatile String userName;

    public Crashlytics() {
    }

    @Override
    public String getIdentifier() {
        return "com.crashlytics.sdk.android:crashlytics";
    }

    /**
     * Reports a caught exception as a non-fatal event, with the user's name and email when they
     * were set. Before Fabric.with(context, new Crashlytics()) the event is still written, with a
     * warning that Crashlytics is not initialized.
     */
    public static void logException(Throwable throwable) {
        Crashlytics kit = Fabric.getKit(Crashlytics.class);
        if (kit == null) {
            Log.w(TAG, "Crashlytics must be initialized by calling Fabric.with(Context) before logException.");
        }
        if (throwable == null) {
            Log.w(TAG, "logException called with a null Throwable; nothing to report.");
            return;
        }
        String user = kit == null ? "" : " (user: " + kit.userName + ", " + kit.userEmail + ")";
        Log.e(TAG, "Non-fatal exception" + user, throwable);
    }

    /** Stores the email attached to the following reports. */
    public static void setUserEmail(String email) {
        Crashlytics kit = initializedKit("setUserEmail");
        if (kit == null) return;
        kit.userEmail = email;
        Log.i(TAG, "User email: " + email);
    }

    /** Stores the name attached to the following reports. */
    public static void setUserName(String name) {
        Crashlytics kit = initializedKit("setUserName");
        if (kit == null) return;
        kit.userName = name;
        Log.i(TAG, "User name: " + name);
    }

    private static Crashlytics initializedKit(String call) {
        Crashlytics kit = Fabric.getKit(Crashlytics.class);
        if (kit == null) {
            Log.w(TAG, "Crashlytics must be initialized by calling Fabric.with(Context) before " + call + "; ignored.");
        }
        return kit;
    }
}
