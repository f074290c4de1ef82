/*
 * Shows the end-of-game screen. resetState picks a title and a score line, tick counts frames, and
 * paint redraws both lines over a black band only once every ten frames, changing their colour
 * each time.
 */
import javax.microedition.lcdui.Graphics;

public final class GameOverScreen extends BaseScreen {
    public String titleText = "GAME";
    public String subtitleText = "OVER";

    public final void resetState() {
        super.resetState();
        titleText = "\u0418\u0413\u0420\u0410 \u0417\u0410\u041a\u041e\u041d\u0427\u0415\u041d\u0410";
        // The score is money plus 1000 per wave, counting wave index 0 as one wave: 250 money on
        // waveNumber 4 gives 250 + 5000 = 5250.
        subtitleText = "\u0420\u0415\u0417\u0423\u041b\u042c\u0422\u0410\u0422: " + (app.money + 1000 * (Enemy.waveNumber + 1)) + " $";
        // With lives left, the other title replaces the first one.
        if (app.lives > 0) {
            titleText = "\u041e\u0421\u0410\u0414\u0410 \u041e\u0422\u0420\u0410\u0416\u0415\u041d\u0410!";
        }
    }

    public final void paint(Graphics graphics) {
        if (frameCount % 10 == 1) {
            drawBackground(graphics);
            graphics.setColor(0);
            graphics.fillRect(0, super.height / 2 - 30, super.width, 60);
            int color = 65535;
            // Frames 1, 21, 41 use 65535 and frames 11, 31, 51 use 16711680, so the text flashes
            // between the two.
            if (frameCount / 10 % 2 == 1) {
                color = 16711680;
            }
            BaseScreen.drawOutlinedText(graphics, titleText, super.width / 2, super.height / 2 - 10, color);
            BaseScreen.drawOutlinedText(graphics, subtitleText, super.width / 2, super.height / 2 + 10, color);
        }
    }

    public final void tick() {
        frameCount++;
    }
}
