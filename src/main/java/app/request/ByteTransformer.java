/*
 * Declares a two-way byte-array conversion: encode raw bytes, decode encoded bytes.
 */
package app.request;

public interface ByteTransformer {
    byte[] encode(byte[] raw);

    byte[] decode(byte[] encoded);
}
