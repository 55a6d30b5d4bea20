// A stand-in for the Firebase 2.x client (com.firebase.client), written for this app from its
// calls (see Query).
package com.firebase.client;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(FirebaseError error);
}
