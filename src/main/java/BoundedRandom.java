import java.util.Random;

public final class BoundedRandom extends Random {
    // Draws 10-bit values until one lies within 10..200; the parameters are not used.
    public final int nextBounded(int lowerValue, int upperValue) {
        int value = super.next(10);
        while(value < 10 || value > 200)
            value = super.next(10);
        return value;
    }
}
