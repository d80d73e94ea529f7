// Stand-in for a media player library's internals (renamed in the first commit), written from app/click/MultiHandler's calls.
package callback;

/** Takes one value. */
public interface Receiver {
    void invoke(Object value);
}
