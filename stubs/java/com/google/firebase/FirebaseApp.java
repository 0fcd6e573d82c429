package com.google.firebase;

import android.content.Context;

/** Stand-in for Firebase's app: remembers the application that Firebase was started for. */
public class FirebaseApp {
	public static Context application;

	public static void initializeApp(Context context) {
		application = context.getApplicationContext();
	}
}
