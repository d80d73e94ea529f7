// Stand-in for a media player library's internals (renamed in the first commit), written from app/click/MultiHandler's calls.
package media;

/** A rating in percent, or none given. */
public final class RatingValue implements BundleConvertible {
    public final float percent;

    public RatingValue() {
        percent = -1f;
    }

    public RatingValue(float percent) {
        this.percent = percent;
    }
}
