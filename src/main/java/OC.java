/*
 * Serves as the MIDlet entry point. It creates and starts one GameView and shows it whenever the
 * application starts or resumes.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class OC extends MIDlet implements CommandListener {
    private GameView gameCanvas = null;

    public final void startApp() {
        // startApp runs again after each pause, so the canvas is created and started only once and
        // is just shown again later.
        if (gameCanvas == null) {
            gameCanvas = new GameView();
            gameCanvas.start(this);
        }
        Display.getDisplay(this).setCurrent(gameCanvas);
    }

    public final void pauseApp() {
        // Clears the screen and asks for garbage collection while paused. The canvas object is
        // kept for the next startApp.
        Display.getDisplay(this).setCurrent(null);
        System.gc();
    }

    public final void destroyApp(boolean unconditional) {
        Display.getDisplay(this).setCurrent(null);
        System.gc();
    }

    public final void commandAction(Command command, Displayable displayable) {

    }
}
