// Stand-in for a media player library's internals (renamed in the first commit), written from app/click/MultiHandler's calls.
package transform;

/** A chain of steps, each turning a value into the next. */
public final class Transformer {
    public interface Step {
        Object apply(Object value);
    }
}
