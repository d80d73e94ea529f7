/*
 * Single-method callback; implementers define what refresh does.
 */
package app.dialog2;

public interface Refreshable {
  void refresh();
}
