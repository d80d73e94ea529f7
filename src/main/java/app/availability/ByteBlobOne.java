/*
 * Subclass of ByteBlob that passes its bytes to the superclass and builds its tag bytes with
 * ByteStrings.toBytes.
 */
package app.availability;

public final class ByteBlobOne extends ByteBlob {
    public ByteBlobOne(byte[] bytes) {
        super(bytes);
    }

    @Override
    public final byte[] tagBytes() {
        return ByteStrings.toBytes("");
    }
}
