/*
 * Checks the homing rocket on its own: it keeps turning onto a moving tank, no step exceeds 41,
 * and a step passing within 25 of the tank is a hit. The active count falls only on the step after
 * the hit.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ProjectileTest {
    @Test
    public void steersOntoAMovingTankAtCappedSpeedAndHitsWithinReach() {
        // The active count is static and shared by every rocket, so it is reset before this rocket
        // is counted.
        Projectile.resetActiveCount();
        Enemy tank = new Enemy();
        tank.posX = 600;
        Projectile rocket = new Projectile();
        rocket.launch(tank);
        // The tank moves 5 down before every step, so the rocket must keep turning; the x bound
        // stops a rocket that flies past.
        for (boolean hit = false; !hit; ) {
            assertTrue(rocket.x < 1000);
            int x = rocket.x;
            int y = rocket.y;
            tank.posY += 5;
            hit = rocket.advance();
            assertTrue(MathUtil.distance(x, y, rocket.x, rocket.y) <= 41);
        }
        // The end point may lie up to one whole step beyond the reach of 25, hence 25 + 41.
        assertTrue(MathUtil.distance(rocket.x, rocket.y, tank.posX, tank.posY) <= 25 + 41);
        assertTrue(rocket.isHit());
        // After the hit the rocket still counts as active; the next advance reports no hit, makes
        // the rocket idle and drops the count to 0.
        assertEquals(1, Projectile.getActiveCount());
        assertFalse(rocket.advance());
        assertTrue(rocket.isIdle());
        assertEquals(0, Projectile.getActiveCount());
    }

    /** A rocket at full speed along x; its next step passes the tank at the given distance. */
    private static boolean stepPassing(int distance) {
        Enemy tank = new Enemy();
        tank.posX = 1000;
        Projectile rocket = new Projectile();
        rocket.launch(tank);
        for (int i = 0; i < 5; i++) {
            assertFalse(rocket.advance());
        }
        int step = (Integer) GameHarness.field(rocket, "velocityX");
        // The tank is placed one and a half steps ahead of the rocket along x and the given
        // distance off along y.
        tank.posX = rocket.x + step + step / 2;
        tank.posY = distance;
        return rocket.advance();
    }

    @Test
    public void aStepPassingWithin25IsAHitAndWiderIsNot() {
        // A pass at 30 misses and a pass at 20 hits, so the reach lies between the two.
        assertFalse(stepPassing(30));
        assertTrue(stepPassing(20));
    }
}
