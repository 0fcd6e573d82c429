package com.google.firebase.firestore;

/** Stand-in for Cloud Firestore, which the game only opens. */
public class FirebaseFirestore {
	public static FirebaseFirestore getInstance() {
		return new FirebaseFirestore();
	}
}
