/*
 * Runs one tower-defence level on a 1000 by 1000 world grid that the renderer maps to the screen.
 * Fixed pools of 20 towers, 80 projectiles, 50 enemies and 20 explosion effects are allocated once
 * and then reset for each game. Each tick advances the wave, lets ready towers fire, and moves
 * rockets, with money and lives kept on app. Keys or taps move a cursor that snaps to 50-unit
 * steps and open a three-row popup for building, upgrading or selling. When lives reach zero,
 * towers are sold one per ten frames and then a result banner is shown; reaching the level's wave
 * limit dispatches action 31.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TowerDefenseScreen extends BaseScreen {
    /**
     * Cursor in world units; it starts at the centre of the 1000-unit grid and always moves in
     * steps of 50.
     */
    private int cursorX = 500;
    private int cursorY = 500;
    private GameRenderer renderer = null;
    /**
     * Only the first towerCount slots are live, and they are kept ordered by y and then x.
     */
    private Tower[] towers = new Tower[20];
    /**
     * A projectile slot is in use while it is not idle; Projectile.getActiveCount lets scans stop
     * early.
     */
    private Projectile[] rockets = new Projectile[80];
    private Enemy[] enemies = new Enemy[50];
    private int towerCount = 0;
    private boolean gameOver = false;
    public boolean menuOpen = false;
    /**
     * 0 offers the two tower types to build and 1 offers upgrade or sell for the tower under the
     * cursor; both modes have three rows, and the last row only closes the menu.
     */
    public int menuMode = 0;
    public int selectedItem = 0;
    public int menuItemCount = 0;
    public int menuX;
    public int menuY;
    public int menuWidth;
    /**
     * Index of the live tower under the cursor or -1, recomputed on every paint and read by
     * drawMenu.
     */
    public int selectedTower = 0;
    public boolean paused = false;
    /**
     * Scratch slot used to swap two pooled towers by copying their fields.
     */
    public Tower swapTower = new Tower();
    /**
     * Explosion slots; startEffect takes the first expired one and does nothing when all 20 are
     * busy.
     */
    private Countdown[] effects = new Countdown[20];

    public final void resetState() {
        super.resetState();
        // The pools are created only on the first reset, and the loops below need them because
        // they call into every slot.
        if (this.renderer == null) {
            this.renderer = new GameRenderer();
            this.createObjects();
        }
        this.menuOpen = false;
        this.paused = false;
        // Starting money drops with the level and gets a 100 bonus on levels 0 and 3: level 0 gets
        // 20 + 90 + 100 = 210, level 1 gets 80, level 2 gets 50, and level 3 gets 20 + 0 + 100 =
        // 120.
        app.money = 20 + 30 * (3 - app.level);
        if (app.level == 3) {
            app.money += 100;
        }
        if (app.level == 0) {
            app.money += 100;
        }
        app.lives = 20;
        this.towerCount = 0;
        this.gameOver = false;
        for (int i = 0; i < 20; i++) {
            this.towers[i].reset();
        }
        for (int i = 0; i < 80; i++) {
            this.rockets[i].clearState();
        }
        for (int i = 0; i < 50; i++) {
            this.enemies[i].resetInstance();
        }
        for (int i = 0; i < 20; i++) {
            this.effects[i].reset();
        }
        Projectile.resetActiveCount();
        Enemy.resetLevel();
    }

    /**
     * The tiled background and paths are rendered into app.buffer only on frame 0, so later frames
     * just blit it and draw moving objects on top.
     */
    public final void paint(Graphics g) {
        if (this.frameCount == 0) {
            Graphics bg = app.buffer.getGraphics();
            this.drawTiled(bg, app.background);
            this.drawBoard(bg, this.width, this.height);
        }
        g.drawImage(app.buffer, 0, 0, 20);
        this.drawWorld(g, this.width, this.height);
    }

    private void drawBoard(Graphics g, int w, int h) {
        g.setColor(0);
        this.renderer.layout(g, w, h, 1000, 1000);
        this.renderer.drawBackground();
        this.renderer.drawPaths();
        Font font = g.getFont();
        // menuWidth is set only here, so the menu depends on frame 0 having painted; it fits the
        // sample label plus 3 pixels of padding on each side.
        this.menuWidth = 6 + font.stringWidth("\u0443\u043b\u0443\u0447\u0448\u0438\u0442\u044c (1000)");
    }

    private void drawWorld(Graphics g, int w, int h) {
        g.setColor(0);
        this.renderer.layout(g, w, h, 1000, 1000);
        int count = 0;
        // Stops once as many non-idle rockets have been drawn as are active, so the rest of the
        // pool is not scanned.
        for (int i = 0; i < this.rockets.length && count < Projectile.getActiveCount(); i++) {
            if (!this.rockets[i].isIdle()) {
                count++;
                this.renderer.drawRocket(this.rockets[i]);
            }
        }
        if (Enemy.isWaveActive()) {
            for (int i = 0; i < Enemy.getSpawnedCount(); i++) {
                this.renderer.drawEnemy(this.enemies[i]);
            }
        }
        for (int i = 0; i < this.towerCount; i++) {
            this.renderer.drawTower(this.towers[i]);
        }
        if (!this.gameOver) {
            // The selection marker is told whether a tower could be built at the cursor, using the
            // same test that openMenu uses to choose build mode.
            this.renderer.drawSelection(this.cursorX, this.cursorY, 25, this.towerCount < 20 && this.canBuildAt(0));
        }
        for (int i = 0; i < 20; i++) {
            this.renderer.drawExplosion(this.effects[i]);
        }
        StringBuffer sb = new StringBuffer();
        sb.append("LVL:").append(app.level + 1).append(" W:").append(Enemy.waveNumber + 1).append(" $:").append(app.money).append(" @:").append(app.lives);
        // When the cursor sits on a tower, its range is drawn along with three counters for range,
        // rate and damage.
        this.selectedTower = this.findTowerAt(this.cursorX, this.cursorY);
        if (this.selectedTower >= 0) {
            GameRenderer.describe(this.towers[this.selectedTower]);
            this.renderer.drawRange(this.towers[this.selectedTower], this.frameCount);
            this.renderer.drawCounter(-1, 1, 3, this.towers[this.selectedTower].getRange(), 16750848, 3);
            this.renderer.drawCounter(0, 1, 3, this.towers[this.selectedTower].getRate(), 65535, 4);
            this.renderer.drawCounter(1, 1, 3, this.towers[this.selectedTower].getDamage(), 16711680, 5);
        }
        this.renderer.tickLabelTimer();
        if (this.renderer.labelTimer > 0) {
            BaseScreen.drawOutlinedText(g, this.renderer.label, w / 2, h / 2, 16777215);
        }
        this.renderer.drawCounter(-1, -1, 2, Enemy.waveNumber + 1, 65280, 1);
        this.renderer.drawCounter(0, -1, 7, app.money, 16776960, 0);
        this.renderer.drawCounter(1, -1, 2, app.lives, 16711935, 2);
        if (this.menuOpen) {
            this.drawMenu(g);
        }
        if (this.paused) {
            int h2 = 30;
            this.renderer.drawButton(10, h / 2 - h2 / 2, w - 20, h2, -1);
            g.setColor(16777215);
            g.drawString("\u041f\u0410\u0423\u0417\u0410", w / 2, h / 2 - 10, 17);
        }
        // The banner appears only after the game-over sell-off in tick has removed every tower.
        if (this.gameOver && this.towerCount == 0) {
            String resultText = "\u0418\u0413\u0420\u0410 \u0417\u0410\u041a\u041e\u041d\u0427\u0415\u041d\u0410";
            // Score is money plus 1000 per wave reached, so 150 money at wave index 4 gives 150 +
            // 5000 = 5150.
            String resultText2 = "\u0420\u0415\u0417\u0423\u041b\u042c\u0422\u0410\u0422: " + (app.money + 1000 * (Enemy.waveNumber + 1)) + " $";
            Font ft = g.getFont();
            int fh = ft.getHeight();
            this.graphics.setColor(3355443);
            this.graphics.fillRect(0, h / 2 - fh - 4, w, fh * 2 + 8);
            this.graphics.setColor(6710886);
            this.graphics.fillRect(0, h / 2 - fh - 3, w, fh * 2 + 6);
            this.graphics.setColor(10066329);
            this.graphics.fillRect(0, h / 2 - fh - 2, w, fh * 2 + 4);
            int hh = h / 2 - fh - 1;
            int h1 = fh * 2 + 2;
            // Fills every other row of the band with a gray level from 192 to 222; multiplying by
            // 65793 copies the byte into red, green and blue, and adding frameCount makes the
            // stripes scroll.
            for (int i = 0; i < h1 / 2; i++) {
                int c = 192 + 2 * ((this.frameCount + i) % 16);
                int col = c * 65793;
                g.setColor(col);
                g.fillRect(0, hh + i * 2, w, 1);
            }
            int color = 65535;
            // The text switches between cyan and red every 10 frames.
            if (this.frameCount / 10 % 2 == 1) {
                color = 16711680;
            }
            BaseScreen.drawOutlinedText(this.graphics, resultText, w / 2, h / 2 - fh - 1, color);
            BaseScreen.drawOutlinedText(this.graphics, resultText2, w / 2, h / 2 + 1, color);
        }
    }

    public final void onPointerPressed(int x, int y) {
        if (this.menuOpen) {
            // The hit box is 60 pixels tall, covering three 20-pixel rows after a 3-pixel top
            // margin. A tap at menuY + 25 selects row (25 - 3) / 20 = 1, and openMenu then acts on
            // that row because the menu is open.
            if (x > this.menuX && x < this.menuX + this.menuWidth && y > this.menuY && y < this.menuY + 60) {
                this.selectedItem = (y - (this.menuY + 3)) / 20;
                this.openMenu();
            } else {
                this.menuOpen = false;
            }
        } else {
            if (this.gameOver) return;
            // Moving by 50 steps clamps the cursor to (950, 950), and the loops below walk it left
            // and then up one step at a time until its screen position is no longer right of or
            // below the tap.
            this.moveCursor(50, 50);
            int x1 = this.renderer.toScreenX(this.cursorX);
            while (this.cursorX > 50 && x1 > x) {
                this.moveCursor(-1, 0);
                x1 = this.renderer.toScreenX(this.cursorX);
            }
            int y1 = this.renderer.toScreenY(this.cursorY);
            while (this.cursorY > 50 && y1 > y) {
                this.moveCursor(0, -1);
                y1 = this.renderer.toScreenY(this.cursorY);
            }
            this.openMenu();
            this.dirty = true;
            System.gc();
        }
    }

    public final void onKeyPressed(int key) {
        switch (key) {
            case Canvas.UP: {
                this.moveCursor(0, -1);
                break;
            }
            case Canvas.DOWN: {
                this.moveCursor(0, 1);
                break;
            }
            case Canvas.LEFT: {
                this.moveCursor(-1, 0);
                break;
            }
            case Canvas.RIGHT: {
                this.moveCursor(1, 0);
                break;
            }
            // STAR and POUND have no action; during game over they return before the gc call.
            case Canvas.KEY_STAR: {
                if (this.gameOver) return;
                break;
            }
            case Canvas.KEY_POUND: {
                if (this.gameOver) return;
                break;
            }
            case Canvas.FIRE: {
                this.openMenu();
                break;
            }
            // Pausing stops tick after effects and makes openMenu refuse to open, but the cursor
            // still moves.
            case Canvas.KEY_NUM0: {
                this.paused = !this.paused;
                break;
            }
        }
        System.gc();
    }

    /**
     * The menu is a gray shadow offset by 4 pixels, a black box, and 18-pixel rows every 20
     * pixels; the selected row is white and the others yellow.
     */
    private void drawMenu(Graphics g) {
        g.setColor(6710886);
        g.fillRect(this.menuX + 4, this.menuY + 4, this.menuWidth, 6 + this.menuItemCount * 20 - 2);
        g.setColor(0);
        g.fillRect(this.menuX, this.menuY, this.menuWidth, 6 + this.menuItemCount * 20 - 2);
        for (int i = 0; i < this.menuItemCount; i++) {
            int yi = this.menuY + 3 + i * 20;
            int xi = this.menuX + 3;
            int wi = this.menuWidth - 6;
            int hi = 18;
            g.setColor(13421568);
            if (this.selectedItem == i) {
                g.setColor(16777215);
            }
            g.fillRect(xi, yi, wi, hi);
            // The default string labels row 2 in both modes; prices are read at draw time, so they
            // follow upgrades.
            String s = "\u043e\u0442\u043c\u0435\u043d\u0430";
            if (this.menuMode == 0) {
                if (i == 0) {
                    s = "\u043b\u0430\u0437\u0435\u0440" + " (" + Tower.getPrice(0) + ")";
                }
                if (i == 1) {
                    s = "\u0440\u0430\u043a\u0435\u0442\u044b" + " (" + Tower.getPrice(1) + ")";
                }
            } else {
                if (i == 0) {
                    s = "\u0443\u043b\u0443\u0447\u0448\u0438\u0442\u044c" + " (" + this.towers[this.selectedTower].getUpgradePrice() + ")";
                }
                if (i == 1) {
                    s = "\u043f\u0440\u043e\u0434\u0430\u0442\u044c" + " (" + this.towers[this.selectedTower].getSellPrice() + ")";
                }
            }
            g.setColor(0);
            g.drawString(s, xi + 4, yi, 20);
        }
    }

    /**
     * Acts as a toggle: if the menu is closed it opens, and if it is open it closes and carries
     * out the selected row.
     */
    private void openMenu() {
        if (this.gameOver) return;
        if (this.paused) return;
        if (!this.menuOpen) {
            this.menuOpen = true;
            this.selectedItem = 0;
            this.menuX = this.renderer.toScreenX(this.cursorX);
            this.menuY = this.renderer.toScreenY(this.cursorY);
            // On the right half the menu opens leftward from the cursor, and near the right edge
            // it is pinned to it; in the lower half it is moved up by three rows plus 4 pixels.
            if (this.menuX > this.width / 2) {
                this.menuX -= this.menuWidth;
            }
            if (this.menuX > this.width - 100 - 20) {
                this.menuX = this.width - this.menuWidth;
            }
            if (this.menuX < 0) {
                this.menuX = -3;
            }
            if (this.menuY > this.height / 2) {
                this.menuY -= 20 * 3 + 4;
            }
            // Build mode wins whenever building here is allowed; if building is not allowed and no
            // tower is under the cursor, the menu stays closed.
            if (this.towerCount < 20 && this.canBuildAt(0)) {
                this.menuMode = 0;
                this.menuItemCount = 3;
            } else {
                if (this.findTowerAt(this.cursorX, this.cursorY) >= 0) {
                    this.menuMode = 1;
                    this.menuItemCount = 3;
                } else {
                    this.menuOpen = false;
                }
            }
        } else {
            // Row 2 matches no branch, so choosing it only closes the menu.
            this.menuOpen = false;
            if (this.menuMode == 0) {
                if (this.selectedItem == 0) {
                    this.buildTower(0);
                }
                if (this.selectedItem == 1) {
                    this.buildTower(1);
                }
            } else {
                if (this.selectedItem == 0) {
                    this.buyUpgrade();
                }
                if (this.selectedItem == 1) {
                    this.sellSelectedTower();
                }
            }
        }
    }

    /**
     * Returns the first live tower whose centre lies within half a tower width of (x, y), or -1 if
     * there is none.
     */
    private int findTowerAt(int x, int y) {
        for (int i = 0; i < this.towerCount; i++) {
            if (MathUtil.distance(x, y, this.towers[i].x, this.towers[i].y) < Tower.getWidth() / 2) {
                return i;
            }
        }
        return -1;
    }

    /**
     * While the menu is open, vertical steps move the selection, clamped to the rows, and any
     * horizontal step closes the menu.
     */
    private void moveCursor(int dx, int dy) {
        if (this.gameOver) return;
        if (this.menuOpen) {
            if (dx != 0) {
                this.menuOpen = false;
            } else {
                this.selectedItem += dy;
                if (this.selectedItem < 0) {
                    this.selectedItem = 0;
                }
                if (this.selectedItem >= this.menuItemCount) {
                    this.selectedItem = this.menuItemCount - 1;
                }
            }
        } else {
            // Keeps the cursor within [50, 950] on each axis, which gives 19 grid positions per
            // axis.
            this.cursorX += 50 * dx;
            this.cursorY += 50 * dy;
            if (this.cursorX < 50) {
                this.cursorX = 50;
            }
            if (this.cursorX > 950) {
                this.cursorX = 950;
            }
            if (this.cursorY < 50) {
                this.cursorY = 50;
            }
            if (this.cursorY > 950) {
                this.cursorY = 950;
            }
        }
    }

    /**
     * Upgrades stop at 10: a maxed tower is left alone without a label when money is enough.
     */
    private void buyUpgrade() {
        int at = this.findTowerAt(this.cursorX, this.cursorY);
        if (at < 0) return;
        if (app.money >= this.towers[at].getUpgradePrice()) {
            if (this.towers[at].upgrades >= 10) return;
            app.money -= this.towers[at].getUpgradePrice();
            this.towers[at].upgrade();
        } else {
            this.renderer.setLabel("Not enough cash");
        }
    }

    /**
     * Refunds the tower and starts an explosion, then fills the hole by copying the last live
     * tower into it and re-sorting. When the tower was the last one, the copy is from itself and
     * changes nothing.
     */
    private void sellTower(int at) {
        if (this.towerCount == 0) return;
        this.towerCount--;
        app.money += this.towers[at].getSellPrice();
        this.startEffect(this.towers[at].x, this.towers[at].y);
        if (this.towerCount == 0) return;
        this.towers[at].copyFrom(this.towers[this.towerCount]);
        this.sortTowers();
    }

    private void sellSelectedTower() {
        int at = this.findTowerAt(this.cursorX, this.cursorY);
        if (at < 0) return;
        this.sellTower(at);
    }

    private void startEffect(int x, int y) {
        for (int i = 0; i < 20; i++) {
            if (this.effects[i].isExpired()) {
                this.effects[i].start(x, y);
                return;
            }
        }
    }

    /**
     * Puts the pair in order by y and then x, swapping their contents when a comes after b.
     */
    private void orderTowers(int a, int b) {
        int ax = this.towers[a].x;
        int ay = this.towers[a].y;
        int bx = this.towers[b].x;
        int by = this.towers[b].y;
        if (ay < by) return;
        if (ay == by && ax < bx) return;
        this.swapTower.copyFrom(this.towers[a]);
        this.towers[a].copyFrom(this.towers[b]);
        this.towers[b].copyFrom(this.swapTower);
    }

    /**
     * Compares every pair, at most 190 for 20 towers, so towers stay ordered by y and then x, and
     * drawWorld draws them in that order.
     */
    private void sortTowers() {
        int count = this.towerCount;
        for (int i = 0; i < count - 1; i++) {
            for (int j = i + 1; j < count; j++) {
                this.orderTowers(i, j);
            }
        }
    }

    /**
     * Effects keep ticking during pause and game over, so explosions finish playing.
     */
    public final void tick() {
        super.tick();
        for (int i = 0; i < 20; i++) {
            this.effects[i].tick();
        }
        // After game over the remaining towers are sold from slot 0 every 10th frame, and the game
        // no longer updates.
        if (this.gameOver) {
            if (this.towerCount == 0) {
                if (this.frameCount % 10 == 9) return;
            } else {
                if (this.frameCount % 10 == 0) {
                    this.sellTower(0);
                }
            }
            return;
        }
        if (this.paused) return;
        // Passive income: one unit of money every 30 frames.
        if (this.frameCount % 30 == 0) {
            app.money++;
        }
        this.updateWave();
        this.updateTowers();
        this.updateRockets();
        // The wave limit depends on the level: 10, 20, 30, or 1000 for level 3.
        int maxWave = 10;
        if (app.level == 1) {
            maxWave = 20;
        }
        if (app.level == 2) {
            maxWave = 30;
        }
        if (app.level == 3) {
            maxWave = 1000;
        }
        if (Enemy.waveNumber >= maxWave) {
            app.dispatchAction(31);
        }
    }

    /**
     * Called once from resetState, so the pools are never reallocated.
     */
    private void createObjects() {
        for (int i = 0; i < 20; i++) {
            this.towers[i] = new Tower();
        }
        for (int i = 0; i < 80; i++) {
            this.rockets[i] = new Projectile();
        }
        for (int i = 0; i < 50; i++) {
            this.enemies[i] = new Enemy();
        }
        for (int i = 0; i < 20; i++) {
            this.effects[i] = new Countdown();
        }
    }

    /**
     * Checks the cap, then money, then placement, and only then spends; the new tower goes into
     * slot towerCount and is sorted into place.
     */
    private void buildTower(int type) {
        if (this.towerCount >= 20) return;
        if (app.money < Tower.getPrice(type)) {
            this.renderer.setLabel("Not enough cash");
            return;
        }
        if (!this.canBuildAt(type)) {
            this.renderer.setLabel("Can't build here");
            return;
        }
        app.money -= Tower.getPrice(type);
        this.towers[this.towerCount].place(type, this.cursorX, this.cursorY);
        this.towerCount++;
        this.sortTowers();
    }

    private boolean canBuildAt(int type) {
        for (int i = 0; i < this.towerCount; i++) {
            int w = Tower.getWidth();
            int h = Tower.getHeight();
            // Compares squared distances, so no square root is needed; with tower width and height
            // 40 a new tower must be at least 40 units from each centre.
            if (square(this.cursorX - this.towers[i].x) + square(this.cursorY - this.towers[i].y) < square((w + h) / 2)) return false;
        }
        if (!Enemy.isPlaceable(this.cursorX, this.cursorY, Tower.getHeight())) return false;
        return true;
    }

    private static int square(int v) {
        return v * v;
    }

    /**
     * When advance returns true, every living enemy within blastRadius of the rocket takes its
     * damage, and the inner scan stops once all alive enemies have been checked.
     */
    private void updateRockets() {
        int count = 0;
        for (int i = 0; i < this.rockets.length && count < Projectile.getActiveCount(); i++) {
            if (!this.rockets[i].isIdle()) {
                count++;
                if (this.rockets[i].advance()) {
                    int n = Enemy.getAliveCount();
                    for (int j = 0; j < Enemy.getSpawnedCount() && n > 0; j++) {
                        if (this.enemies[j].alive) {
                            n--;
                            if (MathUtil.distance(this.rockets[i].x, this.rockets[i].y, this.enemies[j].posX, this.enemies[j].posY) < this.rockets[i].blastRadius) {
                                this.enemies[j].takeDamage(this.rockets[i].damage);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * A tower that is ready but has nothing in range keeps waiting, since only fire reduces its
     * cooldown.
     */
    private void updateTowers() {
        for (int i = 0; i < this.towerCount; i++) {
            this.towers[i].tick();
            if (this.towers[i].isReady()) {
                int target = this.findTarget(this.towers[i]);
                if (target >= 0) {
                    this.fire(this.towers[i], this.enemies[target]);
                }
            }
        }
    }

    /**
     * Spawns at most one enemy per tick, into slot getSpawnedCount().
     */
    private void updateWave() {
        Enemy.tick();
        if (Enemy.isWaveActive()) {
            if (Enemy.isSpawnDue()) {
                this.enemies[Enemy.getSpawnedCount()].spawn();
                Game.log("maxhealth = " + Enemy.enemyHealth);
            }
            for (int i = 0; i < Enemy.getSpawnedCount(); i++) {
                // An enemy still marked alive with zero health gets an explosion before advance is
                // called for it.
                if (this.enemies[i].alive && this.enemies[i].health == 0) {
                    this.startEffect(this.enemies[i].posX, this.enemies[i].posY);
                }
                this.enemies[i].advance();
            }
        }
        app.money += Enemy.takePendingReward();
        // Lives are recomputed from the total leaks each tick, and at zero the game ends and the
        // menu is closed.
        app.lives = 20 - Enemy.getLeaks();
        if (app.lives <= 0) {
            app.lives = 0;
            this.gameOver = true;
            this.menuOpen = false;
        }
    }

    /**
     * Laser towers attack the target directly, while rocket towers launch the first idle
     * projectile.
     */
    private void fire(Tower tower, Enemy target) {
        if (tower.type == 0) {
            tower.attack(target);
        }
        if (tower.type == 1) {
            Projectile p = null;
            for (int i = 0; i < this.rockets.length; i++) {
                if (this.rockets[i].isIdle()) {
                    p = this.rockets[i];
                    break;
                }
            }
            // With no free projectile the method returns before reduceCooldown, so the tower tries
            // again next tick.
            if (p == null) return;
            tower.fire(target, p);
        }
        tower.reduceCooldown();
    }

    /**
     * Picks the nearest alive enemy within range; with range 100 and enemies at distances 80 and
     * 60, the one at 60 is chosen.
     */
    private int findTarget(Tower tower) {
        int best = tower.getRange();
        int index = -1;
        for (int i = 0; i < Enemy.getSpawnedCount(); i++) {
            if (this.enemies[i].alive) {
                int d = MathUtil.distance(tower.x, tower.y, this.enemies[i].posX, this.enemies[i].posY);
                // Using <= means that among equally distant enemies the one with the highest index
                // wins.
                if (d <= best) {
                    best = d;
                    index = i;
                }
            }
        }
        return index;
    }
}
