/**
 * Drives waves of enemies along one path per level: static state holds the path, its cumulative
 * segment lengths and the wave counters, and each instance is one enemy walking that path.
 * resetLevel picks the path; the static tick starts a wave after about 30 idle ticks and raises a
 * spawn flag every 16 ticks until the wave is full, which the caller reads through isSpawnDue
 * before calling spawn on a free instance. advance moves each live enemy by the wave speed, leaks
 * it at the end or banks its reward once takeDamage has brought health to zero, and the wave ends
 * when waveSize enemies have died or leaked.
 */
public final class Enemy extends GameRef {
    /**
     * Path points in world units, room for 30; only the first pathLength entries belong to the
     * current level.
     */
    public static int[][] path = new int[30][2];
    public static int pathLength = 0;
    /**
     * Per-wave tables read through valueForWave, which repeats the last entry once waveNumber
     * passes the table's end.
     */
    private static final int[] enemySpeeds = {4, 4, 5, 5, 6, 6, 6, 7, 7, 7, 8, 8, 8, 8, 8, 8, 8, 9, 9, 9, 9, 9, 9, 9, 9};
    private static final int[] waveSizes = {5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20};
    private static final int[] killRewards = {1, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5, 6, 6, 7, 7, 8, 8, 9, 9};
    /**
     * pathDistances[i] is the length from the path start to the end of segment i, so
     * pathDistances[pathLength - 2] is the whole route's length.
     */
    private static int[] pathDistances = new int[30];
    public static int waveNumber;
    private static int idleTicks;
    private static int spawnTicks;
    private static int spawnedCount;
    private static boolean waveActive = false;
    private static int pendingReward;
    private static int leakedCount;
    private static int killedCount;
    private static int waveSize;
    private static int enemySpeed;
    public static int enemyHealth;
    public int posX;
    public int posY;
    public boolean alive = false;
    public int health;
    /**
     * True only during the tick that raised it, because tick clears it first.
     */
    private static boolean spawnDue;
    private int pathProgress;
    public int spriteIndex;

    static {
        // Loads a path as soon as the class is first used; this reads Game.getInstance(), so the
        // game instance must exist by then.
        resetLevel();
    }

    private static void log(String message) { Game.log(message); }

    public static void resetLevel() {
        idleTicks = 0;
        spawnTicks = 0;
        spawnedCount = 0;
        killedCount = 0;
        leakedCount = 0;
        // Starting at -1 lets the first startWave bring it to 0, the first table entry.
        waveNumber = -1;
        pendingReward = 0;
        waveActive = false;
        int level = Game.getInstance().level;
        log(new StringBuffer().append("DefenceEnemy:LEVEL: ").append(level).toString());
        // The default path set next stays only when level + 1 is a multiple of 5; every other
        // remainder replaces it with its own route.
        level++;
        setPathFromCode("AJ-PJ-RI-SH-SF-RD-PC-FC-DD-CF-CH-DJ-FK-PK-RL-SN-SP-RR-PS-FS-DR-CP-CO-DM-FL-UL");
        switch (level % 5) {
            case 1:
                setPathFromCode("AQ-MQ-OP-PO-QM-QG-PF-LF-KG-KO-JP-FP-EO-EI-FG-GF-IE-UE");
                return;

            case 2:
                setPathFromCode("AM-NM-PL-QK-RI-RH-QF-PE-ND-JD-HE-GF-FH-FN-GP-HQ-JR-UR");
                return;

            case 3:
                {
                    setPath(new int[][]{
                        {0, 5},
                        {1, 5},
                        {2, 4},
                        {1, 2},
                        {2, 1},
                        {3, 2},
                        {3, 5},
                        {2, 7},
                        {2, 8},
                        {4, 9},
                        {6, 9},
                        {8, 8},
                        {7, 5},
                        {7, 2},
                        {8, 1},
                        {9, 2},
                        {8, 4},
                        {9, 5},
                        {10, 5}
                    });
                }
                return;

            case 4:
                {
                    setPath(new int[][]{
                        {0, 7},
                        {7, 7},
                        {3, 3},
                        {10, 3}
                    });
                }
                break;
        }
    }

    // Each point is two letters separated by '-': column and row, in steps of 50 from 'A'.
    private static void setPathFromCode(String code) {
        // Each point takes two letters plus a separator, so n points use 3n - 1 characters; e.g.
        // "AJ-PJ" gives (5 + 1) / 3 = 2 points.
        pathLength = (code.length() + 1) / 3;
        for (int i = 0; i < pathLength; i++) {
            char c = code.charAt(i * 3 + 0);
            path[i][0] = 50 * (c - 65);
            c = code.charAt(i * 3 + 1);
            // Rows are flipped against 1000: 'J' is 9 steps, giving y = 1000 - 450 = 550, while
            // column 'P' gives x = 50 * 15 = 750.
            path[i][1] = 1000 - 50 * (c - 65);
        }

        // The first point moves 50 units left and the last 50 right, lengthening both end segments
        // along x.
        path[0][0] -= 50;
        path[pathLength - 1][0] += 50;
        computePathDistances();
    }

