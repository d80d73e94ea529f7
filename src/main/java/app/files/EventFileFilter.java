/*
 * Accepts names starting with "event", including names that end in "_".
 */
package app.files;

import java.io.File;
import java.io.FilenameFilter;

public final class EventFileFilter implements FilenameFilter {
  @Override
  public final boolean accept(File file, String s) {
    return s.startsWith("event");
  }
}
