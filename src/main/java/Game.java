/*
 * Holds the one shared game state: MIDlet and display, the active view, screen size, images, level
 * progress and save data, plus whole-degree trigonometry and disc drawing. The instance is made
 * when the class loads. BaseCanvas.start fills in midlet and display, and GameView.init sets view.
 * startGame must run before loadState, saveState or drawMenuImage can use state and the menu
 * image.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class Game {
    static Game instance = new Game();
    public MIDlet midlet;
    public Display display;
    public GameView view;
    /**
     * These are defaults used until BaseCanvas.paint copies in the real canvas size.
     */
    public int screenWidth = 128;
    public int screenHeight = 128;
    public ImageLoader loader;
    public Image logo;
    public Image background;
    public Image buffer;
    public int level;
    public int maxLevel;
    public int lives;
    public int money;

    private Image menuImage;
    public SaveData state;

    private Game() {
        new SeedGenerator();

        loader = new ImageLoader();
        logo = null;
        background = null;
        buffer = null;
        level = 0;
        maxLevel = 0;
        lives = 0;
        menuImage = null;
        state = null;
    }

    public static Game getInstance() {
        return instance;
    }

    /**
     * buffer takes whatever screen size has been recorded by this point, and saved state is read
     * right after SaveData is created.
     */
    public final void startGame() {
        state = new SaveData();

        menuImage = loader.getImage("mn");
        buffer = Image.createImage(screenWidth, screenHeight);
        loadState();
    }

    public final void drawMenuImage(Graphics g) {
        if (menuImage != null) {
            // The image is anchored to the bottom-right corner.
            g.drawImage(menuImage, screenWidth - menuImage.getWidth(), screenHeight - menuImage.getHeight(), Graphics.TOP
                    | Graphics.LEFT);
        }
    }

    public final void loadState() {
        state.load();
    }

    public final void saveState() {
        state.save();
    }

    public static void log(String text) {
        System.out.println(text);
    }

    public final void dispatchAction(int action) {
        view.dispatchAction(action);
    }

    /**
     * Holds entries for whole degrees 0 to 90, rising from 0 to 1000; sin and cos mirror the other
     * quadrants onto it.
     */
    private final static int sinTable[] = { 0, 17, 35, 52, 70, 87, 105, 122, 139, 156, 174, 191, 208, 225, 242, 259,
            276, 292, 309, 326, 342, 358, 375, 391, 407, 423, 438, 454, 469, 485, 500, 515, 530, 545, 559, 574, 588,
            602, 616, 629, 643, 656, 669, 682, 695, 707, 719, 731, 743, 755, 766, 777, 788, 799, 809, 819, 829, 839,
            848, 857, 866, 875, 883, 891, 899, 906, 914, 921, 927, 934, 940, 946, 951, 956, 961, 966, 970, 974, 978,
            982, 985, 988, 990, 993, 995, 996, 998, 999, 999, 1000, 1000

    };

    /**
     * Takes whole degrees 0 to 360 and returns 0 outside that range. For example, sin(150) reads
     * entry 30, giving 500, and sin(210) gives -500.
     */
    public static int sin(int angle) {
        if (angle >= 0 && angle <= 90) {
            return sinTable[angle];
        }
        if (angle > 90 && angle <= 180) {
            return sinTable[180 - angle];
        }
        if (angle > 180 && angle <= 270) {
            return -sinTable[angle - 180];
        }
        if (angle > 270 && angle <= 360) {
            return -sinTable[360 - angle];
        }
        return 0;
    }

    /**
     * For example, cos(120) reads entry 30 and negates it, giving -500.
     */
    public static int cos(int angle) {
        if (angle >= 0 && angle <= 90) {
            return sinTable[90 - angle];
        }
        if (angle > 90 && angle <= 180) {
            return -sinTable[angle - 90];
        }
        if (angle > 180 && angle <= 270) {
            return -sinTable[270 - angle];
        }
        if (angle > 270 && angle <= 360) {
            return sinTable[angle - 270];
        }
        return 0;

    }

    /**
     * Fills a disc with spans mirrored across eight octants, and dividing by 1001 keeps each span
     * inside r: for r=10, x=y=7 at 45 degrees and y=9 at 0. yold skips angles that would repeat a
     * row, and the 45-degree pass fills the central square.
     */
    public final void drawCircle(Graphics g, int xc, int yc, int r) {
        if (r < 1) {
            return;
        }
        int yold = -1;
        for (int angle = 45; angle >= 0; angle--) {
            int x = r * sin(angle) / 1001;
            int y = r * cos(angle) / 1001;
            if (yold != y) {
                yold = y;
                g.fillRect(xc - x, yc + y, 1 + x * 2, 1);
                g.fillRect(xc - x, yc - y, 1 + x * 2, 1);
                g.fillRect(xc + y, yc - x, 1, 1 + x * 2);
                g.fillRect(xc - y, yc - x, 1, 1 + x * 2);

                if (angle == 45) {
                    g.fillRect(xc - y, yc - x, 1 + x * 2, 1 + x * 2);
                }
            }
        }
    }
}
