/**
 * Moves a homing rocket toward an Enemy in integer steps. Its state is 0 when idle, 1 when flying
 * and 2 when it has hit. launch starts the flight and increments a static count of active rockets.
 * advance moves the rocket, tests for a hit and steers, and after a hit it waits one more call
 * before returning the rocket to idle and decrementing the count.
 */
public final class Projectile {
    private int state = 0;
    private int timer;
    public int damage;
    private Enemy target;
    public int x;
    public int y;
    private int velocityX;
    private int velocityY;
    private static int activeCount;
    public int blastRadius;

    static {
        resetActiveCount();
    }

    public Projectile() {
        clearState();
    }

    public final void launch(Enemy target) {
        clearState();
        this.target = target;
        state = 1;
        activeCount++;
        steer();
    }

    // Damps the current velocity, pulls it towards the target and caps the speed.
    private void steer() {
        if (10 < MathUtil.abs(velocityX)) {
            velocityX -= velocityX / MathUtil.abs(velocityX) * 10;
        }
        else {
            velocityX = 0;
        }
        if (10 < MathUtil.abs(velocityY)) {
            velocityY -= velocityY / MathUtil.abs(velocityY) * 10;
        }
        else {
            velocityY = 0;
        }
        int dist = MathUtil.distance(x, y, target.posX, target.posY);
        velocityX += (target.posX - x) * 20 / dist;
        velocityY += (target.posY - y) * 20 / dist;
        // overshoot is the squared speed as a percentage of 40 squared. A speed above 40 is scaled
        // by 10 / sqrt(overshoot). For example, 30 and 40 give 2500 and overshoot 156, and
        // multiplying before dividing gives 25 and 33.
        int overshoot = 100 * (velocityX * velocityX + velocityY * velocityY) / 1600;
        if (overshoot > 100) {
            velocityX *= MathUtil.roundedSqrt(100L);
            velocityX /= MathUtil.roundedSqrt(overshoot);
            velocityY *= MathUtil.roundedSqrt(100L);
            velocityY /= MathUtil.roundedSqrt(overshoot);
        }
    }

    public static int getActiveCount() {
        return activeCount;
    }

    public final boolean advance() {
        // markHit sets timer to 1, so the next call brings it to 0 and frees the rocket.
        if (isHit()) {
            timer--;
            if (timer <= 0) {
                reset();
            }
            return false;
        }
        x += velocityX;
        y += velocityY;
        // True is returned only on the step that hits, so the caller can apply damage exactly
        // once.
        if (checkHit()) {
            markHit();
            return true;
        }
        steer();
        return false;
    }

    private void reset() {
        timer = 0;
        state = 0;
        activeCount--;
    }

    public final boolean isHit() {
        if (state == 2) {
            return true;
        }
        return false;
    }

    private void markHit() {
        state = 2;
        timer = 1;
    }

    // Checks whether the last movement step passed within 25 units of the target,
    // using the law of cosines on the squared side lengths (cosines scaled by 1000).
    private boolean checkHit() {
        // Tests the segment from the current position to the next one, current plus velocity.
        int speed = MathUtil.roundedSqrt(velocityX * velocityX + velocityY * velocityY);
        // The target is beyond reach this step even at the segment's far end.
        if (MathUtil.distance(x, y, target.posX, target.posY) - 25 > speed) {
            return false;
        }
        int x0 = x;
        int y0 = y;
        int x1 = x + velocityX;
        int y1 = y + velocityY;
        int tx = target.posX;
        int ty = target.posY;
        int d0 = MathUtil.square(x0 - tx) + MathUtil.square(y0 - ty);
        int d1 = MathUtil.square(x1 - tx) + MathUtil.square(y1 - ty);
        int step = MathUtil.square(x0 - x1) + MathUtil.square(y0 - y1);
        int len0 = MathUtil.roundedSqrt(d0);
        int len1 = MathUtil.roundedSqrt(d1);
        int len2 = MathUtil.roundedSqrt(step);
        if (len0 < 25) {
            return true;
        }
        // These are the cosines of the angles at each end of the segment, times 1000. When both
        // are positive, the nearest point to the target lies inside the segment.
        int cosA = (d0 + step - d1) * 1000 / (2 * len0 * len2);
        int cosB = (d1 + step - d0) * 1000 / (2 * len1 * len2);
        if (cosA > 1000) {
            // The clamp keeps 1000000 - cosA² from going negative because of rounding.
            cosA = 1000;
        }
        if (cosA > 0 && cosB > 0) {
            try {
                // The perpendicular distance is len0 times sin A. For example, cosA 990 gives
                // sqrt(19900) = 141, and 141 * 100 / 1000 = 14, so a rocket 100 away hits.
                if (MathUtil.roundedSqrt(1000000 - MathUtil.square(cosA)) * len0 / 1000 < 25) {
                    return true;
                }
                return false;
            }
            catch (IllegalArgumentException ex) {
                System.out.println("");
                return false;
            }
        }
        return false;
    }

    public final boolean isIdle() {
        if (state == 0) {
            return true;
        }
        return false;
    }

    public final void clearState() {
        // Unlike reset, this leaves activeCount unchanged.
        state = 0;
    }

    public static void resetActiveCount() {
        activeCount = 0;
    }
}
