// Stand-in for Firebase's com.google.firebase.iid.InstanceIdResult (Firebase is a host service).
package com.google.firebase.iid;

public interface InstanceIdResult {
}
