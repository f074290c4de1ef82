/*
 * Draws a board of towers, enemies following a waypoint path, rockets and explosions onto a MIDP
 * Graphics. Board units become pixels through a fixed-point scale. layout stores the Graphics,
 * scale and origin, and every other draw method reads them through toPixels and
 * toScreenX/toScreenY. drawBackground shades the bands above and below the board. drawCounter
 * places bevelled boxes in those bands and draws numbers from the DIGIT_SEGMENTS rectangle table.
 * A label and its countdown are kept for callers to read.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameRenderer extends GameRef
{
  private int scale; // pixels per board unit, multiplied by unitScale
  /**
   * Fixed-point denominator for scale, so a fractional number of pixels per board unit survives
   * integer division.
   */
  private int unitScale = 10000;
  private Graphics g;

  private int boardWidth;
  private int boardHeight;
  private int originX;
  private int originY;
  private int screenWidth = 0;
  private int screenHeight = 0;
  public String label;
  public int labelTimer = 0;

  /**
   * Reused by drawSelection to preview a range at the cursor without a real tower.
   */
  private Tower rangeTower = new Tower();
  private Image[] explosionFrames = new Image[5];
  private Image buildImage = super.game.loader.getImage("t0");
  private Image laserTowerImage = super.game.loader.getImage("t1");
  private Image rocketTowerImage = super.game.loader.getImage("t2");
  private Image arrowImage = super.game.loader.getImage("arr");
  private Image routeDotImage = super.game.loader.getImage("r");
  private Image rocketImage = super.game.loader.getImage("rk");
  private Image topEdgeImage = super.game.loader.getImage("pu");
  private Image bottomEdgeImage = super.game.loader.getImage("pd");
  private Image[] enemyImages = new Image[16];
  private Image[] iconImages = new Image[6];
  /**
   * Either 0 or 1. It is set by layout when the band above the board is taller than 22 pixels. It
   * doubles digit height, grows counters from 14 to 20 pixels and lowers their icons by 3 pixels.
   */
  private int tallCounters;

  public GameRenderer()
  {
    int n;

    // Sprite names are a prefix plus an index: e0 to e15 are looked up by enemy.spriteIndex, b0 to
    // b4 are explosion frames and p0 to p5 are counter icons.
    for (n = 0; n < 16; ++n) {
      this.enemyImages[n] = super.game.loader.getImage("e" + n);
    }

    for (n = 0; n < 5; ++n) {
      this.explosionFrames[n] = super.game.loader.getImage("b" + n);
    }

    for (n = 0; n < 6; ++n) {
      this.iconImages[n] = super.game.loader.getImage("p" + n);
    }
  }

  /**
   * Must run before any draw method, since they all use the Graphics, scale and origin stored
   * here; until then scale is 0 and g is null.
   */
  public final void layout(Graphics g, int w, int h, int cols, int rows)
  {
    this.g = g;
    this.screenWidth = w;
    this.screenHeight = h;

    int margin = 0;

    w = w * (100 - margin) / 100;
    h = h * (100 - margin) / 100 - 1;

    // Cross-multiplying compares w/cols with h/rows, and the tighter axis sets the scale so the
    // whole board fits. With w 240, h 320 - 1 = 319, cols 12 and rows 10, 2400 < 3828, so scale =
    // 240 * 10000 / 12 = 200000. The board is then 240 by 200 pixels and originY = (320 - 200) / 2
    // = 60.
    this.scale = w * rows < cols * h ?
            w * this.unitScale / cols :
            h * this.unitScale / rows;

    this.boardWidth = this.toPixels(cols);
    this.boardHeight = this.toPixels(rows);
    this.originX = 0;
    // Centring the board vertically leaves equal bands above and below for the counters and edge
    // strips.
    this.originY = (this.screenHeight - this.boardHeight) / 2 + margin / 2;
    this.tallCounters = 0;
    if (this.originY > 22) {
      this.tallCounters = 1;
    }
  }

  public final void drawBackground()
  {
    // The outline uses whatever color earlier drawing left set, one pixel outside the board.
    this.g.drawRect(this.originX - 1, this.originY - 1, this.boardWidth + 2, this.boardHeight + 2);
    this.g.setColor(13421772); // 0xCCCCCC
    this.g.fillRect(0, 0, this.screenWidth, this.originY);
    this.g.fillRect(0, this.originY + this.boardHeight, this.screenWidth, this.screenHeight - (this.originY + this.boardHeight));
    // Anchor 20 is TOP|LEFT, so images in this class are placed by their top-left corner. Top
    // strip tiles end exactly at the board, and bottom strip tiles start at its lower edge.
    int y = this.originY - this.topEdgeImage.getHeight();

    int x;
    // Tiles are laid until x passes the screen width, and the last one may be clipped at the edge.
    for (x = 0; x < this.screenWidth; x += this.topEdgeImage.getWidth()) {
      this.g.drawImage(this.topEdgeImage, x, y, 20);
    }

    y = this.originY + this.boardHeight;

    for (x = 0; x < this.screenWidth; x += this.bottomEdgeImage.getWidth()) {
      this.g.drawImage(this.bottomEdgeImage, x, y, 20);
    }

  }
  /**
   * Draws nested layers, shrinking x, y, w and h by 1, 1, 2 and 2 after each. The layers are an
   * outer face with shaded right column and bottom row, a second border, an optional icon slot,
   * and a sunken well with its own shaded edges. The well is filled with color 0.
   */
  public final void drawButton(int x, int y, int w, int h, int icon) {
    this.g.setColor(13421772);
    this.g.fillRect(x, y, w, h);
    this.g.setColor(6710886);
    this.g.fillRect(x + w - 1, y, 1, h);
    this.g.setColor(3355443);
    this.g.fillRect(x, y + h - 1, w, 1);
    x += 1;
    y += 1;
    w -= 2;
    h -= 2;
    this.g.setColor(10066329);
    this.g.fillRect(x, y, w, h);
    x += 1;
    y += 1;
    w -= 2;
    h -= 2;
    // A negative icon skips the icon and leaves its 12 pixels to the well.
    if (icon >= 0) {
      this.g.drawImage(this.iconImages[icon], x + 1, y + this.tallCounters * 3, 20);
      x += 12;
      w -= 12;
    }

    this.g.setColor(3355443);
    this.g.fillRect(x, y, w, h);
    this.g.setColor(10066329);
    this.g.fillRect(x + w - 1, y, 1, h);
    this.g.setColor(13421772);
    this.g.fillRect(x, y + h - 1, w, 1);
    x += 1;
    y += 1;
    w -= 2;
    h -= 2;
    this.g.setColor(0);
    this.g.fillRect(x, y, w, h);
  }

  /**
   * xpos below, at or above 0 puts the counter at the left, centre or right; ypos above 0 moves it
   * to the bottom band. The box is 3 + 12 + w + 3 pixels wide, at 6 pixels per digit.
   */
  public final void drawCounter(int xpos, int ypos, int digits, int n, int color, int icon) {
    int h = 14 + this.tallCounters * 6;
    // Centres the box in the top band; with originY 60 and tall counters, h = 20 gives y = 20,
    // mirrored to 320 - 20 - 20 = 280 at the bottom.
    int y = (this.originY - h) / 2;
    // A band thinner than the box puts it 2 pixels above the top edge, and the check below lets it
    // run at most 2 pixels past the bottom.
    if (y < 0) {
      y = -2;
    }

    if (ypos > 0) {
      y = this.screenHeight - h - y;
    }

    if (y > this.screenHeight - h) {
      y = this.screenHeight - h + 2;
    }

    int w = digits * 6 + 1;
    int x = 3;
    if (xpos == 0) {
      x = (this.screenWidth - 3 - 12 - w - 3) / 2;
    }

    if (xpos > 0) {
      x = this.screenWidth - 3 - 12 - w - 3 - 3;
    }

    this.drawButton(x, y, 3 + 12 + w + 3, h, icon);
    // Passes the left edge of the rightmost digit; with 3 digits, w = 19 and that digit starts 28
    // pixels into the box.
    this.drawNumber(this.g, n, x + 3 + 12 + w - 6, y + 4, color);
  }

  /**
   * Draws right to left from x, moving 6 pixels per digit, and the do-while makes 0 print one
   * digit. n % 10 indexes DIGIT_SEGMENTS, so n must not be negative.
   */
  private void drawNumber(Graphics g, int n, int x, int y, int color) {
    g.setColor(color);

    do {
      this.drawDigit(g, n % 10, x, y);
      x -= 6;
    }
    while ((n /= 10) > 0);

  }

  // For each digit 0-9, up to seven rectangles {x, y, width, height}; a height of 0 marks an unused slot.
  private static final int[][][] DIGIT_SEGMENTS = { {{0, 0, 5, 1},
                                                            {0, 0, 2, 5},
                                                            {0, 5, 5, 1},
                                                            {4, 0, 1, 5},
                                                            {0, 0, 0, 0},
                                                            {0, 0, 0, 0},
                                                            {0, 0, 0, 0}},

                                                   {{1, 0, 3, 1},
                                                            {2, 0, 2, 5},
                                                            {0, 5, 5, 1},
                                                            {0, 0, 0, 0},
                                                            {0, 0, 0, 0},
                                                            {0, 0, 0, 0},
                                                            {0, 0, 0, 0}},
                                                   {{0, 0, 5, 1},
                                                            {0, 2, 5, 1},
                                                            {0, 5, 5, 1},
                                                            {3, 0, 2, 3},
                                                            {0, 2, 2, 3},
                                                            {0, 0, 0, 0},
                                                            {0, 0, 0, 0}},

                                                   {{0, 0, 5, 1},
                                                            {1, 2, 4, 1},
                                                            {0, 5, 5, 1},
                                                            {3, 0, 2, 6},
                                                            {0, 0, 0, 0},
                                                            {0, 0, 0, 0},
                                                            {0, 0, 0, 0}},

                                                   {{0, 0, 1, 4},
                                                            {0, 3, 5, 1},
                                                            {3, 0, 2, 6},
                                                            {0, 0, 0, 0},
                                                            {0, 0, 0, 0},
                                                            {0, 0, 0, 0},
                                                            {0, 0, 0, 0}},

                                                   {{0, 0, 5, 1},
                                                            {0, 2, 5, 1},
                                                            {0, 5, 5, 1},
                                                            {0, 0, 2, 3},
                                                            {3, 2, 2, 3},
                                                            {0, 0, 0, 0},
                                                            {0, 0, 0, 0}},

                                                   {{0, 0, 5, 1},
                                                            {0, 2, 5, 1},
                                                            {0, 5, 5, 1},
                                                            {0, 0, 2, 6},
                                                            {4, 2, 1, 3},
                                                            {0, 0, 0, 0},
                                                            {0, 0, 0, 0}},

                                                   {{0, 0, 5, 1},
                                                            {3, 0, 2, 2},
                                                            {2, 2, 2, 2},
                                                            {1, 4, 2, 2},
                                                            {0, 0, 0, 0},
                                                            {0, 0, 0, 0},
                                                            {0, 0, 0, 0}},

                                                   {{0, 0, 5, 1},
                                                            {0, 2, 5, 1},
                                                            {0, 5, 5, 1},
                                                            {0, 0, 2, 3},
                                                            {3, 2, 2, 3},
                                                            {4, 1, 1, 1},
                                                            {0, 3, 1, 2}},
                                                    {{0, 0, 5, 1},
                                                                 {0, 3, 5, 1},
                                                                 {0, 5, 5, 1},
                                                                 {0, 0, 1, 4},
                                                                 {3, 0, 2, 6},
                                                                 {0, 0, 0, 0},
                                                                 {0, 0, 0, 0}
                                                    }};

  /**
   * Scales only vertically: y offsets and heights are multiplied by 1 or 2 from tallCounters while
   * x and widths stay, so a digit is 5 pixels wide and 6 or 12 tall. Slots with height 0 are
   * skipped.
   */
  private void drawDigit(Graphics g, int n, int x, int y) {
    int i = 1 + this.tallCounters;

    for (int l = 0; l < 7; ++l) {
      if (DIGIT_SEGMENTS[n][l][3] > 0) {
        g.fillRect(x + DIGIT_SEGMENTS[n][l][0], y + DIGIT_SEGMENTS[n][l][1] * i, DIGIT_SEGMENTS[n][l][2], DIGIT_SEGMENTS[n][l][3] * i);
      }
    }

  }

  public final void drawExplosion(Countdown blast)
  {
    if (blast.isExpired()) {
      return;
    }
    else {

      // timer 4 shows frame 0 and timer 0 shows frame 4; values outside 0 to 4 clamp to the first
      // or last frame, and the image is centred on the blast point.
      int frame = 4 - blast.timer;

      if (frame < 0) {
        frame = 0;
      }

      if (frame > 4) {
        frame = 4;
      }

      Image image = this.explosionFrames[frame];
      int x = this.toScreenX(blast.x) - image.getWidth() / 2;
      int y = this.toScreenY(blast.y) - image.getHeight() / 2;
      g.drawImage(image, x, y, 20);
    }
  }

  /**
   * x and y are board units. With showRange, the build sprite is centred at the cursor and
   * rangeTower is moved there for drawRange; angle 0 gives drawRange's fixed third color. The
   * arrow's top-left then sits on the cursor.
   */
  public final void drawSelection(int x, int y, int selected, boolean showRange)
  {
    int sx = this.toScreenX(x);
    int sy = this.toScreenY(y);
    this.g.setColor(16711680);
    if (showRange) {
      this.g.drawImage(this.buildImage, sx - 2 - this.buildImage.getWidth() / 2, sy - 2 - this.buildImage.getHeight() / 2, 20);
      this.rangeTower.place(0, x, y);
      this.drawRange(this.rangeTower, 0);
    }
    this.g.drawImage(this.arrowImage, sx, sy, 20);
    this.g.setColor(0);
  }

  /**
   * Multiplies before dividing to keep precision; with scale 200000, 3 units give 3 * 200000 /
   * 10000 = 60 pixels.
   */
  private int toPixels(int n)
  {
    return n * this.scale / this.unitScale;
  }

  public final void drawTower(Tower tower) {
    // Type 0 draws a beam tower and type 1 a rocket tower; any other type draws nothing.
    switch(tower.type) {
      case 0:
              this.drawBeam(tower);
      return;

      case 1:
              this.drawRocketTower(tower.x, tower.y);

      default:
      break;
    }
   
  }

  private void drawRocketTower(int x, int y) {
    x = this.toScreenX(x);
    y = this.toScreenY(y);
    this.g.setColor(16711680);
    // Centred on the tower point but shifted 2 pixels up and left, the same offset the beam and
    // build sprites use.
    this.g.drawImage(this.rocketTowerImage, x - 2 - this.rocketTowerImage.getWidth() / 2, y - 2 - this.rocketTowerImage.getHeight() / 2, 20);
    this.g.setColor(0);
  }

  public final int toScreenY(int n) {
    return this.originY + this.toPixels(n);
  }

  public final int toScreenX(int n) {
    return this.originX + this.toPixels(n);
  }

  private void drawBeam(Tower tower) {
    int x1 = this.toScreenX(tower.x);
    int y1 = this.toScreenY(tower.y);
    this.g.setColor(255);
    // Four lines, offset one pixel each way in two colors, form a beam about 3 pixels thick. The
    // sprite is drawn afterwards so it covers the beam's start.
    if (tower.isAttacking()) {
      int x2 = this.toScreenX(tower.targetX);
      int y2 = this.toScreenY(tower.targetY);
      this.g.setColor(16711680);
      this.g.drawLine(x1 - 1, y1, x2 - 1, y2);
      this.g.drawLine(x1 + 1, y1, x2 + 1, y2);
      this.g.setColor(16776960);
      this.g.drawLine(x1, y1 - 1, x2, y2 - 1);
      this.g.drawLine(x1, y1 + 1, x2, y2 + 1);
    }

    this.g.drawImage(this.laserTowerImage, x1 - 2 - this.laserTowerImage.getWidth() / 2, y1 - 2 - this.laserTowerImage.getHeight() / 2, 20);
    this.g.setColor(0);
  }

  private void fillSquare(int x, int y, int size) {
    // size / 2 rounds down, so an odd square extends one pixel further right and down.
    x -= size / 2;
    y -= size / 2;
    this.g.fillRect(x, y, size, size);
  }

  private void drawPath(int x1, int y1, int x2, int y2) {
    this.g.drawImage(this.routeDotImage, x1 - 2, y1 - 2, 20);
    this.g.drawImage(this.routeDotImage, x2 - 2, y2 - 2, 20);
    int dx = x2 - x1;
    int dy = y2 - y1;
    // The dot count grows with squared length: diagonals use 3 + d²/200 steps and straight runs 2
    // + d²/250. For dx 30, dy 0 that is 2 + 900/250 = 5 steps, a dot every 6 pixels between the
    // ends. Every dot is shifted 2 pixels to centre it.
    int nsteps = 3 + (dx * dx + dy * dy) / 200;
    if (dx == 0 || dy == 0) {
      nsteps = 2 + (dx * dx + dy * dy) / 250;
    }

    for (int step = 1; step < nsteps; ++step) {
      this.g.drawImage(this.routeDotImage, x1 + dx * step / nsteps - 2, y1 + dy * step / nsteps - 2, 20);
    }

  }

  public final void drawPaths()
  {
    // One segment joins each consecutive pair of Enemy.path waypoints, so a path with fewer than
    // two points draws nothing.
    for (int step = 0; step < Enemy.pathLength - 1; ++step) {
      this.drawPath(this.toScreenX(Enemy.path[step][0]), this.toScreenY(Enemy.path[step][1]), this.toScreenX(Enemy.path[step + 1][0]), this.toScreenY(Enemy.path[step + 1][1]));
    }

  }

  public final void drawEnemy(Enemy enemy) {
    // Dead enemies draw nothing.
    if (!enemy.alive) {
      return;
    }
    else {
      int x = this.toScreenX(enemy.posX);
      int y = this.toScreenY(enemy.posY);
      int size = this.toPixels(30);
      this.g.setColor(65280);
      this.fillSquare(x, y, size);
      Image image = this.enemyImages[enemy.spriteIndex];
      this.g.drawImage(image, x - image.getWidth() / 2, y - image.getHeight() / 2, 20);
      // The health bar is 1.5 times the square's size and sits 3 pixels above it: with size 20 the
      // bar is 30 pixels, and half of full health fills 15 of them over the background bar.
      int healthWidth = (size + size / 2) * enemy.health / Enemy.getEnemyHealth();
      int barWidth = size + size / 2;
      this.g.setColor(16711680);
      this.g.fillRect(x - barWidth / 2, y - barWidth / 2 - 3, barWidth, 2);
      this.g.setColor(255);
      this.g.fillRect(x - barWidth / 2, y - barWidth / 2 - 3, healthWidth, 2);
      this.g.setColor(0);
    }
  }

  public final void drawRocket(Projectile rocket)
  {
    this.g.drawImage(this.rocketImage, this.toScreenX(rocket.x) - 2, this.toScreenY(rocket.y) - 2, 20);
    // On a hit, three circles are drawn and the radius is halved between them only while above 4.
    // r 20 gives 20, 10, 5, and r 6 gives 6, 3, 3.
    if (rocket.isHit()) {
      int x = this.toScreenX(rocket.x);
      int y = this.toScreenY(rocket.y);
      int r = this.toPixels(rocket.blastRadius);
      this.g.setColor(10066176);
      super.game.drawCircle(this.g, x, y, r);
      if (r > 4) {
        r /= 2;
      }

      this.g.setColor(13421568);
      super.game.drawCircle(this.g, x, y, r);
      if (r > 4) {
        r /= 2;
      }

      this.g.setColor(16711680);
      super.game.drawCircle(this.g, x, y, r);
    }

    this.g.setColor(0);
  }

  /**
   * Places 12 dots 30 degrees apart at size pixels from the tower, rotated by angle. The color
   * changes when angle % 6 passes 2, so an advancing angle alternates colors in runs of three.
   * angle 0 overrides both.
   */
  public final void drawRange(Tower tower, int angle)
  {
    int x = this.toScreenX(tower.x);
    int y = this.toScreenY(tower.y);
    int size = this.toPixels(tower.getRange());
    this.g.setColor(16711680);
    if (angle % 6 > 2) {
      this.g.setColor(16776960);
    }

    if (angle == 0) {
      this.g.setColor(65535);
    }

    for (int na = 0; na < 12; ++na) {
      // The modulo keeps a below 360 for any non-negative angle.
      int a = (angle + na * 30) % 360;
      int mx = size * Game.sin(a) / 1001;
      int my = size * Game.cos(a) / 1001;
      this.g.fillRect(x + mx - 1, y + my - 1, 2, 2);
    }

  }

  /**
   * Type 0 text starts with L and type 1 with R plus the blast radius; any other type gives an
   * empty string.
   */
  public static String describe(Tower tower)
  {
    String text = "";
    switch(tower.type) {
      case 0:
              text = "L" + tower.upgrades + ": " +
                     "Rng:" + tower.getRange() + " Spd:" + tower.getRate() + " Dmg:" + tower.getDamage();
      break;

      case 1:
              text = "R" + tower.upgrades + ": " +
                     "Rng:" + tower.getRange() + " Spd:" + tower.getRate() + " Dmg:" + tower.getDamage() + " Exp:" + tower.getBlastRadius();
      break;
    }

    return text;
  }

  public final void setLabel(String text) {
    this.label = text;
    // labelTimer counts these 40 ticks down in tickLabelTimer and stops at 0; the label text
    // itself is never cleared.
    this.labelTimer = 40;
  }

  public final void tickLabelTimer()
  {
    if (this.labelTimer < 1) {
      return;
    }
    else {
      --this.labelTimer;
    }
  }
}
