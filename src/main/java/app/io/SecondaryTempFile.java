package app.io;

import java.io.File;

public final class SecondaryTempFile extends BaseTempFile {
  public SecondaryTempFile(File file, File file1, String s) {
    super(file, file1, s);
  }
}
