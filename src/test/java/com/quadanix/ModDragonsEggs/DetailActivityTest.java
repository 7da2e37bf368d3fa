/*
 * Checks that DetailActivity shows egg 3's image and title from the extras that EggFlow.launch
 * sets, that reveal hides itself and shows play, and that play starts EggLoaderActivity with egg
 * 3's extras.
 */
package com.quadanix.ModDragonsEggs;

import static com.quadanix.ModDragonsEggs.EggFlow.assertOpened;
import static com.quadanix.ModDragonsEggs.EggFlow.launch;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {

    @Test
    public void revealSwapsToPlayWhichOpensTheEggLoader() {
        DetailActivity detail = launch(DetailActivity.class);
        ImageView image = detail.findViewById(R.id.eggImage);
        // getCreatedFromResId compares the resource the drawable was loaded from, not its pixels.
        assertEquals(R.drawable.tgagw45ugcp3one, shadowOf(image.getDrawable()).getCreatedFromResId());
        assertEquals(detail.getString(R.string.egg_title_3),
                ((TextView) detail.findViewById(R.id.titleText)).getText().toString());

        View reveal = detail.findViewById(R.id.revealButton);
        View play = detail.findViewById(R.id.playButton);
        reveal.performClick();
        assertEquals(View.GONE, reveal.getVisibility());
        assertEquals(View.VISIBLE, play.getVisibility());

        play.performClick();
        // assertOpened takes the next started intent, so it has to come after the click that
        // starts it.
        assertOpened(detail, EggLoaderActivity.class, 3);
    }
}
