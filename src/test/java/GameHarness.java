import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.microemu.app.Headless;

/** Starts OC in MicroEmulator's headless phone, in this JVM, and plays it on the phone's event thread. */
public abstract class GameHarness {
    static Game game;
    private static Image screenImage;

    static void boot() throws Exception {
        // With the system class loader the game's classes are the test's own, so tests read Game
        // and Enemy statics directly; the record store lives in memory for this JVM only.
        Headless.main(new String[] {"--appclassloader", "system", "--rms", "memory", "OC"});
        game = Game.getInstance();
        // Polls until the game has a view with a screen, which every helper below dereferences.
        while (game.view == null || game.view.screen == null) {
            Thread.sleep(10);
        }
        screenImage = Image.createImage(game.view.getWidth(), game.view.getHeight());
    }

    /** Boots and leaves the splash at once, as its last frame does. */
    static void bootToMenu() throws Exception {
        boot();
        act(() -> game.view.dispatchAction(1));
        waitFor(() -> game.view.screen instanceof MainMenu);
    }

    /** Runs on the phone's event thread, in turn with its frames and key events. */
    static <T> T call(Callable<T> callable) throws Exception {
        // Waits up to 60 seconds; a failure inside is rethrown, an Error such as a failed
        // assertion wrapped in an Exception.
        FutureTask<T> task = new FutureTask<T>(callable);
        game.display.callSerially(task);
        try {
            return task.get(60, TimeUnit.SECONDS);
        } catch (ExecutionException e) {
            throw (Exception) (e.getCause() instanceof Error ? new Exception(e.getCause()) : e.getCause());
        }
    }

    static void act(Runnable runnable) throws Exception {
        call(() -> {
            runnable.run();
            return null;
        });
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Re-checks every 20 ms on the event thread and fails after 20 seconds.
        long end = System.currentTimeMillis() + 20000;
        while (!call(condition)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    static void toMenuTop() throws Exception {
        act(() -> {
            game.view.dispatchAction(3);
            // menuItem counts DOWN presses from here, so the selection must end on the first
            // entry.
            for (int i = 0; i < 5; i++) {
                hit(Canvas.UP);
            }
        });
    }

    static void menuItem(int index) throws Exception {
        toMenuTop();
        act(() -> {
            for (int i = 0; i < index; i++) {
                hit(Canvas.DOWN);
            }
            hit(Canvas.FIRE);
        });
    }

    static BaseScreen screen() throws Exception {
        return call(() -> game.view.screen);
    }

    // The rest run on the event thread, inside act or call.

    /** A phone key, as the canvas gets it. */
    static void key(int keyCode) {
        game.view.keyPressed(keyCode);
    }

    /** The phone's key for a game action (Canvas.UP, FIRE, ...). */
    static void hit(int gameAction) {
        key(game.view.getKeyCode(gameAction));
    }

    /** The canvas's own frames: paint, then the screen's tick. */
    static Image frame(int count) {
        Graphics g = screenImage.getGraphics();
        for (int i = 0; i < count; i++) {
            game.view.paint(g);
        }
        return screenImage;
    }

    static int[] rows(Image image, int y, int count) {
        int[] rgb = new int[image.getWidth() * count];
        image.getRGB(rgb, 0, image.getWidth(), 0, y, image.getWidth(), count);
        return rgb;
    }

    static Object field(Object owner, String name) {
        try {
            // Walks up the superclasses so private fields of a parent are found; a name found
            // nowhere ends at Object and fails the test.
            for (Class<?> c = owner.getClass();; c = c.getSuperclass()) {
                try {
                    Field f = c.getDeclaredField(name);
                    f.setAccessible(true);
                    return f.get(owner);
                } catch (NoSuchFieldException e) {
                    if (c.getSuperclass() == null) {
                        throw e;
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The text of the message screen being shown. */
    static String text() throws Exception {
        return call(() -> (String) field(game.view.screen, "helpText"));
    }

    /** The unlocked levels as the record store holds them. */
    static int savedLevel() throws Exception {
        // Opens without creating, so this fails if nothing was saved; the first record must start
        // with the int 10, followed by the unlocked level.
        RecordStore store = RecordStore.openRecordStore("3DR.OCADA", false);
        byte[] record = store.enumerateRecords(null, null, false).nextRecord();
        store.closeRecordStore();
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(record));
        assertEquals(10, in.readInt());
        return in.readInt();
    }
}
