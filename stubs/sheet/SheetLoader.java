package sheet;

import com.google.android.spw.ss.control.Spreadsheet;

/**
 * Stand-in for the office engine's loader of a sheet's rows (app/dispatch/ActivityRunnable 18); without the engine there
 * are none to load, so it only ends the spreadsheet's loading.
 */
public class SheetLoader extends Thread {
    private final Spreadsheet spreadsheet;

    public SheetLoader(Spreadsheet spreadsheet, Spreadsheet.Book workbook) {
        this.spreadsheet = spreadsheet;
    }

    @Override
    public void run() {
        spreadsheet.d.set(false);
        spreadsheet.postInvalidate();
    }
}
