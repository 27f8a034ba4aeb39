/*
 * Stand-in for Google Mobile Ads' AdMob adapter (not served here): only names the adapter class.
 */
package com.google.ads.mediation.admob;

/**
 * Empty here. It only serves as a class argument.
 */
public class AdMobAdapter {
}
