package com.google.ads.mediation.admob;

/** Stand-in for the AdMob mediation adapter: its class names the extras of an ad request. */
public class AdMobAdapter {
}
