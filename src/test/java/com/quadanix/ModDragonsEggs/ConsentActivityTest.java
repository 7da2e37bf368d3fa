/*
 * Robolectric tests of the launcher screen, ConsentActivity. start() builds it from the package's
 * own launch intent, EggFlow.answerConsent presses a form button and runs the main looper, and
 * storedNonPersonalized reads the saved choice. Preferences last across starts within one test, so
 * a later start there sees the status already set.
 */
package com.quadanix.ModDragonsEggs;

import static com.quadanix.ModDragonsEggs.EggFlow.answerConsent;
import static com.quadanix.ModDragonsEggs.EggFlow.app;
import static com.quadanix.ModDragonsEggs.EggFlow.storedNonPersonalized;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ConsentActivityTest {

    private ConsentActivity start() {
        // Using the launch intent makes the screen start as it would from the home screen; setup()
        // then runs create through resume, so the consent form is already showing when the test
        // answers it.
        Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        return Robolectric.buildActivity(ConsentActivity.class, launcher).setup().get();
    }

    /** The app's start: the launcher screen asks for consent, then opens the egg list. */
    @Test
    public void firstStartAsksForConsentThenShowsTheEggList() {
        ConsentActivity consent = start();
        // false presses the negative button, so the saved flag must read true (non-personalized).
        answerConsent(false);

        assertTrue(storedNonPersonalized());
        assertTrue(consent.isFinishing());
        Intent main = shadowOf(consent).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The intent that ConsentActivity started is replayed into MainActivity; its content is
        // visible only once setup() has run the ad callbacks that the list waits for.
        MainActivity list = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        assertEquals(View.VISIBLE, list.findViewById(R.id.contentLayout).getVisibility());
    }

    @Test
    public void personalizedChoiceIsStoredAndAKnownStatusSkipsTheForm() {
        start();
        answerConsent(true);
        assertFalse(storedNonPersonalized());

        // A second start in the same test finds the status already stored.
        ConsentActivity again = start();
        // No new form appears, so the latest dialog is still the one answered above, which its
        // button press closed.
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertTrue(again.isFinishing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
