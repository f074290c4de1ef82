import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest extends GameHarness {
    @Test
    public void exitStoresTheProgressAndEndsTheMidlet() throws Exception {
        bootToMenu();
        assertNotNull(MIDletBridge.getMIDletContext(game.midlet));
        act(() -> {
            game.maxLevel = 3;
            for (int i = 0; i < 4; i++) {
                hit(Canvas.DOWN);
            }
            hit(Canvas.FIRE);
        });
        assertNull(MIDletBridge.getMIDletContext(game.midlet));
        assertEquals(3, savedLevel());
    }
}
