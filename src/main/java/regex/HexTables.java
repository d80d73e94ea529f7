/*
 * Builds lookup tables once at class load: one maps each byte to its two lowercase hex characters,
 * the other maps a character code to its hex digit value.
 */
package regex;

import org.jetbrains.annotations.NotNull;

public final class HexTables {

    /**
     * For example, 171 (0xAB) gives 'a' (0x61) shifted to 0x6100, ORed with 'b' (0x62), so the
     * entry is 0x6162.
     */
    @NotNull
    public static final int[] lowerHexPairs;

    /**
     * Indexed by character code below 256: '0'-'9', 'a'-'f' and 'A'-'F' give 0 to 15, so 'F' gives
     * 15, and every other code, such as 'g', gives -1; larger character codes fall outside the
     * array.
     */
    @NotNull
    public static final long[] hexValuesLong;

    static {
        // Each pair entry holds a byte's two hex digits: the high digit in bits 8-15, the low digit in bits 0-7
        int[] lowerPairs = new int[256];
        for (int value = 0; value < 256; value++) {
            int high = "0123456789abcdef".charAt(value >> 4) << 8;
            lowerPairs[value] = "0123456789abcdef".charAt(value & 15) | high;
        }
        lowerHexPairs = lowerPairs;
        int[] upperPairs = new int[256];
        for (int value = 0; value < 256; value++) {
            int high = "0123456789ABCDEF".charAt(value >> 4) << 8;
            upperPairs[value] = "0123456789ABCDEF".charAt(value & 15) | high;
        }
        int[] digitValues = new int[256];
        for (int index = 0; index < 256; index++) {
            digitValues[index] = -1;
        }
        int lowerDigit = 0;
        for (int index = 0; index < 16; index++) {
            digitValues["0123456789abcdef".charAt(index)] = lowerDigit;
            lowerDigit++;
        }
        int upperDigit = 0;
        for (int index = 0; index < 16; index++) {
            digitValues["0123456789ABCDEF".charAt(index)] = upperDigit;
            upperDigit++;
        }
        long[] longValues = new long[256];
        for (int index = 0; index < 256; index++) {
            longValues[index] = -1;
        }
        int lowerLongDigit = 0;
        for (int index = 0; index < 16; index++) {
            longValues["0123456789abcdef".charAt(index)] = lowerLongDigit;
            lowerLongDigit++;
        }
        int upperLongDigit = 0;
        // The uppercase pass writes the same values again for '0'-'9' and adds 'A'-'F'.
        for (int index = 0; index < 16; index++) {
            longValues["0123456789ABCDEF".charAt(index)] = upperLongDigit;
            upperLongDigit++;
        }
        hexValuesLong = longValues;
    }
}
