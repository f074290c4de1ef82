/*
 * Plays the game through the headless phone, running every game step on its event thread through
 * act or call. The tests cover menus, the help and about texts, level choice and briefing,
 * building, upgrading and selling towers, pausing, fighting a wave, rocket blasts, losing,
 * winning, and the last level's result. All tests share one boot, made once before the class, so
 * each test sets its own level, unlocked levels and money rather than relying on an earlier test.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class GameTest extends GameHarness {
    /**
     * Key 0 pauses the battle, and a second press resumes it.
     */
    private static final int PAUSE = Canvas.KEY_NUM0;
    /**
     * Raw code of a soft key; on the last level's result it leads back to the main menu.
     */
    private static final int SOFT_KEY = -6;

    @BeforeClass
    public static void start() throws Exception {
        bootToMenu();
    }

    /** As the briefing's fire does, which reads the unlocked levels back; on the event thread. */
    private static TowerDefenseScreen startLevel(int level, int maxLevel) {
        game.level = level;
        game.view.dispatchAction(11);
        // maxLevel is set after the action, overriding the value that the action reads back, so
        // the battle runs with the unlocked levels the test asks for.
        game.maxLevel = maxLevel;
        return (TowerDefenseScreen) game.view.screen;
    }

    /** Moves the battle cursor by keys: first to the top left corner, then by steps of 50. */
    private static void cursorTo(int x, int y) {
        // Twenty presses each way push the cursor to the top left corner before the steps are
        // counted.
        for (int i = 0; i < 20; i++) {
            hit(Canvas.LEFT);
            hit(Canvas.UP);
        }
        // The loops start at 50, the corner's own value, so cursorTo(450, 500) presses RIGHT 8
        // times and DOWN 9 times.
        for (int i = 50; i < x; i += 50) {
            hit(Canvas.RIGHT);
        }
        for (int i = 50; i < y; i += 50) {
            hit(Canvas.DOWN);
        }
    }

    private static void build(int x, int y, int item) {
        cursorTo(x, y);
        // The first FIRE opens the menu at the cursor, DOWN moves to the item, and the second FIRE
        // takes it. On an empty site item 0 builds a laser and item 1 a rocket; on a tower item 0
        // upgrades it and item 1 sells it.
        hit(Canvas.FIRE);
        for (int i = 0; i < item; i++) {
            hit(Canvas.DOWN);
        }
        hit(Canvas.FIRE);
    }

    @Test
    public void mainMenuKeysAndPointerPickItems() throws Exception {
        menuItem(1);
        assertTrue(text().startsWith("ОСАДА БАШЕН"));
        menuItem(2);
        assertTrue(text().startsWith("Разработчик игры"));

        toMenuTop();
        act(() -> {
            game.maxLevel = 0;
            hit(Canvas.DOWN);
            hit(Canvas.DOWN);
            // One frame is painted first so that menuTop holds the laid-out top of the menu; the
            // tap just below it picks the top item whatever the keys selected, and that opens the
            // level choice's message.
            frame(1);
            int top = (Integer) field(game.view.screen, "menuTop");
            game.view.pointerPressed(game.view.getWidth() / 2, top + 1);
        });
        assertTrue(text().startsWith("Выберите один из четырёх уровней."));
    }

    @Test
    public void helpIsWrappedToTheScreenAndScrollsWithinBounds() throws Exception {
        act(() -> game.view.dispatchAction(14));
        HelpScreen help = (HelpScreen) screen();
        String[] lines = call(() -> {
            // Two frames let the help screen wrap its text into lines before the lines are read.
            frame(2);
            return (String[]) field(help, "lines");
        });
        Font font = Font.getDefaultFont();
        for (String line : lines) {
            assertTrue(line, font.stringWidth(line) <= help.width - 24);
        }
        // The joined lines must give back the text without its '#' marks, so wrapping neither
        // loses nor adds any other character.
        assertEquals(text().replace("#", ""), String.join("", lines));
        assertTrue(help.maxScroll > 0);

        int[] scroll = call(() -> {
            // Three presses past maxScroll in each direction check that scrolling stops at
            // maxScroll going down and at 0 going up.
            for (int i = 0; i < help.maxScroll + 3; i++) {
                hit(Canvas.DOWN);
            }
            int bottom = (Integer) field(help, "scroll");
            for (int i = 0; i < help.maxScroll + 3; i++) {
                hit(Canvas.UP);
            }
            return new int[] {bottom, (Integer) field(help, "scroll")};
        });
        assertArrayEquals(new int[] {help.maxScroll, 0}, scroll);

        act(() -> hit(Canvas.FIRE));
        assertTrue(screen() instanceof MainMenu);
    }

    @Test
    public void aboutTheCompanyAndBack() throws Exception {
        act(() -> game.view.dispatchAction(16));
        String[] lines = call(() -> {
            frame(2);
            return (String[]) field(game.view.screen, "lines");
        });
        assertEquals("Разработчик игры:", lines[0]);
        assertEquals("Компания GameStudio", lines[1]);
        act(() -> hit(Canvas.FIRE));
        assertTrue(screen() instanceof MainMenu);
    }

    @Test
    public void levelChoiceRefusesALockedLevelAndOpensTheBriefingThenTheBattle() throws Exception {
        act(() -> {
            game.maxLevel = 0;
            game.view.dispatchAction(17);
        });
        assertTrue(text().startsWith("Выберите один из четырёх уровней."));
        // FIRE leaves the message for the choice screen. RIGHT then FIRE tries level 1, which is
        // locked while maxLevel is 0, so the choice screen stays; LEFT then FIRE opens the first
        // level's briefing.
        act(() -> hit(Canvas.FIRE));
        assertTrue(screen() instanceof ChoiceScreen);
        act(() -> {
            hit(Canvas.RIGHT);
            hit(Canvas.FIRE);
        });
        assertTrue(screen() instanceof ChoiceScreen);
        act(() -> {
            hit(Canvas.LEFT);
            hit(Canvas.FIRE);
        });
        assertTrue(text().startsWith("Первый уровень"));
        assertEquals(0, game.level);

        // Money is read in the same call as the FIRE that starts the battle, before any frame can
        // change it.
        int money = call(() -> {
            hit(Canvas.FIRE);
            return game.money;
        });
        assertTrue(screen() instanceof TowerDefenseScreen);
        assertEquals(210, money);
        assertEquals(20, game.lives);
        assertEquals(18, Enemy.pathLength);
        assertArrayEquals(new int[] {-50, 200}, Enemy.path[0]);
        assertArrayEquals(new int[] {600, 200}, Enemy.path[1]);
    }

    @Test
    public void battleBuildsUpgradesSellsAndPausesThenAWaveIsFought() throws Exception {
        TowerDefenseScreen battle = call(() -> {
            TowerDefenseScreen screen = startLevel(0, 0);
            // the road runs along x = 500 from y = 300 to 700
            int money = game.money;
            build(450, 500, 0);
            // A laser costs 30, and FIRE on the road at (500, 350) opens no menu.
            assertEquals("laser", money - 30, game.money);
            cursorTo(500, 350);
            hit(Canvas.FIRE);
            assertFalse("no building on the road", screen.menuOpen);

            // With 50 money the rocket is refused and the money stays 50. The refusal label is
            // detected by painting once as things stand and once with labelTimer at 0; the rows at
            // mid-height must differ between the two.
            game.money = 50;
            build(550, 500, 1);
            assertEquals(50, game.money);
            Image image = frame(0);
            int fontHeight = Font.getDefaultFont().getHeight();
            screen.paint(image.getGraphics());
            int[] shown = rows(image, screen.height / 2, fontHeight);
            ((GameRenderer) field(screen, "renderer")).labelTimer = 0;
            screen.paint(image.getGraphics());
            assertFalse("Not enough cash", Arrays.equals(shown, rows(image, screen.height / 2, fontHeight)));

            game.money = 200;
            build(550, 500, 1);
            // The rocket costs 60, taking 200 to 140, and the upgrade costs 30, taking it to 110.
            // Selling the laser returns 90 % of the 30 + 30 paid, which is 54, for 164; the last
            // build puts a fresh laser back.
            assertEquals("rocket", 140, game.money);
            build(450, 500, 0);
            assertEquals("upgrade", 110, game.money);
            build(450, 500, 1);
            assertEquals("sold for 90 %", 110 + 54, game.money);
            build(450, 500, 0);

            // While paused, 60 frames change neither the money nor the wave, which stays at -1
            // before the first wave.
            key(PAUSE);
            money = game.money;
            frame(60);
            assertEquals(money, game.money);
            assertEquals(-1, Enemy.waveNumber);
            key(PAUSE);
            return screen;
        });

        int[] result = call(() -> {
            int money = game.money;
            int first = battle.frameCount;
            // 31 frames start wave 0, and frames then run one at a time until the wave ends.
            frame(31);
            assertEquals(0, Enemy.waveNumber);
            while (Enemy.isWaveActive()) {
                frame(1);
            }
            // Counts the 30-frame boundaries the frame counter crossed. The money gained, less one
            // per boundary, must equal the kills, which are the spawned tanks minus the leaks.
            int ticks = battle.frameCount / 30 - first / 30;
            return new int[] {Enemy.getSpawnedCount() - Enemy.getLeaks(), game.money - money - ticks};
        });
        assertTrue("tanks killed", result[0] > 0);
        assertEquals("1 $ a kill in the first wave", result[0], result[1]);
    }

    @Test
    public void aBoardWiderThanTheScreenIsFittedToItsWidth() throws Exception {
        int[] board = call(() -> {
            GameRenderer renderer = (GameRenderer) field(startLevel(0, 0), "renderer");
            // A 1500 by 1000 board in a 300 by 251 area scales by 300 / 1500 = 1 / 5, giving 300
            // by 200, which also fits the height.
            renderer.layout(frame(0).getGraphics(), 300, 251, 1500, 1000);
            return new int[] {(Integer) field(renderer, "boardWidth"), (Integer) field(renderer, "boardHeight")};
        });
        assertArrayEquals(new int[] {300, 200}, board);
    }

    @Test
    public void rocketBlastDamagesEveryTankWithinItsRadius() throws Exception {
        act(() -> {
            TowerDefenseScreen battle = startLevel(0, 0);
            build(550, 500, 1);
            Enemy[] tanks = (Enemy[]) field(battle, "enemies");
            Projectile[] rockets = (Projectile[]) field(battle, "rockets");
            for (int frames = 0; frames < 3000; frames++) {
                // Health is recorded before each frame, with -1 for dead tanks, so that the first
                // frame in which a rocket hits can be compared against it. Each tank that had
                // health must lose some exactly when it lies within the blast radius of the
                // rocket's position.
                int[] health = new int[tanks.length];
                for (int i = 0; i < tanks.length; i++) {
                    health[i] = tanks[i].alive ? tanks[i].health : -1;
                }
                frame(1);
                for (Projectile rocket : rockets) {
                    if (rocket.isHit()) {
                        for (int i = 0; i < tanks.length; i++) {
                            if (health[i] > 0) {
                                boolean inBlast = MathUtil.distance(rocket.x, rocket.y, tanks[i].posX,
                                        tanks[i].posY) < rocket.blastRadius;
                                assertEquals(inBlast, tanks[i].health < health[i]);
                            }
                        }
                        return;
                    }
                }
            }
            throw new AssertionError("no rocket hit");
        });
    }

    @Test
    public void lostGameSellsTheTowersAndShowsTheResult() throws Exception {
        act(() -> {
            TowerDefenseScreen battle = startLevel(0, 0);
            // A laser is built at (950, 50), and FIRE on it keeps its menu open while the tanks
            // pass. The loop is capped at 20000 frames, and all 20 lives must go as 20 leaks.
            build(950, 50, 0);
            hit(Canvas.FIRE);
            assertTrue("the tower's menu is open", battle.menuOpen);
            for (int frames = 0; game.lives > 0; frames++) {
                assertTrue(frames < 20000);
                frame(1);
            }
            assertEquals(20, Enemy.getLeaks());
            int money = game.money;
            // FIRE closes the tower's menu. After the tap and 11 frames, the tower must have been
            // sold for 27, which is 90 % of its 30, and the pixel row above the screen's middle
            // must be 0x333333 once the alpha is masked off.
            hit(Canvas.FIRE);
            assertFalse(battle.menuOpen);
            game.view.pointerPressed(0, 0);
            Image image = frame(11);
            assertEquals("sold", money + 27, game.money);
            int fontHeight = Font.getDefaultFont().getHeight();
            assertEquals(0x333333, rows(image, battle.height / 2 - fontHeight - 4, 1)[0] & 0xffffff);
        });
    }

    @Test
    public void levelWonUnlocksTheNextSavesItAndAFreshStartReadsItBack() throws Exception {
        act(() -> {
            startLevel(0, 0);
            // Setting waveNumber to 9 and running 31 frames ends the level as won: a message
            // shows, the next level becomes both current and unlocked, and 1 is saved.
            Enemy.waveNumber = 9;
            frame(31);
        });
        assertTrue(text().startsWith("Вы прошли первый"));
        assertEquals(1, game.level);
        assertEquals(1, game.maxLevel);
        assertEquals(1, savedLevel());

        int read = call(() -> {
            // Clearing maxLevel and taking action 2 must read the saved 1 back.
            game.maxLevel = 0;
            game.view.dispatchAction(2);
            return game.maxLevel;
        });
        assertEquals(1, read);
    }

    @Test
    public void lastLevelWonShowsTheSiegeRepelledWithTheResult() throws Exception {
        String[] shown = call(() -> {
            startLevel(3, 3);
            // With the wave number at 999 the last level ends as won. The subtitle must show the
            // money plus 1000 for each wave, counting wave 0.
            Enemy.waveNumber = 999;
            frame(31);
            GameOverScreen end = (GameOverScreen) game.view.screen;
            return new String[] {end.titleText, end.subtitleText,
                    "РЕЗУЛЬТАТ: " + (game.money + 1000 * (Enemy.waveNumber + 1)) + " $"};
        });
        assertEquals("ОСАДА ОТРАЖЕНА!", shown[0]);
        assertEquals(shown[2], shown[1]);
        // The soft key leaves the result for the main menu.
        act(() -> key(SOFT_KEY));
        assertTrue(screen() instanceof MainMenu);
    }
}
