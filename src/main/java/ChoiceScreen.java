/*
 * Shows four level choices in a two-by-two grid over a tiled background and highlights one of
 * them. Options above app.maxLevel are drawn with the locked image. Keys or a tap move the
 * highlight. Applying an unlocked option stores it in app.level and dispatches action 32. Index t
 * maps to column t % 2 and row t / 2.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ChoiceScreen extends BaseScreen
{
  public int selected = 0;
  private Image levelImage = app.loader.getImage("ep");
  private Image lockedLevelImage = app.loader.getImage("epl");

  public final void resetState()
  {
    super.resetState();
    // Starts with the highest unlocked option highlighted.
    this.selected = app.maxLevel;
  }

  public final void paint(Graphics g)
  {
    this.drawTiled(g, app.background);
    this.paintOption(g, 0);
    this.paintOption(g, 1);
    this.paintOption(g, 2);
    this.paintOption(g, 3);
  }

  private void paintOption(Graphics g, int t)
  {
    int col = t % 2;
    int row = t / 2;
    // Each option is centred in its quarter of the screen; with width 240, column 1 gives x = 60 +
    // 120 = 180.
    int x = super.width / 4 + col * (super.width / 2);
    int y = super.height / 4 + row * (super.height / 2);
    if (t == this.selected) {
      g.setColor(16777215);
      g.fillRect(x - 34, y - 34, 68, 68);
    }

    Image image = this.levelImage;
    if (t > app.maxLevel) {
      image = this.lockedLevelImage;
    }

    g.drawImage(image, x - 30, y - 30, 20);
  }

  /**
   * A tap moves the highlight and applies it at once, so tapping a locked option only moves the
   * highlight.
   */
  public final void onPointerPressed(int sx, int sy)
  {
    this.selected = 0;
    if (sx > super.width / 2) {
      ++this.selected;
    }

    if (sy > super.height / 2) {
      this.selected += 2;
    }

    this.applyChoice();
    super.dirty = true;
    System.gc();
  }

  private void applyChoice()
  {
    if (this.selected <= app.maxLevel) {
      app.level = this.selected;
      app.dispatchAction(32);
    }

  }

  public final void onKeyPressed(int key)
  {
    switch(key) {
      case Canvas.UP:
      case Canvas.DOWN:
              // XOR 2 swaps the row and XOR 1 swaps the column, so the highlight wraps around the
              // grid instead of stopping at an edge; only FIRE applies the choice.
              this.selected ^= 2;
      break;

      case Canvas.LEFT:
      case Canvas.RIGHT:
              this.selected ^= 1;
      break;

      case Canvas.FIRE:
              this.applyChoice();
    }

    super.dirty = true;
    System.gc();
  }

  public final void tick()
  {
    ++super.frameCount;
  }
}
