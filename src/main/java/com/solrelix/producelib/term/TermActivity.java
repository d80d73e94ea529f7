/*
 * Shows a web page in a WebView under an action bar, styled from intent extras. onCreate colors
 * the action bar and, below API 35, the status bar from an int extra, then builds the URL from a
 * string extra, the package name and a suffix picked by a boolean extra. A second boolean extra
 * picks a black or white background and the matching system bar icons before the page loads with
 * JavaScript on. The pause, resume and destroy callbacks forward to the WebView, and onDestroy
 * nulls the field, which the other callbacks check.
 */
package com.solrelix.producelib.term;

import androidx.appcompat.app.ActionBar;

import androidx.appcompat.app.AppCompatActivity;

import androidx.core.graphics.ColorUtils;

import elvibex.office.viewer.filereader.R;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import insets.InsetsListener;

import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ProgressBar;


import strings.StringLookup;

import web.TermWebChromeClient;
import web.TermWebViewClient;

public class TermActivity extends AppCompatActivity {
    public static final int STATE_NONE = 0;
    public ProgressBar progressBar;
    public ViewGroup container;
    /**
     * Starts null so onCreate fetches the support action bar; when the theme has none, that stays
     * null and all bar styling is skipped.
     */
    public ActionBar actionBar = null;
    public WebView webView;

    public TermActivity() {
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Styling failures only print a stack trace, so the layout and page still load.
        try {
            if (this.actionBar == null) {
                this.actionBar = getSupportActionBar();
            }
            if (this.actionBar != null) {
                this.actionBar.setDisplayHomeAsUpEnabled(true);
                // -16777216 is 0xFF000000, opaque black, used when the extra is absent.
                int colorExtra = getIntent().getIntExtra(StringLookup.decode("", ""), -16777216);
                this.actionBar.setBackgroundDrawable(new ColorDrawable(colorExtra));
                this.actionBar.setElevation(0.0F);
                this.actionBar.show();
                Window window = getWindow();
                // On API 35 and up the status bar is not colored here; an insets listener is
                // registered further down instead.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                    window.setStatusBarColor(colorExtra);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The layout must be inflated before the findViewById calls below.
        setContentView(R.layout.activity_term);
        // A missing string extra makes the concatenation start with the text "null", since Java
        // string concatenation turns a null into that text.
        String url = getIntent().getStringExtra(StringLookup.decode("", "")) + StringLookup.decode("", "") + getPackageName() + StringLookup.decode("", "") + (getIntent().getBooleanExtra(StringLookup.decode("", ""), false) ? StringLookup.decode("", "") : StringLookup.decode("", ""));
        try {
            setTitle(getIntent().getStringExtra(StringLookup.decode("", "")));
        } catch (Throwable th) {
            th.printStackTrace();
        }
        this.progressBar = (ProgressBar) findViewById(R.id.term_progress);
        this.webView = (WebView) findViewById(R.id.term_web_view);
        this.container = (ViewGroup) findViewById(R.id.term_container);
        // True gives black (-16777216) and false gives white (-1, 0xFFFFFFFF) for the WebView, its
        // container and the navigation bar.
        boolean booleanExtra = getIntent().getBooleanExtra(StringLookup.decode("", ""), false);
        if (booleanExtra) {
            this.webView.setBackgroundColor(-16777216);
            this.container.setBackgroundColor(-16777216);
            getWindow().setNavigationBarColor(-16777216);
        } else {
            this.webView.setBackgroundColor(-1);
            this.container.setBackgroundColor(-1);
            getWindow().setNavigationBarColor(-1);
        }
        Window window2 = getWindow();
        View decorView2 = window2.getDecorView();
        // The system bar controller for the running API level
        WindowInsetsControllerCompat barsController = new WindowInsetsControllerCompat(window2, decorView2);
        // Dark navigation icons are asked for only on the white background, so they stay visible.
        barsController.setAppearanceLightNavigationBars(!booleanExtra);
        if (getIntent().hasExtra(StringLookup.decode("", ""))) {
            // Icon color follows the bar color's luminance: black gives 0.0, so light icons; white
            // gives 1.0, so dark icons.
            boolean lightStatusBars = ColorUtils.calculateLuminance(getIntent().getIntExtra(StringLookup.decode("", ""), -16777216)) >= 0.5;
            barsController.setAppearanceLightStatusBars(lightStatusBars);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            View decorView3 = getWindow().getDecorView();
            InsetsListener insetsListener = new InsetsListener(this, 1);
            ViewCompat.setOnApplyWindowInsetsListener(decorView3, insetsListener);
        }
        // JavaScript and both clients must be set before loadUrl so the first page load uses them.
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.setWebViewClient(new TermWebViewClient(this));
        this.webView.setWebChromeClient(new TermWebChromeClient(this));
        this.webView.loadUrl(url);
    }

    @Override
    public void onDestroy() {
        try {
            // Clears child views, tag, cache including disk files, and history before destroy;
            // nulling the field makes onPause and onResume skip it.
            if (this.webView != null) {
                this.webView.removeAllViews();
                this.webView.setTag(null);
                this.webView.clearCache(true);
                this.webView.clearHistory();
                this.webView.destroy();
                this.webView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            // The up arrow enabled in onCreate closes this screen.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (this.webView != null) {
            this.webView.onPause();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (this.webView != null) {
            this.webView.onResume();
        }
    }
}
