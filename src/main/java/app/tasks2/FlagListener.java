/*
 * Single-method callback receiving one boolean result, as delivered by FlagCallback.
 */
package app.tasks2;

public interface FlagListener {
    void onResult(boolean value);
}
