package cah.pht.mobilephonefaceprojector.Textsticker;

import android.graphics.RectF;

/**
 * Tells whether text at a size fits a space: below zero when it fits, above zero when it is too
 * big.
 */
public interface SizeTester {
    /**
     * Only the sign is read. The resizer treats any value below zero as a fit.
     */
    int testSize(int size, RectF available);
}
