/*
 * Base for game screens: it caches the shared Game instance and its screen size, keeps a dirty
 * flag and frame counter that resetState restores, and gives subclasses no-op input handlers plus
 * drawing helpers for tiled backgrounds, a centered logo, a nested border and outlined text.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BaseScreen {
    public int width;
    public int height;
    public int frameCount;
    /**
     * game and app hold the same Game instance; the helpers read images and screen size through
     * app.
     */
    public Game game;
    public Game app;
    public boolean dirty;
    public Graphics graphics;
    
    public BaseScreen() {
        frameCount = 0;
        game = Game.getInstance();
        dirty = true;
        // The size is copied once here, while drawTiled reads app.screenWidth and app.screenHeight
        // each time it runs.
        width = game.screenWidth;
        height = game.screenHeight;
        app = game;
    }
    public void resetState() {
        dirty = true;
        frameCount = 0;
    }
    public void onKeyPressed(int keyCode) {}
    public void onPointerPressed(int x, int y) {}
    public void paint(Graphics g) {
        g.setColor(0xff00);
        g.fillRect(0, 0, width, height);
        g.setColor(0);
        g.drawString("Gfx Mode", width / 2, height / 2, 17);
    }
    public void tick() {
        frameCount++;
    }
    public final void drawTiled(Graphics g, Image image) {
        if (image == null) {
            return;
        }
        int imgW = image.getWidth();
        int imgH = image.getHeight();
        for (int x = 0; x < app.screenWidth; x += imgW) {
            for (int y = 0; y < app.screenHeight; y += imgH) {
                // Anchor 20 is TOP|LEFT; the loops step by the image size from 0, so the last
                // column or row may run past the screen edge.
                g.drawImage(image, x, y, 20);
            }
        }
    }
    public final void drawCentered(Graphics g) {
        if (app.logo != null) {
            int x = (width - app.logo.getWidth()) / 2;
            int y = (height - app.logo.getHeight()) / 2;
            g.drawImage(app.logo, x, y, 20);
        }
    }
    public final void drawBackground(Graphics g) {
        drawTiled(g, app.background);
    }
    /**
     * Draws a one-pixel rectangle outline, inset pixels in from every edge, as four thin fills;
     * drawBorders stacks insets 0 to 8 into a nine-pixel border.
     */
    public void drawFrame(Graphics g, int color, int inset) {
        g.setColor(color);
        g.fillRect(inset, inset, width - inset * 2, 1);
        g.fillRect(inset, inset, 1, height - inset * 2);
        g.fillRect(inset, height - inset - 1, width - inset * 2, 1);
        g.fillRect(width - inset - 1, inset, 1, height - inset * 2);
    }
    public void drawBorders(Graphics g) {
        drawFrame(g, 0x999966, 0);
        drawFrame(g, 0x663300, 1);
        drawFrame(g, 0x996633, 2);
        drawFrame(g, 0x996633, 3);
        drawFrame(g, 0x999966, 4);
        drawFrame(g, 0, 5);
        drawFrame(g, 0x663300, 6);
        drawFrame(g, 0x663300, 7);
        drawFrame(g, 0x663300, 8);
    }
    public static void drawOutlinedText(Graphics g, String str, int x, int y, int color) {
        // Eight black copies at every one-pixel offset form the outline, and the colored copy goes
        // on top; anchor 17 is TOP|HCENTER, so x is the text's center.
        g.setColor(0);
        g.drawString(str, x - 1, y, 17);
        g.drawString(str, x + 1, y, 17);
        g.drawString(str, x, y - 1, 17);
        g.drawString(str, x, y + 1, 17);
        g.drawString(str, x - 1, y - 1, 17);
        g.drawString(str, x + 1, y - 1, 17);
        g.drawString(str, x - 1, y + 1, 17);
        g.drawString(str, x + 1, y + 1, 17);
        g.setColor(color);
        g.drawString(str, x, y, 17);
    }
}
