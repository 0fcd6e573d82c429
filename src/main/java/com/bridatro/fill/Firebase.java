/*
 * Wraps Firebase for the app. The constructor initializes the Firebase app, analytics, crash
 * collection, Firestore and remote config, installs the config defaults and starts an asynchronous
 * fetch. Until that fetch succeeds and is activated, the config getters return the defaults. The
 * sendEvent overloads and sendCrash each log one analytics event with at most one parameter.
 */
package com.bridatro.fill;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crash.FirebaseCrash;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.TreeMap;

// Firebase remote config can be used to set parameters for different scenarios.

class Firebase
{
  private FirebaseAnalytics mFirebaseAnalytics;
  private FirebaseFirestore mFirestore;
  private FirebaseRemoteConfig mConfig;
  
  /**
   * Set when the fetch finishes, whether it succeeded or not.
   */
  boolean m_bConfigLoaded = false;

    public Firebase(Context context, boolean bCrashCollectionEnabled) {
      FirebaseApp.initializeApp(context);
      mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
	  FirebaseCrash.setCrashCollectionEnabled(bCrashCollectionEnabled);
      mFirestore = FirebaseFirestore.getInstance();

      mConfig = FirebaseRemoteConfig.getInstance();

	  // set in-app default value
	  TreeMap<String, Object> defaults = new TreeMap<String, Object>();
      // int_int is stored as a Long, so getConfigLong returns 60 before a fetch.
      defaults.put("int_int", 60L);
      defaults.put("na", false);
      defaults.put("tappx", 0);

	  // Apply default values
      mConfig.setDefaults(defaults);

      // fetch config
      mConfig.fetch().addOnCompleteListener(new OnCompleteListener<Void>(){
            public void onComplete(Task<Void> task) {
              if (task.isSuccessful()) {
                // After config data is successfully fetched, it must be activated before newly fetched
                // values are returned.
                  String msg = "Config fetch complete. ";
                  String s = msg + "int_int: " + Long.toString(mConfig.getLong("int_int"));
                  s = s + ", na: " + Boolean.toString(mConfig.getBoolean("na"));
                  s = s + ", tappx: " + Boolean.toString(mConfig.getBoolean("tappx"));
                  NA.logi(s);
                  // Only successful fetches are activated; a failed fetch keeps the defaults or
                  // any values activated earlier.
                  mConfig.activateFetched();
              } else {
                  NA.logi("Config fetch FAILED");
              }
                m_bConfigLoaded = true;
            }});

  }

  public void sendEvent(final String strEvent)
  {
      mFirebaseAnalytics.logEvent(strEvent, null);
  }

  /**
   * Each overload wraps a single typed parameter in a bundle for the event.
   */
  void sendEvent(final String strEvent, final String name, final String value)
  {
      Bundle bundle = new Bundle();
      bundle.putString(name, value);
      mFirebaseAnalytics.logEvent(strEvent, bundle);
  }

  void sendEvent(final String strEvent, final String name, final int value)
  {
      Bundle bundle = new Bundle();
      bundle.putInt(name, value);
      mFirebaseAnalytics.logEvent(strEvent, bundle);
  }

  void sendEvent(final String strEvent, final String name, final double value)
  {
      Bundle bundle = new Bundle();
      bundle.putDouble(name, value);
      mFirebaseAnalytics.logEvent(strEvent, bundle);
  }

  /**
   * Logs the text as an analytics event named crash_log, not through FirebaseCrash.
   */
  void sendCrash(final String text_log) {
      Bundle bundle = new Bundle();
      bundle.putString("full_text", text_log);
      mFirebaseAnalytics.logEvent("crash_log", bundle);
  }

  /**
   * Returns the active value, which is the default until a fetched config is activated.
   */
  public long getConfigLong(String param_name)
  {
	return mConfig.getLong(param_name);
  }

  public boolean getConfigBoolean(String param_name)
  {
	return mConfig.getBoolean(param_name);
  }

  public boolean configLoaded()
  {
	return m_bConfigLoaded;
  }
}
