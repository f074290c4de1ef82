/*
 * Drives a full-screen canvas that repaints about every 50 ms from its own thread. Each frame
 * draws the current screen into an offscreen image, copies that image to the display and then
 * advances the screen by one tick. Key presses become direction and fire codes for the screen,
 * soft keys go to exit(), and pointer presses pass through unchanged. start() must be called once
 * with the MIDlet: it stores the MIDlet and its Display in the shared Game, runs the init() hook
 * and then starts the repaint thread.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class BaseCanvas extends Canvas implements Runnable {
    public int width;
    public int height;
    private Image buffer;
    public BaseScreen screen = null;
    public Game game = Game.getInstance();

    public BaseCanvas() {
        setFullScreenMode(true);
    }

    public final void start(MIDlet midlet) {
        game.midlet = midlet;
        game.display = Display.getDisplay(game.midlet);
        // init() runs before the thread starts, so a subclass can set screen before the first
        // repaint.
        init();
        Thread thread = new Thread(this);
        thread.start();
    }

    public void init() {
    }

    public void exit() {
        game.midlet.notifyDestroyed();
    }

    public final void run() {
        // This loop never ends, and each pass only asks for a repaint, so all drawing and screen
        // logic run inside paint().
        while (true) {
            repaint();
            try {
                Thread.sleep(50L);
            } catch (InterruptedException ie) {
            }
        }
    }

    public final void paint(Graphics g) {
        // The buffer is made on the first paint because the canvas size is read only here, and the
        // size is copied into Game for code that sizes its own images.
        if (buffer == null) {
            width = getWidth();
            height = getHeight();
            game.screenWidth = width;
            game.screenHeight = height;
            buffer = Image.createImage(width, height);
        }

        Graphics dc = g;
        if (buffer != null) {
            dc = buffer.getGraphics();
        }
        if (screen != null) {
            screen.width = width;
            screen.height = height;
            screen.graphics = dc;
            screen.paint(dc);
            // graphics is non-null only while the screen paints.
            screen.graphics = null;
        }
        if (buffer != null) {
            g.drawImage(buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
        }

        // tick() runs after the frame is shown, so screen logic advances once per repaint.
        if (screen != null) {
            screen.tick();
        }
    }

    private void sendAction(int action) {
        if (screen != null) {
            screen.onKeyPressed(action);
        }
    }

    public final void keyPressed(int key) {
        // soft keys
        if (key == -6 || key == -7) {
            // exit() can be overridden, and GameView turns it into a return to the menu.
            exit();
            return;
        }

        int action = getGameAction(key);
        switch (action) {
            case UP:
                sendAction(UP);
                return;
            case LEFT:
                sendAction(LEFT);
                return;
            case RIGHT:
                sendAction(RIGHT);
                return;
            case DOWN:
                sendAction(DOWN);
                return;
            case FIRE:
                sendAction(FIRE);
                return;
            default:
                break;
        }

        // Keys with no game action fall back to the keypad: corner digits send two directions (1
        // sends UP then LEFT), while star, pound and 0 pass their raw key codes in the same
        // parameter.
        switch (key) {
            case KEY_NUM1:
                sendAction(UP);
                sendAction(LEFT);
                return;

            case KEY_NUM3:
                sendAction(UP);
                sendAction(RIGHT);
                return;

            case KEY_NUM7:
                sendAction(DOWN);
                sendAction(LEFT);
                return;

            case KEY_NUM9:
                sendAction(DOWN);
                sendAction(RIGHT);
                return;

            case KEY_NUM2:
                sendAction(UP);
                return;

            case KEY_NUM5:
                sendAction(FIRE);
                return;

            case KEY_NUM4:
                sendAction(LEFT);
                return;
            case KEY_NUM6:
                sendAction(RIGHT);
                return;

            case KEY_NUM8:
                sendAction(DOWN);
                return;

            case KEY_STAR:
                sendAction(KEY_STAR);
                return;
            case KEY_POUND:
                sendAction(KEY_POUND);
                return;
            case KEY_NUM0:
                sendAction(KEY_NUM0);
                return;

        }
    }

    public final void keyReleased(int key) {
        getGameAction(key);
    }

    public final void pointerPressed(int x, int y) {
        if (screen != null) {
            screen.onPointerPressed(x, y);
        }
    }
}
