/*
 * Presents an ordered set of split files as one read-only stream. Reads go through the currently
 * open split and move on to the next split when it runs out, and seek maps a logical offset to a
 * split and an offset inside it. A logical position is index*splitSize plus the offset within the
 * split, so every split before the last must be exactly splitSize bytes. The caller sets files,
 * mode, splitSize and singleByte and opens a split before reading.
 */
package io.split;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Access to a split file as if it were one single file
 */
public final class SplitFileAccess extends RandomAccessFile {
    public String mode;
    public int index;
    public File[] files;
    public RandomAccessFile current;
    public long splitSize;
    public byte[] singleByte;

    public SplitFileAccess(File f, String mode) throws FileNotFoundException {
        super(f, mode);
    }

    /**
     * Returns early if index is already current, which keeps the open split and its position.
     * Otherwise it closes the old split and opens the new one with the shared mode.
     */
    public final void openSplit(int index) throws IOException {
        if(this.index == index)
            return;

        if(index > files.length - 1)
            throw new IOException("split counter greater than number of split files");

        if(current != null)
            current.close();
        current = new RandomAccessFile(files[index], mode);

        this.index = index;
    }

    @Override
    public final long getFilePointer() throws IOException {
        // Example: with splitSize 100, offset 30 in split 2 gives 230.
        return index*splitSize + current.getFilePointer();
    }

    @Override
    public final long length() throws IOException {
        long length = 0;
        for(File file : files)
            length += file.length();
        return length;
    }

    @Override
    public final void close() throws IOException {
        // Closes the open split first, then the file that the constructor opened.
        if(current != null)
            current.close();
        super.close();
    }

    @Override
    public final int read() throws IOException {
        return read(singleByte, 0, singleByte.length) == -1 ? -1 : singleByte[0] & 0xFF;
    }

    @Override
    public final int read(byte[] b) throws IOException {
        return read(b, 0, b.length);
    }

    @Override
    public final int read(byte[] b, int off, int len) throws IOException {
        // One call returns bytes from a single split only. At the end of a split it opens the next
        // one and retries, so -1 comes back only once the last split is exhausted.
        int res = current.read(b, off, len);
        if(res == -1) {
            if(index == files.length - 1)
                return -1;
            openSplit(index + 1);
            return read(b, off, len);
        }
        return res;
    }

    @Override
    public final void seek(long pos) throws IOException {
        // Example: splitSize 100 and pos 250 give split 2 and an inner offset of 50.
        int index = (int)(pos/splitSize);
        if(index != this.index)
            openSplit(index);
        current.seek(pos - index*splitSize);
    }

    @Override
    public final void write(int b) throws IOException {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void write(byte[] b) throws IOException {
        write(b, 0, b.length);
    }

    @Override
    public final void write(byte[] b, int start, int len) throws IOException {
        // Every write fails, including write(byte[]), which delegates here.
        throw new UnsupportedOperationException();
    }
}
