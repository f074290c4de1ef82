/**
 * Base class caching the shared Game instance at construction.
 */
public class GameRef {
    
    public Game game;
    
    public GameRef() {
        game = Game.getInstance();
    }
}
