/*
 * Runnable that exposes a timestamp and a priority, the two values by which queued tasks can be
 * ordered.
 */
package app.editor;

public interface PrioritizedTask extends Runnable {
	long getTimestamp();

	int getPriority();
}
