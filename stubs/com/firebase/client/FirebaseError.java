// A stand-in for the Firebase 2.x client (com.firebase.client), written for this app from its
// calls (see Query).
package com.firebase.client;

/**
 * The error type of the callbacks. The in-memory database has no network and no access rules, so
 * nothing fails and no error is ever created: completion listeners get null.
 */
public class FirebaseError {
}
