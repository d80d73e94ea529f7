/*
 * Callback that receives a single boolean result through onResult.
 */
package app.factory2;

public interface BooleanCallback {
  void onResult(boolean value);
}
