/*
 * Runs the opening sequence by frame count. An intro picture with two text lines is drawn once;
 * from frame 40 a second picture is shown with an address typed out beneath it. At frame 100 the
 * screen dispatches code 1 for the loading screen.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashScreen extends BaseScreen {
    private Image image;

    public SplashScreen() {
        try {
            image = Image.createImage("/pf.png");
        } catch (IOException ioe) {
        }
    }

    public final void paint(Graphics g) {
        // The intro is drawn once and dirty is cleared, so the buffered frame stays on screen; the
        // later branch does not clear dirty, so the typing can keep advancing.
        if (dirty) {
            if (frameCount < 10) {
                drawIntroText(g);
                dirty = false;
            } else {
                drawLogoScreen(g);
                drawTypewriterText(g);
            }
        }
    }

    private void drawTypewriterText(Graphics g) {

        String text = "WAP.GAMESTUDIO.EXAMPLE";
        int h = g.getFont().getHeight();
        int cx = width / 2;
        int y = height - h - 5;
        // The text is complete 10 frames after frame 40: at frame 45 the result is 50%, which
        // shows 11 of the 22 characters.
        int percent = (100 * (frameCount - 40) / 20) * 2;
        if (percent > 100) {
            percent = 100;
        }
        int count = text.length() * percent / 100;
        if (count <= 0) {
            return;
        }
        String shownText = text.substring(0, count);
        g.setColor(0x6666FF);
        g.fillRect(0, y - 2, width, h + 4);
        g.setColor(0x0000CC);
        g.fillRect(0, y - 1, width, h + 2);
        g.setColor(0xFFFFFF);
        g.drawString(shownText, cx, y, Graphics.TOP | Graphics.HCENTER);
    }

    private void drawLogoScreen(Graphics g) {
        g.setColor(0x000000);
        g.fillRect(0, 0, width, height);
        drawLogo(g);
    }

    private void drawIntroText(Graphics g) {

        int h = g.getFont().getHeight();
        g.setColor(0x000000);
        g.fillRect(0, 0, width, height);
        drawLogo(g);
        g.setColor(0xFFFFFF);
        g.drawString("www.publisher.example", width / 2, 2, Graphics.TOP | Graphics.HCENTER);
        g.drawString("тысячи java-игр", width / 2, height - h - 2, Graphics.TOP | Graphics.HCENTER);
    }

    private void drawLogo(Graphics g) {
        if (image != null) {
            int x = (width - image.getWidth()) / 2;
            int y = (height - image.getHeight()) / 2;
            g.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
        }
    }

    public final void tick() {
        super.tick();
        // Swapping the picture and setting dirty switches paint to its second branch.
        if (frameCount == 40) {
            image = null;
            try {
                image = Image.createImage("/3dr.png");
            } catch (IOException ioe) {
            }
            dirty = true;
        }
        if (frameCount == 100) {
            app.dispatchAction(1);
        }
    }
}
