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
        assertEquals(30, laser.getNextDelay());
        laser.upgrade();
        assertEquals(60, laser.getNextDelay());
        assertEquals(7, laser.getDamage());
        laser = tower(0, 12);
        assertEquals(30000, laser.getNextDelay());
        assertEquals(199, laser.getDamage());
        assertEquals(300, laser.getRange());
        Tower rocket = tower(1, 12);
        assertEquals(60, rocket.getRate());
        assertEquals(300, rocket.getCost());
    }

    @Test
    public void saleReturnsNinetyPercentOfAllThatWasPaid() {
        assertEquals((30 + 30 + 60) * 9 / 10, tower(0, 2).getBuildTime());
        assertEquals(60 * 9 / 10, tower(1, 0).getBuildTime());
    }

    @Test
    public void reloadTakesSixtyThousandOverTheRateAndBanksNoShots() {
        Tower laser = tower(0, 0);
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
        Projectile shot = new Projectile();
        tower(1, 1).fire(tank, shot);
        assertEquals(9, shot.damage);
        assertEquals(140, shot.range);
        assertFalse(shot.isIdle());
        assertEquals(100, shot.startX);
        assertEquals(100, shot.startY);
    }
}
