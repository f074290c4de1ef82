/*
 * Shows a scrollable page of help text and sends an action code when the user confirms. Painting
 * runs through three phases: the first paint draws a wait message, the second wraps the text to
 * the screen width and works out the scroll limit, and later paints redraw only while the
 * inherited dirty flag is set. Wrapping measures each growing prefix with the current font, so it
 * needs a Graphics and runs inside paint rather than in setText. Key presses scroll within [0,
 * maxScroll] and mark the screen dirty, and FIRE or any pointer press dispatches nextAction.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class HelpScreen extends BaseScreen {
    /**
     * Paint phase: 0 shows the wait message, 1 wraps the text, and 2 means lines and maxScroll are
     * ready.
     */
    private int state = 0;
    private String helpText = "-";
    private int scroll = 0;
    private String[] lines;
    /**
     * Index of the first line that still fills the screen, computed once per text in phase 1. It
     * is negative when the text is shorter than the screen, and then DOWN never scrolls.
     */
    public int maxScroll = 0;
    /**
     * Action code passed to app.dispatchAction on FIRE or a tap; setText sets it to 3.
     */
    public int nextAction = -1;

    public HelpScreen() {
        this.showHelp();
    }

    /**
     * Going back to phase 0 makes the next paint rewrap the new text, so the old lines array never
     * pairs with new text.
     */
    public final void setText(String text) {
        this.helpText = text;
        this.state = 0;
        this.scroll = 0;
        this.dirty = true;
        this.nextAction = 3;
    }

    /**
     * The built-in help text is made of literal pieces joined by "##", which wrapText turns into
     * paragraph breaks with a blank line between them.
     */
    public final void showHelp() {
        this.setText("\u041e\u0421\u0410\u0414\u0410 \u0411\u0410\u0428\u0415\u041d" + "##" +
                "\u0426\u0435\u043b\u044c \u0438\u0433\u0440\u044b - \u0440\u0430\u0437\u0431\u0438\u0442\u044c \u0432\u0440\u0430\u0436\u0435\u0441\u043a\u0438\u0435 \u0432\u043e\u0439\u0441\u043a\u0430," +
                " \u0434\u0432\u0438\u0436\u0443\u0449\u0438\u0435\u0441\u044f \u043a \u0433\u043e\u0440\u043e\u0434\u0443." + "##" +
                "\u0414\u043b\u044f \u044d\u0442\u043e\u0433\u043e \u043d\u0443\u0436\u043d\u043e \u0441\u0442\u0440\u043e\u0438\u0442\u044c \u0431\u0430\u0448\u043d\u0438 \u043f\u043e \u043f\u0443\u0442\u0438 \u0434\u0432\u0438\u0436\u0435\u043d\u0438\u044f \u0432\u0440\u0430\u0433\u043e\u0432." +
                " \u0415\u0441\u0442\u044c \u0434\u0432\u0430 \u0432\u0438\u0434\u0430 \u0431\u0430\u0448\u0435\u043d: \u043b\u0430\u0437\u0435\u0440\u043d\u044b\u0435 \u0438" + "  " +
                "\u0440\u0430\u043a\u0435\u0442\u043d\u044b\u0435." + "##" +
                "\u0423\u043d\u0438\u0447\u0442\u043e\u0436\u0430\u044f \u0432\u0440\u0430\u0433\u043e\u0432," +
                " \u0412\u044b \u0437\u0430\u0440\u0430\u0431\u0430\u0442\u044b\u0432\u0430\u0435\u0442\u0435 \u0434\u0435\u043d\u044c\u0433\u0438." +
                " \u0418\u0445 \u043c\u043e\u0436\u043d\u043e \u043f\u043e\u0442\u0440\u0430\u0442\u0438\u0442\u044c \u043d\u0430 \u0441\u0442\u0440\u043e\u0438\u0442\u0435\u043b\u044c\u0441\u0442\u0432\u043e \u043d\u043e\u0432\u044b\u0445 \u0431\u0430\u0448\u0435\u043d" +
                " \u0438\u043b\u0438 \u043d\u0430 \u043c\u043e\u0434\u0435\u0440\u043d\u0438\u0437\u0430\u0446\u0438\u044e \u0441\u0442\u0430\u0440\u044b\u0445." + "##" +
                "\u041f\u043e\u0441\u043b\u0435 \u043a\u0430\u0436\u0434\u043e\u0439 \u043c\u043e\u0434\u0435\u0440\u043d\u0438\u0437\u0430\u0446\u0438\u0438 \u0443 \u0431\u0430\u0448\u0435\u043d \u0443\u043b\u0443" +
                "\u0447\u0448\u0430\u044e\u0442\u0441\u044f: \u0434\u0430\u043b\u044c\u043d\u043e\u0441\u0442\u044c \u043f\u043e\u0440\u0430\u0436\u0435\u043d\u0438\u044f, \u0441\u043a\u043e\u0440\u043e\u0441\u0442\u044c \u0441\u0442\u0440\u0435\u043b\u044c\u0431\u044b \u0438" +
                " \u043d\u0430\u043d\u043e\u0441\u0438\u043c\u044b\u0439 \u0443\u0440\u043e\u043d." + "##" +
                "\u0418\u0433\u0440\u0430 \u0437\u0430\u043a\u0430\u043d\u0447\u0438\u0432\u0430\u0435\u0442\u0441\u044f, \u0435\u0441\u043b\u0438 20 \u0432\u0440\u0430\u0433\u043e\u0432" +
                " \u043f\u0440\u043e\u0439\u0434\u0443\u0442 \u0441\u043a\u0432\u043e\u0437\u044c \u0412\u0430\u0448\u0443 \u043e\u0431\u043e\u0440\u043e\u043d\u0443.");
    }

    /**
     * Splits helpText into lines no wider than width - 24 pixels, with each '#' forcing a break.
     * For "AB##CD" the first pass stops at the first '#' and yields "AB", the second sees '#' at
     * index 0 and yields "", and the last yields "CD". If no break fires, i reaches the end and
     * the rest of the text becomes one line.
     */
    private void wrapText(Graphics g) {
        Vector v = new Vector();
        Font font = g.getFont();
        String text = this.helpText;
        while (text.length() > 0) {
            int i;
            for (i = 0; i < text.length(); i++) {
                // Prefix 0..i+1 is too wide, so the line must end at or before i.
                if (font.stringWidth(text.substring(0, i + 1)) > this.width - 8 - 16) {
                    // Backs up to just after the nearest earlier space so words stay whole and the
                    // space stays at the end of the line; if none is found past index 1, the word
                    // is cut hard at i.
                    int j = i;
                    while (j > 1 && text.charAt(j - 1) != ' ') j--;
                    if (j > 1) {
                        i = j;
                    }
                    break;
                } else if (text.charAt(i) == '#') {
                    break;
                }
            }
            String line = text.substring(0, i);
            text = text.substring(i);
            // Drops the single '#' that caused the break so it is not drawn; a second '#' in a row
            // is left to produce an empty line on the next pass.
            if (text.length() > 0 && text.charAt(0) == '#') {
                text = text.substring(1);
            }
            v.addElement(line);
        }
        this.lines = new String[v.size()];
        v.copyInto(this.lines);
    }

    /**
     * Phase 0 returns right after the wait message so that message reaches the screen before the
     * slow wrapping in phase 1.
     */
    public final void paint(Graphics g) {
        if (this.state == 0) {
            this.drawBackground(g);
            g.setColor(16777215);
            Font font = g.getFont();
            g.drawString("\u041f\u043e\u0436\u0430\u043b\u0443\u0439\u0441\u0442\u0430,", this.width / 2, 20, 17);
            g.drawString("\u043f\u043e\u0434\u043e\u0436\u0434\u0438\u0442\u0435...", this.width / 2,
                    20 + font.getHeight() + 2, 17);
            this.state = 1;
            return;
        } else if (this.state == 1) {
            Font font = g.getFont();
            this.wrapText(g);
            // Rows that fit are (height - 20) / (fontHeight + 2); with height 320 and font height
            // 16 that is 300 / 18 = 16 rows, so 40 lines give maxScroll 24.
            this.maxScroll = this.lines.length - (this.height - 4 - 16) / (font.getHeight() + 2);
            this.state = 2;
        }
        if (!this.dirty) return;
        this.dirty = false;
        Font font = g.getFont();
        this.drawBackground(g);
        g.setColor(16777215);
        int y = 10;
        int i = this.scroll;
        // Fills down to the bottom edge, drawing blank strings past the last line so stale pixels
        // are covered.
        do {
            String line;
            if (i < this.lines.length) {
                line = this.lines[i];
            } else {
                line = "";
            }
            // Each line is drawn first in dark gray, one pixel down and right, then in white as a
            // drop shadow; anchor 20 is TOP|LEFT.
            g.setColor(3355443);
            g.drawString(line, 12 + 1, y + 1, 20);
            g.setColor(16777215);
            g.drawString(line, 12, y, 20);
            y += font.getHeight() + 2;
            i++;
        } while (y < this.height);
        this.drawBorders(g);
        app.drawMenuImage(g);
    }

    /**
     * UP and DOWN clamp scroll to [0, maxScroll]; any key sets dirty, so the page is redrawn even
     * when scroll did not change.
     */
    public final void onKeyPressed(int key) {
        switch (key) {
            case Canvas.UP: {
                if (this.scroll > 0) {
                    this.scroll--;
                }
                break;
            }
            case Canvas.DOWN: {
                if (this.scroll < this.maxScroll) {
                    this.scroll++;
                }
                break;
            }
            case Canvas.FIRE: {
                this.select();
                break;
            }
        }
        this.dirty = true;
        System.gc();
    }

    private void select() {
        app.dispatchAction(this.nextAction);
    }

    /**
     * A tap anywhere confirms, with no scrolling by pointer.
     */
    public final void onPointerPressed(int x, int y) {
        this.select();
    }
}
