/*
 * Covers both outcomes of EggDetailActivity's action button, which depend on whether the package
 * named by a string resource has a launcher activity. Without one, the button opens a dialog, one
 * other button leads to MainActivity and a third opens a dialog. With one registered in the
 * package manager, the button starts that activity in a new task.
 */
package com.quadanix.ModDragonsEggs;

import static com.quadanix.ModDragonsEggs.EggFlow.app;
import static com.quadanix.ModDragonsEggs.EggFlow.idle;
import static com.quadanix.ModDragonsEggs.EggFlow.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class EggDetailActivityTest {

    @Test
    public void withoutTheGameTheActionExplainsAndTheButtonsLeadOn() {
        EggDetailActivity detail = launch(EggDetailActivity.class);
        assertEquals(detail.getString(R.string.egg_title_3),
                ((TextView) detail.findViewById(R.id.E0wcczx3a)).getText().toString());

        detail.findViewById(R.id.Uewz5y8megpa8gwb).performClick();
        // The dialog is an appcompat AlertDialog, so its title is read through appcompat's
        // alertTitle id, while its message uses the platform's message id.
        AlertDialog notInstalled = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(detail.getString(R.string.Ueyhazia),
                ((TextView) notInstalled.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals(detail.getString(R.string.Unvz9rnu2se078),
                ((TextView) notInstalled.findViewById(android.R.id.message)).getText().toString());

        detail.findViewById(R.id.Nai0ua9hm).performClick();
        // idle() runs whatever the click posted before the started intent is looked for.
        idle();
        assertEquals(MainActivity.class.getName(),
                shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        detail.findViewById(R.id.Xugodxzyugk0rwtll).performClick();
        idle();
        // The third button's dialog is checked only after idle(), since it shows after posted work
        // runs.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void withTheGameInstalledTheActionLaunchesIt() {
        String game = app().getString(R.string.Owcyyliqe);
        ShadowPackageManager packages = shadowOf(app().getPackageManager());
        // The package manager knows the activity only once it has both the component and a
        // MAIN/LAUNCHER filter, so a lookup of the package's launch activity can find it.
        ComponentName launcher = new ComponentName(game, game + ".Launcher");
        packages.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(launcher, filter);

        EggDetailActivity detail = launch(EggDetailActivity.class);
        detail.findViewById(R.id.Uewz5y8megpa8gwb).performClick();
        Intent launched = shadowOf(detail).getNextStartedActivity();
        assertEquals(launcher, launched.getComponent());
        // Only the NEW_TASK bit is checked; other flags may also be set.
        assertTrue((launched.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
