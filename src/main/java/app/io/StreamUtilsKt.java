package app.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.jetbrains.annotations.NotNull;

public final class StreamUtilsKt {

  /**
   * Copies this stream to the given [out] stream, returning the number of
   * bytes copied
   *
   * The given [out] stream is not closed.
   */
  public static final long copy(@NotNull InputStream receiver, @NotNull OutputStream out) throws IOException {
      byte[] buffer = new byte[8 * 1024];
      int read = receiver.read(buffer);
      long total = 0;
      while (read >= 0) {
          out.write(buffer, 0, read);
          total += read;
          read = receiver.read(buffer);
      }
      return total;
  }
}
