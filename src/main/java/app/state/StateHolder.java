/*
 * Mutable holder that pairs an int position with a SessionData and implements DeferredCell.
 */
package app.state;

import app.session.SessionData;

public final class StateHolder implements DeferredCell {

  public int position;

  public SessionData session;
}
