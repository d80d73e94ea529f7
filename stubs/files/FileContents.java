// Stand-in for a crash reporter's internals (renamed in the first commit), written from app/click/MultiHandler's calls.
package files;

/** A file of a crash report: its name and bytes (nothing reads them here). */
public final class FileContents {
    public FileContents(String filename, byte[] contents) {
    }
}
