/*
 * Listens to the emulator's messages before booting, then picks the fourth menu item. The midlet
 * must end, and within about five seconds of polling a message must carry the games link.
 */
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.Message;

public class MoreGamesTest extends GameHarness {
    @Test
    public void moreGamesHandsTheLinkToThePhoneThenEnds() throws Exception {
        Vector<String> said = new Vector<String>();
        Message.addListener((level, title, text, error) -> said.add(text));
        bootToMenu();
        menuItem(3);
        assertNull(MIDletBridge.getMIDletContext(game.midlet));
        for (int i = 0; i < 100 && said.isEmpty(); i++) {
            Thread.sleep(50);
        }
        assertTrue(said.toString(), said.toString().contains("http://wap.gamemaker.example/g/"));
    }
}
