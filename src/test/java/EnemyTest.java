/*
 * Checks the enemy model without the emulator: the road each level builds, a tank walking it to a
 * leak, where towers may stand, armour per wave, and wave settings beyond the tables. Enemy keeps
 * its road, wave number, spawn count and leaks in static state, so most tests first call level,
 * which sets the game's level and then resets Enemy for it. Tests that set waveNumber directly do
 * so after that reset.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class EnemyTest {
    private static void level(int level) {
        Game.getInstance().level = level;
        Enemy.resetLevel();
    }

    /**
     * A point counts as on the road when it lies near one stretch. The cross product equals the
     * point's distance from the stretch's line times the stretch's length, so comparing it with
     * that length allows about one unit off the line, and the box test keeps the point within the
     * stretch itself. For a stretch from (0,0) to (100,0), the point (50,1) gives 100 and counts,
     * while (50,2) gives 200 and does not.
     */
    private static boolean onRoad(int x, int y) {
        for (int i = 0; i < Enemy.pathLength - 1; i++) {
            int[] a = Enemy.path[i];
            int[] b = Enemy.path[i + 1];
            int cross = (b[0] - a[0]) * (y - a[1]) - (b[1] - a[1]) * (x - a[0]);
            if (Math.abs(cross) <= MathUtil.distance(a[0], a[1], b[0], b[1])
                    && Math.min(a[0], b[0]) <= x && x <= Math.max(a[0], b[0])
                    && Math.min(a[1], b[1]) <= y && y <= Math.max(a[1], b[1])) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void roadFromTheLetterCodeAndFromTheRoute() {
        level(0);
        assertEquals(18, Enemy.pathLength);
        assertArrayEquals(new int[] {-50, 200}, Enemy.path[0]);
        assertArrayEquals(new int[] {700, 250}, Enemy.path[2]);
        assertArrayEquals(new int[] {1050, 800}, Enemy.path[17]);
        level(2);
        assertEquals(19, Enemy.pathLength);
        assertArrayEquals(new int[] {-50, 500}, Enemy.path[0]);
        assertArrayEquals(new int[] {200, 400}, Enemy.path[2]);
        assertArrayEquals(new int[] {1050, 500}, Enemy.path[18]);
    }

    @Test
    public void aTankFollowsTheRoadToItsEndAndLeaks() {
        level(3);
        for (int i = 0; i <= 30; i++) {
            Enemy.tick();
        }
        Enemy tank = new Enemy();
        tank.spawn();
        int steps = 0;
        // Each position after a step must stay on the road, and the loop ends when the tank stops
        // being alive at the road's end.
        for (tank.advance(); tank.alive; tank.advance()) {
            assertTrue(tank.posX + "," + tank.posY, onRoad(tank.posX, tank.posY));
            steps++;
        }
        // The expected count is the three stretches, 750 + 566 + 750 = 2066, divided by 4 in
        // integer arithmetic, which gives 516; the tank must leak exactly once.
        assertEquals((750 + 566 + 750) / 4, steps);
        assertEquals(1, Enemy.getLeaks());
    }

    @Test
    public void towersGoBesideTheRoadNotOnItNorByItsCorners() {
        level(3);
        // The refusals at y 700 and 660 against the acceptance at 640 put the edge of the clear
        // band between those two values; x 740 is refused at a corner, and x 800 is allowed beyond
        // the stretch's end.
        assertFalse(Enemy.isPlaceable(400, 700, Tower.getHeight()));
        assertFalse(Enemy.isPlaceable(400, 660, Tower.getHeight()));
        assertTrue(Enemy.isPlaceable(400, 640, Tower.getHeight()));
        assertFalse(Enemy.isPlaceable(740, 700, Tower.getHeight()));
        assertTrue("past the end of a stretch", Enemy.isPlaceable(800, 700, Tower.getHeight()));
    }

    @Test
    public void armourGrowsEveryFiveWavesButEveryHitTakesAtLeastOne() {
        Enemy tank = new Enemy();
        tank.health = 20;
        // The losses of 5, 4 and 1 fit an armour of (waveNumber + 1) / 5, which gives 0, 1 and 4;
        // at wave 19, 4 - 4 = 0 is raised to the least hit of 1. The last hit stops health at 0
        // rather than -90.
        Enemy.waveNumber = 3;
        tank.takeDamage(5);
        assertEquals(15, tank.health);
        Enemy.waveNumber = 4;
        tank.takeDamage(5);
        assertEquals(11, tank.health);
        Enemy.waveNumber = 19;
        tank.takeDamage(4);
        assertEquals(10, tank.health);
        tank.takeDamage(100);
        assertEquals(0, tank.health);
    }

    @Test
    public void wavesPastTheTablesKeepTheirLastSizeSpeedAndReward() {
        level(0);
        Enemy.waveNumber = 29;
        // Fifty tanks leave room over the 20 this wave spawns, and each due spawn takes the next
        // tank by the spawned count.
        Enemy[] tanks = new Enemy[50];
        for (int i = 0; i < tanks.length; i++) {
            tanks[i] = new Enemy();
        }
        for (int i = 0; i < 1000; i++) {
            Enemy.tick();
            if (Enemy.isSpawnDue()) {
                tanks[Enemy.getSpawnedCount()].spawn();
            }
        }
        assertEquals(30, Enemy.waveNumber);
        assertEquals(10 + 435 + 60, Enemy.getEnemyHealth());
        assertEquals(20, Enemy.getSpawnedCount());
        tanks[0].advance();
        // One step moves the tank by 9, from -50 to -41, and killing it leaves 9 as the pending
        // reward.
        assertEquals(-50 + 9, tanks[0].posX);
        tanks[0].health = 0;
        tanks[0].advance();
        assertEquals(9, Enemy.takePendingReward());
    }
}