    private static void setPath(int[][] route) {
        pathLength = route.length;
        for (int i = 0; i < pathLength; i++) {
            // Grid routes use cells of 100 units and, unlike the letter codes, keep y unflipped.
            path[i][0] = route[i][0] * 100;
            path[i][1] = route[i][1] * 100;
        }

        path[0][0] -= 50;
        path[pathLength - 1][0] += 50;
        computePathDistances();
    }

    private static void computePathDistances() {
        int total = 0;
        for (int seg = 0; seg < pathLength - 1; seg++) {
            // Rounded segment lengths are accumulated; e.g. points (0,0), (300,0), (300,400) store
            // 300 and then 700.
            total += MathUtil.roundedSqrt((long) (MathUtil.square(path[seg][0] - path[seg + 1][0])
                    + MathUtil.square(path[seg][1] - path[seg + 1][1])));
            pathDistances[seg] = total;
        }
    }

    public Enemy() {
        resetInstance();
    }

    public static void tick() {
        spawnDue = false;
        // idleTicks only grows while no wave runs, so the next wave starts about 30 ticks after
        // the previous one ended.
        if (idleTicks >= 30) {
            startWave();
        }

        if (waveActive) {
            spawnTicks++;
            // A spawn is offered on the 16th tick after the last one; scheduleSpawn resets the
            // counter only when it raises the flag.
            if (spawnTicks > 15) {
                scheduleSpawn();
            }
        }

        if (!waveActive) {
            idleTicks++;
            return;
        } else {
            // killedCount also counts leaked enemies, so a wave ends even when every enemy reached
            // the exit.
            if (killedCount == waveSize) {
                endWave();
            }
            return;
        }
    }

    private static void endWave() {
        waveActive = false;
    }

    private static void scheduleSpawn() {
        if (spawnedCount == waveSize) {
            return;
        } else {
            spawnTicks = 0;
            spawnDue = true;
            return;
        }
    }

    private static void startWave() {
        waveActive = true;
        idleTicks = 0;
        waveNumber++;
        waveSize = valueForWave(waveSizes);
        killedCount = 0;
        spawnedCount = 0;
        enemySpeed = valueForWave(enemySpeeds);
        // Health grows each wave: 10 + 2 + 3 + ... + (waveNumber + 1); wave 3 gives 10 + 2 + 3 + 4
        // = 19.
        enemyHealth = 10;
        for (int i = 0; i < waveNumber; i++) {
            enemyHealth += i + 2;
        }
    }

    public static boolean isSpawnDue() { return spawnDue; }

    public static int getSpawnedCount() { return spawnedCount; }

    public final void spawn() {
        alive = true;
        pathProgress = 0;
        health = enemyHealth;
        // Position starts at the origin until the first advance interpolates it; sprite 4 is the
        // one moveAlongPath picks for motion in +x with no y change.
        posX = 0;
        posY = 0;
        spriteIndex = 4;
        // This count is what stops scheduleSpawn once waveSize enemies are out.
        spawnedCount++;
    }

    public final void advance() {
        if (!alive) {
            return;
        }
        // takeDamage clamps health at 0, so this exact test catches every kill; the reward is
        // banked on the enemy's next advance, not at the hit.
        if (health == 0) {
            pendingReward += valueForWave(killRewards);
            die();
            return;
        }

        pathProgress += enemySpeed;
        if (pathProgress > pathDistances[pathLength - 2]) {
            onReachEnd();
            return;
        } else {
            moveAlongPath();
            return;
        }
    }

    private void onReachEnd() {
        leakedCount++;
        die();
    }

    private void die() {
        alive = false;
        killedCount++;
    }

