/*
 * Tests MainActivity's egg list. setup() runs the consent, banner and interstitial callbacks,
 * after which the content replaces the loading view. A tap on an egg shows the interstitial and
 * then starts DetailActivity with that egg's extras, either after the posted dismissal or at once
 * when showing fails. Returning through pause and resume loads a new interstitial.
 */
package com.quadanix.ModDragonsEggs;

import static com.quadanix.ModDragonsEggs.EggFlow.assertOpened;
import static com.quadanix.ModDragonsEggs.EggFlow.idle;
import static org.junit.Assert.assertEquals;

import android.view.View;

import com.google.android.gms.ads.interstitial.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void listShowsAfterTheAdsAndEachEggOpensItsDetail() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity list = controller.get();
        // setup() runs the ad callbacks that onResume started.
        assertEquals(View.VISIBLE, list.findViewById(R.id.contentLayout).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.loadingLayout).getVisibility());
        assertEquals(View.VISIBLE, list.findViewById(R.id.bannerAdView).getVisibility());

        // Both the egg container and the egg button open the detail screen; here container 2 is
        // used, and button 5 is used below.
        list.findViewById(R.id.eggContainer2).performClick();
        // The detail starts only when the posted dismissal runs, so idle() comes before the check.
        idle();
        assertOpened(list, DetailActivity.class, 2);

        // Back from the detail screen: a fresh interstitial loads behind the loading view.
        controller.pause().resume();
        list.findViewById(R.id.eggButton5).performClick();
        idle();
        assertOpened(list, DetailActivity.class, 5);
    }

    @Test
    public void anAdThatFailsToShowStillOpensTheDetailAndIsReplacedOnReturn() {
        InterstitialAd.showFails = true;
        try {
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
            MainActivity list = controller.get();
            list.findViewById(R.id.eggButton4).performClick();
            // A failed show opens the detail without idle(), because the failure is reported
            // within show().
            assertOpened(list, DetailActivity.class, 4);

            controller.pause().resume();
            // idle() runs the loads that resume posted, after which the banner is visible again.
            idle();
            assertEquals(View.VISIBLE, list.findViewById(R.id.bannerAdView).getVisibility());
        } finally {
            InterstitialAd.showFails = false;
        }
    }
}
