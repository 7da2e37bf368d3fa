/* Stand-in for the Google Mobile Ads SDK, which no registry here serves: only what the app calls. */
package com.google.ads.mediation.admob;

/** The key under which an AdRequest carries the AdMob network extras. */
public final class AdMobAdapter {

    private AdMobAdapter() {
    }
}
