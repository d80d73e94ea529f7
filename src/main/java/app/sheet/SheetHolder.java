/*
 * Wraps one ActionSheetDialog, fixed at construction and never reassigned.
 */
package app.sheet;

public final class SheetHolder {
    public final ActionSheetDialog sheet;

    public SheetHolder(ActionSheetDialog dialog) {
        this.sheet = dialog;
    }
}
