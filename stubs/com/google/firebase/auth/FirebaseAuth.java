/*
 * Stand-in for Firebase Authentication, a sign-in service that no registry here serves. It holds
 * the signed-in user in memory: there is none until a test signs one in with signIn.
 */
package com.google.firebase.auth;

public class FirebaseAuth {

    private static final FirebaseAuth instance = new FirebaseAuth();

    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /**
     * Stand-in only: what a sign-in flow would leave behind; null signs out.
     */
    public void signIn(FirebaseUser user) {
        currentUser = user;
    }
}
