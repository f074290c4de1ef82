/**
 * Holds one placed tower: its type (index 0 or 1 into the tables), its position, and its upgrade
 * count, which selects values from per-level tables and clamps to the last entry. tick fills
 * cooldown by 100 per call up to a reload time of 60000 / rate. The caller checks isReady and then
 * either deals damage at once with attack or launches a Projectile with fire, and reduceCooldown
 * then takes away one reload time.
 */
public final class Tower {
    private static final int[] prices = {30, 60};
    private static final int[] upgradePrices = {30, 60, 120, 250, 500, 1000, 2000, 4000, 8000, 15000, 20000, 30000};
    private static final int[][] rateLevels = {
        {40, 50, 60, 70, 80, 90, 100, 120, 150, 199}, 
        {30, 32, 33, 34, 35, 36, 38, 40, 42, 45, 50, 55, 60, 65, 70, 99}
    };
    private static final int[][] damageLevels = {
        {5, 7, 10, 20, 40, 80, 160, 199}, 
        {5, 9, 12, 18, 24, 30, 40, 50, 60, 70, 80, 99}
    };
    private static final int[][] rangeLevels = {
        {150, 160, 170, 180, 190, 210, 230, 250, 270, 300}, 
        {150, 170, 200, 225, 240, 270, 300, 350, 370, 400}
    };
    private static final int[] blastRadiusLevels = {120, 140, 160, 180, 210, 230, 250, 270, 300};
    public int type;
    private boolean built = false;
    public int upgrades = 0;
    public int x;
    public int y;
    private int cooldown;
    private int attackTimer;
    public int targetX;
    public int targetY;

    public Tower() {
        reset();
    }

    public final void copyFrom(Tower other) {
        type = other.type;
        built = other.built;
        upgrades = other.upgrades;
        x = other.x;
        y = other.y;
        cooldown = other.cooldown;
        attackTimer = other.attackTimer;
        targetX = other.targetX;
        targetY = other.targetY;
    }

    public final void place(int type, int x, int y) {
        // Resetting first makes a reused tower start with no upgrades and an empty cooldown.
        reset();
        this.type = type;
        this.x = x;
        this.y = y;
        built = true;
    }

    public final void upgrade() {
        upgrades++;
    }

    public final int getUpgradePrice() {
        return getLevelValue(upgradePrices);
    }

    public static int getPrice(int type) {
        return prices[type];
    }

    /**
     * Refunds 90% of the base price plus every upgrade bought. A type 1 tower with 2 upgrades
     * gives (60 + 30 + 60) * 9 / 10 = 135.
     */
    public final int getSellPrice() {
        int price = prices[type];
        for (int n = 0; n < upgrades; n++) {
            price += upgradePrices[n];
        }
        return price * 9 / 10;
    }

    public static int getWidth() {
        return 70;
    }

    public static int getHeight() {
        return 70;
    }

    public final boolean isReady() {
        if (cooldown >= getReloadTime()) {
            return true;
        }
        return false;
    }

    private int getReloadTime() {
        return 60000 / getRate();
    }

    public final int getRate() {
        return getLevelValue(rateLevels[type]);
    }

    public final void tick() {
        if (isReady()) {
            // Holding cooldown at the reload time keeps readiness from piling up while the tower
            // has nothing to shoot.
            cooldown = getReloadTime();
        }
        else {
            // At rate 40, the reload time is 1500, so 15 ticks pass from empty to ready. At rate
            // 199 it is 301, so 4 ticks pass.
            cooldown += 100;
        }
        if (attackTimer > 0) {
            attackTimer--;
        }
    }

    public final int getRange() {
        return getLevelValue(rangeLevels[type]);
    }

    public final void attack(Enemy target) {
        target.takeDamage(getDamage());
        targetX = target.posX;
        targetY = target.posY;
        // isAttacking stays true until the next tick.
        attackTimer = 1;
    }

    public final void fire(Enemy target, Projectile rocket) {
        rocket.damage = getDamage();
        rocket.blastRadius = getBlastRadius();
        rocket.x = x;
        rocket.y = y;
        // Damage and position must be set first, because launch keeps them and steers from x and y
        // at once.
        rocket.launch(target);
    }

    public final int getDamage() {
        return getLevelValue(damageLevels[type]);
    }

    public final void reduceCooldown() {
        cooldown -= getReloadTime();
    }

    public final boolean isAttacking() {
        if (attackTimer > 0) {
            return true;
        }
        return false;
    }

    public final int getBlastRadius() {
        // Uses one table for both types.
        return getLevelValue(blastRadiusLevels);
    }

    // Value for the current upgrade count, clamped to the last entry.
    private int getLevelValue(int[] values) {
        if (upgrades >= values.length) {
            return values[values.length - 1];
        }
        return values[upgrades];
    }

    public final void reset() {
        built = false;
        cooldown = 0;
        upgrades = 0;
    }
}
