import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DefenceGameTest {
    private static void level(int level) {
        Game.getInstance().level = level;
        DefenceGame.resetLevel();
    }

    private static boolean onRoad(int x, int y) {
        for (int i = 0; i < DefenceGame.pathLength - 1; i++) {
            int[] a = DefenceGame.path[i];
            int[] b = DefenceGame.path[i + 1];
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
        assertEquals(18, DefenceGame.pathLength);
        assertArrayEquals(new int[] {-50, 200}, DefenceGame.path[0]);
        assertArrayEquals(new int[] {700, 250}, DefenceGame.path[2]);
        assertArrayEquals(new int[] {1050, 800}, DefenceGame.path[17]);
        level(2);
        assertEquals(19, DefenceGame.pathLength);
        assertArrayEquals(new int[] {-50, 500}, DefenceGame.path[0]);
        assertArrayEquals(new int[] {200, 400}, DefenceGame.path[2]);
        assertArrayEquals(new int[] {1050, 500}, DefenceGame.path[18]);
    }

    @Test
    public void aTankFollowsTheRoadToItsEndAndLeaks() {
        level(3);
        for (int i = 0; i <= 30; i++) {
            DefenceGame.tick();
        }
        DefenceGame tank = new DefenceGame();
        tank.spawn();
        int steps = 0;
        for (tank.advance(); tank.alive; tank.advance()) {
            assertTrue(tank.posX + "," + tank.posY, onRoad(tank.posX, tank.posY));
            steps++;
        }
        assertEquals((750 + 566 + 750) / 4, steps);
        assertEquals(1, DefenceGame.getLeaks());
    }

    @Test
    public void towersGoBesideTheRoadNotOnItNorByItsCorners() {
        level(3);
        assertFalse(DefenceGame.isPlaceable(400, 700, Tower.getHeight()));
        assertFalse(DefenceGame.isPlaceable(400, 660, Tower.getHeight()));
        assertTrue(DefenceGame.isPlaceable(400, 640, Tower.getHeight()));
        assertFalse(DefenceGame.isPlaceable(740, 700, Tower.getHeight()));
        assertTrue("past the end of a stretch", DefenceGame.isPlaceable(800, 700, Tower.getHeight()));
    }

    @Test
    public void armourGrowsEveryFiveWavesButEveryHitTakesAtLeastOne() {
        DefenceGame tank = new DefenceGame();
        tank.health = 20;
        DefenceGame.waveNumber = 3;
        tank.takeDamage(5);
        assertEquals(15, tank.health);
        DefenceGame.waveNumber = 4;
        tank.takeDamage(5);
        assertEquals(11, tank.health);
        DefenceGame.waveNumber = 19;
        tank.takeDamage(4);
        assertEquals(10, tank.health);
        tank.takeDamage(100);
        assertEquals(0, tank.health);
    }

    @Test
    public void wavesPastTheTablesKeepTheirLastSizeSpeedAndReward() {
        level(0);
        DefenceGame.waveNumber = 29;
        DefenceGame[] tanks = new DefenceGame[50];
        for (int i = 0; i < tanks.length; i++) {
            tanks[i] = new DefenceGame();
        }
        for (int i = 0; i < 1000; i++) {
            DefenceGame.tick();
            if (DefenceGame.isWaveFinished()) {
                tanks[DefenceGame.getSpawnedCount()].spawn();
            }
        }
        assertEquals(30, DefenceGame.waveNumber);
        assertEquals(10 + 435 + 60, DefenceGame.getEnemyHealth());
        assertEquals(20, DefenceGame.getSpawnedCount());
        tanks[0].advance();
        assertEquals(-50 + 9, tanks[0].posX);
        tanks[0].health = 0;
        tanks[0].advance();
        assertEquals(9, DefenceGame.takePendingReward());
    }
}
