package com.quadanix.ModDragonsEggs;

import static com.quadanix.ModDragonsEggs.EggFlow.assertOpened;
import static com.quadanix.ModDragonsEggs.EggFlow.launch;
import static com.quadanix.ModDragonsEggs.EggFlow.idle;
import static com.quadanix.ModDragonsEggs.EggFlow.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class EggLoaderActivityTest {

    @Test
    public void downloadCopiesThePackageAndContinueOpensThePreview() throws Exception {
        EggLoaderActivity loader = launch(EggLoaderActivity.class);
        View continueButton = loader.findViewById(R.id.Lwdtonigxu);

        loader.findViewById(R.id.Isr8iob15).performClick();
        File saved = new File(loader.getFilesDir(), loader.getString(R.string.egg_category_3));
        try (InputStream asset = loader.getAssets().open("packages/3" + loader.getString(R.string.bqzy46foafyl14r))) {
            assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(saved.toPath()));
        }

        idleUntil(() -> continueButton.getVisibility() == View.VISIBLE);
        assertEquals("100%", ((TextView) loader.findViewById(R.id.Phryqgpwufxmp)).getText().toString());
        assertEquals(loader.getString(R.string.Juhtmn4munn),
                ((TextView) loader.findViewById(R.id.Y5vczdiz5ho)).getText().toString());

        continueButton.performClick();
        idle();
        assertOpened(loader, EggPreviewActivity.class, 3);
    }
}
