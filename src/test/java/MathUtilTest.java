/*
 * roundedSqrt rounds to the nearest whole number: 2 gives 1, 3 gives 2, 6 gives 2 and 7 gives 3.
 * distance(10, 10, 40, 50) is the root of 900 + 1600, which is 50, and a negative input throws
 * IllegalArgumentException.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class MathUtilTest {
    @Test
    public void roundedSqrtRoundsToTheNearestAndRefusesNegatives() {
        assertEquals(1, MathUtil.roundedSqrt(2));
        assertEquals(2, MathUtil.roundedSqrt(3));
        assertEquals(2, MathUtil.roundedSqrt(6));
        assertEquals(3, MathUtil.roundedSqrt(7));
        assertEquals(4, MathUtil.roundedSqrt(16));
        assertEquals(1000, MathUtil.roundedSqrt(1000000));
        assertEquals(50, MathUtil.distance(10, 10, 40, 50));
        try {
            MathUtil.roundedSqrt(-1);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
