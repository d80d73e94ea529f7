// Stand-in for a crash reporter's internals (renamed in the first commit), written from app/click/MultiHandler's calls.
package files;

/** A file of a crash report: its name and bytes. */
public final class FileContents {
    public final String filename;
    public final byte[] contents;

    public FileContents(String filename, byte[] contents) {
        this.filename = filename;
        this.contents = contents;
    }
}
