// Stand-in for Firebase's instance id (no Firebase here): e() is a task that completes with a
// token made on this device and kept for the process.
package com.google.firebase.iid;

import java.util.UUID;

import c.c.b.b.i.i;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId instance = new FirebaseInstanceId();
    private final String token = UUID.randomUUID().toString().replace("-", "");

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    /** The instance id task. */
    public i<InstanceIdResult> e() {
        return new i<InstanceIdResult>(() -> token, null);
    }
}
