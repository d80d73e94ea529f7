// Stand-in for a media player library's internals (renamed in the first commit), written from app/click/MultiHandler's calls.
package common;

/** A set of listeners; an [Event] is run on each of them. */
public final class ListenerGroup {
    public interface Event {
        void invoke(Object listener);
    }
}
