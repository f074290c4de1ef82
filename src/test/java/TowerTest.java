/*
 * Tests towers on their own: upgrade prices and stats from tables that stop at their last entry,
 * the 90 % sale price, reload timing, and the rocket a tower fires. Each tower is placed at (100,
 * 100) and then upgraded the given number of times.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TowerTest {
    private static Tower tower(int kind, int upgrades) {
        Tower tower = new Tower();
        tower.place(kind, 100, 100);
        for (int i = 0; i < upgrades; i++) {
            tower.upgrade();
        }
        return tower;
    }

    @Test
    public void upgradeCostAndStatsClampToTheLastEntry() {
        Tower laser = tower(0, 0);
        // The laser's first upgrade costs 30, and the next costs 60 with damage 7. After 12
        // upgrades the price, damage and range stay at the last entries, 30000, 199 and 300, and
        // the rocket's rate and blast radius likewise stay at theirs.
        assertEquals(30, laser.getUpgradePrice());
        laser.upgrade();
        assertEquals(60, laser.getUpgradePrice());
        assertEquals(7, laser.getDamage());
        laser = tower(0, 12);
        assertEquals(30000, laser.getUpgradePrice());
        assertEquals(199, laser.getDamage());
        assertEquals(300, laser.getRange());
        Tower rocket = tower(1, 12);
        assertEquals(60, rocket.getRate());
        assertEquals(300, rocket.getBlastRadius());
    }

    @Test
    public void saleReturnsNinetyPercentOfAllThatWasPaid() {
        // The laser paid 30 to build and 30 and 60 for two upgrades, 120 in all, of which 90 % is
        // 108; a fresh rocket cost 60 and sells for 54.
        assertEquals((30 + 30 + 60) * 9 / 10, tower(0, 2).getSellPrice());
        assertEquals(60 * 9 / 10, tower(1, 0).getSellPrice());
    }

    @Test
    public void reloadTakesSixtyThousandOverTheRateAndBanksNoShots() {
        Tower laser = tower(0, 0);
        // The laser is ready on its 15th tick but not its 14th. Thirty further ticks while ready
        // store nothing, so one reduceCooldown makes it unready again.
        for (int i = 0; i < 14; i++) {
            laser.tick();
        }
        assertFalse(laser.isReady());
        laser.tick();
        assertTrue(laser.isReady());
        for (int i = 0; i < 30; i++) {
            laser.tick();
        }
        laser.reduceCooldown();
        assertFalse(laser.isReady());
    }

    @Test
    public void rocketCarriesTheDamageAndTheBlastRadiusFromTheTower() {
        Enemy tank = new Enemy();
        tank.posX = 300;
        tank.posY = 100;
        Projectile rocket = new Projectile();
        tower(1, 1).fire(tank, rocket);
        // A rocket fired by a rocket tower upgraded once carries damage 9 and blast radius 140,
        // and it starts at the tower's position.
        assertEquals(9, rocket.damage);
        assertEquals(140, rocket.blastRadius);
        assertFalse(rocket.isIdle());
        assertEquals(100, rocket.x);
        assertEquals(100, rocket.y);
    }
}
