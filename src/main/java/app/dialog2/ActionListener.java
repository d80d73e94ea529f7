/*
 * Callback interface with one no-argument method, onAction, returning nothing.
 */
package app.dialog2;

public interface ActionListener {
  void onAction();
}
