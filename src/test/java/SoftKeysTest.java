/*
 * Codes -6 and -7 act as soft keys. -6 on the splash changes nothing, -7 just after the splash
 * leaves the loading screen in place, and -7 on the help screen returns to the main menu.
 */
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SoftKeysTest extends GameHarness {
    @Test
    public void softKeysGoBackToTheMenuButNotFromTheSplashOrTheLoading() throws Exception {
        boot();
        act(() -> key(-6));
        assertTrue(screen() instanceof SplashScreen);
        act(() -> {
            game.view.dispatchAction(1);
            key(-7);
        });
        assertTrue(screen() instanceof LoadingScreen);
        waitFor(() -> game.view.screen instanceof MainMenu);

        act(() -> {
            game.view.dispatchAction(14);
            key(-7);
        });
        assertTrue(screen() instanceof MainMenu);
    }
}
