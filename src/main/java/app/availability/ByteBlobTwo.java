/*
 * Same shape as ByteBlobOne: it hands its bytes to ByteBlob and builds its tag bytes with
 * ByteStrings.toBytes.
 */
package app.availability;

public final class ByteBlobTwo extends ByteBlob {
    public ByteBlobTwo(byte[] bytes) {
        super(bytes);
    }
    @Override
    public final byte[] tagBytes() {
        return ByteStrings.toBytes("");
    }
}
