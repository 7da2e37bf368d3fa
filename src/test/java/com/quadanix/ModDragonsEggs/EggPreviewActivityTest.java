package com.quadanix.ModDragonsEggs;

import static com.quadanix.ModDragonsEggs.EggFlow.assertOpened;
import static com.quadanix.ModDragonsEggs.EggFlow.launch;
import static com.quadanix.ModDragonsEggs.EggFlow.idle;
import static com.quadanix.ModDragonsEggs.EggFlow.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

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
        View reveal = preview.findViewById(R.id.Lwdtonigxu);

        preview.findViewById(R.id.mljv5bemx).performClick();
        idleUntil(() -> reveal.getVisibility() == View.VISIBLE);
        assertEquals(preview.getString(R.string.Hoynrll3kct0v),
                ((TextView) preview.findViewById(R.id.Y5vczdiz5ho)).getText().toString());

        reveal.performClick();
        idle();
        assertOpened(preview, EggLoadingActivity.class, 3);
    }
}
