package com.google.android.spw.ss.control;

import android.content.Context;
import android.view.View;
import java.util.concurrent.atomic.AtomicBoolean;
import sheet.SheetControl;

/**
 * Stand-in for the office engine's spreadsheet view (the engine is not in the tree; spreadsheets are read through POI
 * here). Only the members app/dispatch/ActivityRunnable 18 uses, under the engine's short names; nothing here makes one.
 */
public class Spreadsheet extends View {
    /** Whether a sheet is being loaded. */
    public final AtomicBoolean d = new AtomicBoolean(false);
    /** The sheet shown, its workbook's name, the engine's control, the workbook, the sheet bar. */
    public int h;
    public String j = "";
    public SheetControl k;
    public Book l;
    public Indicator m;

    public Spreadsheet(Context context) {
        super(context);
    }

    /** The engine's control (k), as a document view's control. */
    public com.google.android.spw.system.h_2 getControl() {
        return k;
    }

    /** A sheet's name. */
    public String g(Object sheet) {
        return String.valueOf(sheet);
    }

    /** The workbook: its sheet by number, none without the engine. */
    public static class Book {
        public Object r(int index) {
            return null;
        }
    }

    /** The sheet bar, which shows the sheet at hand. */
    public interface Indicator {
        void refresh();
    }
}
