/*
 * Holds shared static state; lastQuery starts empty and lastPageIndex starts at -1.
 */
package app.click;

import org.jetbrains.annotations.NotNull;

public final class Settings {

    @NotNull
    public static String lastQuery="";
    public static   int lastPageIndex=-1;
    public static int pageCount;
    public static  boolean flagSet;
}
