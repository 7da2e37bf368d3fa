/*
 * Tests the rating dialog that EggLoadingActivity shows when launched. Four stars opens the app's
 * store page, and three stars only shows a thanks toast and starts nothing. After the count,
 * continue opens EggDetailActivity. A second launch within the same test shows no new rating
 * dialog.
 */
package com.quadanix.ModDragonsEggs;

import static com.quadanix.ModDragonsEggs.EggFlow.assertOpened;
import static com.quadanix.ModDragonsEggs.EggFlow.countThenContinue;
import static com.quadanix.ModDragonsEggs.EggFlow.idle;
import static com.quadanix.ModDragonsEggs.EggFlow.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EggLoadingActivityTest {

    /** Rates the app in the dialog that the first visit shows. */
    private void rate(EggLoadingActivity loading, int stars) {
        // rate() expects the rating dialog to be the latest one. It checks the title, sets the
        // stars on the RatingBar, presses the positive button and runs the main looper.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(loading.getString(R.string.lhxa5nfry3xld0oqy),
                ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        ((RatingBar) dialog.findViewById(R.id.Zfxtqcgw)).setRating(stars);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void ratingOnceThenTheCountAndContinueOpenEggDetail() throws Exception {
        EggLoadingActivity loading = launch(EggLoadingActivity.class);
        rate(loading, 4);
        Intent store = shadowOf(loading).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + loading.getPackageName(), store.getDataString());

        countThenContinue(loading, R.id.a3md4wfqx, R.string.Zcxl2cebs2hbl);
        assertOpened(loading, EggDetailActivity.class, 3);

        launch(EggLoadingActivity.class);
        // The latest dialog here is still the one rated above, now closed, because the second
        // launch opened none.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void lowRatingOnlyThanks() {
        EggLoadingActivity loading = launch(EggLoadingActivity.class);
        rate(loading, 3);
        assertEquals(loading.getString(R.string.Hhcdd95lo0wlvdtd), ShadowToast.getTextOfLatestToast());
        // With three stars the app starts no activity at all, so the store page is reached only
        // from four stars in these two cases.
        assertNull(shadowOf(loading).getNextStartedActivity());
    }
}
