package com.quadanix.ModDragonsEggs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.function.BooleanSupplier;

/** What the tests share: the egg that is handed from screen to screen, and the ad and form waits. */
final class EggFlow {

    static final String CATEGORY = "Nrykslq4xdlqj";
    static final String TITLE = "f4cwd9jxwfp";
    static final String INDEX = "Bq9izeajfdtlj";

    private EggFlow() {
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts a screen, through onResume and its ad callbacks, with the intent its caller builds for egg 3. */
    static <T extends Activity> T launch(Class<T> screen) {
        Intent egg = new Intent(app(), screen)
                .putExtra(CATEGORY, app().getString(R.string.egg_category_3))
                .putExtra(TITLE, app().getString(R.string.egg_title_3))
                .putExtra(INDEX, "3");
        return Robolectric.buildActivity(screen, egg).setup().get();
    }

    /** Asserts that the activity opened the given screen, handing on egg {@code index}'s extras. */
    static void assertOpened(Activity from, Class<? extends Activity> screen, int index) {
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        Context app = app();
        int category = app.getResources().getIdentifier("egg_category_" + index, "string", app.getPackageName());
        int title = app.getResources().getIdentifier("egg_title_" + index, "string", app.getPackageName());
        assertEquals(app.getString(category), started.getStringExtra(CATEGORY));
        assertEquals(app.getString(title), started.getStringExtra(TITLE));
        assertEquals(String.valueOf(index), started.getStringExtra(INDEX));
    }

    /** Runs what the ads, the forms and the progress counts posted to the main thread. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main thread until a progress count's worker thread has brought about {@code done}. */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(5);
            idle();
        }
    }

    /**
     * Presses a progress screen's start button, waits for the count's worker thread to show the
     * continue button, and checks the count and the done status; then presses continue.
     */
    static void countThenContinue(Activity screen, int startButton, int doneStatus) throws InterruptedException {
        View continueButton = screen.findViewById(R.id.Lwdtonigxu);
        screen.findViewById(startButton).performClick();
        idleUntil(() -> continueButton.getVisibility() == View.VISIBLE);
        assertEquals("100%", ((TextView) screen.findViewById(R.id.Phryqgpwufxmp)).getText().toString());
        assertEquals(screen.getString(doneStatus), ((TextView) screen.findViewById(R.id.Y5vczdiz5ho)).getText().toString());
        continueButton.performClick();
        idle();
    }

    /** Answers the consent form that is showing; true presses the personalized option. */
    static void answerConsent(boolean personalized) {
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue("consent form showing", form != null && form.isShowing());
        form.getButton(personalized ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE)
                .performClick();
        idle();
    }

    /** The stored choice: true for non-personalized ads. */
    static boolean storedNonPersonalized() {
        return app().getSharedPreferences("groh0eodwmszferbb", Context.MODE_PRIVATE)
                .getBoolean("eeaalsc1tb9pah1ar", false);
    }
}
