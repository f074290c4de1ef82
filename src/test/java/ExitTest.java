/*
 * Boots to the menu, sets the unlocked level to 3 on the event thread and picks the fifth menu
 * item; afterwards the midlet's context must be gone and the record store must hold 3.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest extends GameHarness {
    @Test
    public void exitStoresTheProgressAndEndsTheMidlet() throws Exception {
        bootToMenu();
        assertNotNull(MIDletBridge.getMIDletContext(game.midlet));
        act(() -> game.maxLevel = 3);
        menuItem(4);
        assertNull(MIDletBridge.getMIDletContext(game.midlet));
        assertEquals(3, savedLevel());
    }
}
