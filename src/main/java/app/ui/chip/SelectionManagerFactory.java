/*
 * Holds a ChipSelectionManager as a Checkable listener and adds no behavior of its own.
 */
package app.ui.chip;

public final class SelectionManagerFactory implements Checkable.Listener<Checkable<Object>> {
    public final ChipSelectionManager selectionManager;

    public SelectionManagerFactory(ChipSelectionManager selectionManager) {
        this.selectionManager = selectionManager;
    }
}
