/*
 * Mixes the clock and free memory into a positive seed, then derives a multiplier and increment
 * for one linear step that leaves seed in 0..255.
 */
import java.util.Random;

public final class SeedGenerator {
    public int seed;
    public int multiplier;
    public int increment;

    public SeedGenerator() {
        seed = 0;
        seed += (int) System.currentTimeMillis();
        seed += Runtime.getRuntime().freeMemory();
        if (seed < 0) {
            seed = -seed;
        }
        new Random();

        nextSeed();
    }

    private void nextSeed() {
        seed += (int) System.currentTimeMillis();
        seed += Runtime.getRuntime().freeMemory();
        if (seed < 0) {
            seed = -seed;
        }
        seed %= 512;

        // For example, seed 3 gives multiplier 85, increment 507 and a new seed of 250.
        multiplier = (seed * 7) % 256 * 4 + 1;

        increment = (multiplier * 9) % 256 * 2 + 1;

        seed = (seed * multiplier + increment) % 256;
    }
}
