/*
 * Checks that EggPreviewActivity shows drawable tgagw45ugcp3two for egg 3. The count that its
 * button starts has to reach 100% and its done status before continue starts EggLoadingActivity
 * with egg 3's extras.
 */
package com.quadanix.ModDragonsEggs;

import static com.quadanix.ModDragonsEggs.EggFlow.assertOpened;
import static com.quadanix.ModDragonsEggs.EggFlow.countThenContinue;
import static com.quadanix.ModDragonsEggs.EggFlow.launch;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EggPreviewActivityTest {

    @Test
    public void nextRunsTheCountAndRevealOpensTheLoadingScreen() throws Exception {
        EggPreviewActivity preview = launch(EggPreviewActivity.class);
        ImageView image = preview.findViewById(R.id.Dn56l4qu);
        assertEquals(R.drawable.tgagw45ugcp3two, shadowOf(image.getDrawable()).getCreatedFromResId());

        // The start button's id is passed in because each progress screen has its own, while
        // continue and the count views share ids.
        countThenContinue(preview, R.id.mljv5bemx, R.string.Hoynrll3kct0v);
        assertOpened(preview, EggLoadingActivity.class, 3);
    }
}
