/*
 * For each of four egg screens, finish() is checked to wait for the interstitial. Closing happens
 * only after the dismissal that show() posts has run; when show() fails, closing happens at once.
 * Neither case starts a next screen.
 */
package com.quadanix.ModDragonsEggs;

import static com.quadanix.ModDragonsEggs.EggFlow.idle;
import static com.quadanix.ModDragonsEggs.EggFlow.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.google.android.gms.ads.interstitial.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LeavingTest {

    private static final List<Class<? extends Activity>> SCREENS = List.of(EggLoaderActivity.class,
            EggPreviewActivity.class, EggLoadingActivity.class, EggDetailActivity.class);

    @Test
    public void leavingAnEggScreenShowsTheLoadedAdThenCloses() {
        for (Class<? extends Activity> screen : SCREENS) {
            Activity activity = launch(screen);
            // The banner is visible because setup() already ran AdView's posted onAdLoaded.
            assertEquals(screen.getName(), View.VISIBLE, activity.findViewById(R.id.bannerAdView).getVisibility());

            activity.finish();
            // Right after finish() the screen is not yet finishing: show() reported the ad shown
            // and only posted the dismissal, which idle() runs next.
            assertFalse(screen.getName(), activity.isFinishing());
            idle();
            assertTrue(screen.getName(), activity.isFinishing());
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
    }

    @Test
    public void leavingStillClosesWhenTheAdFailsToShow() {
        // A static flag is shared by every test in the JVM, so the finally block turns it back off
        // even when an assertion fails.
        InterstitialAd.showFails = true;
        try {
            for (Class<? extends Activity> screen : SCREENS) {
                Activity activity = launch(screen);
                activity.finish();
                // The failed-show callback arrives within show() itself, so no idle() is needed
                // before the screen is finishing.
                assertTrue(screen.getName(), activity.isFinishing());
                assertNull(shadowOf(activity).getNextStartedActivity());
            }
        } finally {
            InterstitialAd.showFails = false;
        }
    }
}
