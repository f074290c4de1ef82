/**
 * Integer math helpers. roundedSqrt counts up to the first root whose square reaches n and keeps
 * whichever of it and the one below is nearer, so 10 gives 3. Negative input throws. distance
 * applies it to squared coordinate differences.
 */
public final class MathUtil
{
  public static int roundedSqrt(long n)
  {
    if (n < 0L) {
      throw new IllegalArgumentException("Wrong argument: " + n + ". Number must not be less than 0");
    }
    else {
      int root;
      for (root = 0; root * root < n; ++root) {
      }

      return root * root - n > n - (root - 1) * (root - 1) ? root - 1 : root;
    }
  }

  public static int square(int x)
  {
    return x * x;
  }

  public static int abs(int n)
  {
    return n < 0 ? -n : n;
  }

  public static int distance(int x1, int y1, int x2, int y2) {
    return roundedSqrt((long)(square(x2 - x1) + square(y2 - y1)));
  }
}
