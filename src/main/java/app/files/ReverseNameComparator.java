/*
 * Orders Files by name in descending order, so "event2" sorts before "event1".
 */
package app.files;

import java.io.File;
import java.util.Comparator;

public final class ReverseNameComparator implements Comparator {
  @Override
  public final int compare(Object obj0, Object obj1) {
    File file0 = (File) obj0;
    return ((File) obj1).getName().compareTo(file0.getName());
  }
}
