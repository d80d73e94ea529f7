package app.io;

import kotlin.ExceptionsKt;

import java.io.Closeable;

import org.jetbrains.annotations.Nullable;

public final class CloseableUtilsKt {

  /**
   * Closes the resource; if [cause] is set, a failure while closing is
   * attached to it instead of being thrown.
   */
  public static final void closeFinally(@Nullable Closeable receiver, @Nullable Throwable cause) {
      try {
          if (receiver == null) return;
          if (cause == null) {
              receiver.close();
          } else {
              try {
                  receiver.close();
              } catch (Throwable closeException) {
                  ExceptionsKt.addSuppressed(cause, closeException);
              }
          }
      } catch (Throwable thrown) {
          throw sneakyThrow(thrown);
      }
  }

  // Rethrows a checked exception without declaring it.
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
  }
}
