/*
 * Stand-in for the crash-report service's client, which no reachable registry serves and whose
 * service can't be reached here: it keeps the user id that it is given and sends nothing.
 */
package com.google.firebase.crashlytics;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private String userId;

    /**
     * Unlike Firebase, needs no initialized FirebaseApp.
     */
    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void setUserId(String identifier) {
        userId = identifier;
    }

    public String getUserId() {
        return userId;
    }
}
