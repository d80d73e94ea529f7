// Stand-in for a media player library's internals (renamed in the first commit), written from app/click/MultiHandler's calls.
package media;

/** A rating in percent, or none given (nothing reads it here). */
public final class RatingValue implements BundleConvertible {
    public RatingValue() {
    }

    public RatingValue(float percent) {
    }
}
