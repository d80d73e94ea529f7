// Stand-in for a media player library's internals (renamed in the first commit), written from app/click/MultiHandler's calls.
package audio;

/** An audio renderer's event listener; [Dispatcher] hands its events on. */
public interface AudioEventListener {
    final class Dispatcher {}
}
