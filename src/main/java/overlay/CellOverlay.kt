package overlay

/** An overlay over a cell showing a count; cells.CellOverlayHelper.Updater sets it (app.pdf.ActionRunnable 1). */
class CellOverlay {
    var value = 0
}
