/**
 * Holds a position and a timer: start() sets it to 4 and tick() lowers it, so isExpired() turns
 * true after five ticks; reset() expires it at once.
 */
public final class Countdown {
    public int x;
    public int y;
    public int timer;

    public final void reset() {
        timer = -1;
    }

    public final boolean isExpired() {
        if (timer < 0) {
            return true;
        }
        return false;
    }

    public final void start(int cx, int cy) {
        x = cx;
        y = cy;
        timer = 4;
    }

    public final void tick() {
        if (timer >= 0) {
            timer--;
        }
    }
}
