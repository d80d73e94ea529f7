package app.io;

import java.io.File;

public final class PrimaryTempFile extends BaseTempFile {
  public PrimaryTempFile(File file, File file1, String s) {
    super(file, file1, s);
  }
}
