// Stand-in for Firebase's instance id result: a() is the token.
package com.google.firebase.iid;

public interface InstanceIdResult {
    String a();
}
