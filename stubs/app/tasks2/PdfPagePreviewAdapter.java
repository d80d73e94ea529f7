// Stand-in for the ad mediation library's Bigo interstitial loader under the obfuscator-merged name ResultRunnable uses: it loads nothing.
package app.tasks2;

public class PdfPagePreviewAdapter extends BigoInterstitialLoader {
}
