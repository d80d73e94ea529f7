package app.files;

import java.io.File;
import java.io.FilenameFilter;

// Accepts event files that are not marked with the trailing "_" suffix.
public final class CompletedEventFileFilter implements FilenameFilter {
  @Override
  public final boolean accept(File file, String s) {
    return s.startsWith("event") && !s.endsWith("_");
  }
}
