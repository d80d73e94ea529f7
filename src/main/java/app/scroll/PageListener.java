/*
 * Callback contract for clearing, for selecting a single page and for a change to a start and end
 * range.
 */
package app.scroll;

public interface PageListener {

    void onClear();

    void onPageSelected(int page);

    void onRangeChanged(int startPos, int endPos);

}
