/*
 * Runs EggLoaderActivity's progress count on egg 3. It then checks that the file in the files
 * directory, named after egg 3's category, matches the asset byte for byte, and that continue
 * starts EggPreviewActivity with egg 3's extras.
 */
package com.quadanix.ModDragonsEggs;

import static com.quadanix.ModDragonsEggs.EggFlow.assertOpened;
import static com.quadanix.ModDragonsEggs.EggFlow.countThenContinue;
import static com.quadanix.ModDragonsEggs.EggFlow.launch;
import static org.junit.Assert.assertArrayEquals;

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
        // countThenContinue waits up to ten seconds for the worker thread to show continue, so the
        // copy has finished before the bytes are compared.
        countThenContinue(loader, R.id.Isr8iob15, R.string.Juhtmn4munn);

        File saved = new File(loader.getFilesDir(), loader.getString(R.string.egg_category_3));
        // The asset path is "packages/", then the egg index "3", then the suffix taken from a
        // string resource.
        try (InputStream asset = loader.getAssets().open("packages/3" + loader.getString(R.string.bqzy46foafyl14r))) {
            assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(saved.toPath()));
        }
        assertOpened(loader, EggPreviewActivity.class, 3);
    }
}
