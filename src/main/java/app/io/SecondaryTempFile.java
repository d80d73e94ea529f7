/*
 * FileSystemException subtype built from a file, another file and a reason.
 */
package app.io;

import java.io.File;
import kotlin.io.FileSystemException;

public final class SecondaryTempFile extends FileSystemException {
  public SecondaryTempFile(File file, File file1, String s) {
    super(file, file1, s);
  }
}
