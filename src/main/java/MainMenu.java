/*
 * Draws and runs the main menu: five labeled buttons over a tiled background and border, the logo
 * above them when everything fits, and an arrow on the selected button. Keys move or activate the
 * selection, a touch activates the button under it, and each activation dispatches an action code
 * to the game. paint redraws only when dirty is set and records the menu top and button height
 * that pointer hit testing relies on. After 300 idle ticks the screen is redrawn once, and the
 * next key only wakes the menu.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MainMenu extends BaseScreen {

    /**
     * Index into itemLabels; activate maps each index to its action.
     */
    private int selectedIndex            = 0;
    private String[] itemLabels       = {
        "\u043d\u0430\u0447\u0430\u0442\u044c "
        + "\u0438\u0433\u0440\u0443", "\u043f\u043e\u043c\u043e\u0449\u044c",
        "\u043e "
        + "\u043a\u043e\u043c\u043f\u0430\u043d\u0438\u0438",
        "\u0435\u0449\u0451 "
        + "\u0438\u0433\u0440\u044b", "\u0432\u044b\u0445\u043e\u0434"
    };
    private int idleTicks = 0;
    private int menuTop;
    private int itemHeight;
    private int frameInset;
    /**
     * Field initializers run after the BaseScreen constructor, so app is already set when the
     * arrow image is loaded.
     */
    private Image arrowImage = app.loader.getImage("arr");

    /**
     * Unlike the base reset, frameCount is left as it is.
     */
    public final void resetState() { dirty = true; idleTicks = 0; }

    private void drawButton(Graphics graphics, int y, int height, boolean selected) {
        int x = frameInset + 7;
        int width = app.screenWidth - frameInset * 2 - 14;
        // Successive fills, each over a smaller area, build a bevelled edge of brown, black, gold
        // and light gray around the face.
        graphics.setColor(0x663300);
        graphics.fillRect(x, y, width, height);
        x++;
        y++;
        width -= 2;
        height -= 2;
        graphics.setColor(0);
        graphics.fillRect(x, y, width, height);
        x++;
        y++;
        width -= 2;
        height -= 2;
        graphics.setColor(0x663300);
        graphics.fillRect(x, y, width, height);
        width -= 2;
        height -= 2;
        graphics.setColor(0xcc9933);
        graphics.fillRect(x, y, width, height);
        x++;
        y++;
        width--;
        height--;
        graphics.setColor(0xe0e0e0);
        graphics.fillRect(x, y, width, height);
        x++;
        y++;
        width--;
        height--;
        graphics.setColor(0xcc9933);
        graphics.fillRect(x, y, width, height);
        x++;
        y++;
        width--;
        height--;
        graphics.setColor(0x996633);
        // The selected button gets a lighter face and lighter streaks.
        if (selected) {
            graphics.setColor(0xcc9966);
        }
        graphics.fillRect(x, y, width, height);
        graphics.setColor(0xb07c47);
        if (selected) {
            graphics.setColor(0xddab78);
        }
        // pseudo-random one-pixel streaks over the button face
        int hash = 4199 * y;
        for (int row = 0; row < height; row++) {
            for (int seg = 0; seg < 8; seg++) {
                int fillX = hash % (width - 8);
                int fillW = 2 + (hash = (hash * 9 + 1) % 1024) % 7;
                hash = (hash * 9 + 1) % 1024;
                graphics.fillRect(x + fillX, y + row, fillW, 1);
            }
        }
    }

    public final void drawFrame(Graphics graphics, int color, int inset) {
        graphics.setColor(color);
        graphics.fillRect(inset, inset, super.width - inset * 2, 1);
        graphics.fillRect(inset, inset, 1, height - inset * 2);
        graphics.fillRect(inset, height - inset - 1, super.width - inset * 2, 1);
        graphics.fillRect(super.width - inset - 1, inset, 1, height - inset * 2);
    }

    public final void drawBorders(Graphics graphics) {
        drawFrame(graphics, 0x999966, 0);
        drawFrame(graphics, 0x663300, 1);
        drawFrame(graphics, 0x996633, 2);
        drawFrame(graphics, 0x996633, 3);
        drawFrame(graphics, 0x999966, 4);
        drawFrame(graphics, 0, 5);
        drawFrame(graphics, 0x663300, 6);
        drawFrame(graphics, 0x663300, 7);
        drawFrame(graphics, 0x663300, 8);
    }

    public final void paint(Graphics graphics) {
        // Skipping clean frames avoids repainting the whole menu every tick; each input handler
        // sets dirty again.
        if (!dirty) {
            return;
        }
        dirty = false;
        drawTiled(graphics, app.background);
        drawBorders(graphics);
        // Each button is the font height plus 10; e.g. a 14-pixel font gives 24, and five buttons
        // take 5 * 24 + 7 = 127 pixels.
        int buttonH = graphics.getFont().getHeight() + 4 + 6;
        int totalHeight = itemLabels.length * buttonH + 7;
        int y;
        if (totalHeight < height) {
            int logoX = (super.width - app.logo.getWidth()) / 2;
            int logoH = app.logo.getHeight();
            // When the list fits, it sits against the bottom and the logo is centered in the space
            // above, clamped to the top edge.
            y = height - frameInset - totalHeight;
            int space = height - logoH - frameInset * 2 -
                        totalHeight;
            int logoY = frameInset + space / 2;
            if (logoY < 0) {
                logoY = 0;
            }
            graphics.drawImage(app.logo, logoX, logoY, 20);
        } else {
            // Otherwise the list scrolls so the selected button is centered; e.g. height 160,
            // buttonH 24 and selection 2 give y = 80 - 48 - 12 = 20, so button 2 spans 68 to 92
            // around the middle.
            y = height / 2 - selectedIndex * buttonH -
                buttonH / 2;
        }
        // Stored so onPointerPressed maps touches with the same layout that was drawn.
        menuTop =
            y;
        itemHeight = buttonH;
        for (int i = 0; i < itemLabels.length; i++) {
            drawButton(graphics, y, buttonH, selectedIndex ==
                       i);
            // Two black copies offset right and down give the white label a shadow.
            graphics.setColor(0);
            graphics.drawString(itemLabels[i], super.width / 2 +
                            1, y + 4, 17);
            graphics.drawString(itemLabels[i], super.width / 2,
                            y + 4 + 1, 17);
            graphics.setColor(0xffffff);
            graphics.drawString(itemLabels[i], super.width / 2,
                            y + 4, 17);
            if (selectedIndex == i) {
                graphics.drawImage(arrowImage, super.width * 5 / 6,
                               y + 8, 20);
            }
            y += buttonH;
        }
    }

    public final void onPointerPressed(int x, int y) {
        // e.g. menuTop 40, itemHeight 24 and a touch at y = 95 give (95 - 40) / 24 = 2.
        int index = (y - menuTop) / itemHeight;
        if (index >= 0 && index < itemLabels.length) {
            selectedIndex = index;
            activate();
        }
        dirty = true;
        System.gc();
    }

    private void activate() {
        switch (selectedIndex) {
            case 0:
                app.dispatchAction(17); return;

            case 1:
                app.dispatchAction(14); return;

            case 2:
                app.dispatchAction(16); return;

            case 3: {
                    try {
                        String url = "http://wap.gamemaker.example/g/";
                        // A MenuLink application property, when present, replaces the built-in
                        // address after trimming.
                        String menuLink = app.midlet.getAppProperty("MenuLink");
                        if (menuLink != null) {
                            url = menuLink.trim();
                        }
                        if (url.endsWith("publisher.example/event.php?v=1")) {
                            url = "http://wapg.publisher.example/event.php?v=272&d=00000000";
                        }
                        app.midlet.platformRequest(url);
                    } catch (IOException e) {
                    }
                }
                // Whether or not the platform request threw, this item then dispatches action 0,
                // the same as the last item.
                app.dispatchAction(0);
                return;

            case 4:
                app.dispatchAction(0); return;
        }
    }

    public final void onKeyPressed(int keyCode) {
        // The first key after the idle mark only resets the timer and repaints; it neither moves
        // nor activates.
        if (idleTicks >= 300) {
            idleTicks = 0;
            dirty = true;
            System.gc();
            return;
        }
        switch (keyCode) {
            case Canvas.UP:
                if (selectedIndex > 0) {
                    selectedIndex--;
                }
                break;

            case Canvas.DOWN:
                if (selectedIndex < itemLabels.length - 1) {
                    selectedIndex++;
                }
                break;

            case Canvas.FIRE:
                activate(); break;

            case Canvas.KEY_POUND:
                // Pound and star dispatch the same action.
                app.dispatchAction(911); break;

            case Canvas.KEY_STAR:
                app.dispatchAction(911); break;
        }
        idleTicks = 0;
        dirty = true;
        System.gc();
    }

    public final void tick() {
        idleTicks++;
        // Equality gives a single repaint when the idle mark is reached; the counter keeps rising
        // after that.
        if (idleTicks == 300) {
            dirty = true;
        }
    }
}
