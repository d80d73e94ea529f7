/*
 * Holds one shared, fixed array of six integer attribute identifiers.
 */
package app.uri;

public final class StyleAttrs {
    public static final int[] attrs = {2130968647, 2130969731, 2130969784, 2130969923, 2130970169, 2130970278};
}
