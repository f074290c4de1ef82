import java.util.Random;

public final class SeedGenerator {
    public int seed;
    public int rand1;
    public int rand2;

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

        rand1 = (seed * 7) % 256 * 4 + 1;

        rand2 = (rand1 * 9) % 256 * 2 + 1;

        seed = (seed * rand1 + rand2) % 256;
    }
}
