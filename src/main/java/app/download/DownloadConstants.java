/*
 * Holds a singleton instance and one string constant, DOWNLOAD_KEY, whose value comes from
 * StringLookup.d when the class is initialized.
 */
package app.download;

import org.jetbrains.annotations.NotNull;

import strings.StringLookup;

public final class DownloadConstants {
    @NotNull
    public static final DownloadConstants INSTANCE = new DownloadConstants();

    @NotNull
    public static final String DOWNLOAD_KEY = StringLookup.d("", "");
}
