// Stand-in for a media player library's internals (renamed in the first commit), written from app/click/MultiHandler's calls.
package analytics;

/** A playback analytics listener; [EventInfo] is the time and place of an event. */
public interface PlaybackListener {
    final class EventInfo {}
}
