/*
 * Holds two fixed integer arrays as public static constants: secondIds has five entries and
 * firstIds has three.
 */
package cah.pht.mobilephonefaceprojector;

public final class ResourceIds {

    public static final int[] secondIds = {
        2130903139,
        2130903140,
        2130903161,
        2130903825,
        2130903828,
    };

    public static final int[] firstIds = {
        2130903273,
        2130903731,
        2130903813,
    };
}
