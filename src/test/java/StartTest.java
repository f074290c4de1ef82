/*
 * Boots and writes a progress record while the splash is shown, then waits through loading to the
 * menu. It checks that the loader listed 35 images and loaded every one, that the logo is set, and
 * that the stored unlocked level was read as 2.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class StartTest extends GameHarness {
    @Test
    public void splashThenLoadingEveryImageThenMenuWithSavedProgress() throws Exception {
        boot();
        assertTrue(screen() instanceof SplashScreen);
        act(() -> {
            try {
                // The record is written in the layout that savedLevel reads, while the splash
                // still shows, so it is in the store before loading starts.
                RecordStore store = RecordStore.openRecordStore("3DR.OCADA", true);
                byte[] progress = {0, 0, 0, 10, 0, 0, 0, 2};
                store.addRecord(progress, 0, progress.length);
                store.closeRecordStore();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        waitFor(() -> game.view.screen instanceof LoadingScreen);
        waitFor(() -> game.view.screen instanceof MainMenu);

        Vector images = (Vector) field(game.loader, "images");
        assertEquals(35, game.loader.size());
        assertEquals(35, images.size());
        for (Object image : images) {
            assertNotNull(image);
        }
        assertNotNull(game.logo);
        assertEquals(2, game.maxLevel);
    }
}