    private void moveAlongPath() {
        int seg;
        // Finds the first segment whose cumulative end is not below pathProgress; advance has
        // already ruled out progress past the last one, so seg + 1 stays in range.
        for (seg = 0; seg < pathLength && pathProgress > pathDistances[seg]; seg++) {
        }
        int x0 = path[seg][0];
        int y0 = path[seg][1];
        int x1 = path[seg + 1][0];
        int y1 = path[seg + 1][1];
        int segStart = seg > 0 ? pathDistances[seg - 1] : 0;
        int segLength = pathDistances[seg] - segStart;
        int prevX = posX;
        int prevY = posY;
        // Linear interpolation inside the segment; e.g. a segment from (0,0) to (300,0) starting
        // at distance 100, with pathProgress 250, gives posX = 300 * 150 / 300 = 150.
        posX = x0 + (x1 - x0) * (pathProgress - segStart) / segLength;
        posY = y0 + (y1 - y0) * (pathProgress - segStart) / segLength;
        int dx = posX - prevX;
        // Negating dy makes a decreasing posY count as positive dy when picking the sprite.
        int dy = -(posY - prevY);
        int absDx = MathUtil.abs(dx);
        int absDy = MathUtil.abs(dy);
        // The sign of dx and dy picks the quadrant and comparing |dx| with |dy| picks steep,
        // diagonal or shallow, giving 16 headings; with no movement at all the previous sprite is
        // kept.
        if (dx < 0) {
            if (dy < 0) {
                if (absDx < absDy) {
                    spriteIndex = 9;
                    return;
                }
                if (absDx == absDy) {
                    spriteIndex = 10;
                    return;
                }
                spriteIndex = 11;
                return;
            }
            if (dy == 0) {
                spriteIndex = 12;
                return;
            }
            if (absDx < absDy) {
                spriteIndex = 15;
                return;
            }
            if (absDx == absDy) {
                spriteIndex = 14;
                return;
            }
            spriteIndex = 13;
            return;
        }
        if (dx == 0) {
            if (dy < 0) {
                spriteIndex = 8;
                return;
            }
            if (dy > 0) {
                spriteIndex = 0;
                return;
            }
        } else {
            if (dy < 0) {
                if (absDx < absDy) {
                    spriteIndex = 7;
                    return;
                }
                if (absDx == absDy) {
                    spriteIndex = 6;
                    return;
                }
                spriteIndex = 5;
                return;
            }
            if (dy == 0) {
                spriteIndex = 4;
                return;
            }
            if (absDx < absDy) {
                spriteIndex = 1;
                return;
            }
            if (absDx == absDy) {
                spriteIndex = 2;
                return;
            }
            spriteIndex = 3;
            return;
        }
    }

    public static boolean isWaveActive() { return waveActive; }

    /**
     * Returns false when (x, y) lies closer than (size + 30) / 2 to any path point or segment;
     * e.g. size 30 needs 30 units of clearance.
     */
    public static boolean isPlaceable(int x, int y, int size) {
        for (int seg = 0; seg < pathLength - 1; seg++) {
            int x0 = path[seg][0];
            int y0 = path[seg][1];
            int x1 = path[seg + 1][0];
            int y1 = path[seg + 1][1];
            int d0 = MathUtil.square(x0 - x) + MathUtil.square(y0 - y);
            int d1 = MathUtil.square(x1 - x) + MathUtil.square(y1 - y);
            int dSeg = MathUtil.square(x0 - x1) + MathUtil.square(y0 - y1);
            int dist0 = MathUtil.roundedSqrt((long) d0);
            int dist1 = MathUtil.roundedSqrt((long) d1);
            int segLen = MathUtil.roundedSqrt((long) dSeg);
            if (dist0 < (size + 30) / 2) {
                return false;
            }
            if (dist1 < (size + 30) / 2) {
                return false;
            }
            // By the law of cosines these are the cosines at each segment end, scaled by 1000;
            // both positive means (x, y) projects onto the segment's interior.
            int cos0 = (d0 + dSeg - d1) * 1000 / (2 * dist0 * segLen);
            int cos1 = (d1 + dSeg - d0) * 1000 / (2 * dist1 * segLen);
            // Rounding can push the cosine just above 1000, which would make the square root's
            // argument negative.
            if (cos0 > 1000) {
                cos0 = 1000;
            }
            if (cos0 > 0 && cos1 > 0
                    && MathUtil.roundedSqrt((long) (1000000 - MathUtil.square(cos0))) * dist0 / 1000 < (size + 30) / 2) {
                return false;
            }
        }
        return true;
    }

    public final void takeDamage(int damage) {
        // One point of armor per five waves: at waveNumber 9, (9 + 1) / 5 = 2, so a 3-point hit
        // deals 1; every hit deals at least 1.
        int amount = damage - (waveNumber + 1) / 5;
        if (amount < 1) {
            amount = 1;
        }
        health -= amount;
        if (health <= 0) {
            health = 0;
        }
    }

    /**
     * Enemies still on the path, since kills and leaks both raise killedCount.
     */
    public static int getAliveCount() { return spawnedCount - killedCount; }

    public static int getEnemyHealth() { return enemyHealth; }

    private static int valueForWave(int[] table) {
        if (waveNumber >= table.length) {
            return table[table.length - 1];
        } else {
            return table[waveNumber];
        }
    }

    /**
     * Hands over the rewards banked since the last call and clears them, so each kill is paid
     * once.
     */
    public static int takePendingReward() {
        int reward = pendingReward;
        pendingReward = 0;
        return reward;
    }

    public static int getLeaks() { return leakedCount; }

    public final void resetInstance() { alive = false; }
}
