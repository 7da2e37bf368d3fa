/*
 * For each of six screens, tests the options menu. One item opens the privacy policy as a view
 * intent of a string resource's URL. The consent item reopens the form; after each answer the
 * stored preference is checked and, on all but DetailActivity, the private field adsPersonalized
 * is read by reflection.
 */
package com.quadanix.ModDragonsEggs;

import static com.quadanix.ModDragonsEggs.EggFlow.answerConsent;
import static com.quadanix.ModDragonsEggs.EggFlow.idle;
import static com.quadanix.ModDragonsEggs.EggFlow.launch;
import static com.quadanix.ModDragonsEggs.EggFlow.storedNonPersonalized;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OptionsMenuTest {

    @Test
    public void everyScreenOpensThePolicyAndStoresTheConsentChoice() {
        for (Class<? extends Activity> screen : List.of(MainActivity.class, DetailActivity.class,
                EggLoaderActivity.class, EggPreviewActivity.class, EggLoadingActivity.class,
                EggDetailActivity.class)) {
            // MainActivity and DetailActivity use the action_ menu ids; the four egg screens use
            // their own ids.
            boolean mainMenu = screen == MainActivity.class || screen == DetailActivity.class;
            Activity activity = launch(screen);

            shadowOf(activity).clickMenuItem(mainMenu ? R.id.action_privacy_policy : R.id.Lfinlzq);
            Intent policy = shadowOf(activity).getNextStartedActivity();
            assertEquals(screen.getName(), Intent.ACTION_VIEW, policy.getAction());
            assertEquals(activity.getString(R.string.rjkodkpapgo), policy.getDataString());

            // Answering true and then false makes each answer change the stored flag, so both
            // writes are proven.
            for (boolean personalized : new boolean[] {true, false}) {
                shadowOf(activity).clickMenuItem(mainMenu ? R.id.action_consent : R.id.Mrvxtvio1psbfr2lv);
                idle();
                answerConsent(personalized);
                assertEquals(screen.getName(), !personalized, storedNonPersonalized());
                // The flag each screen's next ad requests read: true asks for personalized ads.
                if (screen != DetailActivity.class) {
                    // The field is read by name through reflection, so renaming adsPersonalized
                    // breaks this check. DetailActivity is skipped.
                    assertEquals(screen.getName(), personalized, ReflectionHelpers.getField(activity, "adsPersonalized"));
                }
            }
        }
    }
}
