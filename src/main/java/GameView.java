/**
 * Acts as the screen switcher: numeric action codes passed to dispatchAction pick the screen the
 * canvas paints next, and each screen is created on first use and reused after that. Screens and
 * Game.dispatchAction feed codes back in; the codes handled here are splash to loading (1), menu
 * (2, 3), level choice (17, 30), briefing (32), battle (11), completion (31), game over (25) and
 * quit (0). Message screens keep in nextAction the code that should follow them.
 */
final public class GameView extends BaseCanvas {
    private SplashScreen splash = null;
    private LoadingScreen loading = null;
    private MainMenu menu = null;
    private HelpScreen message = null;
    private ChoiceScreen levelChoice = null;
    private TowerDefenseScreen battle = null;
    private GameOverScreen gameOver = null;

    public final void init() {
        // Registering here lets Game.dispatchAction reach this view before the splash screen
        // starts.
        game.view = this;
        splash = new SplashScreen();
        setScreen(splash);
    }

    public final void exit() {
        // Soft keys therefore lead back to the menu instead of quitting; code 0 quits.
        dispatchAction(3);
    }

    private void setScreen(BaseScreen screen) {
        // resetState is called every time a screen is shown, including a reused one.
        screen.resetState();
        this.screen = screen;
    }

    private void showMessage(String text, int nextAction) {
        // A single HelpScreen is shared by every message, so setText replaces the previous text.
        if (message == null) {
            message = new HelpScreen();
        }
        message.setText(text);
        message.nextAction = nextAction;
        setScreen(message);
    }

    public final void dispatchAction(int actionCode) {
        switch (actionCode) {
            case 3: // back to the menu
                // Back is ignored during splash and loading, which move on by themselves and come
                // before startGame has run.
                if (screen == loading || screen == splash) {
                    /* no action allowed */
                } else {
                    if (menu == null) {
                        menu = new MainMenu();
                    }
                    setScreen(menu);
                }
                break;

            case 1: // show the loading screen
                if (loading == null) {
                    loading = new LoadingScreen();
                }
                setScreen(loading);
                break;
            case 2: // loading finished, open the menu
                // Images and saved progress are loaded before the menu appears.
                game.startGame();
                if (menu == null) {
                    menu = new MainMenu();
                }
                setScreen(menu);
                break;
            case 11: // start the selected level
                // Saved state is reloaded before each battle.
                game.loadState();
                Game.log("LEVEL = " + game.level);

                if (battle == null) {
                    battle = new TowerDefenseScreen();
                }
                setScreen(battle);
                break;
            case 25:
                if (gameOver == null) {
                    gameOver = new GameOverScreen();
                }
                setScreen(gameOver);
                break;
            case 0: // quit
                // Progress is saved before the MIDlet is destroyed.
                game.saveState();
                game.midlet.notifyDestroyed();
                break;
            case 14: // help
                if (message == null) {
                    message = new HelpScreen();
                }
                message.showHelp();
                setScreen(message);
                break;
            case 16: // about the developer
                if (message == null) {
                    message = new HelpScreen();
                }
                message.setText("Разработчик игры:#Компания GameStudio#WAP.GAMESTUDIO.EXAMPLE");
                setScreen(message);
                break;
            case 17: // level selection
                // With no level unlocked yet, an explanation comes first, and its nextAction of 30
                // leads to the same level choice that the else branch opens directly.
                if (game.maxLevel == 0) {
                    showMessage("Выберите один из четырёх уровней.##" + "Сначала Вам доступен только первый уровень, "
                            + "когда Вы его пройдёте, Вам будут открываться другие.", 30);
                } else {
                    dispatchAction(30);
                }
                break;
            case 31: // level completed
                // The level that was just won moves level up by one, so finishing index 0 makes it
                // 1. maxLevel only grows and is saved only when it does: replaying level 0 with
                // maxLevel 2 saves nothing.
                game.level++;
                if (game.level > game.maxLevel) {
                    game.maxLevel = game.level;
                    game.saveState();
                }
                // Levels 1 to 3 announce the unlock and return to level choice (30); reaching 4
                // means the last level is done, and the game goes to game over.
                if (game.level == 1) {
                    showMessage("Вы прошли первый - самый простой уровень, теперь Вам доступен второй!", 30);
                }
                if (game.level == 2) {
                    showMessage("Вы прошли второй уровень, теперь Вам доступен третий!",
                            30);
                }
                if (game.level == 3) {
                    showMessage("Вы прошли первые три уровня, теперь Вам доступен последний - самый сложный!",
                            30);
                }
                if (game.level == 4) {
                    dispatchAction(25);
                }
                break;
            case 30: // level choice screen
                if (levelChoice == null) {
                    levelChoice = new ChoiceScreen();
                }
                setScreen(levelChoice);
                break;
            case 32: // level briefing before the game starts
                // Each briefing's nextAction of 11 starts the battle for game.level; levels
                // outside 0 to 3 show nothing and leave the screen as it was.
                if (game.level == 0) {
                    showMessage("Первый уровень - самый простой." + "##" + "Постройте несколько башен рядом с дорогой "
                            + "и не пропустите танки - их всех нужно уничтожить." + "##" + "Танки будут идти группами - "
                            + "всего 10 групп." + "##" + "Денег много - попробуйте строить разные башни и улучшать их.",
                            11);
                }
                if (game.level == 1) {
                    showMessage("Второй уровень - посложнее." + "##"
                            + "Танковых групп будет уже 20, денег уже не так много, постарайтесь тратить их разумно.",
                            11);
                }
                if (game.level == 2) {
                    showMessage("Третий уровень - последнее испытание перед решающим боем." + "##"
                            + "Нужно остановить 30 групп танков на сложной местности, денег в обрез.",
                            11);
                }
                if (game.level == 3) {
                    showMessage("Последний уровень - решающая битва."
                            + "##"
                            + "Танки будут идти бесконечно - нужно уничтожить их как можно больше."
                            + "##"
                            + "В конце битвы будет показан результат - на момент выпуска игры максимум набрано "
                            + "53940$, сможешь ли набрать больше и побить рекорд?",
                            11);
                }
                break;

        }

    }
}
