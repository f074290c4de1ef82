/*
 * Shows a tiled background, a centred logo and a progress bar while images load one per tick. Once
 * every image is loaded it dispatches code 2 to open the menu.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LoadingScreen extends BaseScreen {
    private int frame = 0;
    private int progress = 0;

    public LoadingScreen() {
        // Load failures are ignored here and below.
        try {
            app.logo = Image.createImage("/logo.png");
        } catch (IOException ioe) {
        }
        try {
            app.background = Image.createImage("/bg.png");
        } catch (IOException ioe) {
        }
    }

    public final void paint(Graphics g) {
        // frame changes only in tick, which runs after paint, so this block runs on the first
        // paint only.
        if (frame == 0) {
            app.loader.loadAll();

            try {
                if (width == 240) {
                    app.logo = Image.createImage("/logo240.png");
                }
            } catch (IOException ioe) {
            }

        }
        drawTiled(g, app.background);
        drawCentered(g);
        drawProgressBar(g);
    }

    private void drawProgressBar(Graphics g) {
        // For width 128, this gives x=6, w=116 and h=9. The bar shrinks by one pixel per side
        // twice before the fill, and black then covers everything past progress, tick marks
        // included: at 50% of w=112 the black starts at pixel 56.
        int x = width / 20;
        int w = width - 2 * x;
        int h = width / 14;
        int y = height - x - h;
        g.setColor(0x999933);
        g.fillRect(x, y, w, h);
        g.setColor(0xFFFF99);
        g.fillRect(x + 1, y + 1, w - 1, h - 1);
        x += 1;
        y += 1;
        w -= 2;
        h -= 2;
        g.setColor(0x000000);
        g.fillRect(x, y, w, h);
        x += 1;
        y += 1;
        w -= 2;
        h -= 2;
        g.setColor(0xFFFF99);
        g.fillRect(x, y, w, h / 2);
        g.setColor(0xFFCC66);
        g.fillRect(x, y + h / 2, w, h - h / 2);
        g.setColor(0xCCCC66);
        g.fillRect(x, y + h - 1, w, 1);
        g.setColor(0x000000);
        int step = width / 35;
        int i;
        for (i = step - 1; i < w; i += step) {
            g.fillRect(x + i, y, 1, h);
        }
        i = w * progress / 100;
        g.setColor(0x000000);
        g.fillRect(x + i, y, w - i, h);
    }

    public final void tick() {
        // Loading the image at index frame means each index from 0 to total-1 is loaded once
        // before the menu opens.
        int total = game.loader.size();
        game.loader.loadImage(frame);
        frame++;
        if (frame == total) {
            app.dispatchAction(2);
        }
        progress = frame * 100 / total;
    }
}
